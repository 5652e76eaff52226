/*
 * A broadcast receiver that calls CloseUtils.startKeepAlive with the receiving context on every
 * broadcast it gets; the intent's contents are ignored.
 */
package com.jallarix.castsink.keepalive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.CloseUtils

class ReviveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) { CloseUtils.startKeepAlive(context) }
}
