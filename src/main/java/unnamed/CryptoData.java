package unnamed;

/** Encryption data of a sample (TrackOutput.CryptoData); only passed through. */
public final class CryptoData {
}
