/*
 * Declares the callbacks a player reports to: metadata, cues, playback state, track and format
 * changes, playback parameters, loads, dropped frames, samples and per-renderer counts.
 */
package unnamed;

public interface MediaEventListener {
        void onMetadata(MetadataInfo metadata);

        void onCues(CueInfo cues);

        void onState(int playbackState);

        void onTrackSelected(RendererInfo renderer, FormatInfo format);

        void onFormat(FormatInfo format);

        void onPlaybackParameters(PlaybackParams playbackParameters);

        void onLoad(LoadInfo loadControl, Owner mediaSource);

        void onDroppedFrames(int count, long elapsedMs, RendererInfo renderer);

        void onSample(RendererInfo renderer, Object data);

        void onCount(RendererInfo renderer, int count);
    }
