package unnamed;

/** The promotion shown on the bind success page: where the image links to and its caption. */
public final class PromoInfo {
    public final String linkUrl;
    public final String caption;

    public PromoInfo(String linkUrl, String caption) {
        this.linkUrl = linkUrl;
        this.caption = caption;
    }
}
