package unnamed

/** 后台线程。 */
object BackgroundThreads {
    /** Starts [task] on a daemon thread called [name]. */
    @JvmStatic
    fun startDaemon(name: String, task: Runnable): Thread = Thread(task, name).apply { isDaemon = true; start() }
}
