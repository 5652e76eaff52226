package unnamed

/** Marks the player activity that PlaybackState.activeActivity points at. */
interface ActivityHolder
