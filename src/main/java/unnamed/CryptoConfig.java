package unnamed;

/**
 * Crypto settings for decoding protected content.
 */
public class CryptoConfig {
}
