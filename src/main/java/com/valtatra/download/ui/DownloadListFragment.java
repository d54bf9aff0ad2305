package com.valtatra.download.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.StorageUtils;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.download.DownLoadUIEvent;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.download.downloads.DownloadInfo;
import com.valtatra.download.downloads.DownloadManager;
import com.valtatra.download.downloads.DownloadService;
import com.valtatra.download.downloads.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download centre's list: bound to DownloadService, which feeds it through DownloadUiCallback.
 * A tap pauses, resumes, retries or opens a download; the edit bar selects and deletes downloads;
 * the path row opens the folder chooser.
 */
public class DownloadListFragment extends Fragment implements DownloadUiCallback {

    /**
     * The same list is handed to the adapter, and onDownloadAdded checks it for duplicates.
     */
    private final List<DownloadInfo> items = new ArrayList<>();
    private DownloadListAdapter adapter;
    private DownloadService.DownloadBinder binder;
    /**
     * True only when bindService succeeded. Unbinding without a binding throws.
     */
    private boolean bound;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // binder stays null until the service connects. Callbacks are registered from here on.
            binder = (DownloadService.DownloadBinder) service;
            binder.attachUi(DownloadListFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service is gone, so there is nothing to detach from.
            binder = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadListAdapter(getActivity(), items);
        adapter.setOnItemClickListener(new DownloadListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DownloadListAdapter.ItemViewHolder holder) {
                onRowClick(holder);
            }
        });
        list.setAdapter(adapter);

        // These are kept in DownloadHelpers' static fields and point at this view's widgets.
        DownloadHelpers.downloadPathView = (TextView) view.findViewById(R.id.download_path_text);
        DownloadHelpers.availableSpaceView = (TextView) view.findViewById(R.id.download_space_text);
        String root = StorageUtils.getSdcardRootPath();
        // Shows the root plus the download sub-folder, or empty without a root.
        DownloadHelpers.downloadPathView.setText(root == null ? "" : root + DownloadStatus.getSubDir());
        DownloadHelpers.availableSpaceView.setText(StorageUtils.getSdcardAvailableSpace(getActivity()));
        view.findViewById(R.id.download_path_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFolder();
            }
        });

        editButton = (TextView) view.findViewById(R.id.download_edit);
        selectAllButton = (TextView) view.findViewById(R.id.download_select_all);
        deleteButton = (TextView) view.findViewById(R.id.download_delete);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button enters and leaves edit mode.
                if (adapter.isEditMode()) {
                    leaveEditMode();
                } else {
                    adapter.enterEditMode();
                    updateEditBar();
                }
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all selected and none.
                if (adapter.isAllChecked()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
                updateEditBar();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        updateEditBar();

        // Entering the download centre clears the "download finished" hint elsewhere.
        DownLoadUIEvent entered = new DownLoadUIEvent();
        entered.setMessage(DownLoadUIEvent.ENTER_DOWNLOADFRAGMENT);
        BusProvider.getInstance().post(entered);

        // Binding is asynchronous; the binder arrives in onServiceConnected.
        bound = getActivity().bindService(new Intent(getActivity(), DownloadService.class), connection,
                Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detach first, so the service no longer calls into a list whose view is gone, then
        // unbind.
        if (binder != null) {
            binder.detachUi();
            binder = null;
        }
        if (bound) {
            getActivity().unbindService(connection);
            bound = false;
        }
        super.onDestroyView();
    }

    /**
     * Leaves edit mode when it is on.
     *
     * @return true if the back press was used here
     */
    public boolean handleBackPressed() {
        // adapter is null before onCreateView.
        if (adapter != null && adapter.isEditMode()) {
            leaveEditMode();
            return true;
        }
        return false;
    }

    private void onRowClick(DownloadListAdapter.ItemViewHolder holder) {
        DownloadInfo item = holder.getItem();
        if (item == null) {
            return;
        }
        // In edit mode a tap only toggles the row's selection.
        if (adapter.isEditMode()) {
            boolean checked = !holder.checkBox.isChecked();
            holder.checkBox.setChecked(checked);
            adapter.setChecked(item, checked);
            updateEditBar();
            return;
        }
        // 190 and 192 pause; 193, 195 and 196 restart; 200 opens the file; every other code
        // retries.
        switch (item.status) {
            case 190:
            case 192:
                DownloadManager.getInstance().pause(item.id);
                break;
            case 193:
            case 195:
            case 196:
                DownloadManager.getInstance().restartById(item.id);
                break;
            case 200:
                openFile(item);
                break;
            default:
                DownloadManager.getInstance().retry(item.id);
                break;
        }
    }

    /**
     * An APK is installed; any other file is shown in the file browser, in its folder.
     */
    private void openFile(DownloadInfo item) {
        if (TextUtils.isEmpty(item.dataPath)) {
            return;
        }
        // Matched case-insensitively, so "A.APK" installs too.
        if (item.dataPath.toLowerCase().endsWith(".apk")) {
            DownloadHelpers.install(getActivity(), item.dataPath, item.mimeType);
            return;
        }
        Intent intent = new Intent(getActivity(), DownLoadDirManagerActivity.class);
        intent.putExtra("extraPath", Uri.fromFile(new File(item.dataPath)).toString());
        startActivity(intent);
    }

    /**
     * Started from the activity, so DownLoadPagerActivity.onActivityResult gets request code 302.
     */
    private void chooseFolder() {
        Intent intent = new Intent(getActivity(), DownLoadDirChoseActivity.class);
        intent.putExtra("filePath", StorageUtils.getSdcardRootPath());
        intent.putExtra("contentLength", 0L);
        getActivity().startActivityForResult(intent, DownLoadDirChoseActivity.downloadPagerRequest);
    }

    private void confirmDelete() {
        final int count = adapter.getCheckedCount();
        // Nothing is selected, so no dialog is shown.
        if (count == 0) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(getActivity(), R.layout.dialog_custom_with_checkbox);
        dialog.show();
        dialog.setMessage(getString(R.string.download_delete_confirm, count));
        final CheckBox deleteFile = (CheckBox) dialog.findViewById(R.id.deleteFileCheckBox);
        deleteFile.setText(R.string.download_delete_file);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read when confirmed. Leaving edit mode afterwards clears the
                // selection.
                dialog.dismiss();
                adapter.deleteSelected(getActivity(), deleteFile.isChecked());
                leaveEditMode();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void leaveEditMode() {
        adapter.cancelEdit();
        updateEditBar();
    }

    private void updateEditBar() {
        boolean edit = adapter.isEditMode();
        editButton.setText(edit ? R.string.download_edit_done : R.string.download_edit);
        selectAllButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Delete is disabled while nothing is checked.
        deleteButton.setEnabled(adapter.getCheckedCount() > 0);
    }

    /**
     * The service calls from its own threads too; the list is only touched on the main thread.
     */
    private void runOnUi(Runnable task) {
        Activity activity = getActivity();
        // Callbacks are dropped when the fragment has no activity or before the view exists.
        if (activity != null && adapter != null) {
            activity.runOnUiThread(task);
        }
    }

    @Override
    public void onDownloadAdded(final DownloadInfo info) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // contains uses DownloadInfo.equals, so a download already listed is not added
                // twice.
                if (!items.contains(info)) {
                    adapter.addItem(info);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(final long id, final int status) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.updateStatus(id, status);
            }
        });
    }

    @Override
    public void onProgressChanged(final long id, final long currentBytes, final long speed) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.updateProgress(id, currentBytes, speed);
            }
        });
    }

    @Override
    public void onDownloadFinished(final long id) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.markCompleted(id);
            }
        });
    }
}
