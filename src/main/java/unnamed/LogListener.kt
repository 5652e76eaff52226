package unnamed

/** Receives each line the app logs (Logger.listener / Logger.sink). */
fun interface LogListener {
    fun onLogLine(line: String)
}
