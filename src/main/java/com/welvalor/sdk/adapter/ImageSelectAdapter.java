package com.welvalor.sdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.image.loader.ImageLoader;
import com.welvalor.sdk.image.option.DisplayOptions;
import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the device's images, with a camera cell first when asked for. Multi-select marks
 * the chosen images and refuses more than the maximum.
 */
public class ImageSelectAdapter extends BaseAdapter {

    private final Context context;
    private final boolean showCamera;
    private final List<ImageItem> images = new ArrayList<ImageItem>();
    private final List<ImageItem> selected = new ArrayList<ImageItem>();
    private ImageSelectListener listener;
    /**
     * maxCount starts at 0, so in multi-select every new pick is refused until it is set.
     */
    private int maxCount;
    private boolean multiSelect;

    public ImageSelectAdapter(Context context, boolean showCamera, int columns) {
        this.context = context;
        this.showCamera = showCamera;
    }

    public void setOnImageSelectListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectedImages(List<ImageItem> images) {
        selected.clear();
        selected.addAll(images);
        notifyDataSetChanged();
    }

    public void setData(List<ImageItem> data) {
        images.clear();
        images.addAll(data);
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public ImageItem getItem(int position) {
        // With the camera cell, position 0 maps to index -1 and gives null. That null is what
        // marks the camera cell in getView and in the click handler.
        int index = showCamera ? position - 1 : position;
        return index < 0 ? null : images.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ImageItem item = getItem(position);
        if (item == null) {
            // The camera cell is inflated fresh each time instead of reusing the given view.
            view = LayoutInflater.from(context).inflate(R.layout.feedback_select_image_item_camera, parent, false);
        } else {
            // A reused view may be the camera cell, which lacks the image view, so that case is
            // inflated anew.
            if (view == null || view.findViewById(R.id.feedback_select_item_image_view) == null) {
                view = LayoutInflater.from(context).inflate(R.layout.feedback_select_image_item_image, parent, false);
            }
            DisplayOptions options = new DisplayOptions();
            options.errorImageRes = R.drawable.feedback_select_image_default_error;
            ImageLoader.getInstance().displayImage((ImageView) view.findViewById(R.id.feedback_select_item_image_view),
                    Uri.fromFile(new File(item.getPath())).toString(), options);
            ImageView check = (ImageView) view.findViewById(R.id.feedback_select_item_image_check);
            check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            // contains uses ImageItem.equals, so a selected item matches any item with the same
            // path.
            check.setImageResource(selected.contains(item) ? R.drawable.feedback_select_image_check_selected
                    : R.drawable.feedback_select_image_check_unselected);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && multiSelect) {
                    if (selected.contains(item)) {
                        selected.remove(item);
                    } else if (selected.size() >= maxCount) {
                        if (listener != null) {
                            listener.onSelectLimitReached();
                        }
                        return;
                    } else {
                        selected.add(item);
                    }
                    notifyDataSetChanged();
                }
                // This is also reached for the camera cell, where item is null, and in
                // single-select mode.
                if (listener != null) {
                    listener.onImageClick(position, item);
                }
            }
        });
        return view;
    }
}
