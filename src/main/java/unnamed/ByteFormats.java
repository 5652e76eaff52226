package unnamed;

/** Formats of one byte as text. */
public enum ByteFormats {
    /** Two uppercase hex digits. */
    HEX;

    public String format(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
