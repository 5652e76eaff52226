// Stand-in for io.github.jqssun.airplay's RAOP callback interface (the native library calls it).
package io.github.jqssun.airplay.bridge;

public interface RaopCallbackHandler {
    void onVideoData(byte[] data, long ntpTimeNs, boolean isH265);

    void onVideoSize(float srcW, float srcH, float w, float h);

    void onAudioData(byte[] data, int ct, long ntpTimeNs, int seqNum);

    void onDisplayPin(String pin);

    void onAudioOnly(boolean audioOnly);

    void onProgress(long duration, long curr, long end);

    void onCoverArt(byte[] data);

    void onMetadata(byte[] data);

    void onDacpId(String dacpId, String activeRemote);

    void onAudioFormat(int ct, int spf, boolean usingScreen);

    void onConnectionInit();

    void onConnectionDestroy();

    void onConnectionReset(int reason);

    void onVolumeChange(float volume);
}
