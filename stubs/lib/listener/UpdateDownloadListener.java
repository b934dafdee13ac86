/*
 * Stand-in for listener.UpdateDownloadListener of UpdateAppUtils (teprinciple), which no registry
 * here serves. A small replacement written from this app's caller (utils/AppUpgradeUtil). All calls
 * arrive on the main thread.
 */
package listener;

public interface UpdateDownloadListener {
    void onStart();

    /**
     * @param progress downloaded percent, 0..100
     */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
