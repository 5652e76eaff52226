/*
 * Tracks which hosts are blocked from two sources: a backend state that blocks every host while it
 * is fresh, and per-host entries that hold an absolute expiry time. blockHost adds an entry, then
 * pushes the overall blocked flag and the cached state to each listener on its activity's UI
 * thread. isHostBlocked answers for one request and hasBlocks for the whole cache. Both honour the
 * disabled flag, check currentState first, and drop elapsed entries as they read them. State lives
 * in volatile fields and concurrent collections, with no locks.
 */
package unnamed;

import com.jallarix.castsink.ui.StandbyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostStateCache implements AuthGate {
  public final DeviceInfoProvider primaryPolicy;
  public final DeviceInfoProvider secondaryPolicy;
  public final DeviceInfoProvider featureFlag;
  /**
   * Maps a host to its expiry in epoch milliseconds; 0 marks a block with no expiry, which the 1
   * <= value checks never remove.
   */
  public final ConcurrentHashMap expiryByHost;
  /**
   * Copy-on-write, so notifyListeners iterates over a snapshot even if listeners are added or
   * removed during dispatch.
   */
  public final CopyOnWriteArrayList listeners;
  public volatile BackendState cachedState;
  public volatile long stateTimestamp;
  public volatile boolean disabled;

  public HostStateCache(StateQuery primaryPolicy, StateQuery secondaryPolicy, StateQuery featureFlag) {
    this.primaryPolicy = primaryPolicy;
    this.secondaryPolicy = secondaryPolicy;
    this.featureFlag = featureFlag;
    this.expiryByHost = new ConcurrentHashMap();
    this.listeners = new CopyOnWriteArrayList();
  }

  // Keeps the first three dot-separated parts of a four-part address.
  public static String toSubnetKey(String address) {
    List parts = StringHelpers.split(StringHelpers.trim(address).toString(), new String[] { "." });
    if (parts.size() != 4) {
      return null;
    }
    List list;
    if (3 < parts.size()) {
      ArrayList firstParts = new ArrayList(3);
      Iterator iterator = parts.iterator();
      int count = 0;
      while (iterator.hasNext()) {
        firstParts.add(iterator.next());
        if (++count == 3) {
          break;
        }
      }
      int size = firstParts.size();
      list = size != 0 ? size != 1 ? firstParts : CollectionUtils.listOf(firstParts.get(0)) : EmptyList.INSTANCE;
    } else {
      list = CollectionUtils.toList(parts);
    }
    return CollectionUtils.joinToString(list, ".", null, null, null, 62);
  }

  public final void blockHost(String host, long ttlMs) {
    if (host == null || StringHelpers.isBlank(host))
      return;
    // With ttlMs 5000 at time T this stores T+5000; a ttlMs of 0 or less stores 0, which neither
    // check ever expires.
    expiryByHost.put(host, ttlMs > 0
        ? Long.valueOf(System.currentTimeMillis() + ttlMs)
        : 0L);
    notifyListeners(hasBlocks(), cachedState);
  }

  public final BackendState currentState() {
    BackendState current = cachedState;
    if (current == null)
      return null;
    // A ttlMs of 0 or less keeps the state until it is replaced; with ttlMs 30000 and
    // stateTimestamp 40 s old, the state is cleared here, so later callers also see null.
    if (current.ttlMs > 0
        && System.currentTimeMillis() - stateTimestamp > current.ttlMs) {
      cachedState = null;
      return null;
    }
    return current;
  }

  public final boolean isHostBlocked(
      AuthRequest authRequest) {
    // Checks run in order: a feature flag that is off, or disabled, means not blocked; a fresh
    // backend state blocks every host; otherwise the host's own entry decides.
    if (!((Boolean) featureFlag.get()))
      return false;
    if (disabled)
      return false;
    AuthMode authMode = currentState() != null
        ? AuthMode.HOTEL_BACKEND
        : null;
    if (authMode != null) {
      switch (authMode) {
        case HOTEL_BACKEND:
          return true;
      }
    }
    String host = authRequest.host;
    if (host == null || StringHelpers.isBlank(host))
      return false;
    Number expiry = (Long) expiryByHost.get(host);
    if (expiry == null)
      return false;
    long longValue = expiry.longValue();
    // An elapsed entry is removed on read, so a host blocked with ttlMs 5000 at T is unblocked by
    // the first check at or after T+5000.
    if (1 <= longValue && longValue <= System.currentTimeMillis()) {
      expiryByHost.remove(host);
      return false;
    }
    return true;
  }

  public final boolean hasBlocks() {
    if (disabled)
      return false;
    if (currentState() != null)
      return true;
    long currentTimeMillis = System.currentTimeMillis();
    ConcurrentHashMap concurrentHashMap = expiryByHost;
    Iterator it = concurrentHashMap.entrySet().iterator();
    while (it.hasNext()) {
      long longValue = ((Number) ((Map.Entry) it.next())
          .getValue()).longValue();
      // Elapsed entries are pruned during the scan while 0 entries stay, so the result is true
      // while any permanent or unexpired block remains.
      if (1 <= longValue && longValue <= currentTimeMillis)
        it.remove();
    }
    return !concurrentHashMap.isEmpty();
  }

  public final void notifyListeners(boolean blocked, BackendState state) {
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      HostStateListener listener = (HostStateListener) it.next();
      // Each listener must be a StandbyActivity because of this cast; the update is posted to that
      // activity's UI thread, so this may be called from any thread.
      StandbyActivity activity = ((StandbyActivity) listener);
      Checks.requireNonNull(activity);
      activity.runOnUiThread(new DispatchRunnable(activity, blocked, state));
    }
  }
}
