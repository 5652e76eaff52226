// Stand-in for ExoPlayer's AnalyticsListener (no analytics events under the stand-in).
package unnamed;

public interface AnalyticsEventListener {
}
