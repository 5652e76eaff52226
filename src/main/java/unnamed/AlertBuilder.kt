package unnamed

/** The screens' names for the framework's dialog builder. */
typealias AlertBuilder = android.app.AlertDialog.Builder
typealias AlertDialogBuilder = android.app.AlertDialog.Builder
