// Stand-in for ExoPlayer's ExoPlayerImplInternal: takes the playlist (17) and the prepare
// command (29) on the main looper and hands the work to PlayerImpl's android.media.MediaPlayer.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class InternalPlayer implements Handler.Callback {
    public final PlayerImpl player;
    public final HandlerWrapper messageHandler;
    public String url;

    public InternalPlayer(PlayerImpl player) {
        this.player = player;
        this.messageHandler = new HandlerWrapper(new Handler(Looper.getMainLooper(), this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 17) {
            PlaylistUpdate update = (PlaylistUpdate) msg.obj;
            url = update.holders.isEmpty() ? null : ((SourceHolder) update.holders.get(0)).source.mediaItem.uri;
        } else if (msg.what == 29) {
            player.prepareMediaPlayer(url);
        }
        // 5 (seek settings): MediaPlayer has its own.
        return true;
    }
}
