package com.valtatra.download.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatra.R;

import java.util.List;

/**
 * Folder list of the download folder chooser: name and number of sub-folders of each folder.
 */
public class DirListAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<DirItem> items;

    public DirListAdapter(Context context, List<DirItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public DirItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_dir_item, parent, false);
        }
        DirItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.dir_item_name)).setText(item.getFile().getName());
        ((TextView) convertView.findViewById(R.id.dir_item_info)).setText(getInfo(item));
        ((ImageView) convertView.findViewById(R.id.dir_item_icon)).setImageResource(
                item.getFile().isDirectory() ? R.drawable.download_dir_folder : R.drawable.download_dir_file);
        return convertView;
    }

    /**
     * Text under the name: for a folder, how many entries it holds.
     */
    protected String getInfo(DirItem item) {
        // The base class shows this count for files too. DirManagerListAdapter shows their size
        // instead.
        return context.getString(R.string.download_dir_child_count, item.getChildCount());
    }
}
