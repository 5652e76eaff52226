/*
 * Runs one deferred action chosen by kind, with target, extra and intValue as that action's
 * inputs. Kind 0 is an OTA download and install, 1 a sink event, 2 a range callback and 3 a
 * broadcast to registered listeners. Any other kind dispatches through the owner's dispatcher. The
 * two constructors differ only in argument order and set the same fields.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchRunnable implements Runnable {
    public final Object target;
    public final Object extra;
    public final int intValue;
    public final int kind;

    public SwitchRunnable(Object target, Object extra, int intValue, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.intValue = intValue;
    }

    public SwitchRunnable(Object target, int intValue, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.intValue = intValue;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:
                Context context = (Context)target;
                int versionCode = intValue;
                String absoluteUrl = (String)extra;
                Intrinsics.checkNotNullParameter(absoluteUrl, "$absoluteUrl");
                try {
                    try {
                        Intrinsics.checkNotNull(context);
                        OtaUpdater.downloadAndInstall(context, versionCode, absoluteUrl);
                    } catch (Throwable e) {
                        e.getMessage();
                        // A failed download or install lets a later check offer the same version again.
                        OtaUpdater.pendingVersionCode = 0;
                        // Reporting is wrapped separately so that an error while reporting is
                        // recorded instead of escaping run().
                        try {
                            ReaderUtils.reportEvent("warn", "OTA", "升级失败 vc" + versionCode + ": " + e.getMessage(), e);
                        } catch (Throwable ignored) {
                            Assertions.recordError(ignored);
                        }
                    }
                } finally {
                    // This runs in finally, so the downloading flag is cleared after success and
                    // failure alike, which lets a later check start a new download.
                    OtaUpdater.downloading.set(false);
                }
                return;
            case 1:
                SinkHolder sinkHolderLocal = (SinkHolder)target;
                sinkHolderLocal.sink.onEvent(intValue, (Serializable)extra);
                return;
            case 2:
                Range range = (Range)target;
                ((RangeListener)extra).onRange(range.start, range.end, intValue);
                return;
            case 3:
                // The copy-on-write set is iterated over a snapshot, so listeners added or removed
                // during the loop do not disturb it.
                for (final ListenerHolder holder : (CopyOnWriteArraySet<ListenerHolder>)target) {
                    // Released holders are skipped, and for the others notified is set before the
                    // event is invoked on the listener.
                    if (!holder.released) {
                        // -1: no index to report
                        if (intValue != -1) {
                            holder.handler.onIndex(intValue);
                        }
                        holder.notified = true;
                        ((Event)extra).invoke(holder.listener);
                    }
                }
                return;
            default:
                EventOwner ownerHolder = (EventOwner)target;
                EventDispatcher dispatcher = ((OwnerImpl) ownerHolder.impl).dispatcher;
                // In the default case, extra must be an android Pair of an Integer and a MediaId.
                Pair pair = (Pair) extra;
                dispatcher.dispatch((Integer) pair.first, (MediaId) pair.second, intValue);
                return;
        }
    }
}
