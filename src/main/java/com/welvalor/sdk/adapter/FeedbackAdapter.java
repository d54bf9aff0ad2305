package com.welvalor.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.image.loader.ImageLoader;
import com.welvalor.sdk.image.option.DisplayOptions;
import com.welvalor.sdk.model.FeedbackPage;

import java.util.List;

/**
 * Rows of a feedback list: who, what, when, up to four pictures and the reply. The main list
 * shows everyone's feedback; the "mine" list hides the user name.
 */
public class FeedbackAdapter extends BaseAdapter {

    /**
     * Only the first four image URLs of an item are ever shown.
     */
    private static final int[] PICTURES = {R.id.feedback_item_feedback_picture_1, R.id.feedback_item_feedback_picture_2,
            R.id.feedback_item_feedback_picture_3, R.id.feedback_item_feedback_picture_4};

    private final Context context;
    private List data;
    private boolean mainList;

    public FeedbackAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public void setMainList(boolean mainList) {
        this.mainList = mainList;
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are reused, so every field and visibility below is set on each call to clear what
        // the previous row left.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.feedback_list_item_layout, parent, false);
        }
        FeedbackPage.Item item = (FeedbackPage.Item) getItem(position);
        TextView name = (TextView) view.findViewById(R.id.feedback_item_user_name_text_view);
        name.setText(item.userName);
        name.setVisibility(mainList ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.feedback_item_feedback_content_text_view)).setText(item.content);
        ((TextView) view.findViewById(R.id.feedback_item_publish_time_text_view)).setText(item.time);
        view.findViewById(R.id.feedback_item_feedback_pictures_layout)
                .setVisibility(item.images.isEmpty() ? View.GONE : View.VISIBLE);
        // The placeholder is set at once and replaces a reused row's old picture until the new one
        // loads.
        DisplayOptions options = new DisplayOptions();
        options.defaultImageRes = R.drawable.feedback_empty_default_image;
        options.errorImageRes = R.drawable.feedback_empty_default_image;
        for (int i = 0; i < PICTURES.length; i++) {
            ImageView picture = (ImageView) view.findViewById(PICTURES[i]);
            if (i < item.images.size()) {
                picture.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(picture, item.images.get(i), options);
            } else {
                // The picture must be hidden, not left as it is, or a reused row would keep an
                // extra picture.
                picture.setVisibility(View.GONE);
            }
        }
        // The empty check covers both cases: null when no reply object came, and empty text when
        // the reply had no content.
        boolean replied = !TextUtils.isEmpty(item.replyContent);
        view.findViewById(R.id.feedback_item_feedback_reply_layout).setVisibility(replied ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.feedback_item_reply_name_text_view)).setText(item.replyName);
        ((TextView) view.findViewById(R.id.feedback_item_reply_content_text_view)).setText(item.replyContent);
        ((TextView) view.findViewById(R.id.feedback_item_reply_time_text_view)).setText(item.replyTime);
        return view;
    }
}
