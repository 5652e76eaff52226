/*
 * Gathers several unrelated helpers on four shared untyped fields, and each method casts those
 * fields to whatever its own role needs. The roles are building an emoji codepoint table and
 * lookup tree, calling hidden Wi-Fi P2P setters by reflection, inserting and looking up
 * WorkManager SystemIdInfo rows, and forwarding a child media source's load and DRM events through
 * a composite source. The rest drive a media player, decode PGS bitmap subtitles, tear down a
 * Wi-Fi P2P session and adapt support action-mode callbacks to the framework ones. Whoever creates
 * an instance must first store the objects a method casts its fields to, or that method fails with
 * a ClassCastException or NullPointerException. Most player and Wi-Fi methods catch every
 * Throwable and pass it to Assertions.createFailure instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.work.impl.WorkDatabase;

import com.jallarix.castsink.ui.CastPlayerActivity;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;

public final class CastPlayerWrapper implements PlaybackControls, MediaLoadEventListener, DrmEventListener, CueParser, ActionModeListener {
    /**
     * Role-dependent slot: the metadata list, a WorkDatabase, a child id, a Context, a PlayerImpl
     * (once open has run), a ByteReader, a SerialExecutor or an ActionMode.Callback, depending on
     * which methods the instance serves.
     */
    public Object player;
    /**
     * Role-dependent slot: the emoji lookup tree, a DrmEventDispatcher, an AnalyticsEventListener,
     * a CueBuilder, a P2P Channel or the list of cached action-mode wrappers.
     */
    public Object listeners;
    /**
     * Role-dependent slot: the codepoint char array, an insert adapter, a MediaEventDispatcher, a
     * PlayerEventListener, the inflate target ByteReader, a WifiP2pManager or a Context.
     */
    public Object sessionSink;
    /**
     * Role-dependent slot: a Typeface, a CompositeSource, the player's activity, a lazily made
     * Inflater, the P2P broadcast receiver or the menu wrapper cache.
     */
    public Object holder;

    /**
     * Builds the codepoint table and the lookup tree from the emoji metadata list.
     */
    public CastPlayerWrapper(Typeface typeface, EmojiMetadataList metadataList) {
        // The typeface and metadata list are kept in holder and player so EmojiMetadata, built
        // with this instance as its owner, can reach them.
        this.holder = typeface;
        this.player = metadataList;
        listeners = new EmojiNode(1024);
        // Reads a length-prefixed vector: offset(6) gives the field's relative slot, or 0 when
        // absent, and the int stored there is a further relative jump to the vector, whose first
        // int is its element count.
        int listOffset = metadataList.offset(6);
        int count;
        if (listOffset != 0) {
            int vectorPosition = listOffset + metadataList.position;
            int vectorStart = metadataList.buffer.getInt(vectorPosition) + vectorPosition;
            count = metadataList.buffer.getInt(vectorStart);
        } else {
            count = 0;
        }
        // Two chars per item leave room for a surrogate pair, so item i's codepoint lives at index
        // 2*i; a codepoint that fits in one char leaves the second slot at its zero default.
        sessionSink = new char[count * 2];
        // The same vector length is read a second time here; itemCount equals count, so the loop
        // stays within the char array.
        int itemsOffset = metadataList.offset(6);
        int itemCount;
        if (itemsOffset != 0) {
            int vectorPosition = itemsOffset + metadataList.position;
            int vectorStart = metadataList.buffer.getInt(vectorPosition) + vectorPosition;
            itemCount = metadataList.buffer.getInt(vectorStart);
        } else {
            itemCount = 0;
        }
        for (int i = 0; i < itemCount; i++) {
            EmojiMetadata metadata = new EmojiMetadata(this, i);
            EmojiMetadataItem item = metadata.getMetadataItem();
            int idOffset = item.offset(4);
            // An item without an id field gets codepoint 0.
            int codepoint = idOffset != 0 ? item.buffer.getInt(idOffset + item.position) : 0;
            Character.toChars(codepoint, (char[]) sessionSink, i * 2);
            // Every item must carry at least one codepoint, because end below is length minus one
            // and an empty sequence would give -1.
            if ((metadata.getCodepointsLength() > 0 ? 1 : 0) == 0) {
                throw new IllegalArgumentException("invalid metadata codepoint length");
            }
            int end = metadata.getCodepointsLength() - 1;
            ((EmojiNode) listeners).put(metadata, 0, end);
        }
    }

    public CastPlayerWrapper() {

    }

    /**
     * Looks the setter up by name on the runtime class. Any failure, such as a missing method or
     * an exception from the setter itself, goes to Assertions.createFailure, and the returned
     * value is ignored.
     */
    public static void invokeBooleanSetter(Object object, String string, boolean value) {
        try {
            object.getClass().getMethod(string, boolean.class).invoke(object, value);
        } catch (Throwable e) {
            Assertions.createFailure(e);
        }
    }

    public static void invokeIntSetter(Object object, String string, int value) {
        try {
            object.getClass().getMethod(string, int.class).invoke(object, value);
        } catch (Throwable e) {
            Assertions.createFailure(e);
        }
    }

    /**
     * Calls the hidden WifiP2pManager setter for the Wi-Fi Display info, trying both spellings of its name.
     */
    public static void invokeSetWfdInfo(WifiP2pManager manager, WifiP2pManager.Channel channel, Object wfdInfo, Class wfdInfoClass)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A failed first lookup is turned into a Failure object instead of being thrown, which
        // sends control to the second spelling below. If that one is missing too, its
        // NoSuchMethodException reaches the caller.
        Object lookup;
        try {
            lookup = manager.getClass()
                    .getMethod("setWfdInfo", WifiP2pManager.Channel.class, wfdInfoClass, WifiP2pManager.ActionListener.class);
        } catch (Throwable e) {
            lookup = Assertions.createFailure(e);
        }
        Method method = (Method) (lookup instanceof Failure ? null : lookup);
        (method == null
                ? manager.getClass()
                .getMethod("setWFDInfo", WifiP2pManager.Channel.class, wfdInfoClass, WifiP2pManager.ActionListener.class) : method)
                .invoke(manager, channel, wfdInfo, new WfdInfoActionListener());
    }

    /**
     * The player slot must hold the WorkDatabase and sessionSink the insert adapter.
     */
    public void insertSystemIdInfo(SystemIdEntry systemIdInfo) {
        WorkDatabase workDatabase = (WorkDatabase) this.player;
        workDatabase.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. endTransaction in the finally block commits only
        // when setTransactionSuccessful was reached, so an exception from insert leaves the table
        // unchanged.
        workDatabase.beginTransaction();

        try {
            ((SystemIdInsertAdapter) this.sessionSink).insert(systemIdInfo);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }

    /**
     * Like every event callback below, this one forwards only when updateMediaPeriodState can map
     * the child period into the composite source.
     */
    @Override
    public void onBandwidthSample(int windowIndex, PeriodId periodId, int i1) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((DrmEventDispatcher) this.listeners).sessionAcquired(i1);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData) {
        // Load events also have their media times shifted into the composite timeline before they
        // are dispatched.
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).downstreamFormatChanged(this.adjustLoadEventTimes(loadData, periodId));
        }
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, PeriodId periodId) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((DrmEventDispatcher) this.listeners).keysRestored();
        }
    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, PeriodId periodId) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((DrmEventDispatcher) this.listeners).keysRemoved();
        }
    }

    @Override
    public void onDrmSessionReleased(int windowIndex, PeriodId periodId) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((DrmEventDispatcher) this.listeners).sessionReleased();
        }
    }

    @Override
    public void onLoadError(int windowIndex, PeriodId periodId, Exception exception) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((DrmEventDispatcher) this.listeners).sessionManagerError(exception);
        }
    }

    @Override
    public void onLoadErrorDetailed(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException ioException, boolean bl) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).loadErrorDetailed(loadInfo, this.adjustLoadEventTimes(loadData, periodId), ioException, bl);
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, PeriodId periodId, LoadData loadData) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).upstreamDiscarded(this.adjustLoadEventTimes(loadData, periodId));
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).loadStarted(loadInfo, this.adjustLoadEventTimes(loadData, periodId));
        }
    }

    @Override
    public void onLoadStartedWithSink(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).loadStartedWithSink(loadInfo, this.adjustLoadEventTimes(loadData, periodId));
        }
    }

    @Override
    public void onLoadCompletedWithSink(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        if (this.updateMediaPeriodState(windowIndex, periodId)) {
            ((MediaEventDispatcher) this.sessionSink).loadCompletedWithSink(loadInfo, this.adjustLoadEventTimes(loadData, periodId));
        }
    }

    /**
     * Maps the child's window index and period id to the composite source and refreshes both
     * dispatchers when they changed. Returns false when the period has no mapping.
     */
    public boolean updateMediaPeriodState(int windowIndex, PeriodId periodId) {
        // Here player holds the child's id and holder the CompositeSource that owns it.
        Object childId = this.player;
        CompositeSource source = (CompositeSource) this.holder;
        PeriodId mappedId;
        // A null period stands for a window-level event and is still forwarded with a null mapped
        // id; a non-null period the source cannot map makes the event get dropped.
        if (periodId != null) {
            mappedId = source.mapChildPeriodId(childId, periodId);
            if (mappedId == null) {
                return false;
            }
        } else {
            mappedId = null;
        }
        int mappedIndex = source.mapChildWindowIndex(windowIndex, childId);
        MediaEventDispatcher mediaDispatcher = (MediaEventDispatcher) this.sessionSink;
        // A dispatcher is rebuilt only when its window index or period differs, so a run of events
        // for the same period reuses one dispatcher. The new one shares the source's listener
        // list.
        if (mediaDispatcher.windowIndex != mappedIndex || !MediaUtils.areEqual((PeriodId) mediaDispatcher.mediaPeriodId, mappedId)) {
            this.sessionSink = new MediaEventDispatcher(source.mediaEventDispatcher.listenerAndHandlers, mappedIndex, mappedId);
        }
        DrmEventDispatcher drmDispatcher = (DrmEventDispatcher) this.listeners;
        if (drmDispatcher.windowIndex != mappedIndex || !MediaUtils.areEqual(drmDispatcher.mediaPeriodId, mappedId)) {
            this.listeners = new DrmEventDispatcher(source.drmEventDispatcher.listenerAndHandlers, mappedIndex, mappedId);
        }
        return true;
    }

    /**
     * Maps both endpoints through the composite source. When neither changes, the original object
     * is returned and nothing is allocated.
     */
    public LoadData adjustLoadEventTimes(LoadData loadData, PeriodId periodId) {
        CompositeSource source = (CompositeSource) this.holder;
        Object childId = this.player;
        long startTimeMs = loadData.startTimeMs;
        long mappedStart = source.mapChildMediaTime(startTimeMs, childId);
        long endTimeMs = loadData.endTimeMs;
        long mappedEnd = source.mapChildMediaTime(endTimeMs, childId);
        if (mappedStart == startTimeMs && mappedEnd == endTimeMs) {
            return loadData;
        }
        int trackType = loadData.trackType;
        TrackFormat trackFormat = loadData.trackFormat;
        int dataType = loadData.dataType;
        int selectionReason = loadData.selectionReason;
        Object selectionData = loadData.selectionData;
        // The LoadData constructor takes dataType before trackType; only the two times differ from
        // the input.
        return new LoadData(dataType, trackType, trackFormat, selectionReason, selectionData, mappedStart, mappedEnd);
    }

    /**
     * Uses player as a Context. A system service of any other type than WifiManager ends the
     * method quietly.
     */
    public void enableWifiReconnect() {
        try {
            Object systemService = ((Context) this.player).getApplicationContext().getSystemService("wifi");
            WifiManager manager;
            if (systemService instanceof WifiManager) {
                manager = (WifiManager) systemService;
            } else {
                manager = null;
            }
            if (manager == null) {
                return;
            }
            // Wi-Fi is switched on only when it is off, and then both reconnect and reassociate
            // are requested so the station rejoins a network after P2P use.
            if (!manager.isWifiEnabled()) {
                manager.setWifiEnabled(true);
            }
            manager.reconnect();
            manager.reassociate();
            Logger.instance.log("Miracast: \u5df2\u89e6\u53d1 Wi-Fi \u81ea\u52a8\u91cd\u8fde(STA)");
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public void open(String url) {
        // Before this runs, holder must be the CastPlayerActivity, sessionSink a
        // PlayerEventListener and listeners an AnalyticsEventListener; the player slot is then
        // overwritten with the new PlayerImpl.
        AudioAttrs audioAttributes = new AudioAttrs(3);
        // Validates the buffer settings pairwise: both playback thresholds (2500 and 8000 ms) must
        // be at least 0, the 20000 ms minimum at least each threshold, and the 60000 ms maximum at
        // least the minimum.
        BufferingControl.checkAtLeast("bufferForPlaybackMs", 2500, 0, "0");
        BufferingControl.checkAtLeast("bufferForPlaybackAfterRebufferMs", 8000, 0, "0");
        BufferingControl.checkAtLeast("minBufferMs", 20000, 2500, "bufferForPlaybackMs");
        BufferingControl.checkAtLeast("minBufferMs", 20000, 8000, "bufferForPlaybackAfterRebufferMs");
        BufferingControl.checkAtLeast("maxBufferMs", 60000, 20000, "minBufferMs");
        BufferAllocator allocator = new BufferAllocator();
        BufferingControl loadControl = new BufferingControl(allocator, 20000, 60000, 8000, true);
        CastPlayerActivity activity = (CastPlayerActivity) this.holder;
        PlayerBuilder builder = new PlayerBuilder(activity);
        // Each setter is guarded so no option can be changed after buildCalled is set; the flag is
        // raised just before the player is constructed.
        Assertions.checkState(!builder.buildCalled);
        builder.loadControlSupplier = new ValueSupplier(1, loadControl);
        Assertions.checkState(!builder.buildCalled);
        builder.audioAttributes = audioAttributes;
        builder.handleAudioFocus = true;
        Assertions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        PlayerImpl playerImpl = new PlayerImpl(builder);
        this.player = playerImpl;
        SeekSettings seekSettings = SeekSettings.PREFERRED;
        playerImpl.verifyApplicationThread();
        if (seekSettings == null) {
            seekSettings = SeekSettings.DEFAULT;
        }
        // A seek-settings message (code 5) goes to the internal player only when the preferred
        // settings differ from the current ones.
        boolean equals = playerImpl.seekSettings.equals(seekSettings);
        InternalPlayer internalPlayer = playerImpl.internalPlayer;
        if (!equals) {
            playerImpl.seekSettings = seekSettings;
            internalPlayer.messageHandler.obtainMessage(5, seekSettings).sendToTarget();
        }
        PlayerEventListener playerListener = (PlayerEventListener) this.sessionSink;
        playerImpl.listeners.add(playerListener);
        AnalyticsEventListener analyticsListener = (AnalyticsEventListener) this.listeners;
        AnalyticsCollector analytics = playerImpl.analytics;
        analytics.listeners.add(analyticsListener);
        // A surface that already exists is attached now; one created later arrives through
        // setDisplay.
        if (activity.surfaceReady) {
            SurfaceView view = activity.surfaceView;
            playerImpl.setVideoSurfaceHolder(view.getHolder());
        }
        // Wraps the single URL as a one-item list and turns each entry into a media source with
        // the player's factory.
        FrozenList items = FrozenList.fromArray(1, new Object[]{MediaEntry.fromUri(url)});
        playerImpl.verifyApplicationThread();
        ArrayList sources = new ArrayList();
        for (int i = 0; i < items.size; i++) {
            MediaEntry entry = (MediaEntry) items.get(i);
            sources.add(playerImpl.sourceFactory.createMediaSource(entry));
        }
        playerImpl.verifyApplicationThread();
        playerImpl.getWindowIndex(playerImpl.playbackInfo);
        playerImpl.getDuration();
        // Counts a pending operation so the application-side state, which is masked below, is kept
        // until the internal player acknowledges the playlist update.
        playerImpl.pendingOperationAcks++;
        ArrayList holders = playerImpl.sourceHolders;
        if (!holders.isEmpty()) {
            int size = holders.size();
            // Removes every existing holder from the end backwards, so no index shifts under the
            // loop.
            for (int i = size - 1; i >= 0; i--) {
                holders.remove(i);
            }
            ShuffleOrder oldOrder = playerImpl.shuffleOrder;
            int[] shuffled = oldOrder.shuffled;
            int[] remaining = new int[shuffled.length - size];
            int removedCount = 0;
            // Rebuilds the shuffle order without indices 0..size-1: negative entries are kept as
            // they are and others are shifted down by size. With size 2, an entry of 3 becomes 1
            // and entries 0 and 1 are dropped.
            for (int i = 0; i < shuffled.length; i++) {
                int index = shuffled[i];
                if (index < 0 || index >= size) {
                    remaining[i - removedCount] = index >= 0 ? index - size : index;
                } else {
                    removedCount++;
                }
            }
            playerImpl.shuffleOrder = new ShuffleOrder(remaining, new Random(oldOrder.random.nextLong()));
        }
        ArrayList sourceHolders = new ArrayList();
        for (int i = 0; i < sources.size(); i++) {
            SourceHolder sourceHolder = new SourceHolder((PlayableSource) sources.get(i), playerImpl.useLazyPreparation);
            sourceHolders.add(sourceHolder);
            // The new sources take indices 0..n-1, and cloneAndInsert then adds the same count to
            // the shuffle order so both stay the same length.
            holders.add(i, new SourceSnapshot(sourceHolder.uid, sourceHolder.source));
        }
        playerImpl.shuffleOrder = playerImpl.shuffleOrder.cloneAndInsert(sourceHolders.size());
        PlaylistTimeline timeline = new PlaylistTimeline(holders, playerImpl.shuffleOrder);
        boolean empty = timeline.isEmpty();
        int windowCount = timeline.windowCount;
        if (!empty && -1 >= windowCount) {
            throw new InvalidSeekException();
        }
        // Masks the playback info with the new timeline at the first window and an unset start
        // position (Long.MIN_VALUE + 1).
        int firstWindowIndex = timeline.getFirstWindowIndex(false);
        PlaybackSnapshot masked = playerImpl.maskTimeline(playerImpl.playbackInfo, timeline, playerImpl.resolvePeriodPosition(timeline, firstWindowIndex, -9223372036854775807L));
        int state = masked.state;
        // Unless there is no first window or the state is already 1, the state becomes 4 when the
        // timeline is empty or the index is outside it, and 2 otherwise.
        if (firstWindowIndex != -1 && state != 1) {
            if (timeline.isEmpty() || firstWindowIndex >= windowCount) {
                state = 4;
            } else {
                state = 2;
            }
        }
        PlaybackSnapshot updated = masked.withState(state);
        long startPositionUs = MediaUtils.msToUs(-9223372036854775807L);
        ShuffleOrder shuffleOrder = playerImpl.shuffleOrder;
        // The playlist update (message 17) carries the same holders, shuffle order and start
        // window that were used for masking, so both threads agree.
        internalPlayer.messageHandler.obtainMessage(17, new PlaylistUpdate(sourceHolders, shuffleOrder, firstWindowIndex, startPositionUs)).sendToTarget();
        // A period change is reported only when the previous timeline was non-empty and the first
        // period's uid differs.
        playerImpl.updatePlaybackInfo(updated, 0, !playerImpl.playbackInfo.periodId.periodUid.equals(updated.periodId.periodUid) && !playerImpl.playbackInfo.timeline.isEmpty(), 4, playerImpl.getPositionUs(updated), -1);
        playerImpl.verifyApplicationThread();
        boolean playWhenReady = playerImpl.getPlayWhenReady();
        // Prepare step: audio focus is updated first, and a focus result of -1 picks reason 2 for
        // updatePlayWhenReady, otherwise reason 1.
        int focusResult = playerImpl.audioFocus.updateAudioFocus(2, playWhenReady);
        playerImpl.updatePlayWhenReady(focusResult, focusResult == -1 ? 2 : 1, playWhenReady);
        PlaybackSnapshot current = playerImpl.playbackInfo;
        // Only a player in state 1 is prepared: the error is cleared, the state becomes 4 for an
        // empty timeline or 2 otherwise, and message 29 is sent with another pending
        // acknowledgement.
        if (current.state == 1) {
            PlaybackSnapshot cleared = current.withError(null);
            PlaybackSnapshot prepared = cleared.withState(cleared.timeline.isEmpty() ? 4 : 2);
            playerImpl.pendingOperationAcks++;
            HandlerWrapper messageHandler = internalPlayer.messageHandler;
            PooledMessage message = HandlerWrapper.obtainPooledMessage();
            message.message = messageHandler.handler.obtainMessage(29);
            message.sendToTarget();
            playerImpl.updatePlaybackInfo(prepared, 1, false, 5, -9223372036854775807L, -1);
        }
        // Requests playback as soon as the player is ready, so open also starts playing.
        playerImpl.setPlayWhenReady(true);
    }

    @Override
    public void play() {
        try {
            // A null player, before open or after release, makes this a no-op.
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            if (playerImpl != null) {
                playerImpl.setPlayWhenReady(true);
            }
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public void pause() {
        try {
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            if (playerImpl != null) {
                playerImpl.setPlayWhenReady(false);
            }
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public boolean isPlaying() {
        Object result;
        try {
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            boolean playing = false;
            if (playerImpl != null) {
                playerImpl.verifyApplicationThread();
                // Counts as playing only in state 3, with play-when-ready set and suppression
                // reason 0; a thrown error falls back to false.
                if (playerImpl.playbackInfo.state == 3 && playerImpl.getPlayWhenReady()) {
                    playerImpl.verifyApplicationThread();
                    if (playerImpl.playbackInfo.suppressionReason == 0) {
                        playing = true;
                    }
                }
            }
            result = playing;
        } catch (Throwable t) {
            result = Assertions.createFailure(t);
        }
        Boolean fallback = Boolean.FALSE;
        return (Boolean) (result instanceof Failure ? fallback : result);
    }

    @Override
    public long getCurrentPosition() {
        Object result;
        try {
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            // Negative positions are clamped, so -40 is reported as 0. With no player, or after an
            // error, 0 is returned.
            result = Ranges.coerceAtLeast(playerImpl != null ? playerImpl.getCurrentPosition() : 0L, 0L);
        } catch (Throwable t) {
            result = Assertions.createFailure(t);
        }
        Long fallback = 0L;
        return ((Number) (result instanceof Failure ? fallback : result)).longValue();
    }

    @Override
    public long getDuration() {
        Object result;
        try {
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            // Returns whatever PlayerImpl.getDuration gives, which is not clamped like the
            // position is; with no player, or after an error, the result is 0.
            result = playerImpl != null ? playerImpl.getDuration() : 0L;
        } catch (Throwable t) {
            result = Assertions.createFailure(t);
        }
        Long fallback = 0L;
        return ((Number) (result instanceof Failure ? fallback : result)).longValue();
    }

    @Override
    public void setVolume(float v) {
        try {
            PlayerImpl playerImpl = (PlayerImpl) this.player;
            if (playerImpl != null) {
                playerImpl.verifyApplicationThread();
                // Clamped to the range 0 to 1, so 1.5 becomes 1.0. Equal values send nothing.
                float volume = MediaUtils.clampFloat(v, 0.0F, 1.0F);
                if (playerImpl.volume != volume) {
                    playerImpl.volume = volume;
                    // The renderer receives the volume scaled by the audio-focus multiplier, and
                    // listeners get event 22 with the unscaled value.
                    playerImpl.sendRendererMessage(1, 2, playerImpl.audioFocus.volumeMultiplier * volume);
                    VolumeEvent event = new VolumeEvent(volume);
                    playerImpl.listeners.sendEvent(22, event);
                }
            }
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void seekTo(long l) {
        try {
            SeekablePlayer seekablePlayer = (PlayerImpl) this.player;
            if (seekablePlayer != null) {
                seekablePlayer.seekTo(l);
            }
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        try {
            // A non-null holder is attached. Null detaches the surface: callbacks are removed, the
            // output is cleared and a size of 0 x 0 is reported.
            if (surfaceHolder != null) {
                PlayerImpl playerImpl = (PlayerImpl) this.player;
                if (playerImpl != null) {
                    playerImpl.setVideoSurfaceHolder(surfaceHolder);
                }
            } else {
                PlayerImpl playerImpl = (PlayerImpl) this.player;
                if (playerImpl != null) {
                    playerImpl.verifyApplicationThread();
                    playerImpl.removeSurfaceCallbacks();
                    playerImpl.setVideoOutput(null);
                    playerImpl.notifySurfaceSizeChanged(0, 0);
                }
            }
        } catch (Throwable t) {
            Assertions.createFailure(t);
        }
    }

    @Override
    public void release() {
        // Each step has its own try block, so a failure while removing one listener does not skip
        // removing the other or releasing the player.
        PlayerImpl playerImpl = (PlayerImpl) this.player;
        if (playerImpl != null) {
            try {
                PlayerEventListener playerListener = (PlayerEventListener) this.sessionSink;
                playerImpl.verifyApplicationThread();
                playerImpl.listeners.remove(playerListener);
            } catch (Throwable t) {
                Assertions.createFailure(t);
            }
            try {
                AnalyticsEventListener analyticsListener = (AnalyticsEventListener) this.listeners;
                playerImpl.verifyApplicationThread();
                playerImpl.analytics.listeners.remove(analyticsListener);
            } catch (Throwable t) {
                Assertions.createFailure(t);
            }
            try {
                playerImpl.release();
            } catch (Throwable t) {
                Assertions.createFailure(t);
            }
        }
        // Clearing the slot turns the later play, pause, seek and query calls into no-ops.
        this.player = null;
    }

    /**
     * Parses PGS segments (palette 20, bitmap 21, presentation 22, end 128) into bitmap cues.
     */
    @Override
    public void decodeBitmapSubtitle(byte[] data, int offset, int length, ParseOptions options, CueConsumer output) {
        // Here player is the input ByteReader, sessionSink the inflate target, listeners the
        // CueBuilder and holder an Inflater made on first use.
        ByteReader buffer = (ByteReader) this.player;
        buffer.setData(offset + length, data);
        buffer.setPosition(offset);
        // 0x78 marks a zlib-compressed payload
        if (buffer.bytesLeft() > 0 && (buffer.data[buffer.position] & 0xff) == 120) {
            if ((Inflater) this.holder == null) {
                this.holder = new Inflater();
            }
            Inflater inflater = (Inflater) this.holder;
            ByteReader inflated = (ByteReader) this.sessionSink;
            // When inflation succeeds, the input reader is repointed at the inflated bytes;
            // otherwise the raw bytes are parsed.
            if (MediaUtils.inflate(buffer, inflated, inflater)) {
                byte[] inflatedData = inflated.data;
                buffer.setData(inflated.limit, inflatedData);
            }
        }
        // Builder state is cleared before parsing so nothing left from an earlier call can
        // complete a cue.
        CueBuilder cueBuilder = (CueBuilder) this.listeners;
        cueBuilder.planeWidth = 0;
        cueBuilder.planeHeight = 0;
        cueBuilder.bitmapX = 0;
        cueBuilder.bitmapY = 0;
        cueBuilder.bitmapWidth = 0;
        cueBuilder.bitmapHeight = 0;
        ByteReader bitmapData = cueBuilder.bitmapData;
        bitmapData.reset(0);
        cueBuilder.colorsSet = false;
        ArrayList cues = new ArrayList();
        // Each section has a 1-byte type and a 2-byte length, so fewer than 3 bytes left ends the
        // loop.
        while (buffer.bytesLeft() >= 3) {
            int limit = buffer.limit;
            int sectionType = buffer.readUnsignedByte();
            int sectionLength = buffer.readUnsignedShort();
            int nextSectionPosition = buffer.position + sectionLength;
            SubtitleCue cue;
            // A section that runs past the data jumps to the end, which ends the loop on the next
            // check.
            if (nextSectionPosition > limit) {
                buffer.setPosition(limit);
                cue = null;
            } else {
                int[] colors = cueBuilder.colors;
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20: {
                            // A palette is two header bytes plus 5 bytes per entry. A length of 12
                            // gives 12 / 5 = 2 entries; a length where length % 5 is not 2 is
                            // skipped.
                            if (sectionLength % 5 != 2) {
                                break;
                            }
                            buffer.skipBytes(2);
                            Arrays.fill(colors, 0);
                            int entryCount = sectionLength / 5;
                            for (int entry = 0; entry < entryCount; entry++) {
                                int index = buffer.readUnsignedByte();
                                int luma = buffer.readUnsignedByte();
                                int chromaRed = buffer.readUnsignedByte();
                                int chromaBlue = buffer.readUnsignedByte();
                                int alpha = buffer.readUnsignedByte();
                                // Converts YCrCb to ARGB with the alpha byte on top. Luma 128 with
                                // both chroma values at 128 gives gray 128 in each channel, so
                                // alpha 255 yields 0xFF808080.
                                double y = luma;
                                double cr = chromaRed - 128;
                                double cb = chromaBlue - 128;
                                int alphaRed = MediaUtils.clamp((int) (1.402 * cr + y), 0, 255) << 16 | alpha << 24;
                                colors[index] = MediaUtils.clamp((int) (y - 0.34414 * cb - cr * 0.71414), 0, 255) << 8 | alphaRed
                                        | MediaUtils.clamp((int) (cb * 1.772 + y), 0, 255);
                            }
                            cueBuilder.colorsSet = true;
                            break;
                        }
                        case 21: {
                            if (sectionLength < 4) {
                                break;
                            }
                            buffer.skipBytes(3);
                            // The high bit of the flag byte marks the fragment that carries the
                            // total length and the bitmap size; later fragments only append data.
                            boolean isBaseSection = (0x80 & buffer.readUnsignedByte()) != 0;
                            int remaining = sectionLength - 4;
                            if (isBaseSection) {
                                if (remaining < 7) {
                                    break;
                                }
                                // The 24-bit total includes the 4 bytes of width and height, hence
                                // the subtraction. The header takes 11 bytes in all, so a first
                                // fragment of length 100 copies 89 data bytes.
                                int totalLength = buffer.readUnsignedInt24();
                                if (totalLength < 4) {
                                    break;
                                }
                                cueBuilder.bitmapWidth = buffer.readUnsignedShort();
                                cueBuilder.bitmapHeight = buffer.readUnsignedShort();
                                totalLength -= 4;
                                bitmapData.reset(totalLength);
                                remaining = sectionLength - 11;
                            }
                            int writePosition = bitmapData.position;
                            int writeLimit = bitmapData.limit;
                            // Copies at most the room left in the bitmap buffer, so a position
                            // equal to the limit means the bitmap is complete.
                            if (writePosition < writeLimit && remaining > 0) {
                                int count = Math.min(remaining, writeLimit - writePosition);
                                buffer.readBytes(bitmapData.data, writePosition, count);
                                bitmapData.setPosition(writePosition + count);
                            }
                            break;
                        }
                        case 22:
                            if (sectionLength < 19) {
                                break;
                            }
                            cueBuilder.planeWidth = buffer.readUnsignedShort();
                            cueBuilder.planeHeight = buffer.readUnsignedShort();
                            // Eleven bytes between the plane size and the bitmap origin are
                            // skipped unread.
                            buffer.skipBytes(11);
                            cueBuilder.bitmapX = buffer.readUnsignedShort();
                            cueBuilder.bitmapY = buffer.readUnsignedShort();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    int bitmapLimit;
                    // The end section yields a cue only when the plane and bitmap sizes are
                    // nonzero, the bitmap data is completely filled and a palette was read. The
                    // builder is reset in every case.
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0
                            && cueBuilder.bitmapHeight != 0 && (bitmapLimit = bitmapData.limit) != 0
                            && bitmapData.position == bitmapLimit && cueBuilder.colorsSet) {
                        bitmapData.setPosition(0);
                        int pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight;
                        int[] pixels = new int[pixelCount];
                        int pixel = 0;
                        // run-length decoding of palette indices
                        while (pixel < pixelCount) {
                            int colorIndex = bitmapData.readUnsignedByte();
                            int next;
                            if (colorIndex != 0) {
                                next = pixel + 1;
                                pixels[pixel] = colors[colorIndex];
                            } else {
                                // After a zero byte, a second zero is an end-of-line marker and is
                                // skipped. Bit 0x40 selects a 14-bit run length taken with the
                                // next byte, and bit 0x80 makes a following byte choose the colour
                                // instead of palette entry 0.
                                int switchBits = bitmapData.readUnsignedByte();
                                if (switchBits == 0) {
                                    continue;
                                }
                                // For example 0x00 0x45 0x10 gives (0x05 << 8) | 0x10 = 1296
                                // pixels of colour 0, and 0x00 0x83 0x07 gives 3 pixels of palette
                                // entry 7.
                                int runLength = (switchBits & 0x40) == 0 ? switchBits & 0x3f : (switchBits & 0x3f) << 8 | bitmapData.readUnsignedByte();
                                int runColor = (switchBits & 0x80) == 0 ? colors[0] : colors[bitmapData.readUnsignedByte()];
                                next = runLength + pixel;
                                Arrays.fill(pixels, pixel, next, runColor);
                            }
                            pixel = next;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888);
                        float bitmapX = cueBuilder.bitmapX;
                        float planeWidth = cueBuilder.planeWidth;
                        float bitmapY = cueBuilder.bitmapY;
                        float planeHeight = cueBuilder.planeHeight;
                        // Position and size are expressed as fractions of the plane. A 960 x 120
                        // bitmap at (480, 900) on a 1920 x 1080 plane gives x 0.25, y about 0.833,
                        // width 0.5 and height about 0.111.
                        float widthFraction = cueBuilder.bitmapWidth / planeWidth;
                        float heightFraction = cueBuilder.bitmapHeight / planeHeight;
                        cue = new SubtitleCue(null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Integer.MIN_VALUE,
                                -3.4028235E38F, widthFraction, heightFraction, false, -16777216, Integer.MIN_VALUE, 0.0F);
                    } else {
                        cue = null;
                    }
                    cueBuilder.planeWidth = 0;
                    cueBuilder.planeHeight = 0;
                    cueBuilder.bitmapX = 0;
                    cueBuilder.bitmapY = 0;
                    cueBuilder.bitmapWidth = 0;
                    cueBuilder.bitmapHeight = 0;
                    bitmapData.reset(0);
                    cueBuilder.colorsSet = false;
                }
                buffer.setPosition(nextSectionPosition);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // All cues from this call are emitted together, with start and end both set to
        // Long.MIN_VALUE + 1, the same sentinel open uses for an unset position.
        output.accept(new TimedCues(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public SubtitleTrack parseToSubtitle(byte[] data, int offset, int length) {
        // Hands this instance, acting as the cue parser, to the shared helper.
        return SubtitleParsers.toSubtitle(this, data, offset, length);
    }

    /**
     * Here holder is the broadcast receiver, player a Context, sessionSink the WifiP2pManager and
     * listeners the Channel. Every teardown step catches its own failure so the later steps still
     * run.
     */
    public void releaseWifiP2p() {
        try {
            P2pStateReceiver receiver = (P2pStateReceiver) this.holder;
            if (receiver != null) {
                ((Context) this.player).unregisterReceiver(receiver);
            }
        } catch (Throwable e) {
            Assertions.createFailure(e);
        }
        this.holder = null;
        WifiP2pManager manager = (WifiP2pManager) this.sessionSink;
        WifiP2pManager.Channel channel = (WifiP2pManager.Channel) this.listeners;
        if (manager != null && channel != null) {
            try {
                // The group is removed with no completion listener.
                manager.removeGroup(channel, null);
            } catch (Throwable e) {
                Assertions.createFailure(e);
            }
            // turn Wi-Fi Display off through the hidden WifiP2pWfdInfo API
            try {
                // Wi-Fi Display is turned off by building a WifiP2pWfdInfo through its no-argument
                // constructor, marking it disabled and passing it to the manager's setter.
                Class wfdInfoClass = Class.forName("android.net.wifi.p2p.WifiP2pWfdInfo");
                Object wfdInfo = wfdInfoClass.getDeclaredConstructor(null).newInstance(null);
                invokeBooleanSetter(wfdInfo, "setWfdEnabled", false);
                invokeSetWfdInfo(manager, channel, wfdInfo, wfdInfoClass);
            } catch (Throwable e) {
                try {
                    Assertions.createFailure(e);
                } catch (Throwable e1) {
                    Assertions.createFailure(e1);
                }
            }
        }
        this.sessionSink = null;
        this.listeners = null;
        // Runs after the P2P fields are cleared; player must still be the Context, because the
        // reconnect reads it.
        this.enableWifiReconnect();
    }

    /**
     * Here player is a SerialExecutor, so runnables run in submission order.
     */
    public void postOnPlayerThread(Runnable runnable) {
        ((SerialExecutor) this.player).execute(runnable);
    }

    @Override
    public boolean onCreateActionMode(SupportActionMode mode, CompatMenu menu) {
        // Here player is the framework ActionMode.Callback, sessionSink the Context, holder a map
        // caching one framework Menu wrapper per support menu, and listeners the list of mode
        // wrappers.
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        SimpleMap menus = (SimpleMap) this.holder;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) this.sessionSink, menu);
            menus.put(menu, wrappedMenu);
        }

        return ((ActionMode.Callback) this.player).onCreateActionMode(wrapper, wrappedMenu);
    }

    @Override
    public void onDestroyActionMode(SupportActionMode mode) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        ((ActionMode.Callback) this.player).onDestroyActionMode(wrapper);
    }

    @Override
    public boolean onPrepareActionMode(SupportActionMode mode, Menu menu) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        SimpleMap menus = (SimpleMap) this.holder;
        // Looks up the same menu cache as onCreateActionMode, so a menu seen there reuses its
        // wrapper; a new one is made by casting the menu to CompatMenu.
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) this.sessionSink, (CompatMenu) menu);
            menus.put(menu, wrappedMenu);
        }

        return ((ActionMode.Callback) this.player).onPrepareActionMode(wrapper, wrappedMenu);
    }

    @Override
    public boolean onActionItemClicked(SupportActionMode mode, MenuItem item) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        // Menu items are not cached; each click builds a new wrapper.
        MenuItemWrapper itemWrapper = new MenuItemWrapper((Context) this.sessionSink, (CompatMenuItem) item);
        return ((ActionMode.Callback) this.player).onActionItemClicked(wrapper, itemWrapper);
    }

    /**
     * Returns the cached wrapper for the given mode, creating and caching one if needed.
     */
    public ActionModeWrapper getActionModeWrapper(SupportActionMode mode) {
        // Matches by identity on the wrapped mode, so a new wrapper is made only for a mode not
        // seen before.
        ArrayList wrappers = (ArrayList) this.listeners;
        int size = wrappers.size();

        for (int i = 0; i < size; ++i) {
            ActionModeWrapper wrapper = (ActionModeWrapper) wrappers.get(i);
            if (wrapper != null && wrapper.wrappedMode == mode) {
                return wrapper;
            }
        }

        ActionModeWrapper wrapper = new ActionModeWrapper((Context) this.sessionSink, mode);
        wrappers.add(wrapper);
        return wrapper;
    }

    @Override
    public int getTrackType() {
        // Always reports track type 2.
        return 2;
    }

    @Override
    public void onDrmKeysLoaded(int n, PeriodId periodId) {
        if (this.updateMediaPeriodState(n, periodId)) {
            ((DrmEventDispatcher) this.listeners).keysLoaded();
        }
    }

    public SystemIdEntry findSystemIdInfo(GenerationalWorkId id) {
        SystemIdEntry entry = null;
        // Two parameters: the work spec id and the generation. A null id is bound as SQL NULL,
        // which the = comparison never matches, so no row is found.
        SqlQuery query = SqlQuery.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
        String workSpecId = id.workSpecId;
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }

        query.bindLong(2, id.generation);
        WorkDatabase workDatabase = (WorkDatabase) this.player;
        workDatabase.assertNotSuspendingTransaction();
        // Uses the player slot as the WorkDatabase, as insertSystemIdInfo does.
        Cursor cursor = workDatabase.query(query, null);

        try {
            // A missing column makes the lookup throw, and the finally block still closes the
            // cursor.
            int workSpecIdColumn = ReaderUtils.getColumnIndexOrThrow(cursor, "work_spec_id");
            int generationColumn = ReaderUtils.getColumnIndexOrThrow(cursor, "generation");
            int systemIdColumn = ReaderUtils.getColumnIndexOrThrow(cursor, "system_id");
            // Only the first matching row is read. With no row, null is returned.
            if (cursor.moveToFirst()) {
                String storedWorkSpecId;
                if (cursor.isNull(workSpecIdColumn)) {
                    storedWorkSpecId = null;
                } else {
                    storedWorkSpecId = cursor.getString(workSpecIdColumn);
                }

                int generation = cursor.getInt(generationColumn);
                int systemId = cursor.getInt(systemIdColumn);
                entry = new SystemIdEntry(storedWorkSpecId, generation, systemId);
            }
        } finally {
            // The cursor is closed and the query released even when reading fails.
            cursor.close();
            query.release();
        }

        return entry;
    }
}
