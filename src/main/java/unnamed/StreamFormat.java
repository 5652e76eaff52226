package unnamed;

/** The audio format an AudioProcessor takes or gives (AudioProcessor.AudioFormat); only passed through here. */
public final class StreamFormat {
}
