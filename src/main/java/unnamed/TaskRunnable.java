/*
 * Runs one of many unrelated jobs through a single Runnable. The constructor pairs an integer kind
 * with a target object, and run() switches on kind, casts target to the type that case expects and
 * does that job, so a mismatched pair fails with a ClassCastException when run. Most kinds are
 * one-shot callbacks: stopping servers, counting down, releasing surfaces, sending lifecycle
 * events. Kinds 14, 15, 20, 21 and 23 loop until a running flag on their target clears, so they
 * tie up the thread that runs them. Kind 6 registers a kind 7 instance of this class to cancel its
 * constraint watch.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.Surface;

import androidx.appcompat.widget.Toolbar;
import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.jallarix.castsink.airplay.AirplayMirrorServer;
import com.jallarix.castsink.airplay.AirplayNativeEngine;
import com.jallarix.castsink.ui.StandbyActivity;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * Runnable shared by many call sites; {@code kind} selects which task runs on {@code target}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 24 have their own case, and any other value falls
     * to the default case, which treats target as a Toolbar.
     */
    public final int kind;
    public final Object target;

    /**
     * Both values are stored as given, with no check that target suits kind; a mismatch only shows
     * when run() casts it.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Decides the outcome of a ConstraintTrackingWorker. The outcome is written to its future as
     * failure, retry, or the result of a delegate worker started here. The checks run in order,
     * and the first that fails sets the result and returns: class name, delegate creation, stored
     * work spec, then current constraints.
     */
    private final void startConstrainedWork() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
        Checks.requireParameter(constraintTrackingWorker, "this$0");
        // If the future already holds a cancellation, nothing is created or started and no result
        // is set.
        if (!(constraintTrackingWorker.future.value instanceof FutureCancellation)) {
            Object argument = constraintTrackingWorker.workerParameters.inputData.values.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
            String className = argument instanceof String ? (String) argument : null;
            Checks.requireValue(WorkLog.get(), "get()");
            // A missing, non-string or empty delegate class name ends the work as a failure before
            // any worker is built.
            if (className == null || className.length() == 0) {
                constraintTrackingWorker.future.set(new FailureResult());
                return;
            }
            WorkerCreator workerCreator = constraintTrackingWorker.workerParameters.workerFactory;
            Context appContext = constraintTrackingWorker.appContext;
            WorkerParameters workerParameters = constraintTrackingWorker.delegateParameters;
            Checks.requireNonNull(workerCreator);
            // The delegate is stored on the tracking worker, so the start and catch paths below
            // read this same instance from the field.
            BackgroundWorker delegate = WorkerCreator.createWorker(appContext, className, workerParameters);
            constraintTrackingWorker.delegate = delegate;
            if (delegate == null) {
                constraintTrackingWorker.future.set(new FailureResult());
                return;
            }
            WorkManagerInstance workManagerImpl = WorkManagerInstance.getInstance(constraintTrackingWorker.appContext);
            Checks.requireValue(workManagerImpl, "getInstance(applicationContext)");
            WorkSpecStore workSpecStore = workManagerImpl.database.workSpecDao();
            String workSpecId = constraintTrackingWorker.workerParameters.id.toString();
            Checks.requireValue(workSpecId, "id.toString()");
            WorkSpecRecord workSpec = workSpecStore.getWorkSpec(workSpecId);
            // With no stored spec for this work id the constraints cannot be evaluated, so the
            // work fails rather than being retried.
            if (workSpec == null) {
                constraintTrackingWorker.future.set(new FailureResult());
                return;
            }
            DataRepository trackers = workManagerImpl.trackers;
            Checks.requireValue(trackers, "workManagerImpl.trackers");
            ConstraintChecker constraintChecker = new ConstraintChecker(trackers);
            TaskDispatcher dispatcher = (TaskDispatcher) workManagerImpl.taskExecutor.dispatcher;
            Checks.requireValue(dispatcher, "workManagerImpl.workTask\u2026r.taskCoroutineDispatcher");
            // The watcher receives the constraint checker, the spec, the dispatcher and the
            // tracking worker itself. It is started before the allMet check below, so it is
            // already running if the delegate is started.
            CancellableJob job = ConstraintWatcher.watch(constraintChecker, workSpec, dispatcher, constraintTrackingWorker);
            // Cancel the constraint watch once the future completes.
            constraintTrackingWorker.future.addListener(new TaskRunnable(7, job), new InlineExecutor(1));
            // When constraints are not all met at this moment, the delegate is never started and
            // the result is a retry rather than a failure.
            if (!constraintChecker.allMet(workSpec)) {
                constraintTrackingWorker.future.set(new RetryResult());
                return;
            }
            try {
                BackgroundWorker delegateWorker = constraintTrackingWorker.delegate;
                Checks.requireNonNull(delegateWorker);
                PendingResult startWork = delegateWorker.startWork();
                Checks.requireValue(startWork, "delegate!!.startWork()");
                // The delegate's own future is followed by a kind 4 FutureListenerTask, which runs
                // on the work's background executor once startWork's result is ready.
                startWork.addListener(new FutureListenerTask(constraintTrackingWorker, 4, startWork), constraintTrackingWorker.workerParameters.backgroundExecutor);
            } catch (Throwable th) {
                // If the delegate throws while starting, the worker's lock is held while
                // areConstraintsUnmet is read. A set flag gives a retry, and a clear flag gives a
                // failure.
                synchronized (constraintTrackingWorker.lock) {
                    if (constraintTrackingWorker.areConstraintsUnmet) {
                        constraintTrackingWorker.future.set(new RetryResult());
                    } else {
                        constraintTrackingWorker.future.set(new FailureResult());
                    }
                }
            }
        }
    }

    /**
     * Fetches a font, builds a typeface plus a metadata repository from the memory-mapped font
     * file, and reports the repository to the loader's callback. Any exception along the way
     * becomes onFailed instead. cleanUp runs after either outcome.
     */
    private final void loadFontsAndBuildTypeface() {
        FontLoader loader = (FontLoader) this.target;
        synchronized (loader.lock) {
            // With no callback registered there is nothing to report to, so the fetch is skipped
            // entirely.
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo fontInfo = loader.fetchFont();
            int i = fontInfo.resultCode;
            if (i == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any result code other than 0 becomes a RuntimeException, which the outer catch turns
            // into an onFailed call.
            if (i != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + i + ")");
            }
            CastPlayerWrapper repository;
            try {
                // Two trace sections nest here. On success the inner section ends after the
                // repository is built and the outer one ends after this try. If the repository
                // build throws, the inner catch ends the inner section and the outer catch ends
                // the outer one. If the failure comes earlier, for example a null typeface, only
                // the outer catch runs, so each begin still gets one end.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontHelper fontHelper = loader.fontHelper;
                Context context = loader.context;
                Checks.requireNonNull(fontHelper);
                FontInfo[] fontInfos = {fontInfo};
                Typeface typeface = TypefaceSupport.impl.createFromFonts(context, fontInfos, 0);
                MappedByteBuffer mappedBuffer = Checks.mapFile(loader.context, fontInfo.uri);
                // Both the typeface and the mapped file are required, and either being null fails
                // the load as a RuntimeException.
                if (mappedBuffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repository = new CastPlayerWrapper(typeface, ErrorUtils.readMetadata(mappedBuffer));
                } catch (Throwable th) {
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th) {
                Trace.endSection();
                throw th;
            }
            Trace.endSection();
            // The callback is read again under the lock instead of reusing the value from the
            // first check, and onLoaded fires only if a callback is present now.
            synchronized (loader.lock) {
                EmojiLoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(repository);
                }
            }
            loader.cleanUp();
        } catch (Throwable th) {
            synchronized (loader.lock) {
                EmojiLoadCallback callback2 = loader.callback;
                if (callback2 != null) {
                    callback2.onFailed(th);
                }
            }
            loader.cleanUp();
        }
    }

    /**
     * Repeats a check until running turns false. The wait between rounds depends on the last
     * outcome: successIntervalMs after a pass, retryIntervalMs after a fail.
     */
    private final void runWaitLoop() {
        HeartbeatClient heartbeatClient = (HeartbeatClient) this.target;
        Checks.requireParameter(heartbeatClient, "this$0");
        while (heartbeatClient.running.get()) {
            Object result;
            try {
                result = heartbeatClient.check();
            } catch (Throwable th) {
                // A thrown check is turned into a failure value here, so one bad check does not
                // end the loop.
                result = ErrorUtils.failure(th);
            }
            Throwable error = Failure.exceptionOrNull(result);
            if (error != null) {
                error.getMessage();
            }
            // A failed check counts as false. For example, a check that throws leaves passed
            // false, skips onCheckPassed and waits retryIntervalMs before the next round.
            Boolean bool = Boolean.FALSE;
            if (result instanceof Failure) {
                result = bool;
            }
            boolean passed = ((Boolean) result).booleanValue();
            if (passed) {
                try {
                    // An exception from onCheckPassed is wrapped and dropped, so it does not
                    // change the chosen delay.
                    ReaderUtils.onCheckPassed();
                } catch (Throwable th) {
                    ErrorUtils.failure(th);
                }
            }
            long delay = passed ? heartbeatClient.successIntervalMs : heartbeatClient.retryIntervalMs;
            synchronized (heartbeatClient.lock) {
                // running is read again under the lock before waiting, so a stop that cleared it
                // after the check skips the wait. lock.wait also returns early on a notify or
                // after the delay. An interrupt ends the whole loop at once.
                if (heartbeatClient.running.get()) {
                    try {
                        heartbeatClient.lock.wait(delay);
                    } catch (InterruptedException unused) {
                        return;
                    }
                }
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 restarts an activity that is not finishing. SDK 28 and above always use
                // recreate(), and on older versions a reflective path is tried when its methods
                // and fields are available.
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                int i = Build.VERSION.SDK_INT;
                if (i >= 28) {
                    activity.recreate();
                    return;
                }
                // Only SDK 26 and 27 use the relaunch method. On SDK 25, for example,
                // usesRelaunchMethod is false, so after the watcher is posted the code still ends
                // in activity.recreate() inside the try.
                boolean usesRelaunchMethod = i == 26 || i == 27;
                Method relaunchMethod = ActivityRestarter.relaunchMethod;
                if (usesRelaunchMethod && relaunchMethod == null) {
                    activity.recreate();
                    return;
                }
                // When neither stop method was found, the reflective path is skipped and the
                // activity is simply recreated.
                if (ActivityRestarter.legacyStopMethod == null && ActivityRestarter.stopMethod == null) {
                    activity.recreate();
                    return;
                }
                try {
                    // The activity's token and main thread are read through reflected fields, and
                    // either being null falls back to recreate().
                    Object token = ActivityRestarter.tokenField.get(activity);
                    if (token == null) {
                        activity.recreate();
                        return;
                    }
                    Object activityThread = ActivityRestarter.mainThreadField.get(activity);
                    if (activityThread == null) {
                        activity.recreate();
                        return;
                    }
                    Application application = activity.getApplication();
                    // The watcher is registered on the application before recreation starts. A
                    // DeliverRunnable with the token is posted to the main handler first, and the
                    // finally block posts a second DeliverRunnable with the application and
                    // watcher, whether or not the relaunch throws.
                    RecreationWatcher watcher = new RecreationWatcher(activity);
                    application.registerActivityLifecycleCallbacks(watcher);
                    Handler handler = ActivityRestarter.mainHandler;
                    try {
                        handler.post(new DeliverRunnable(watcher, token, 1, false));
                        if (usesRelaunchMethod) {
                            // The relaunch is invoked on the main-thread object with the token,
                            // nulls, 0 and three false flags, in this exact positional order, and
                            // replaces the plain recreate() call.
                            relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            return;
                        } else {
                            activity.recreate();
                            return;
                        }
                    } finally {
                        handler.post(new DeliverRunnable(application, watcher, 2, false));
                    }
                } catch (Throwable unused) {
                    activity.recreate();
                    return;
                }
            case 1:
                ((AirplayMirrorServer) this.target).stop();
                return;
            case 2:
                ((AirplayNativeEngine) this.target).stop();
                return;
            case 3:
                // Kind 3 counts down under the countdown's lock, and does nothing once it is
                // cancelled. With remaining at 1, the step makes it 0 and the countdown completes.
                // At 0, the step makes it -1 and the countdown fails with IllegalStateException.
                // Values still above 0 after the step only store the new count.
                CountdownFuture countdown = (CountdownFuture) this.target;
                synchronized (countdown.lock) {
                    if (!countdown.cancelled) {
                        long remaining = countdown.remaining - 1;
                        countdown.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                countdown.fail(new IllegalStateException());
                            } else {
                                countdown.complete();
                            }
                        }
                    }
                }
                return;
            case 4:
                ScheduledAction.runAction((ScheduledAction) this.target);
                return;
            case 5:
                // Kind 5 decrements without locking. Going from 1 to 0 calls release. Going from 0
                // to -1 throws an IllegalStateException whose message is "-1". A count still above
                // 0 is just stored.
                RefCounter counter = (RefCounter) this.target;
                int count = counter.count - 1;
                counter.count = count;
                if (count <= 0) {
                    if (count >= 0) {
                        counter.releaser.release();
                        return;
                    }
                    throw new IllegalStateException(String.valueOf(counter.count));
                }
                return;
            case 6:
                startConstrainedWork();
                return;
            case 7:
                // This is the listener registered by startConstrainedWork, and cancel gets a null
                // cause.
                CancellableJob job = (CancellableJob) this.target;
                Checks.requireParameter(job, "$job");
                job.cancel(null);
                return;
            case 8:
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                Checks.requireParameter(coroutineWorker, "this$0");
                // Only a cancelled future cancels the coroutine job; a future that completed
                // normally or is still pending leaves the job alone.
                if (coroutineWorker.future.value instanceof FutureCancellation) {
                    coroutineWorker.job.cancel(null);
                    return;
                }
                return;
            case 9:
                AnalyticsCollector analytics = (AnalyticsCollector) this.target;
                // One event time is captured and used for the event sent below, and the listener
                // set is released only after that event has been sent.
                PlaybackEventTime eventTime = analytics.currentEventTime();
                analytics.sendEvent(eventTime, 1028, new EventNotifier(eventTime, 4));
                analytics.listeners.release();
                return;
            case 10:
                StallMonitor monitor = (StallMonitor) this.target;
                // Once elapsedMs reaches 300000, the session is flagged for a reset and the count
                // restarts at 0. Below that threshold nothing changes.
                if (monitor.elapsedMs >= 300000) {
                    ((VideoSession) monitor.host.session).resetRequested = true;
                    monitor.elapsedMs = 0L;
                    return;
                }
                return;
            case 11:
                PendingDelivery delivery = (PendingDelivery) this.target;
                // The delivered flag makes a second run a no-op. A null receiver skips only the
                // accept call; the entry is still removed from the owner's pending list and marked
                // delivered.
                if (!delivery.delivered) {
                    Receiver receiver = delivery.receiver;
                    if (receiver != null) {
                        receiver.accept(delivery.payload);
                    }
                    delivery.owner.pendingDeliveries.remove(delivery);
                    delivery.delivered = true;
                    return;
                }
                return;
            case 12:
                ((Completer) this.target).complete(null);
                return;
            case 13:
                loadFontsAndBuildTypeface();
                return;
            case 14:
                VideoDecoder decoder = (VideoDecoder) this.target;
                Checks.requireParameter(decoder, "this$0");
                // Kind 14 decodes H.264 frames from the queue onto outputSurface until running
                // turns false. The codec is created lazily, and it is stopped and then released on
                // every exit path.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                boolean configured = false;
                MediaCodec mediaCodec = null;
                while (decoder.running) {
                    try {
                        // The one-second poll timeout makes the loop read running again at least
                        // once a second while the queue is empty.
                        byte[] frame = decoder.frameQueue.poll(1L, TimeUnit.SECONDS);
                        if (frame != null) {
                            if (!configured) {
                                // SPS (NAL type 7) and PPS (NAL type 8) are required before the decoder can be configured.
                                byte[] sps = VideoDecoder.findNalUnit(7, frame);
                                byte[] pps = VideoDecoder.findNalUnit(8, frame);
                                // If a frame lacks SPS or PPS, the codec stays unconfigured and
                                // that frame is dropped, because mediaCodec is still null. Each
                                // later frame is searched again until one carries both.
                                if (sps != null && pps != null) {
                                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", decoder.width, decoder.height);
                                    mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                                    mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
                                    MediaCodec newCodec = MediaCodec.createDecoderByType("video/avc");
                                    // Passing outputSurface to configure makes decoded frames
                                    // render to that surface rather than into readable output
                                    // buffers.
                                    newCodec.configure(mediaFormat, decoder.outputSurface, null, 0);
                                    newCodec.start();
                                    mediaCodec = newCodec;
                                    configured = true;
                                }
                            }
                            if (mediaCodec != null) {
                                VideoDecoder.queueFrame(mediaCodec, frame);
                                while (true) {
                                    // A zero timeout drains only the output buffers that are ready
                                    // now. Any negative index, including the status codes
                                    // MediaCodec returns, ends the drain until the next frame.
                                    int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0L);
                                    if (outputIndex < 0) {
                                        break;
                                    } else {
                                        // Releasing with render set to true sends each decoded
                                        // buffer to the surface.
                                        mediaCodec.releaseOutputBuffer(outputIndex, true);
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException unused2) {
                        // An interrupt ends decoding. The codec is stopped and then released, and
                        // a failure in either step is wrapped and ignored so the release is still
                        // attempted.
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.stop();
                            } catch (Throwable th) {
                                ErrorUtils.failure(th);
                            }
                        }
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.release();
                                return;
                            } catch (Throwable th2) {
                                ErrorUtils.failure(th2);
                                return;
                            }
                        }
                        return;
                    } catch (Exception unused3) {
                        // Any other exception, such as a codec creation or configuration error,
                        // ends the loop with the same stop-then-release cleanup.
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.stop();
                            } catch (Throwable th3) {
                                ErrorUtils.failure(th3);
                            }
                        }
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.release();
                                return;
                            } catch (Throwable th4) {
                                ErrorUtils.failure(th4);
                                return;
                            }
                        }
                        return;
                    } catch (Throwable th5) {
                        // Errors that are not Exceptions get the same cleanup but are rethrown to
                        // whoever runs this task.
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.stop();
                            } catch (Throwable th6) {
                                ErrorUtils.failure(th6);
                            }
                        }
                        if (mediaCodec != null) {
                            try {
                                mediaCodec.release();
                            } catch (Throwable th7) {
                                ErrorUtils.failure(th7);
                            }
                        }
                        throw th5;
                    }
                }
                // Normal exit after running turns false, with the same stop-then-release order.
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                    } catch (Throwable th8) {
                        ErrorUtils.failure(th8);
                    }
                }
                if (mediaCodec != null) {
                    try {
                        mediaCodec.release();
                        return;
                    } catch (Throwable th9) {
                        ErrorUtils.failure(th9);
                        return;
                    }
                }
                return;
            case 15:
                runWaitLoop();
                return;
            case 16:
                ((DeferredRefresh) this.target).refresh();
                return;
            case 17:
                ((androidx.activity.b) this.target).b();
                return;
            case 18:
                // Kind 18 sends process-wide pause and stop events. ON_PAUSE is sent when no
                // activity is resumed, and ON_STOP only when none is started and a pause has been
                // sent.
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                Checks.requireParameter(tracker, "this$0");
                int resumedCount = tracker.resumedCount;
                androidx.lifecycle.LifecycleRegistry registry = tracker.registry;
                if (resumedCount == 0) {
                    tracker.pauseSent = true;
                    registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                // Because pauseSent is set just above, a run that sees both counts at 0 sends
                // ON_PAUSE and then ON_STOP in that order.
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                    return;
                }
                return;
            case 19:
                ((NoOpTask) this.target).getClass();
                return;
            case 20:
                // Kind 20 receives UDP packets on port 19000 and hands each one to onPacket until
                // running turns false.
                RtpReceiver receiverTask = (RtpReceiver) this.target;
                Checks.requireParameter(receiverTask, "this$0");
                DatagramSocket receiveSocket = null;
                try {
                    receiveSocket = new DatagramSocket(null);
                    receiveSocket.setReuseAddress(true);
                    // Address reuse is enabled before bind, which is why the socket is created
                    // unbound with a null address.
                    receiveSocket.bind(new InetSocketAddress(19000));
                    // This asks for a 1048576-byte (1 MiB) OS receive buffer, which holds incoming
                    // packets while onPacket runs.
                    receiveSocket.setReceiveBufferSize(1048576);
                    receiverTask.socket = receiveSocket;
                    // The same 2048-byte array is reused for every packet, so onPacket must
                    // consume its data before the next receive overwrites it. Longer datagrams are
                    // cut to 2048 bytes.
                    byte[] packetBuffer = new byte[2048];
                    DatagramPacket datagramPacket = new DatagramPacket(packetBuffer, 2048);
                    while (receiverTask.running) {
                        receiveSocket.receive(datagramPacket);
                        receiverTask.onPacket(datagramPacket.getLength(), packetBuffer);
                    }
                    return;
                } catch (Exception unused4) {
                    // A failed bind (or the close that stop() makes) ends the loop; the socket is freed.
                    if (receiveSocket != null) receiveSocket.close();
                    return;
                }
            case 21:
                // Kind 21 listens for TCP connections on port 7236 and handles them one at a time,
                // so the next accept only happens after handleClient returns.
                RtspHandler rtspHandler = (RtspHandler) this.target;
                Checks.requireParameter(rtspHandler, "this$0");
                ServerSocket listenSocket = null;
                try {
                    listenSocket = new ServerSocket();
                    listenSocket.setReuseAddress(true);
                    listenSocket.bind(new InetSocketAddress(7236));
                    // The socket is stored on the handler so it can be reached from outside this
                    // loop.
                    rtspHandler.serverSocket = listenSocket;
                    Logger.instance.log("Miracast: RTSP 监听 :7236，等待手机连接");
                    while (rtspHandler.running) {
                        Socket socketAccept = listenSocket.accept();
                        Checks.requireNonNull(socketAccept);
                        rtspHandler.handleClient(socketAccept);
                    }
                    return;
                } catch (Exception unused5) {
                    // A failed bind (or the close that stop() makes) ends the loop; the socket is freed.
                    MiracastService.close(listenSocket);
                    return;
                }
            case 22:
                // Kind 22 detaches the surface from every client sink before releasing the texture
                // and then the surface. The fields are set to null afterwards, so a second run
                // finds nothing to release.
                SurfaceBridge bridge = (SurfaceBridge) this.target;
                Surface surface = bridge.surface;
                if (surface != null) {
                    for (SurfaceClient client : bridge.clients) {
                        client.sink.setSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture = bridge.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                bridge.surfaceTexture = null;
                bridge.surface = null;
                return;
            case 23:
                // Kind 23 answers M-SEARCH requests on the service's socket with one response per
                // matching service, until running turns false.
                SsdpService ssdpService = (SsdpService) this.target;
                Checks.requireParameter(ssdpService, "this$0");
                byte[] receiveBuffer = new byte[2048];
                while (true) {
                    AtomicBoolean running = ssdpService.running;
                    if (!running.get()) {
                        return;
                    }
                    try {
                        DatagramPacket datagramPacket2 = new DatagramPacket(receiveBuffer, 2048);
                        DatagramSocket datagramSocket3 = ssdpService.socket;
                        UnitValue received;
                        if (datagramSocket3 != null) {
                            datagramSocket3.receive(datagramPacket2);
                            received = UnitValue.VALUE;
                        } else {
                            received = null;
                        }
                        // A null socket sets received to null, which ends the loop just as a
                        // cleared running flag does.
                        if (received == null) {
                            return;
                        }
                        byte[] data = datagramPacket2.getData();
                        Checks.requireValue(data, "getData(...)");
                        int length = datagramPacket2.getLength();
                        Charset charset = Charsets.UTF_8;
                        String str = new String(data, 0, length, charset);
                        if (StringHelpers.startsWith(str, "M-SEARCH", true)) {
                            HostFilter hostFilter = ssdpService.hostFilter;
                            InetAddress address = datagramPacket2.getAddress();
                            // A packet without an address is passed to the host filter as an empty
                            // string.
                            String hostAddress = address != null ? address.getHostAddress() : null;
                            if (hostAddress == null) {
                                hostAddress = "";
                            }
                            if (((Boolean) hostFilter.invoke(hostAddress)).booleanValue()) {
                                String searchTarget = SsdpService.parseSearchTarget(str);
                                // Requests without a parsable search target are skipped, and the
                                // loop waits for the next packet.
                                if (searchTarget == null) {
                                    continue;
                                }
                                List matches = SoapUtils.matchTargets(searchTarget, ssdpService.services);
                                if (!matches.isEmpty()) {
                                    for (Pair pair : (List<Pair>) matches) {
                                        byte[] bytes = ssdpService.buildResponse((String) pair.getFirst(), (String) pair.getSecond()).getBytes(Charsets.UTF_8);
                                        Checks.requireValue(bytes, "getBytes(...)");
                                        DatagramSocket datagramSocket4 = ssdpService.socket;
                                        if (datagramSocket4 != null) {
                                            // Each matching service pair produces one response,
                                            // sent back to the sender's own address and port.
                                            datagramSocket4.send(new DatagramPacket(bytes, bytes.length, datagramPacket2.getAddress(), datagramPacket2.getPort()));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Receive and send errors are swallowed and the loop continues. After
                        // running is cleared, the next check at the loop head returns.
                        if (running.get()) {
                            e.getMessage();
                        }
                    }
                }
            case 24:
                StandbyActivity standbyActivity = (StandbyActivity) this.target;
                Checks.requireParameter(standbyActivity, "this$0");
                int state = StandbyActivity.refreshState;
                standbyActivity.refreshDebugOverlay();
                return;
            default:
                // The default case collapses the toolbar's expanded action view, and does nothing
                // when there is no presenter or no expanded item.
                MenuItemEntry menuItem = null;
                ExpandedMenuPresenter presenter = ((Toolbar) this.target).expandedMenuPresenter;
                if (presenter != null) {
                    menuItem = presenter.expandedItem;
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
        }
    }
}
