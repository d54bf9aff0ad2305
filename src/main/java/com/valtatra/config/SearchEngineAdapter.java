/*
 * Feeds a ListView with search engine rows, each showing the engine's icon and name. The icon is
 * loaded through ImageLoader, with a default drawable as the fallback. The constructor fixes the
 * engine list and the night-mode flag once. getCount, getItem and getView all read that same list.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, so child views are
 * looked up only when a row is first inflated.
 */
package com.valtatra.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.search.searchengine.model.SearchEngineBO;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineAdapter extends BaseAdapter {

    /**
     * Never null after construction, because a null argument is replaced by an empty list; in that
     * case getCount returns 0.
     */
    private List<SearchEngineBO> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Chooses the divider and text colors in getView; it is set once by the constructor and never
     * changed afterwards.
     */
    private boolean nightMode = false;

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups; one
     * instance is attached to each inflated row as its tag.
     */
    class ViewHolder{
        public View layout;
        public ImageView icon;
        public TextView nameText;
        public View divider;
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getEngineAt, so a position past the end yields null instead of throwing.
        return getEngineAt(position);
    }

    public SearchEngineAdapter(Context context,
                               List<SearchEngineBO> items, boolean nightMode) {
        // Obtained once from the context and reused for every row that getView inflates.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<SearchEngineBO>();
        }
        this.context = context;
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * 搜索引擎
     * @param position index of the engine
     * @return the engine at <tt>position</tt>, or null if it is out of range
     */
    public SearchEngineBO getEngineAt(int position) {
        // Only the upper bound is checked: with 4 engines, position 3 returns the last one and
        // position 4 or above returns null.
        if ((items == null) || (items.size() <= position)) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            // Inflation happens only when the ListView offers no recycled row; the new holder is
            // stored as the tag so later calls with this view take the else branch.
            v = inflater.inflate(R.layout.search_engine_list_item, null);
            holder = new ViewHolder();
            holder.layout = v.findViewById(R.id.search_engine_layout);
            holder.icon = (ImageView)v.findViewById(R.id.engine_item_img);
            holder.nameText = (TextView)v.findViewById(R.id.engine_item_text);
            holder.divider = v.findViewById(R.id.engine_item_divider);
            v.setTag(holder);
        } else {
            // A recycled row always carries the holder attached when it was inflated.
            holder = (ViewHolder)v.getTag();
        }
        // The divider is recolored only in night mode; in day mode it keeps the color from the
        // layout.
        if (nightMode) {
            int clor = ResourceUtils.getColor(R.color.B041);
            holder.divider.setBackgroundColor(clor);
        }
       // Reads the list directly, relying on the ListView to ask only for positions below
       // getCount.
       SearchEngineBO handle_item = items.get(position);
        ImageLoader.with(this.context).load(handle_item.img, holder.icon,
                R.drawable.default_icon);
        holder.nameText.setText(handle_item.name);
        // The text color is set on both branches, so a recycled row never keeps a color from an
        // earlier bind.
        if (this.nightMode) {
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.C011));
        } else {
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.C010));
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across changes to the list.
        return position;
    }
}
