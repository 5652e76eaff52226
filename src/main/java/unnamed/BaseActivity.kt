package unnamed

/** Plain framework base of the app's screens. */
open class BaseActivity : android.app.Activity()
