// Stand-in for ijkplayer's IMediaPlayer: the listener interfaces IjkPlayerWrapper uses.
package tv.danmaku.ijk.media.player;

/**
 * Only the listener interfaces are declared here; ijkplayer's IMediaPlayer also declares player
 * methods and constants.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
