package com.valtatra.download.ui;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.URLUtil;

import com.valtatra.R;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.download.downloads.DownloadHelpers;

/**
 * Asks before a web page's download starts: shows the file name and size, and queues the download
 * on confirm.
 */
public class DownloadStartDialog {

    /**
     * The state is fixed at construction, so the dialog and the enqueued download always use the
     * same values.
     */
    private final Activity activity;
    private final String url;
    private final long contentLength;
    private final String contentDisposition;
    private final String mimeType;
    private final String fileName;

    public DownloadStartDialog(Activity activity, String url, long contentLength, String contentDisposition,
                               String mimeType, boolean isApkType, String referer) {
        this.activity = activity;
        this.url = url;
        this.contentLength = contentLength;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        // The name is guessed once, so the file name shown in the message is the same name passed
        // to enqueue.
        this.fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public void showDialog() {
        final CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_custom_with_checkbox);
        dialog.show();
        // This layout is shared with a dialog that offers to delete files. Here the checkbox has
        // no meaning and is hidden.
        dialog.findViewById(R.id.deleteFileCheckBox).setVisibility(View.GONE);
        // A length of zero or less means the server sent none, so the "unknown size" text is shown
        // instead.
        String size = contentLength > 0 ? Formatter.formatFileSize(activity, contentLength)
                : activity.getString(R.string.download_size_unknown);
        dialog.setMessage(activity.getString(R.string.download_start_dialog_message, fileName, size));
        dialog.setConfirmText(R.string.download_start_dialog_confirm);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before enqueueing, so a second tap cannot queue the same
                // download twice.
                dialog.dismiss();
                DownloadHelpers.enqueue(activity, url, contentLength, contentDisposition, mimeType, fileName, null);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
