/*
 * Wraps an Android MediaPlayer for a cast player screen and also carries other roles that reuse
 * the same two Object fields: lifecycle and saved-state attachment, codec session creation, and
 * receiver detachment. Each group of methods casts player and host to its own type, so an instance
 * only works with the methods matching what was stored in those fields. Playback calls such as
 * play, pause, seek, volume and position queries catch every Throwable, record it through
 * ErrorUtils and fall back to 0, false or no action. open instead rethrows failures, and release
 * tears the player down step by step. The opened flag gates most playback calls and also picks the
 * codec backend.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.savedstate.Recreator;

import com.jallarix.castsink.ui.CastPlayerActivity;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPlayerWrapper implements PlayerControls, PlaybackControls
{
    /**
     * Holds the MediaPlayer for playback methods, but attachLifecycle, createCodec and detach cast
     * it to SavedStateRegistryOwner, Supplier and Context respectively.
     */
    public Object player;
    /**
     * Cast to CastPlayerActivity in open, RegistryController in attachLifecycle, a HandlerThread
     * Supplier in createCodec and a receiver in detach.
     */
    public Object host;
    /**
     * Set by attachLifecycle and cleared by detach and release; nothing in open sets it, so
     * position, duration, play, pause and seek stay inert until something else does.
     */
    public boolean opened;
    
    @Override
    public long getCurrentPosition() {
        long position = 0L;
        if (this.opened) {
            Object result;
            try {
                final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
                Intrinsics.checkNotNull(mediaPlayer);
                result = (long)mediaPlayer.getCurrentPosition();
            }
            catch (Throwable t) {
                result = ErrorUtils.createFailure(t);
            }
            final Long fallback = 0L;
            position = ((Number)((result instanceof Failure) ? fallback : result)).longValue();
        }
        return position;
    }
    
    @Override
    public void setDisplay(final SurfaceHolder surfaceHolder) {
        try {
            final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
        catch (Throwable t) {
            ErrorUtils.createFailure(t);
        }
    }
    
    @Override
    public void play() {
        try {
            if (this.opened) {
                final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }
        catch (Throwable t) {
            ErrorUtils.createFailure(t);
        }
    }
    
    @Override
    public boolean isPlaying() {
        Object result;
        try {
            final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
            result = (mediaPlayer != null && mediaPlayer.isPlaying());
        }
        catch (Throwable t) {
            result = ErrorUtils.createFailure(t);
        }
        final Object fallback = Boolean.FALSE;
        if (result instanceof Failure) {
            result = fallback;
        }
        return (Boolean)result;
    }
    
    @Override
    public void open(final String dataSource) {
        try {
            Intrinsics.checkNotNullParameter(dataSource, "url");
            final MediaPlayer player = new MediaPlayer();
            this.player = player;
            final MediaPlayer mediaPlayer2 = player;
            mediaPlayer2.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(3).build());
            mediaPlayer2.setScreenOnWhilePlaying(true);
            final CastPlayerActivity castPlayerActivity = (CastPlayerActivity)this.host;
            // The surface is attached only if the activity already reports it ready; otherwise
            // setDisplay must be called later.
            if (castPlayerActivity.surfaceReady) {
                final SurfaceView surfaceView = castPlayerActivity.surfaceView;
                if (surfaceView != null) {
                    player.setDisplay(surfaceView.getHolder());
                }
                else {
                    Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
                    throw null;
                }
            }
            player.setOnVideoSizeChangedListener(new VideoSizeListener(castPlayerActivity));
            player.setOnInfoListener(new InfoListener(castPlayerActivity));
            player.setOnPreparedListener(new PreparedListener(this, castPlayerActivity));
            player.setOnCompletionListener(new CompletionListener(castPlayerActivity));
            player.setOnErrorListener(new ErrorListener(castPlayerActivity));
            player.setDataSource(dataSource);
            player.prepareAsync();
        }
        catch (Throwable t) {
            // Unlike the other playback methods, failures here reach the caller unchanged, checked
            // exceptions included.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * The owner's lifecycle must still be INITIALIZED and the registry not yet attached; each
     * violation throws IllegalStateException before the corresponding observer is added.
     */
    public void attachLifecycle() {
        final SavedStateRegistryOwner lifecycleOwner = (SavedStateRegistryOwner)this.player;
        if (((androidx.activity.ComponentActivity)lifecycleOwner).lifecycleRegistry.state != LifecycleState.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }
        ((androidx.activity.ComponentActivity)lifecycleOwner).lifecycleRegistry.addObserver(new Recreator(lifecycleOwner));
        final RegistryController registryController = (RegistryController)this.host;
        Checks.requireNonNull(registryController);
        // Throws when attached is already true, so a second call fails here after the Recreator
        // observer was already added.
        if (!(!registryController.attached)) {
            throw new IllegalStateException("SavedStateRegistry was already attached.".toString());
        }
        ((androidx.activity.ComponentActivity)lifecycleOwner).lifecycleRegistry.addObserver(new SavedStateObserver(registryController));
        registryController.attached = true;
        this.opened = true;
    }
    
    @Override
    public CodecSession createCodec(final CodecRequest codecRequest) throws IOException {
        final String codecName = codecRequest.codecInfo.name;
        MediaCodec mediaCodec = null;
        CodecSession session = null;
        try {
            Trace.beginSection("createCodec:" + codecName);
            mediaCodec = MediaCodec.createByCodecName(codecName);
            CodecBackend codecBackend;
            int n;
            // The synchronous SyncCodecBackend is used only when opened and on SDK 35+, or on SDK 34
            // with a MIME type allowing synchronous queueing; otherwise the async backend runs on
            // the host's HandlerThread.
            if (!this.opened || !(AndroidVersion.sdkInt >= 34 && (AndroidVersion.sdkInt >= 35 || FormatChecks.allowsSynchronousQueueing(codecRequest.format.mimeType)))) {
                codecBackend = new AsyncCodecBackend(mediaCodec, (HandlerThread)((Supplier)this.host).get());
                // For example, when opened on SDK 34 with a MIME type that does not allow
                // synchronous queueing, this branch runs with flag 0; when opened on SDK 35 the
                // sync branch runs with flag 4.
                n = 0;
            }
            else {
                codecBackend = new SyncCodecBackend(mediaCodec);
                n = 4;
            }
            // The session's own HandlerThread comes from the player supplier, separate from the
            // one given to the async backend.
            session = new CodecSession(mediaCodec, (HandlerThread)((Supplier)this.player).get(), codecBackend);
            Trace.endSection();
            CodecSession.configure(session, codecRequest.mediaFormat, codecRequest.surface, codecRequest.crypto, n);
            return session;
        }
        catch (Exception e) {
            // Cleans up whatever was created: the whole session once it exists, otherwise just the
            // raw codec, then rethrows the original exception.
            if (session == null) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            }
            else {
                session.release();
            }
            throw e;
        }
    }
    
    @Override
    public void setVolume(final float n) {
        try {
            final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(n, n);
            }
        }
        catch (Throwable t) {
            ErrorUtils.createFailure(t);
        }
    }
    
    /**
     * The opened flag makes this a one-shot call, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void detach() {
        if (this.opened) {
            ((Context)this.player).unregisterReceiver((RegisteredReceiver)this.host);
            this.opened = false;
        }
    }
    
    @Override
    public void pause() {
        try {
            if (this.opened) {
                final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        }
        catch (Throwable t) {
            ErrorUtils.createFailure(t);
        }
    }
    
    @Override
    public void seekTo(final long msec) {
        final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
        if (mediaPlayer == null) {
            return;
        }
        if (!this.opened) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                PlayerCompat.seekTo(mediaPlayer, msec);
            }
            else {
                mediaPlayer.seekTo((int)msec);
            }
        }
        catch (Throwable t) {
            ErrorUtils.createFailure(t);
        }
    }
    
    @Override
    public long getDuration() {
        long duration = 0L;
        if (this.opened) {
            Object result;
            try {
                final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
                Intrinsics.checkNotNull(mediaPlayer);
                result = (long)mediaPlayer.getDuration();
            }
            catch (Throwable t) {
                result = ErrorUtils.createFailure(t);
            }
            final Long fallback = 0L;
            duration = ((Number)((result instanceof Failure) ? fallback : result)).longValue();
        }
        return duration;
    }
    
    @Override
    public void release() {
        final MediaPlayer mediaPlayer = (MediaPlayer)this.player;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnErrorListener(null);
            }
            catch (Throwable t) {
                ErrorUtils.createFailure(t);
            }
            try {
                mediaPlayer.reset();
            }
            catch (Throwable t2) {
                ErrorUtils.createFailure(t2);
            }
            try {
                mediaPlayer.release();
            }
            catch (Throwable t3) {
                ErrorUtils.createFailure(t3);
            }
        }
        // Clearing the reference turns later playback calls into no-ops and lets a subsequent open
        // start fresh.
        this.player = null;
        this.opened = false;
    }
    
    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
