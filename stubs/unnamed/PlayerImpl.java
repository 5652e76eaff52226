// Stand-in for ExoPlayer's ExoPlayerImpl: the members CastPlayerWrapper drives, with the playback
// handed to one android.media.MediaPlayer and its events sent to the PlayerEventListeners.
package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public final class PlayerImpl implements SeekablePlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public static final long TIME_UNSET = -9223372036854775807L;

    public final PlayerBuilder builder;
    public SeekSettings seekSettings = SeekSettings.DEFAULT;
    public final InternalPlayer internalPlayer;
    public final ListenerSet listeners = new ListenerSet();
    public final AnalyticsCollector analytics = new AnalyticsCollector();
    public final SourceFactory sourceFactory = new SourceFactory();
    public PlaybackSnapshot playbackInfo = PlaybackSnapshot.createDummy();
    public int pendingOperationAcks;
    public final ArrayList sourceHolders = new ArrayList();
    public ShuffleOrder shuffleOrder = new ShuffleOrder(new int[0], new Random());
    public boolean useLazyPreparation = true;
    public final AudioFocusControl audioFocus = new AudioFocusControl();
    public float volume = 1f;

    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public boolean playWhenReady;
    public boolean playing;
    public float rendererVolume = 1f;
    public SurfaceHolder surfaceHolder;

    public PlayerImpl(PlayerBuilder builder) {
        this.builder = builder;
        this.internalPlayer = new InternalPlayer(this);
    }

    /**
     * Empty: no thread check, where ExoPlayer warns or throws when called off the application
     * thread.
     */
    public void verifyApplicationThread() {
    }

    // Message 29 on the main looper: the MediaPlayer is made here; failures become player errors.
    public void prepareMediaPlayer(String url) {
        try {
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            int usage = builder.audioAttributes != null ? builder.audioAttributes.usage : AudioAttributes.USAGE_MEDIA;
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(usage).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            mp.setVolume(rendererVolume, rendererVolume);
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.setOnPreparedListener(this);
            mp.setOnInfoListener(this);
            mp.setOnVideoSizeChangedListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Throwable t) {
            reportError(1, t);
        }
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Empty: no holder callbacks are removed.
     */
    public void removeSurfaceCallbacks() {
    }

    public void setVideoOutput(Object output) {
        setVideoSurfaceHolder((SurfaceHolder) output);
    }

    /**
     * Empty: no surface-size event reaches listeners, unlike ExoPlayer.
     */
    public void notifySurfaceSizeChanged(int width, int height) {
    }

    /**
     * Always window 0, whatever the snapshot.
     */
    public int getWindowIndex(PlaybackSnapshot snapshot) {
        return 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : TIME_UNSET;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    /**
     * Always 0, not the snapshot's position.
     */
    public long getPositionUs(PlaybackSnapshot snapshot) {
        return 0L;
    }

    /**
     * Always null; no period position is resolved.
     */
    public Object resolvePeriodPosition(PlaylistTimeline timeline, int windowIndex, long positionMs) {
        return null;
    }

    /**
     * Ignores periodPosition; only the timeline is replaced.
     */
    public PlaybackSnapshot maskTimeline(PlaybackSnapshot snapshot, PlaylistTimeline timeline, Object periodPosition) {
        return snapshot.withTimeline(timeline);
    }

    /**
     * Only the snapshot is used: the ack, discontinuity and transition arguments are ignored,
     * unlike ExoPlayer.
     */
    public void updatePlaybackInfo(PlaybackSnapshot snapshot, int operationAcks, boolean positionDiscontinuity,
                                   int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason) {
        int oldState = playbackInfo.state;
        playbackInfo = snapshot;
        if (oldState != snapshot.state) {
            for (Object l : listeners) {
                ((PlayerEventListener) l).onPlaybackStateChanged(snapshot.state);
            }
        }
        updateIsPlaying();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        int focus = audioFocus.updateAudioFocus(playbackInfo.state, playWhenReady);
        updatePlayWhenReady(focus, focus == -1 ? 2 : 1, playWhenReady);
    }

    // A focus result of -1 keeps the player from playing.
    public void updatePlayWhenReady(int focusResult, int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady && focusResult != -1;
        updateIsPlaying();
    }

    // Playing = ready and asked to play; the MediaPlayer follows.
    private void updateIsPlaying() {
        boolean now = prepared && playbackInfo.state == 3 && playWhenReady;
        if (prepared) {
            if (now && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (now != playing) {
            playing = now;
            for (Object l : listeners) {
                ((PlayerEventListener) l).onIsPlayingChanged(now);
            }
        }
    }

    private void setState(int state) {
        if (playbackInfo.state != state) {
            updatePlaybackInfo(playbackInfo.withState(state), 0, false, 0, TIME_UNSET, -1);
        }
    }

    private void reportError(int code, Throwable error) {
        prepared = false;
        setState(1);
        for (Object l : listeners) {
            ((PlayerEventListener) l).onPlayerError(code, error);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    // Renderer 1 (audio), message 2 (volume).
    public void sendRendererMessage(int trackType, int messageType, Object payload) {
        if (trackType == 1 && messageType == 2) {
            rendererVolume = (Float) payload;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(rendererVolume, rendererVolume);
            }
        }
    }

    /**
     * No listeners are notified or released here; only the MediaPlayer is freed and the state set
     * to idle.
     */
    public void release() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (mp != null) {
            mp.release();
        }
        playbackInfo = playbackInfo.withState(1);
        playing = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        setState(3);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == 701) {
            setState(2);
        } else if (what == 702) {
            setState(3);
        } else if (what == 3) {
            for (Object l : listeners) {
                ((PlayerEventListener) l).onRenderedFirstFrame();
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Object l : listeners) {
            ((PlayerEventListener) l).onVideoSizeChanged(width, height);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(what, null);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(4);
    }
}
