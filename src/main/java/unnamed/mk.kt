package unnamed

/** 后台线程。 */
object mk {
    /** Starts [task] on a daemon thread called [name]. */
    @JvmStatic
    fun Z(name: String, task: Runnable): Thread = Thread(task, name).apply { isDaemon = true; start() }
}
