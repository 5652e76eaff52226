package unnamed;

/** Another name for StringHelpers. */
public final class XmlUtils extends StringHelpers {
    private XmlUtils() {
    }
}
