package com.valtatra.download.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

import java.util.List;

/**
 * File list of the download file browser: folders with their entry count, files with their size.
 */
public class DirManagerListAdapter extends DirListAdapter {

    private final boolean nightMode;

    public DirManagerListAdapter(Context context, List<DirItem> items, boolean nightMode) {
        super(context, items);
        this.nightMode = nightMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The colour is set on every bind so a recycled row never keeps another colour.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.dir_item_name)).setTextColor(
                ResourceUtils.getColor(nightMode ? R.color.C011 : R.color.C010));
        return view;
    }

    @Override
    protected String getInfo(DirItem item) {
        if (item.getFile().isDirectory()) {
            return super.getInfo(item);
        }
        // A file that no longer exists has length 0.
        return Formatter.formatFileSize(context, item.getFile().length());
    }
}
