package unnamed

/** The first http(s) URL in a text, e.g. the AirPlay /play body. */
fun UrlRegex(): Regex = Regex("https?://[^\\s\"'<>]+")
