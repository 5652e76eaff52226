package unnamed;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Takes the cues parsed from one subtitle sample of a CueTrackOutput and writes them downstream as
 * one sample (SubtitleTranscodingTrackOutput.outputSample): the cues are encoded into a bundle.
 */
public final class CueSampleWriter implements CueConsumer {
    public final CueTrackOutput output;
    public final long timeUs;
    public final int flags;

    public CueSampleWriter(CueTrackOutput output, long timeUs, int flags) {
        this.output = output;
        this.timeUs = timeUs;
        this.flags = flags;
    }

    @Override
    public void accept(TimedCues cues) {
        ArrayList<Bundle> encoded = new ArrayList<>();
        for (Object item : cues.cues) {
            SubtitleCue cue = (SubtitleCue) item;
            Bundle bundle = new Bundle();
            bundle.putCharSequence("text", cue.text);
            bundle.putParcelable("bitmap", cue.bitmap);
            bundle.putFloat("line", cue.line);
            bundle.putFloat("position", cue.position);
            bundle.putFloat("size", cue.size);
            bundle.putFloat("bitmapHeight", cue.bitmapHeight);
            encoded.add(bundle);
        }
        Bundle all = new Bundle();
        all.putParcelableArrayList("cues", encoded);
        all.putLong("durationUs", cues.durationUs);
        Parcel parcel = Parcel.obtain();
        byte[] bytes;
        try {
            parcel.writeBundle(all);
            bytes = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        ByteReader sample = this.output.pendingSamples;
        sample.setData(bytes.length, bytes);
        this.output.downstream.mainSampleData(bytes.length, sample);
        // The output format's subsample offset is relative to the sample, so a start time is
        // added to the sample's own time; an unset start time (C.TIME_UNSET) adds nothing.
        long sampleTimeUs = cues.startTimeUs == -9223372036854775807L ? this.timeUs : this.timeUs + cues.startTimeUs;
        this.output.downstream.sampleMetadata(sampleTimeUs, this.flags | 1, bytes.length, 0, null);
    }
}
