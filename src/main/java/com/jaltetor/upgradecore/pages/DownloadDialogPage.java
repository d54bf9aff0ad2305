package com.jaltetor.upgradecore.pages;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.upgradecore.base.DialogPage;
import com.jaltetor.upgradecore.request.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.status.DownloadList;
import com.jaltetor.upgradeui.R;

import java.io.File;

/**
 * Downloads the package with a progress bar, then moves on to the install page.
 */
public class DownloadDialogPage extends DialogPage {

    private ProgressBar progressBar;
    private TextView progressText;
    private boolean destroyed;
    private static DownloadDialogPage current;

    @Override
    protected int getLayoutId() {
        return R.layout.update2345_download_progress;
    }

    @Override
    protected void onViewCreated(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.update2345_load_progressBar);
        progressText = (TextView) view.findViewById(R.id.update2345_loading_text);
        current = this;
        final String url = response.downloadUrl;
        if (url == null || !DownloadList.add(url)) {
            return;
        }
        final File target = apkFile();
        HttpManager.download(url, new File(target.getPath() + ".tmp"), new HttpManager.DownloadCallback() {
            @Override
            public void onProgress(int percent) {
                DownloadDialogPage page = current;
                if (page != null && !page.destroyed) {
                    page.progressBar.setProgress(percent);
                    page.progressText.setText(percent + "%");
                }
            }

            @Override
            public void onDone(File file) {
                DownloadList.remove(url);
                file.renameTo(target);
                DownloadDialogPage page = current;
                if (page != null && !page.destroyed) {
                    page.switchTo(TYPE_INSTALL);
                }
            }

            @Override
            public void onError(int code, String msg) {
                DownloadList.remove(url);
                UpgradeCallbackDispatcher.onError(code, msg);
                DownloadDialogPage page = current;
                if (page != null && !page.destroyed) {
                    page.activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(Activity activity, View v) {
    }

    @Override
    public void onDestroy(Activity activity) {
        destroyed = true;
        if (current == this) {
            current = null;
        }
    }
}
