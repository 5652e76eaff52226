package unnamed;

import java.io.IOException;

/**
 * Receives the load events of a media source, with the window index and period they belong to.
 */
public interface MediaLoadEventListener {
    void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData);

    void onUpstreamDiscarded(int windowIndex, PeriodId periodId, LoadData loadData);

    void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadStartedWithSink(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadCompletedWithSink(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData);

    void onLoadErrorDetailed(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled);
}
