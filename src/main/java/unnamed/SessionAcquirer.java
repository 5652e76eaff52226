package unnamed;

import java.io.Serializable;

/**
 * Takes the player identity, events with an optional extra, and key lookups.
 */
public interface SessionAcquirer {
    void setPlayerInfo(PlayerIdentity playerId);

    void onEvent(int event, Serializable extra);

    LookupResult lookup(String key);
}
