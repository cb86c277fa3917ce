/*
 * Checks a remote JSON descriptor for a newer SDK build and installs it into the app's private
 * "sdkpatch" directory. checkUpdate proceeds only when no retry is pending, no fetch is running,
 * the manager is not stopped and the check interval has passed. It then fetches the descriptor
 * and, when updated_time differs, downloads the encrypted file, verifies and decrypts it into
 * sdk.jar, and saves the descriptor. onNetworkChanged triggers checks when the network comes up,
 * failures retry through the Handler up to a limit, and stop ends everything for good.
 */
package com.torrobex.sdk.utility;

import android.content.Context;
import android.os.Handler;

import com.torrobex.sdk.config.DebugFlags;
import com.torrobex.sdk.store.DexUpdateStore;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager implements NetworkMonitor.NetworkChangeListener {

    public interface UpdateListener {
        void onSdkUpdated();
    }

    /**
     * With 3, a run of failures posts at most two delayed retries: counts 1 and 2 schedule one
     * each, and count 3 calls stop.
     */
    final int maxRetries = 3;
    /**
     * One minute passes between a failure and the retried check.
     */
    final long retryIntervalMs = (1000 * 60);

    Context context = null;
    NetworkMonitor networkMonitor = null;
    AsyncDownloader downloader = null;
    DexUpdateStore configStore = null;
    Handler handler = null;
    /**
     * Never reset, so the limit counts failures over the manager's whole life.
     */
    int retryCount = 0;

    boolean destroyed = false;
    boolean downloading = false;
    boolean retryScheduled = false;

    UpdateListener listener = null;

    public UpdateManager(Context context, DexUpdateStore configStore, Handler handler) {
        this.context = context;
        this.configStore = configStore;
        this.handler = handler;
        this.downloader = new AsyncDownloader();
        this.networkMonitor = new NetworkMonitor(this.context, this);
    }

    /**
     * start performs no check itself; checks come from onNetworkChanged or from direct checkUpdate
     * calls.
     */
    public void start() {
        this.networkMonitor.register();
    }

    public void stop() {
        // cancelRetry must run first, because it does nothing once destroyed is set and it needs
        // the handler that is cleared next.
        cancelRetry();
        this.handler = null;
        if (this.downloader != null) {
            this.downloader.shutdown();
            this.downloader = null;
        }
        this.destroyed = true;
    }

    public void setListener(UpdateListener newListener) {
        this.listener = newListener;
    }

    public void cancelRetry() {
        // After stop the handler is null, and this early return keeps removeCallbacks from being
        // called on it.
        if (this.destroyed) {
            return;
        }

        if (this.retryScheduled) {
            this.handler.removeCallbacks(this.retryRunnable);
            this.retryScheduled = false;
        }
    }

    public void checkUpdate() {
        if (this.retryScheduled || this.downloading || this.destroyed) {
            return;
        }

        long now = System.currentTimeMillis();
        // abs makes a clock set backwards also count as elapsed time. For example, an interval of
        // 3,600,000 ms and a last check 1,000 ms ago give 3,600,000 < 1,000, which is false, so
        // nothing is fetched.
        boolean needCheck = (this.configStore.getCheckIntervalMs() < Math.abs(now - this.configStore
                .getLastCheckTimeMs()));

        if (needCheck) {
            fetchUpdateInfo();
        }
    }

    private void scheduleRetry() {
        this.retryCount++;
        if (this.retryCount < this.maxRetries) {
            this.handler.postDelayed(this.retryRunnable, this.retryIntervalMs);
            this.retryScheduled = true;
        }
        else {
            stop();
        }
    }

    /**
     * For example, base URL B, test mode on and app key K give "B/TEST/K.json"; with test mode off
     * the result is "B/K.json".
     */
    private String buildUrl() {
        // <BaseURL>/[TEST/]<APP_KEY>.json
        return String.format("%s/%s%s.json", DebugFlags.baseUrl, this.configStore.isTestMode() ?
                "TEST/" : "", AppIdentity.getInstance(context).getKey());
    }

    /**
     * Only successful rounds update the last-check time, so after a failed round checkUpdate stays
     * ready to fetch again.
     */
    private void finishDownload(boolean success) {
        this.downloading = false;
        if (success) {
            this.configStore.setLastCheckTime(System.currentTimeMillis());
        }
    }

    private void fetchUpdateInfo() {
        String address = buildUrl();

        // download the update info
        this.downloading = true;
        // downloading is set before the job is queued, so a checkUpdate arriving meanwhile sees
        // the round in progress and returns. The callbacks below run on the downloader's worker
        // thread.
        this.downloader.fetchJson(address, null, new AsyncDownloader.Callback() {
            @Override
            public void onSuccess(final JSONObject json) {

                // decode the response and take actions
                final long updatedTime = json.optLong("updated_time", 0);
                final String url = json.optString("url", null);
                final String signature = json.optString("signature", null);

                // A differing updated_time, earlier or later, together with a present url counts
                // as an update; optString returns null when "url" is absent.
                if ((updatedTime != UpdateManager.this.configStore.getUpdatedTime()) &&
                        url != null) {

                    // new version to download
                    AppLogger.warn(String.format("Download url : %s", url));
                    UpdateManager.this.downloader.downloadFile(url, encryptedFile(),
                            new AsyncDownloader.Callback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            // decrypt the file to its destination, and save the update

                            boolean result = SignedFileDecryptor.decryptVerified(
                                    AppIdentity.getInstance(UpdateManager.this.context).getKey(),
                                    encryptedFile(), signature, sdkJarFile());

                            if (result) {
                                // The descriptor is saved only after the jar has been verified and
                                // written.
                                UpdateManager.this.configStore.saveUpdate(json);
                                if (listener != null) {
                                    listener.onSdkUpdated();
                                }
                                // A successful install stops the manager, and finishDownload still
                                // runs afterwards and records the check time.
                                stop();
                            } else {
                                AppLogger.debug("Failed to decrypt dex");
                                scheduleRetry(); // retry it
                            }
                            finishDownload(true);
                        }
                        @Override
                        public void onFailure(int httpCode) {
                            AppLogger.debug("Failed to download dex");
                            finishDownload(false);
                            scheduleRetry();
                        }

                    });
                } else {
                    // Nothing new to fetch: stop ends the manager, and finishDownload(true) still
                    // records this check time.
                    stop();
                    finishDownload(true);
                }
            }

            @Override
            public void onFailure(int httpCode) {
                AppLogger.warn(String.format("Download onFailure : %d", httpCode));
                // finishDownload(false) runs before scheduleRetry, so downloading is already false
                // when the retry later calls checkUpdate.
                finishDownload(false);
                scheduleRetry();
            }
        });
    }

    private File encryptedFile() {
        // getDir creates the app-private "sdkpatch" directory if it is absent. A null context
        // yields null, which the downloader reports as 400.
        return (this.context == null ? null : new File(
                this.context.getDir("sdkpatch", Context.MODE_PRIVATE), "encsdk"));
    }

    private File sdkJarFile() {
        return (this.context == null ? null : new File(
                this.context.getDir("sdkpatch", Context.MODE_PRIVATE), "sdk.jar"));
    }

    // runs the update check again after a failed attempt
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag must be cleared first, because checkUpdate returns at once while
            // retryScheduled is true.
            UpdateManager.this.retryScheduled = false;
            // retry the check
            checkUpdate();
        }
    };

    @Override
    public void onNetworkChanged(boolean networkUp) {
        if (networkUp) {
            checkUpdate(); // check now
        } else {
            cancelRetry(); // cancels the retry,
            // any check will be postponed until network is up
        }
    }
}
