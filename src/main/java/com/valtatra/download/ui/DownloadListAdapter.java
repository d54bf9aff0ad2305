/*
 * Backs a download list in a RecyclerView whose rows are a header placeholder, the downloads and a
 * footer placeholder. The caller's download list is kept by reference in items, and fillList
 * rebuilds displayItems from it, either in full or cut to the first three downloads depending on
 * displayMode. Other classes call the mutators (addItem, updateProgress, updateStatus,
 * markCompleted, deleteSelected), which change items and then notify the matching rows. Edit mode
 * and the checked set live in the adapter and are read by the view holders during binding.
 * Switching edit mode runs a DiffUtil pass whose payloads let bound rows slide their content
 * instead of rebinding fully.
 */
package com.valtatra.download.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.download.downloads.ActiveCounter;
import com.valtatra.download.downloads.DownloadInfo;
import com.valtatra.download.downloads.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends RecyclerView.Adapter {
    protected static final String TAG = "DownloadListAdapter";

    /**
     * Number of downloads shown when the list is cut in MODE_FULL. fillList, addItem and
     * markCompleted use the literal 3 for the same limit.
     */
    public static int PREVIEW_COUNT = 3;
    //只显示前几项，可加载更多
    public static int MODE_FULL = 0;
    //显示全部
    public static int MODE_PREVIEW = 1;

    /**
     * Above this count the header shows a fixed "max" string instead of the number.
     */
    private static int MAX_DISPLAY_COUNT = 999;
    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list itself, so adds and removes here also
     * change the caller's list.
     */
    private List<DownloadInfo> items = new ArrayList<DownloadInfo>();
    /**
     * The rows the RecyclerView actually sees, in order: header, the shown downloads, footer.
     * Positions passed to notify calls index into this list.
     */
    private List<DownloadInfo> displayItems = new ArrayList<>();
    /**
     * Scratch list that computeDiff fills through fillList to build the new row list without
     * touching displayItems.
     */
    private List<DownloadInfo> selectedItems = new ArrayList<DownloadInfo>();
    private OnItemClickListener itemClickListener;
    /**
     * Placeholder rows; getItemViewType reads their itemType, so they must carry the header and
     * footer type values 1 and 2.
     */
    private DownloadInfo headerItem, footerItem;
    /**
     * Header and footer holders are created once and then reused, which lets addItem and
     * removeItems reach the footer directly.
     */
    private HeaderViewHolder headerHolder;
    private FooterViewHolder footerHolder;
    private boolean editMode = false;
    /**
     * Checked state per download id. It is kept across rebuilds of displayItems, and an id missing
     * from the map reads as unchecked.
     */
    private final Map<Long, Boolean> checkedMap = new HashMap<Long, Boolean>();
    /**
     * How far the row content slides right in edit mode, read from a dimension resource and
     * truncated to whole pixels.
     */
    private int slideOffset;
    private View.OnTouchListener touchListener;
    /**
     * Created on the first computeDiff and refilled on later calls.
     */
    private DiffCallback diffCallback;
    private boolean nightMode;
    /**
     * Starts at 0, which is MODE_FULL, so a fresh adapter shows at most three downloads.
     */
    private int displayMode;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * delayed work runs on that thread.
     */
    private Handler handler;
    private Context context;

    /**
     * The constructor must run on a thread with a Looper because of the Handler. It leaves the
     * rows built for the default display mode.
     */
    public DownloadListAdapter(Context context, List<DownloadInfo> items) {
        this.context = context;
        this.items = items;
        slideOffset = (int) (this.context.getResources()
                .getDimension(R.dimen.download_list_offset));
        handler = new Handler();
        inflater = LayoutInflater.from(context);
        headerItem = DownloadInfo.createItem(1);
        footerItem = DownloadInfo.createItem(2);
        displayItems.add(headerItem);
        displayItems.addAll(this.items);
        // fillList clears the list first, so the two adds above are replaced by its own rebuild.
        fillList(displayItems);
    }

    public void refreshItems() {
        fillList(displayItems);
    }

    /**
     * Rebuilds the given list in place from items and displayMode, with the header always first
     * and the footer always last. A null list is ignored.
     */
    private void fillList(List<DownloadInfo> list) {
        if (list == null) {
            return;
        }
        // The count is taken from items, not from the list being cleared, so reading it before
        // clear is correct.
        int dataCount = getDataCount();
        list.clear();
        list.add(headerItem);
        // With 5 downloads, MODE_FULL gives header plus downloads 0 to 2 plus footer, which is 5
        // rows. MODE_PREVIEW gives header plus all 5 plus footer, which is 7 rows. With 3 or fewer
        // downloads both modes show all of them.
        if (displayMode == MODE_PREVIEW || dataCount <= PREVIEW_COUNT) {
            list.addAll(items);
        } else {
            list.addAll(items.subList(0, 3));
        }
        list.add(footerItem);
    }

    /**
     * Maps row types to holders: 0 is a download row, 1 is the header and 2 is the footer.
     * Download rows get a new holder each time.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            //下载项
            case 0:
                holder = new ItemViewHolder(
                        inflater.inflate(R.layout.download_item_layout, parent, false), nightMode);
                break;
            //头部
            case 1:
                // The cached header holder is returned for every header request, so only one
                // header view ever exists.
                if (headerHolder == null) {
                    headerHolder = new HeaderViewHolder(
                            inflater.inflate(R.layout.download_list_header, parent, false),
                            nightMode);
                }
                holder = headerHolder;
                break;
            //底部
            case 2:
                if (footerHolder == null) {
                    footerHolder = new FooterViewHolder(
                            inflater.inflate(R.layout.download_list_footer, parent, false),
                            nightMode);
                }
                holder = footerHolder;
                break;
        }
        // A type other than 0, 1 or 2 falls through and yields null.
        return holder;
    }

    /**
     * Full bind without payloads. Download rows jump to the current edit-mode position without
     * animation, and the header and footer re-read adapter state.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadInfo item = displayItems.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindData(item);
            // bindData must run first, because setSelectedState reads the holder's stored item and
            // compares its editMode against the holder's slide state.
            item.editMode = editMode;
            itemViewHolder.setSelectedState(editMode, false);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).refresh();
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).refresh();
        }
    }

    /**
     * Partial bind driven by DiffCallback payloads. Only the first payload is read, and it is cast
     * to UpdatePayload, so other payload types would fail the cast.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        if (list != null && !list.isEmpty()) {
            // HEADER_COUNT only updates the header text. ITEM_PAYLOAD rebinds a download row and
            // animates the slide when edit mode changed.
            UpdatePayload payload = (UpdatePayload) list.get(0);
            if (payload.payloadType == UpdatePayload.HEADER_COUNT) {
                ((HeaderViewHolder) holder).updateCount(payload.count);
            } else if (payload.payloadType == UpdatePayload.ITEM_PAYLOAD) {
                ((ItemViewHolder) holder).bind(payload.item);
            }
        } else {
            // With no payloads the base class falls back to the full onBindViewHolder above.
            super.onBindViewHolder(holder, position, list);
        }
    }

    @Override public int getItemViewType(int position) {
        return displayItems.get(position).itemType;
    }

    @Override public int getItemCount() {
        return displayItems.size();
    }

    /**
     * Ids equal positions, so they are not tied to a download and shift when rows are inserted or
     * removed.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * A null items list counts as 0.
     */
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Payload carried from DiffCallback to onBindViewHolder. For HEADER_COUNT only count is set,
     * and for ITEM_PAYLOAD only item is set.
     */
    class UpdatePayload {
        public static final int HEADER_COUNT = 0;
        public static final int ITEM_PAYLOAD = 1;

        public DownloadInfo item;
        public int payloadType;
        public int count;

        public UpdatePayload(int payloadType, int count) {
            this.payloadType = payloadType;
            this.count = count;
        }

        public UpdatePayload(int payloadType, DownloadInfo item) {
            this.payloadType = payloadType;
            this.item = item;
        }
    }

    /**
     * Only holders created after this call get the listener, because ItemViewHolder attaches it in
     * its constructor.
     */
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder view);
    }

    /**
     * Rebuilds the rows for the new mode and redraws everything, with no animation.
     */
    public void setDisplayMode(int displayMode, boolean editMode) {
        this.displayMode = displayMode;
        this.editMode = editMode;
        fillList(displayItems);
        notifyDataSetChanged();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stores the flag. No rows are rebuilt or redrawn until a later bind or refresh.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns true for an empty list. It returns false as soon as any download id is missing from
     * checkedMap or maps to false.
     */
    public boolean isAllChecked() {
        boolean isChecked;
        for (DownloadInfo downloadInfo : items) {
            if (checkedMap.get(downloadInfo.id) == null || !checkedMap.get(downloadInfo.id)) {
                isChecked = false;
                return isChecked;
            }
        }
        isChecked = true;
        return isChecked;
    }

    /**
     * Records the state without notifying, so a visible checkbox only changes on its next bind.
     */
    public void setChecked(DownloadInfo item, boolean checked) {
        if (item == null) {
            return;
        }
        checkedMap.put(item.id, checked);
    }

    /**
     * Clears stale ids first, so afterwards exactly the current downloads are checked.
     */
    public void selectAll() {
        checkedMap.clear();
        for (DownloadInfo downloadInfo : items) {
            checkedMap.put(downloadInfo.id, true);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        checkedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts true entries only. Ids marked false by deleteSelected stay in the map but are not
     * counted.
     */
    public int getCheckedCount() {
        int i = 0;
        for (long key : checkedMap.keySet()) {
            if (checkedMap.get(key)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Leaves edit mode with an animated diff instead of a full refresh.
     */
    public void cancelEdit() {
        checkedMap.clear();
        editMode = false;
        // The diff is computed against the current rows before refreshItems rebuilds displayItems.
        // The adapter data must match the new list before dispatching, or the RecyclerView would
        // see inconsistent counts.
        DiffUtil.DiffResult result = computeDiff(editMode);
        refreshItems();
        result.dispatchUpdatesTo(this);
        // A change notice without payload makes the header run its full refresh, which re-enables
        // its text for the new editMode.
        notifyItemChanged(0);
    }

    /**
     * Forces MODE_PREVIEW so that every download is shown while editing.
     */
    public void enterEditMode() {
        editMode = true;
        if (displayMode != MODE_PREVIEW) {
            displayMode = MODE_PREVIEW;
        }
        // The diff runs 200 ms later on the handler's thread and reads editMode at that time. Rows
        // beyond the first three appear as inserts, and rows already shown get ITEM_PAYLOAD
        // changes that slide them.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                DiffUtil.DiffResult result = computeDiff(editMode);
                refreshItems();
                result.dispatchUpdatesTo(DownloadListAdapter.this);
                notifyItemChanged(0);
            }
        }, 200);
    }

    /**
     * Removes every checked download from the list, from DownloadManager and from
     * DownloadProgressUtils. The context is only checked for null.
     */
    public void deleteSelected(Context context, boolean deleteFile) {
        if (context == null || items == null) return;
        // Sized for the worst case where every download is checked, then trimmed below.
        final long[] ids = new long[items.size()];
        List<DownloadInfo> deletedList = new ArrayList<>();
        int temp = 0;
        for (DownloadInfo item : items) {
            if (item == null) {
                continue;
            }
            if (checkedMap.get(item.id) != null && checkedMap.get(item.id)) {
                // The id is marked false rather than removed, so getCheckedCount drops by one
                // while the key stays in the map.
                checkedMap.put(item.id, false);
                final long id = item.id;
                ids[temp] = item.id;
                // Each checked id gets its own notification cancel, run one second later on the
                // handler's thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActiveCounter.getInstance().cancelNotification(id);
                    }
                }, 1000);
                deletedList.add(item);
                temp++;
            }
        }

        // The rows are removed and redrawn before the manager and the utility class are told.
        removeItems(deletedList);

        // With 5 downloads and 2 checked, ids has length 5 and temp ends at 2, so only the first
        // two slots are passed.
        DownloadManager.getInstance().removeAll(Arrays.copyOf(ids, temp));

        DownloadProgressUtils.onItemsDeleted(deletedList, deleteFile);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Updates byte count and speed of one download and redraws its row.
     */
    public void updateProgress(Long aLong, long current, long speed) {
        for (DownloadInfo item : items) {
            // Only a download with status 192 matches. aLong is unboxed for the comparison, so it
            // must not be null.
            if (item.id != aLong
                    || item.status != 192) {
                continue;
            }
            // Looked up before the fields change. The fields are written on the shared object, so
            // the next bind of that row reads them.
            int position = displayItems.indexOf(item);
            item.currentBytes = current;
            item.speed = speed;
            notifyItemChanged(position);
            break;
        }
    }

    /**
     * New downloads go to the front of the shared list. A null argument is ignored.
     */
    public void addItem(DownloadInfo info) {
        if (info == null) {
            return;
        }
        items.add(0, info);
        fillList(displayItems);
        // The new download sits right after the header, so position is 1 whenever it is displayed.
        int position = displayItems.indexOf(info);
        if (position < 3) {
            notifyItemInserted(position);
        }
        // For example, in MODE_FULL going from 3 to 4 downloads turns header a b c footer into
        // header new a b c footer after the insert. Removing row 4 then leaves header new a b
        // footer, which matches the rebuilt list.
        if (isLoadMoreVisible(items.size())) {
            // The cut list keeps its length: the last download shown drops out.
            notifyItemRemoved(PREVIEW_COUNT + 1);
        }
        // Redraws the header so its count includes the new download.
        notifyItemChanged(0);

        // The cached footer is shown or hidden directly, since its row is not rebound here.
        if (footerHolder != null) {
            if (isLoadMoreVisible(items.size())) {
                footerHolder.show();
            } else {
                footerHolder.hide();
            }
        }
    }

    /**
     * 是否需要显示更多
     */
    private boolean isLoadMoreVisible(int count) {
        // True only in MODE_FULL when there are more than three downloads. For example, 4 in
        // MODE_FULL gives true, and 4 in MODE_PREVIEW gives false.
        return getDisplayMode() == MODE_FULL && count > PREVIEW_COUNT;
    }

    /**
     * Sets status 200 so getStatusType reports the download as complete, then redraws the row and
     * the header.
     */
    public void markCompleted(long id) {
        for (DownloadInfo item : items) {
            if (item.id != id) {
                continue;
            }
            int position = displayItems.indexOf(item);
            // A download that is not currently displayed returns here before its status is
            // changed.
            if (position < 0) {
                return;
            }

            item.status = 200;

            // Only rows at positions below 3 are redrawn here.
            if (position < 3) {
                notifyItemChanged(position);
            }
            notifyItemChanged(0);
            break;
        }
    }

    /**
     * Drops the given downloads, rebuilds the rows and redraws everything, then syncs the footer.
     * An empty or null list only refreshes.
     */
    private void removeItems(List<DownloadInfo> list) {
        if (list != null && !list.isEmpty()) {
            // removeAll matches through equals on DownloadInfo.
            items.removeAll(list);
        }
        refreshItems();
        notifyDataSetChanged();
        if (footerHolder != null) {
            if (isLoadMoreVisible(items.size())) {
                footerHolder.show();
            } else {
                footerHolder.hide();
            }
        }
    }

    /**
     * Writes the new status onto the matching download and redraws the row at its display
     * position.
     */
    public void updateStatus(Long aLong, int status) {
        for (DownloadInfo item : items) {
            if (item.id == aLong) {
                int position = displayItems.indexOf(item);
                item.status = status;
                notifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * Turns a raw status code into one of the holder's five status types. A null item is treated
     * as failed.
     */
    public static int getStatusType(DownloadInfo item) {
        if (item == null) return ItemViewHolder.STATUS_FAIL;
        switch (item.status) {
            case 190:
                return ItemViewHolder.STATUS_WAITING;
            case 192:
                // Status 192 counts as downloading only while the item reports itself running.
                // Otherwise it is shown as paused.
                if (item.isRunning()) {
                    return ItemViewHolder.STATUS_DOWNLOAD_SPACE;
                }
                return ItemViewHolder.STATUS_PAUSE;
            case 193:
            case 195:
            case 196:
                return ItemViewHolder.STATUS_PAUSE;
            case 200:
                return ItemViewHolder.STATUS_COMPLETE;
            default:
                return ItemViewHolder.STATUS_FAIL;
        }
    }

    /**
     * Returns the diff from the current rows to the rows fillList would build now. displayItems is
     * left unchanged, so the caller must run refreshItems before dispatching the result.
     */
    public DiffUtil.DiffResult computeDiff(boolean editMode) {
        List<DownloadInfo> oldItems = new ArrayList<>(displayItems);
        // fillList clears selectedItems first, so repeated calls do not pile up rows.
        fillList(selectedItems);
        List<DownloadInfo> items = new ArrayList<>(selectedItems);
        if (diffCallback == null) {
            diffCallback = new DiffCallback(oldItems, items, editMode);
        } else {
            diffCallback.setLists(oldItems, items, editMode);
        }
        // Move detection is off, so reordered downloads show up as removals and inserts.
        return DiffUtil.calculateDiff(diffCallback, false);
    }

    /**
     * Compares two row lists by row type, download id and display fields. Item change payloads
     * carry the edit-mode snapshot.
     */
    class DiffCallback extends DiffUtil.Callback {
        List<DownloadInfo> oldItems = new ArrayList<>();
        List<DownloadInfo> newItems = new ArrayList<>();
        boolean editModeSnapshot = false;
        /**
         * Download count from the previous header comparison, starting at 0, so the first diff
         * always reports the header as changed.
         */
        int lastCount = 0;

        /**
         * Both lists are copied into the callback's own lists, so later changes to the arguments
         * do not affect a running diff.
         */
        public void setLists(List<DownloadInfo> oldItems, List<DownloadInfo> items,
                             boolean editMode) {
            this.oldItems.clear();
            this.oldItems.addAll(oldItems);
            this.newItems.clear();
            this.newItems.addAll(items);
            editModeSnapshot = editMode;
        }

        public DiffCallback(List<DownloadInfo> oldItems,
                            List<DownloadInfo> newItems, boolean editMode) {
            this.oldItems.addAll(oldItems);
            this.newItems.addAll(newItems);
            editModeSnapshot = editMode;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        /**
         * Header matches header and footer matches footer regardless of id. Download rows match by
         * id, and a null row on either side never matches.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            DownloadInfo oldItem = oldItems.get(oldItemPosition);
            DownloadInfo newItem = newItems.get(newItemPosition);
            if (oldItem == null || newItem == null) {
                return false;
            }
            if (oldItem.itemType == newItem.itemType
                    && (oldItem.itemType == 1
                    || oldItem.itemType == 2)) {
                return true;
            }
            return oldItem.id == newItem.id;
        }

        /**
         * Decides whether a matched row needs redrawing. Header and footer use their own rules,
         * and download rows compare the shown fields.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DownloadInfo oldItem = oldItems.get(oldItemPosition);
            DownloadInfo newItem = newItems.get(newItemPosition);
            // The footer counts as unchanged when its editMode already equals the snapshot. A
            // footer that differs falls through to the field comparison below.
            if (oldItem.itemType == 1) {
                // items here is the adapter's download list, not a callback field. With 5
                // downloads after a diff that saw 5, the header stays. A change to 6 reports a
                // change once and stores 6.
                boolean isSameCount = lastCount == items.size();
                if (!isSameCount) {
                    lastCount = items.size();
                }
                return isSameCount;
            } else if (oldItem.itemType == 2 && editModeSnapshot == oldItem.editMode) {
                return true;
            }
            // Old and new rows are usually the same objects, so the fields mostly match. The
            // edit-mode snapshot against the item's stored flag is what marks rows for sliding.
            return oldItem.status == newItem.status
                    && oldItem.control == newItem.control
                    && oldItem.currentBytes == newItem.currentBytes
                    && oldItem.totalBytes == newItem.totalBytes
                    && TextUtils.equals(oldItem.title, newItem.title)
                    && editModeSnapshot == newItem.editMode;
        }

        /**
         * Builds the payload for a changed row: header count, nothing for the footer, or the item
         * with the new edit mode stamped on.
         */
        @Nullable @Override public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            DownloadInfo oldItem = oldItems.get(oldItemPosition);
            DownloadInfo newItem = newItems.get(newItemPosition);
            if (oldItem.itemType == 1) {
                return new UpdatePayload(UpdatePayload.HEADER_COUNT, items.size());
            } else if (oldItem.itemType == 2) {
                // The base callback returns null, so the footer gets a full bind and its refresh.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            } else {
                // Stamps the target edit mode onto the shared item so that bind in the holder
                // knows which way to slide.
                newItem.editMode = editModeSnapshot;
                return new UpdatePayload(UpdatePayload.ITEM_PAYLOAD, newItem);
            }
        }
    }

    /**
     * Row holder for one download. It shows status, progress and checkbox, and slides its content
     * to reveal the checkbox in edit mode.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Values returned by getStatusType: 0 failed, 1 complete, 2 paused, 3 downloading, 4
         * waiting.
         */
        public static final int STATUS_COMPLETE = 1;
        public static final int STATUS_FAIL = 0;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_DOWNLOAD_SPACE = 3;
        public static final int STATUS_WAITING = 4;
        public LinearLayout contentLayout;
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView statusView;
        private DownloadInfo item;
        public ImageView actionButton;
        private View dividerView;
        /**
         * Whether the content is currently slid to the edit-mode position. It is compared against
         * the item's editMode to decide whether to move.
         */
        private boolean checked = false;

        /**
         * Finds the child views once and registers this holder for clicks and long clicks.
         */
        public ItemViewHolder(View itemView, boolean nightMode) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.download_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.download_cb);
            iconView = (ImageView) itemView.findViewById(R.id.downloading_app_icon);
            titleView = (TextView) itemView.findViewById(R.id.download_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
            progressText = (TextView) itemView.findViewById(R.id.download_progress_text);
            statusView = (TextView) itemView.findViewById(R.id.download_status);
            actionButton = (ImageView) itemView.findViewById(R.id.download_btn);
            dividerView = itemView.findViewById(R.id.download_margin_space);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Uses whatever touch listener the adapter holds at creation time, which may be null.
            itemView.setOnTouchListener(touchListener);
            applyTheme(itemView, nightMode);
        }

        /**
         * Applies the night or normal background and colors once per holder.
         */
        private void applyTheme(View itemView, boolean nightMode) {
            itemView.setBackgroundResource(
                    nightMode ? R.drawable.item_bg_night_selector : R.drawable.item_bg_normal_selector);
            checkBox.setBackgroundResource(nightMode ? R.drawable.public_checkbox1_night_selector
                    : R.drawable.public_checkbox1_normal_selector);
            titleView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.C011 : R.color.C010));
            progressText.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.C031 : R.color.C030));
            statusView.setTextColor(ResourceUtils.getColor(
                    nightMode ? R.color.C031 : R.color.C030));
            itemView.findViewById(R.id.download_item_divider).setBackgroundColor(ResourceUtils.getColor(
                    nightMode ? R.color.B041 : R.color.B040));
        }

        /**
         * Fills every view from the item's status type. The style is applied first, then the texts
         * and icon for that status, then the checkbox, and the item is stored last.
         */
        private void bindData(DownloadInfo item) {
            int statusType = getStatusType(item);
            applyStatusStyle(item, statusType);

            final String name = DownloadProgressUtils.getTitle(item);
            titleView.setText(name);
            // Reset on every bind because holders are recycled. Only the complete and waiting
            // branches change them again.
            progressText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            switch (statusType) {
                case STATUS_COMPLETE:
                    progressText.setText(DownloadProgressUtils.getSizeText(context, item)
                            + "    " + DownloadProgressUtils.getCompletedText(item));
                    DownloadProgressUtils.loadIcon(context, iconView, 1, item);
                    // Runs after styling so its grey text colors override the colors set earlier.
                    highlightIfMissing(item.dataPath);
                    dividerView.setVisibility(View.VISIBLE);
                    break;
                case STATUS_FAIL:
                    progressText.setText(R.string.download_fail);
                    progressBar.setProgress(0);
                    DownloadProgressUtils.loadIcon(context, iconView, 0, item);
                    break;
                case STATUS_PAUSE:
                    statusView.setText(R.string.download_pause);
                    progressText.setText(DownloadProgressUtils.getProgressText(context, item));
                    progressBar.setProgress(
                            DownloadProgressUtils.getProgress(item));
                    DownloadProgressUtils.loadIcon(context, iconView, 2, item);
                    break;
                case STATUS_DOWNLOAD_SPACE:
                    progressText.setText(DownloadProgressUtils.getProgressText(context, item));
                    progressBar.setProgress(
                            DownloadProgressUtils.getProgress(item));
                    statusView.setText(DownloadProgressUtils.formatSpeed(item.speed));
                    DownloadProgressUtils.loadIcon(context, iconView, 3, item);
                    break;
                case STATUS_WAITING:
                    statusView.setText(R.string.download_waiting);
                    // A waiting download with no bytes known yet shows no progress text at all.
                    if (item != null && item.currentBytes == 0 && item.totalBytes == 0) {
                        progressText.setVisibility(View.GONE);
                    } else {
                        progressText.setText(DownloadProgressUtils.getProgressText(context, item));
                    }
                    progressBar.setProgress(
                            DownloadProgressUtils.getProgress(item));
                    DownloadProgressUtils.loadIcon(context, iconView, 4, item);
                    break;
                default:
                    break;
            }
            // Reads the checked state from the adapter map, and an id with no entry shows as
            // unchecked.
            if (checkBox != null && item != null) {
                checkBox.setChecked(
                        checkedMap.get(item.id) != null ? checkedMap.get(item.id) : false);
            }
            // Stored after all views are set, and setSelectedState and getItem read it.
            this.item = item;
        }

        /**
         * Partial rebind for an ITEM_PAYLOAD. It redraws the row and animates the slide when the
         * stamped editMode differs from the current slide state.
         */
        public void bind(DownloadInfo item) {
            bindData(item);
            if (item.editMode != checked) {
                animateSlide(item.editMode);
            }
            setSelectedState(item.editMode, true);
        }

        /**
         * The isChecked argument is the edit-mode target, not the checkbox. With animation the
         * content slides; otherwise translationX jumps straight to the offset or 0. The new state
         * is recorded either way.
         */
        public void setSelectedState(boolean isChecked, boolean hasAnimation) {
            if (hasAnimation) {
                if (item.editMode != checked) {
                    animateSlide(isChecked);
                }
            } else {
                if (item.editMode != checked) {
                    // For example, entering edit mode without animation puts the content at
                    // slideOffset at once, and leaving it puts the content back at 0.
                    contentLayout.setTranslationX(isChecked ? slideOffset : 0);
                }
            }
            checked = isChecked;
        }

        /**
         * Sets visibility, action icon, progress drawable and text colors for each status type.
         * The failed style uses the restart icon, paused uses continue, and waiting and
         * downloading use pause.
         */
        private void applyStatusStyle(DownloadInfo item, int statusType) {
            if (statusType == STATUS_PAUSE) {
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_continue_night
                        : R.drawable.download_progress_continue);
                actionButton.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(
                        ResourceUtils.getDrawable(nightMode ? R.drawable.progressbar_download_pause_night
                                : R.drawable.progressbar_download_pause));
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C031 : R.color.C030));
            } else if (statusType == STATUS_WAITING) {
                statusView.setVisibility(View.VISIBLE);
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night
                        : R.drawable.download_progress_pause);
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(
                        ResourceUtils.getDrawable(nightMode ? R.drawable.progressbar_download_style_night
                                : R.drawable.progressbar_download_style));
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C031 : R.color.C030));
            } else if (statusType == STATUS_FAIL) {
                progressText.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_restart_night
                        : R.drawable.download_progress_restart);
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(
                        ResourceUtils.getDrawable(nightMode ? R.drawable.progressbar_download_fail_night
                                : R.drawable.progressbar_download_fail));
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C031 : R.color.C030));
            } else if (statusType == STATUS_DOWNLOAD_SPACE) {
                statusView.setVisibility(View.VISIBLE);
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night
                        : R.drawable.download_progress_pause);
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(
                        ResourceUtils.getDrawable(nightMode ? R.drawable.progressbar_download_style_night
                                : R.drawable.progressbar_download_style));
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C031 : R.color.C030));
            } else if (statusType == STATUS_COMPLETE) {
                // A complete download shows only its title and size text, with no action, progress
                // bar or status.
                actionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
            } else {
                actionButton.setImageResource(nightMode ? R.drawable.download_progress_pause_night
                        : R.drawable.download_progress_pause);
                actionButton.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(
                        ResourceUtils.getDrawable(nightMode ? R.drawable.progressbar_download_style_night
                                : R.drawable.progressbar_download_style));
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C011 : R.color.C010));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C031 : R.color.C030));
            }
        }

        //文件已不存在时置灰显示
        private void highlightIfMissing(String uriString) {
            // Greys the title and progress text when the completed download's file is gone. An
            // empty string or a URI without a path leaves the colors as they are.
            if (TextUtils.isEmpty(uriString)) {
                return;
            }
            Uri uri = Uri.parse(uriString);
            if (TextUtils.isEmpty(uri.getPath())) {
                return;
            }
            // The URI's path is checked as a local file path.
            File file = new File(uri.getPath());
            if (file.exists()) {
                return;
            } else {
                titleView.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C041 : R.color.C040));
                progressText.setTextColor(ResourceUtils.getColor(
                        nightMode ? R.color.C041 : R.color.C040));
            }
        }

        public DownloadInfo getItem() {
            return item;
        }

        /**
         * Forwards the whole holder, so the listener can read the bound item through getItem.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this);
            }
        }

        /**
         * Slides the content over 200 ms. Leaving edit mode animates from the current position
         * back to 0, and entering it animates from 0 to slideOffset.
         */
        public void animateSlide(boolean selected) {
            if (!selected) {
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(contentLayout, "translationX", 0);
                animator.setDuration(200);
                animator.start();
            } else {
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(contentLayout, "translationX", 0, slideOffset);
                animator.setDuration(200);
                animator.start();
            }
        }

        /**
         * Returning false leaves the long press unhandled.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Single header row that shows the download count. Its text is disabled while in edit mode.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView, boolean nightMode) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.download_header_text);
            applyTheme(nightMode);
        }

        private void applyTheme(boolean nightMode) {
            itemView.findViewById(R.id.top_split_bar).setBackgroundColor(
                    ResourceUtils.getColor(nightMode ? R.color.B031 : R.color.B030));
            itemView.findViewById(R.id.header_divider).setBackgroundResource(
                    nightMode ? R.drawable.divider_line_shape_night : R.drawable.divider_line_shape);
            headerText.setBackgroundColor(
                    ResourceUtils.getColor(nightMode ? R.color.B011 : R.color.B010));
            headerText.setTextColor(ResourceUtils.getColorStateList(nightMode ? R.color.download_list_header_text_color_night
                    : R.color.download_list_header_text_color));
        }

        /**
         * Full header update, used on a bind without payload. It reads the edit flag and the count
         * from the adapter.
         */
        public void refresh() {
            headerText.setEnabled(!editMode);
            updateCount(items.size());
        }

        /**
         * Used both by refresh and by the HEADER_COUNT payload path.
         */
        public void updateCount(int count) {
            LogUtils2.d(TAG, "updateHeaderView : " + count);
            // For example, 999 shows the formatted count and 1000 shows the max-count string.
            if (count > MAX_DISPLAY_COUNT) {
                headerText.setText(headerText.getResources()
                    .getString(R.string.download_list_header_max_count));
            } else {
                headerText.setText(headerText.getResources()
                        .getString(R.string.download_list_header_count, count));
            }


        }
    }

    /**
     * Footer row with the load-more text that is shown only while the list is cut.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreView;

        public FooterViewHolder(View itemView, boolean nightMode) {
            super(itemView);
            loadMoreView = (TextView) itemView.findViewById(R.id.download_list_load_more);
            // Tapping load more switches to MODE_PREVIEW, which shows every download and clears
            // the edit flag, then redraws all rows.
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDisplayMode(MODE_PREVIEW, false);
                }
            });
        }

        /**
         * Shows load more only in MODE_FULL with more than three downloads.
         */
        public void refresh() {
            if (isLoadMoreVisible(items.size())) {
                show();
            } else {
                hide();
            }
        }

        public void show() {
            loadMoreView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            loadMoreView.setVisibility(View.GONE);
        }
    }
}
