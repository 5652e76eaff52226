/*
 * Declares the DRM key-system contract as a list of calls. openSession returns a byte-array
 * session id, which closeSession, queryKeyStatus, restoreKeys, requiresSecureDecoder,
 * createCryptoConfig and setPlayerIdForSession take back. Key and provisioning requests each pair
 * with a matching provide call for the response.
 */
package unnamed;

import android.media.MediaDrmException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DRM key system: sessions, key and provisioning requests and their responses.
 */
public interface MediaDrmHandle {
    /**
     * Declared to throw MediaDrmException, so callers must handle failing to open a session.
     */
    byte[] openSession() throws MediaDrmException;

    void closeSession(byte[] sessionId);

    KeyRequest getKeyRequest(byte[] scope, List schemeDatas, int keyType, HashMap optionalParameters);

    byte[] provideKeyResponse(byte[] scope, byte[] response);

    ProvisionRequest getProvisionRequest();

    void provideProvisionResponse(byte[] response);

    Map queryKeyStatus(byte[] sessionId);

    boolean requiresSecureDecoder(String mimeType, byte[] sessionId);

    void acquire();

    void release();

    void restoreKeys(byte[] sessionId, byte[] keySetId);

    int getCryptoType();

    CryptoConfig createCryptoConfig(byte[] sessionId);

    void setPlayerIdForSession(byte[] sessionId, PlayerIdentity playerId);
}
