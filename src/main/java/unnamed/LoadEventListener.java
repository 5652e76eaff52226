/*
 * Callbacks that report when a Loadable finishes, is stopped or fails, with elapsed and duration
 * times; on failure the callback returns a LoadErrorAction that decides what happens next.
 */
package unnamed;

import java.io.IOException;

/**
 * 加载任务的回调。
 */
public interface LoadEventListener {
    void onLoadDone(Loadable loadable, long elapsedMs, long durationMs);

    void onLoadStopped(Loadable loadable, long elapsedMs, long durationMs, boolean released);

    /**
     * 加载出错回调。
     *
     * @return 后续处理决策
     */
    LoadErrorAction onLoadError(Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount);
}
