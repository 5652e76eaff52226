/*
 * Bundles several unrelated roles behind two untyped slots, primary and secondary, whose types are
 * set by the constructor or public fields and cast back by each method. Depending on that setup,
 * the holder searches a child range for bounds matches, wraps an item factory so products are
 * decorated, runs dependency queries on a WorkDatabase, snapshots or drains collections, forwards
 * action-mode callbacks while updating a window delegate, rebuilds ProgressBar drawables, drives a
 * Miracast mirroring session, posts font results to a Handler, or queues license sessions for one
 * provisioning request at a time. Calling a method on a holder set up for a different role fails
 * at run time on its cast or on a null slot.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

public class ComponentHolder implements ActionModeListener, ItemFactory {

    /**
     * Array order fixes the indexes used in applyProgressDrawables: index 0 reads the
     * indeterminate drawable and index 1 the progress drawable.
     */
    public static final int[] progressAttrs = {
            android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    /**
     * Its type depends on the holder's role, for example a HashSet in failAll and enqueue, a
     * WorkDatabase in the query methods, or an ArrayList in snapshot.
     */
    public Object primary;
    public Object secondary;

    /**
     * Variant 6 prepares a list and a map for snapshot, releaseValues and collectValues; any other
     * value prepares only a set and leaves secondary null, so the first enqueue call starts
     * provisioning.
     */
    public ComponentHolder(int variant) {
        switch (variant) {
            case 6:
                primary = new ArrayList<>();
                secondary = new HashMap<>();
                return;
            default:
                primary = new HashSet<>();
                return;
        }
    }

    /**
     * Both slots stay null, so the public fields must be set before any method here is used.
     */
    public ComponentHolder(){
    }

    /**
     * Secondary starts null and later holds the first bitmap that toProgressDrawable meets.
     */
    public ComponentHolder(ProgressBar bar){
        primary = bar;
    }

    /**
     * create and getFallback read these as an ItemFactory and a List of decorators.
     */
    public ComponentHolder(Object loadFactory,Object decoratorFactories){
        primary = loadFactory;
        secondary = decoratorFactories;
    }

    /**
     * Each map value is passed to ValueHandler.process, but no entry is removed, so the map keeps
     * its contents.
     */
    public void releaseValues() {
        HashMap map = (HashMap) this.secondary;
        for (Iterator it = map.values().iterator(); it.hasNext(); ) {
            ValueHandler.process(it.next());
        }
    }

    // Returns the first child matching the preferred flags, otherwise the last one matching the acceptable flags.
    public View findChildInRange(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        // toIndex is exclusive and the walk may run backward: from 5 to 1 visits 5, 4, 3 and 2. A
        // single BoundsMatcher held in secondary is reused, with its bounds overwritten for each
        // child.
        BoundsCallback callback = (BoundsCallback) this.primary;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int step = toIndex > fromIndex ? 1 : -1;
        View view = null;
        // Equal indexes visit nothing, so the result is null.
        while (fromIndex != toIndex) {
            View child = callback.getChildAt(fromIndex);
            int childStart = callback.getChildStart(child);
            int childEnd = callback.getChildEnd(child);
            BoundsMatcher matcher = (BoundsMatcher) secondary;
            matcher.parentStart = parentStart;
            matcher.parentEnd = parentEnd;
            matcher.childStart = childStart;
            matcher.childEnd = childEnd;
            // A zero flag set skips that test. A preferred match returns at once, while acceptable
            // matches keep overwriting view, so the last acceptable child along the walk wins.
            if (preferredFlags != 0) {
                matcher.flags = preferredFlags;
                if (matcher.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                matcher.flags = acceptableFlags;
                if (matcher.matches()) {
                    view = child;
                }
            }
            fromIndex += step;
        }
        return view;
    }

    /**
     * The matcher starts with flags 0 and is shared by every findChildInRange call.
     */
    public ComponentHolder(BoundsCallback callback) {
        primary = callback;
        BoundsMatcher matcher = new BoundsMatcher();
        matcher.flags = 0;
        secondary = matcher;
    }

    /**
     * Works like releaseValues but also copies each processed value into a new list, in the map's
     * iteration order, which HashMap does not fix.
     */
    public ArrayList collectValues() {
        ArrayList arrayList = new ArrayList();
        HashMap map = (HashMap) this.secondary;
        for (Iterator it = map.values().iterator(); it.hasNext(); ) {
            Object value = it.next();
            ValueHandler.process(value);
            arrayList.add(value);
        }
        return arrayList;
    }

    @Override
    public Product create(CreationContext context, CreationAttrs attrs) {
        // Creation is delegated to the wrapped factory, and the result is wrapped with the
        // decorator list held in secondary.
        return new DecoratedProduct(((ItemFactory) primary).create(context, attrs), (List) secondary);
    }

    @Override
    public Product getFallback() {
        return new DecoratedProduct(((ItemFactory) primary).getFallback(), (List) secondary);
    }

    /**
     * Returns the IDs of work specs that list workSpecId as a prerequisite. A null id binds SQL
     * NULL, which never equals anything, so the list comes back empty.
     */
    public ArrayList getDependentIds(String workSpecId) {
        SqlQuery query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        WorkDatabase db = (WorkDatabase) primary;
        // Room throws here if a suspending transaction is open on this thread, because a blocking
        // query there could deadlock.
        db.assertNotSuspendingTransaction();
        Cursor cursor = db.query(query, null);
        try {
            // The cursor count presizes the list, and NULL column values are kept as null entries.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The empty case returns the shared immutable empty list without locking. A non-empty list is
     * copied while holding its monitor, so callers get a separate list they may change.
     */
    public List snapshot() {
        ArrayList arrayList = (ArrayList) primary;
        if (arrayList.isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (arrayList) {
            arrayList = new ArrayList((ArrayList) primary);
        }
        return arrayList;
    }

    @Override
    public boolean onActionItemClicked(SupportActionMode mode, MenuItem menuItem) {
        return ((ActionModeListener) primary).onActionItemClicked(mode, menuItem);
    }

    @Override
    public boolean onPrepareActionMode(SupportActionMode mode, Menu menu) {
        // Asks the sub-decor to reapply window insets before the wrapped listener prepares the
        // menu.
        ViewGroup viewGroup = ((WindowDelegate) secondary).subDecor;
        WeakHashMap weakHashMap = ViewHelper.animatorMap;
        InsetsHelper.requestApplyInsets(viewGroup);
        return ((ActionModeListener) primary).onPrepareActionMode(mode, menu);
    }

    /**
     * Counts prerequisites of workSpecId whose workspec state is not 2 and yields 1 when that
     * count is zero. Prerequisites with no workspec row are not counted.
     */
    public boolean hasNoUnfinishedPrerequisites(String workSpecId) {
        SqlQuery query = SqlQuery.acquire(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        ((WorkDatabase) primary).assertNotSuspendingTransaction();
        Cursor cursor = ((WorkDatabase) primary).query(query, null);
        try {
            // With a null id no rows match, COUNT(*)=0 gives 1, and the result is true. An empty
            // cursor leaves false.
            boolean noneUnfinished = false;
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    noneUnfinished = true;
                }
            }
            return noneUnfinished;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public boolean onCreateActionMode(SupportActionMode mode, CompatMenu menu) {
        return ((ActionModeListener) primary).onCreateActionMode(mode, menu);
    }

    /**
     * Reads both drawables from the bar's style, rebuilds them for tiled drawing, installs them on
     * the bar, then recycles the attributes once both reads are done.
     */
    public void applyProgressDrawables(AttributeSet attrs, int defStyleAttr) {
        ProgressBar bar = (ProgressBar) primary;
        StyledAttrs styled = StyledAttrs.obtain(bar.getContext(), attrs, progressAttrs, defStyleAttr, 0);
        Drawable indeterminateDrawable = styled.getDrawable(0);
        if (indeterminateDrawable != null) {
            // Animated drawables are copied frame by frame, keeping each duration and the one-shot
            // mode. Each frame is clipped and set to level 10000, the top of the Drawable level
            // range, so the clip shows it whole.
            if (indeterminateDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
                int numberOfFrames = animationDrawable.getNumberOfFrames();
                AnimationDrawable copy = new AnimationDrawable();
                copy.setOneShot(animationDrawable.isOneShot());
                for (int i = 0; i < numberOfFrames; i++) {
                    Drawable frame = animationDrawable.getFrame(i);
                    frame = toProgressDrawable(frame, true);
                    frame.setLevel(10000);
                    copy.addFrame(frame, animationDrawable.getDuration(i));
                }
                copy.setLevel(10000);
                indeterminateDrawable = copy;
            }
            // An indeterminate drawable that is not an AnimationDrawable is installed unchanged.
            bar.setIndeterminateDrawable(indeterminateDrawable);
        }
        Drawable progressDrawable = styled.getDrawable(1);
        if (progressDrawable != null) {
            bar.setProgressDrawable(toProgressDrawable(progressDrawable, false));
        }
        styled.recycle();
    }

    /**
     * Rebuilds recursively: a wrapper gets its inner drawable converted in place, layers are
     * copied into a new LayerDrawable, bitmaps become rounded tiled shapes, and anything else
     * passes through unchanged.
     */
    public Drawable toProgressDrawable(Drawable drawable, boolean shouldClip) {
        if (drawable instanceof WrappingDrawable) {
            WrappingDrawable wrapping = (WrappingDrawable) drawable;
            WrappingDrawableImpl impl = (WrappingDrawableImpl) wrapping;
            Drawable inner = impl.getWrappedDrawable();
            if (inner != null) {
                impl.setWrappedDrawable(toProgressDrawable(inner, shouldClip));
            }
            return drawable;
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                // Only layers with the progress or secondaryProgress id are clipped, so other
                // layers, such as a background, are drawn whole.
                drawableArr[i] = toProgressDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable copy = new LayerDrawable(drawableArr);
            // A LayerDrawable built from an array has default layer settings, so each layer's id,
            // gravity, size and insets are copied from the source.
            for (int i = 0; i < numberOfLayers; i++) {
                copy.setId(i, layerDrawable.getId(i));
                copy.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                copy.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                copy.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                copy.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                copy.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                copy.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                copy.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                copy.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                copy.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
            }
            return copy;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap is stored; later calls don't replace it.
            if (secondary == null) {
                secondary = bitmap;
            }
            // Eight radii give all four corners an x and y radius of 5 pixels. The shader repeats
            // the bitmap horizontally and extends its edge pixels vertically.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (shouldClip) {
                // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the shape is
                // revealed from the left as the level rises.
                Drawable clipDrawable = new ClipDrawable(shapeDrawable, 3, 1);
                return clipDrawable;
            }
            return shapeDrawable;
        } else {
            return drawable;
        }
    }

    @Override
    public void onDestroyActionMode(SupportActionMode mode) {
        ((ActionModeListener) primary).onDestroyActionMode(mode);
        // After forwarding, this cancels a pending popup show, fades the action mode view out,
        // clears the active mode and reapplies insets.
        WindowDelegate delegate = (WindowDelegate) secondary;
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showPopupRunnable);
        }
        if (delegate.actionModeView != null) {
            ViewAnimator animator = delegate.fadeAnimation;
            // A running fade is cancelled first so that two animators don't both drive the view's
            // alpha.
            if (animator != null) {
                animator.cancel();
            }
            animator = ViewHelper.animate(delegate.actionModeView);
            animator.alpha(0.0f);
            delegate.fadeAnimation = animator;
            // The listener gets this holder, so it can reach the same delegate when the fade ends.
            animator.setListener(new AnimListener(2, this));
        }
        delegate.actionMode = null;
        ViewGroup viewGroup = delegate.subDecor;
        WeakHashMap weakHashMap = ViewHelper.animatorMap;
        InsetsHelper.requestApplyInsets(viewGroup);
        delegate.updateBackCallbackState();
    }

    /**
     * Stores the surface size on the service and builds an auth request that uses the source
     * address in two of its fields.
     */
    public void startSession(int surfaceWidth, int surfaceHeight) {
        MiracastService sink = (MiracastService) primary;
        sink.width = surfaceWidth;
        sink.height = surfaceHeight;
        String sourceIp = sink.sourceAddress;
        Protocol sourceType = Protocol.MIRACAST;
        AuthRequest authRequest = new AuthRequest(sourceIp, "镜像设备", sourceIp, sourceType);
        PlaybackController callback = (PlaybackController) this.secondary;
        PlaybackController playbackController = callback;
        String str = "Miracast: 会话开始 " + sink.width + "x" + sink.height + "，来源 " + sink.sourceAddress;
        // A session is created only when the owner's state machine reports blocks. Otherwise no
        // session is set up, and only a different message is logged.
        if (playbackController.owner.stateMachine.hasBlocks()) {
            String sessionId = UUID.randomUUID().toString();
            sink.session = new PlaybackSession(sessionId, authRequest);
            // The mirror screen opens at this size (its frame listener is not registered yet).
            MirrorSession.width = sink.width;
            MirrorSession.height = sink.height;
            playbackController.onSessionStarted(sink.session);
        } else {
            str = "Miracast: host 未开启，拒绝镜像（私密隔离）";
        }
        // Logs whichever message the branch above chose.
        Logger.instance.log(str);
    }

    public void awaitSurfaceAndStart() throws InterruptedException {
        MiracastService sink = (MiracastService) primary;
        PlaybackController callback = (PlaybackController) this.secondary;
        Surface surface;
        // Returns at once when startSession made no session.
        if (sink.session == null) {
            return;
        }
        // Wait up to five seconds for a valid render surface.
        long currentTimeMillis = System.currentTimeMillis() + 5000;
        // Polls MirrorSession.surface every 100 ms. The loop also ends with no surface once the
        // service stops running.
        while (true) {
            if (System.currentTimeMillis() >= currentTimeMillis || !sink.running) {
                surface = null;
                break;
            } else {
                Object slot = MirrorSession.surface;
                surface = slot instanceof Surface ? (Surface) slot : null;
                if (!(surface instanceof Surface)) {
                    surface = null;
                }
                if (surface != null && surface.isValid()) {
                    break;
                }
                Thread.sleep(100);
            }
        }
        // On timeout or stop, the service is told to disconnect through the playback callback.
        if (surface == null) {
            Logger.instance.log("Miracast: 未取得渲染 Surface，结束会话");
            sink.onDisconnected(callback);
            return;
        }
        // The decoder renders straight into the surface at the session size, and received RTP
        // frames reach it through the FrameSink.
        VideoDecoder renderer = new VideoDecoder(surface, sink.width, sink.height);
        renderer.start();
        sink.renderer = renderer;
        RtpReceiver receiver = new RtpReceiver(new FrameSink(3, renderer));
        // The running flag keeps the receive thread from being launched twice; as a daemon it does
        // not keep the process alive.
        if (!receiver.running) {
            receiver.running = true;
            Thread thread = new Thread(new TaskRunnable(20, receiver), "wfd-rtp-rx");
            thread.setDaemon(true);
            thread.start();
        }
        sink.receiver = receiver;
        Logger.instance.log("Miracast: 开始解码渲染");
    }

    /**
     * Clears the active session, then snapshots and empties the set before notifying. A callback
     * that calls enqueue again therefore lands in an empty set and starts a new request instead of
     * being failed in this pass.
     */
    public void failAll(Exception e, boolean thrownByKeySystem) {
        this.secondary = null;
        HashSet hashSet = (HashSet) this.primary;
        FrozenList sessions = FrozenList.copyOf(hashSet);
        hashSet.clear();
        FrozenListIterator listIterator = sessions.listIterator(0);
        // Each session gets code 1 when the key system threw, otherwise 3.
        while (listIterator.hasNext()) {
            ((LicenseSession) listIterator.next()).onProvisionFailed(thrownByKeySystem ? 1 : 3, e);
        }
    }

    /**
     * Status 0 posts the typeface to the callback on the handler's thread; any other status posts
     * a failure carrying that status.
     */
    public void dispatchResult(FontResult result) {
        int status = result.status;
        Handler handler = (Handler) this.secondary;
        FontCallback callback = (FontCallback) this.primary;
        if (status == 0) {
            handler.post(new DeliverRunnable(callback, result.typeface, 4, false));
            return;
        } else {
            handler.post(new FailureRunnable(callback, status));
            return;
        }
    }

    /**
     * Every session joins the set, but only one that arrives while none is active becomes
     * secondary and sends a provisioning request. Later sessions just wait in the set until
     * failAll notifies them together.
     */
    public void enqueue(LicenseSession session) {
        ((HashSet) this.primary).add(session);
        if (((LicenseSession) this.secondary) == null) {
            this.secondary = session;
            ProvisionRequest request = session.keySystem.getProvisionRequest();
            session.pendingProvisionRequest = request;
            Handler handler = session.requestHandler;
            int sdkInt = AndroidVersion.sdkInt;
            // These only force a NullPointerException if the request or handler is
            // null, before the message is built.
            Checks.requireNonNull(request);
            Checks.requireNonNull(handler);
            // Message 1 carries a TimedValue with a fresh id from the shared counter, the current
            // elapsed-realtime timestamp and the request.
            handler.obtainMessage(1, new TimedValue(LoadIds.nextId.getAndIncrement(), true, SystemClock.elapsedRealtime(), request)).sendToTarget();
        }
    }


}
