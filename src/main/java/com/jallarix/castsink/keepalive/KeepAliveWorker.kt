/*
 * Runs as a WorkManager worker that calls CloseUtils.startKeepAlive with the application context
 * and returns a WorkResult holding WorkData.EMPTY.
 */
package com.jallarix.castsink.keepalive

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import unnamed.CloseUtils
import unnamed.WorkData
import unnamed.WorkResult

class KeepAliveWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): WorkResult { CloseUtils.startKeepAlive(applicationContext); return WorkResult(WorkData.EMPTY) }
}
