/*
 * Backs a search-suggestion dropdown: it keeps a list of suggestion items, shows no more of them
 * than a portrait or landscape line cap, and builds each row from one of two layouts. The
 * constructor creates a SuggestHelper and a SuggestFilter and hands both this adapter. Results
 * arrive through setResult or setItems, and each call redraws the list. getView inflates or reuses
 * a row, bindText highlights the keyword and fills the recommendation widgets, and bindIcon
 * chooses or loads the left icon by item type. Taps on the fill arrow and the confirm area come
 * back to onClick, which passes them to the SearchEngineListener.
 */
package com.valtatra.search.suggest;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.helper.UrlUtils;
import com.valtatra.search.searchengine.SearchEngineListener;
import com.valtatra.search.suggest.model.AssociationItem;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem2;
import com.valtatra.search.suggest.model.SuggestItem3;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionAdapter extends BaseAdapter implements View.OnClickListener,Filterable {
    /**
     * Compiled from the keyword itself as a regular expression, case-insensitive with Unicode case
     * folding. An invalid keyword leaves the empty pattern here instead.
     */
    public Pattern highlightPattern;
    /**
     * Holds every received item; getCount may report fewer rows than this list contains.
     */
    public List<SuggestItem> items = new ArrayList<SuggestItem>();
    public SearchEngineListener searchEngine;
    public boolean isLandscape;
    /**
     * Row caps for the two orientations; clampCount and getMaxLines pick one by isLandscape.
     */
    public int maxLinesPortrait;
    public int maxLinesLandscape;
    public boolean recommendEnabled;
    protected Context context;
    protected LayoutInflater inflater;
    protected boolean nightMode;
    /**
     * Icon width passed to the image loader, and the icon height for types other than novel and
     * video.
     */
    protected int iconSize = 0;
    private SuggestHelper suggestionSource;
    private CharSequence keyword;
    private SuggestFilter suggestionFilter;
    private OnCountChangedListener countListener;
    /**
     * Scratch span that bindText reuses, first for the title and then for a URL description.
     */
    private SpannableString spannable;

    public SuggestionAdapter(Context context, SearchEngineListener searchEngine) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.searchEngine = searchEngine;
        this.maxLinesPortrait = ResourceUtils.getInteger(R.integer.max_suggest_lines_portrait);
        this.maxLinesLandscape = ResourceUtils.getInteger(R.integer.max_suggest_lines_landscape);
        this.iconSize = ResourceUtils.getDimensionPixelSize(R.dimen.urlenter_item_icon_size);

        suggestionSource = new SuggestHelper(this);
        suggestionFilter = new SuggestFilter(this, suggestionSource);

        // init runs after every field and both helpers are set up, so an override can rely on
        // them.
        init();
    }

    public void setKeyword(CharSequence keyword) {
        this.keyword = keyword;
        // A null keyword compiles an empty pattern; bindText skips highlighting anyway when the
        // keyword is empty or blank.
        compilePattern(this.keyword != null ? this.keyword.toString() : "");
    }

    protected CharSequence getKeyword() {
        return this.keyword;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Night colours are applied inside getView, so every visible row must be rebound.
        notifyDataSetChanged();
    }

    public int clampCount(int count) {
        // If the portrait cap were 5, eight items give 5 rows and three items give 3.
        return Math.min(isLandscape ? maxLinesLandscape : maxLinesPortrait, count);
    }

    /**
     * A null result is ignored and the current rows stay. A result with null or empty items
     * empties the list. The count listener receives the unclamped size, not getCount.
     */
    public void setResult(SuggestHelper.SuggestResults res) {
        if (res == null) {
            return;
        }

        items.clear();
        if (res.items != null && !res.items.isEmpty()) {
            items.addAll(res.items);
        }

        if (countListener != null) {
            countListener.onCountChanged(items.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setResult, this does not notify the count listener. A null list throws at addAll
     * after the old items have already been cleared.
     */
    public void setItems(List<SuggestItem3> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The keyword is used as a regex, so "." matches any character and an input such as "(" fails
     * to compile, which lands in the catch branch.
     */
    private void compilePattern(String keyword) {
        try {
            this.highlightPattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (Exception e) {
            this.highlightPattern = Pattern.compile("");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // bindText tags both icon2 and the confirm layout with their row's item.
        SuggestItem item = (SuggestItem) v.getTag();
        switch (v.getId()) {
            case R.id.icon2:
                if (item == null || searchEngine == null)
                    return;
                switch (item.getType()) {
                    // Recommendation rows (type 7) fill the search box with the recommendation's
                    // own fill text.
                    case 7:
                        searchEngine.onFillSuggestion(item.getRecommendFillText());
                        break;
                    default:
                        searchEngine.onFillSuggestion(item.getFillText());
                        break;
                }
                break;
            case R.id.urlenter_confirm_layout:
                // Only SuggestItem3 rows can confirm. clickType is set to 2 before the callback,
                // so the listener sees it.
                if (item == null || searchEngine == null || !(item instanceof SuggestItem3))
                    return;
                ((SuggestItem3) item).clickType = 2;
                searchEngine.onRecommendConfirm((SuggestItem3) item);
                break;
            default:
                break;
        }
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    @Override
    public int getCount() {
        return clampCount(items.size());
    }

    public SuggestItem getItemAt(int position) {
        // Returns null past the end of the list; a negative position would throw from List.get.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values that getItemType returns, so ListView hands back only recycled
        // rows of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        SuggestItem item = getItemAt(position);
        return getItemType(item);
    }

    /**
     * Type 7 maps to view type 1, type 8 to view type 2, and everything else, including null, to
     * 0.
     */
    public int getItemType(SuggestItem item) {
        if (item != null) {
            if (item.getType() == 7) {
                return 1;
            } else if (item.getType() == 8) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // The view type chooses the layout on inflate. Because recycled views share the type, the
        // cached holder always matches the layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = inflater.inflate(R.layout.suggestion_item, parent, false);
            } else {
                // Types 1 and 2 share the recommendation layout with its extra widgets. For type 0
                // those holder fields stay null, and later binding skips them through null checks.
                view = inflater.inflate(R.layout.suggestion_recommend_item, parent, false);
                holder.desc2 = (TextView) view.findViewById(R.id.desc2);
                holder.confirmButton = (TextView) view.findViewById(R.id.urlenter_confirm_btn);
                holder.confirmLayout = view.findViewById(R.id.urlenter_confirm_layout);
                holder.playIcon = (ImageView) view.findViewById(R.id.play_icon);
            }

            holder.wholeLayout = view.findViewById(R.id.whole_tab_layout);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.desc = (TextView) view.findViewById(R.id.desc);
            holder.icon1 = (ImageView) view.findViewById(R.id.icon1);
            holder.icon2 = (ImageView) view.findViewById(R.id.icon2);
            holder.appLabel = (TextView) view.findViewById(R.id.applabel);

            holder.divider = view.findViewById(R.id.urlenter_list_divider);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        SuggestItem item = getItemAt(position);

        // A missing item hides the whole row instead of leaving stale content visible.
        if (item == null) {
            holder.wholeLayout.setVisibility(View.GONE);
            return view;
        } else {
            holder.wholeLayout.setVisibility(View.VISIBLE);
        }

        bindText(holder, item, nightMode);
        bindIcon(holder, item);

        // Night colours override the layout defaults, and the fill arrow swaps to its night
        // drawable.
        if (nightMode) {
            if (holder.wholeLayout != null) {
                holder.wholeLayout.setBackgroundResource(R.drawable.urlenter_listitem_night_color);
            }
            if (holder.title != null) {
                holder.title.setTextColor(ResourceUtils.getColor(R.color.C011));
            }
            if (holder.desc != null) {
                holder.desc.setTextColor(ResourceUtils.getColor(R.color.C031));
            }
            if (holder.desc2 != null) {
                holder.desc2.setTextColor(ResourceUtils.getColor(R.color.C031));
            }
            if (holder.icon2 != null) {
                holder.icon2.setImageDrawable(ResourceUtils.getDrawable(R.drawable.list_leave_night));
            }
            if (holder.divider != null) {
                holder.divider.setBackgroundColor(ResourceUtils.getColor(R.color.B041));
            }
        }

        return view;
    }

    protected void bindText(ViewHolder holder, SuggestItem item, boolean nightMode) {
        // A missing or empty title returns before any view is touched.
        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            return;
        }

        if (holder == null) {
            return;
        }

        spannable = new SpannableString(item.getTitle());
        // The pattern is compiled here if setKeyword was never called.
        if (this.highlightPattern == null) {
            compilePattern(keyword != null ? keyword.toString() : "");
        }
        Matcher matcher = highlightPattern.matcher(spannable);

        if (holder.icon2 != null) {
            holder.icon2.setOnClickListener(this);
            holder.icon2.setTag(item);
            // Ordinary titles get their first keyword match coloured and the arrow made tappable.
            // Titles that begin with the search prefix are handled in the else branch.
            if (!item.getTitle().startsWith(ResourceUtils.getString(R.string.suggest_search_pre))) {
                if (!TextUtils.isEmpty(keyword) && keyword.toString().trim().length() > 0) {
                    if (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.A01)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.icon2.setClickable(true);
            } else {
                // For prefixed titles that also end with the postfix, only the quoted text is
                // coloured, and the arrow is made untappable. Prefixed titles without the postfix
                // leave clickability as it was.
                if (item.getTitle().endsWith(ResourceUtils.getString(R.string.suggest_search_postfix))) {
                    if (!TextUtils.isEmpty(keyword) && keyword.toString().trim().length() > 0) {
                        String text = item.getTitle();
                        int start_index = text.indexOf("“", 0);
                        int end_index = text.lastIndexOf("”");
                        // indexOf returns -1 when a quote is missing, which fails this test. The
                        // opening quote must also sit at index 2 or later. With “ at 3 and ” at 9,
                        // the span covers indices 4 to 9, which is exactly the text between the
                        // quotes.
                        if (end_index > start_index && start_index > 1) {
                            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.A01)),
                                    start_index + 1, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.icon2.setClickable(false);
                }
            }
        }

        if (holder.title != null) {
            holder.title.setText(spannable);
        }
        if (holder.desc != null) {
            // Recommendation rows show their description as plain text. Other rows show it only
            // when it is a URL, with the first keyword match coloured.
            if (item.getType() == 7) {
                if (TextUtils.isEmpty(item.getDescription())) {
                    holder.desc.setVisibility(View.GONE);
                } else {
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setText(item.getDescription());
                }
            } else {
                if (TextUtils.isEmpty(item.getDescription())) {
                    holder.desc.setVisibility(View.GONE);
                } else {
                    if (UrlUtils.isUrl(item.getDescription())) {
                        holder.desc.setVisibility(View.VISIBLE);
                        spannable = new SpannableString(item.getDescription());
                        if (!TextUtils.isEmpty(keyword) && keyword.toString().trim().length() > 0) {
                            matcher = highlightPattern.matcher(spannable);
                            if (matcher.find()) {
                                int start = matcher.start();
                                int end = matcher.end();
                                spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.A01)),
                                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        holder.desc.setText(spannable);
                    } else {
                        holder.desc.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 推荐类条目的标签、按钮文字、第二描述和类型
        String applabel = "";
        String confirmtext = "";
        String textdesc2 = "";
        // Only type-7 SuggestItem2 rows fill these values. Every other row keeps empty strings, so
        // its label, second description and confirm button are hidden below.
        String type = null;
        if (item.getType() == 7) {
            if (item instanceof SuggestItem2) {
                applabel = item.getAppLabel();
                confirmtext = item.getConfirmText();
                textdesc2 = ((SuggestItem2) item).getDesc2();
                type = item.getRecomType();
            }
        }

        if (holder.appLabel != null) {
            if (!TextUtils.isEmpty(applabel)) {
                holder.appLabel.setVisibility(View.VISIBLE);
                holder.appLabel.setText(applabel);
            } else {
                holder.appLabel.setVisibility(View.GONE);
            }
        }

        if (holder.desc2 != null) {
            if (!TextUtils.isEmpty(textdesc2)) {
                holder.desc2.setVisibility(View.VISIBLE);
                holder.desc2.setText(textdesc2);
                if (holder.desc != null) {
                    // With a second description present, the first is capped at 90dp so both fit.
                    // Otherwise the cap is lifted, because the recycled row may still carry it.
                    holder.desc.setMaxWidth(ResourceUtils.getDimensionPixelOffset(R.dimen.dimen_90dp));
                }
            } else {
                holder.desc2.setVisibility(View.GONE);
                if (holder.desc != null) {
                    holder.desc.setMaxWidth(Integer.MAX_VALUE);
                }
            }
        }

        // The confirm layout's tag and listener are set only when the row has confirm text.
        if (holder.confirmButton != null && holder.confirmLayout != null) {
            if (!TextUtils.isEmpty(confirmtext)) {
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setText(confirmtext);
                holder.confirmLayout.setTag(item);
                holder.confirmLayout.setOnClickListener(this);
            } else {
                holder.confirmButton.setVisibility(View.GONE);
            }
        }

        if (holder.playIcon != null) {
            // The play icon starts hidden on each bind; the video load callback in bindIcon shows
            // it once the thumbnail arrives.
            holder.playIcon.setVisibility(View.GONE);
        }

        // Heights change only for recommendation rows. Novel and video rows use a 50dp icon in a
        // 75dp row; other types use 40dp in 65dp.
        if (type != null) {
            int heightImageView;
            int heightItem;
            if ("novel".equals(type) || "video".equals(type)) {
                heightImageView = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_50dp);
                heightItem = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_75dp);
            } else {
                // 应用类等默认高度
                heightImageView = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_40dp);
                heightItem = ResourceUtils.getDimensionPixelSize(R.dimen.dimen_65dp);
            }
            if (holder.icon1 != null) {
                RelativeLayout.LayoutParams icon1Param = (RelativeLayout.LayoutParams) holder.icon1.getLayoutParams();
                icon1Param.height = heightImageView;
            }
            if (holder.wholeLayout != null) {
                holder.wholeLayout.getLayoutParams().height = heightItem;
            }
        }

        // 限制标题宽度，给确认按钮和标签留出空间
        if (holder.confirmLayout != null) {
            // Measuring with an unspecified width gives the confirm area's natural width.
            holder.confirmLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.UNSPECIFIED);
            int lengthRecom = holder.confirmLayout.getMeasuredWidth();
            // Title width left = screen width − 70dp − confirm width − label width. For example,
            // 1080 − 210 − 240 − 150 gives 480px. The cap is applied only when the result is
            // positive. Type-0 rows have no confirm layout and skip this.
            int leftSpaceRecom = ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelOffset(R.dimen.dimen_70dp) - lengthRecom;
            if (holder.appLabel != null && holder.title != null) {
                holder.appLabel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.UNSPECIFIED);
                leftSpaceRecom = leftSpaceRecom - holder.appLabel.getMeasuredWidth();
                if (leftSpaceRecom > 0) {
                    holder.title.setMaxWidth(leftSpaceRecom);
                }
            }
        }
    }

    /**
     * Picks the left icon by item type. A value of -1 means icon1 is left untouched, either
     * because the image loader fills it or because the type is not mapped.
     */
    protected void bindIcon(final ViewHolder holder, SuggestItem item) {
        if (holder == null || item == null) {
            return;
        }

        int iconResId = R.drawable.list_associate_logo;
        int Height = iconSize;
        Callback callback = null;

        switch (item.getType()) {
            case 0:
            case 1:
            case 2:
            case 6:
                iconResId = nightMode ? R.drawable.public_globe_night : R.drawable.public_globe;
                break;
            case 3:
                // Type 3 shows a globe when the description is a URL, and a search glass
                // otherwise.
                if (!TextUtils.isEmpty(item.getDescription()) && UrlUtils.isUrl(item.getDescription())) {
                    iconResId = nightMode ? R.drawable.public_globe_night : R.drawable.public_globe;
                } else {
                    iconResId = nightMode ? R.drawable.urlbar_search_night : R.drawable.urlbar_search;
                }
                break;
            case 4:
            case 9:
            case 10:
                // Types 4, 9 and 10 show a globe if either the title or the description is a URL.
                if (!TextUtils.isEmpty(item.getTitle()) && UrlUtils.isUrl(item.getTitle())) {
                    iconResId = nightMode ? R.drawable.public_globe_night : R.drawable.public_globe;
                } else if (!TextUtils.isEmpty(item.getDescription()) && UrlUtils.isUrl(item.getDescription())) {
                    iconResId = nightMode ? R.drawable.public_globe_night : R.drawable.public_globe;
                } else {
                    iconResId = nightMode ? R.drawable.urlbar_search_night : R.drawable.urlbar_search;
                }
                break;
            case 5:
                iconResId = nightMode ? R.drawable.urlbar_search_night : R.drawable.urlbar_search;
                break;
            case 7:
                // A type-7 item that is not a SuggestItem2 keeps the default associate logo. One
                // that is must carry an associationItem, because recomType is read without a null
                // check.
                if (item instanceof SuggestItem2) {
                    AssociationItem obj = ((SuggestItem2) item).associationItem;
                    if ("app".equals(obj.recomType)) {
                        iconResId = R.drawable.list_application_logo;
                    } else if ("novel".equals(obj.recomType)) {
                        Height = ResourceUtils.getDimensionPixelOffset(R.dimen.dimen_50dp);
                        iconResId = R.drawable.list_novel_logo;
                    } else if ("video".equals(obj.recomType)) {
                        Height = ResourceUtils.getDimensionPixelOffset(R.dimen.dimen_50dp);
                        iconResId = R.drawable.list_video_logo;
                        // Shows the play overlay only after the video thumbnail has loaded, and
                        // hides it if loading fails.
                        callback = new Callback() {

                            @Override
                            public void onSuccess() {
                                if (holder != null && holder.playIcon != null) {
                                    holder.playIcon.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError() {
                                if (holder != null && holder.playIcon != null) {
                                    holder.playIcon.setVisibility(View.GONE);
                                }
                            }
                        };
                    } else {// 无标签推荐、应用、小说、影视四种
                        iconResId = R.drawable.list_associate_logo;
                    }
                    // With an icon URL, the loader gets a night-aware placeholder colour, the
                    // chosen drawable as fallback, and an iconSize × Height target. Setting -1
                    // stops the local drawable from overwriting the download.
                    if (!TextUtils.isEmpty(obj.iconUrl)) {
                        ImageLoader.with(context).load(obj.iconUrl, holder.icon1,
                                nightMode ? R.color.B041 : R.color.B040, iconResId,
                                iconSize, Height, callback);
                        iconResId = -1;
                    }
                }
                break;
            default:
                iconResId = -1;
                break;
        }

        if (iconResId != -1) {
            // icon1 is assumed to exist in both layouts here, since it is dereferenced without a
            // check.
            holder.icon1.setImageResource(iconResId);
        }
    }

    public int getMaxLines() {
        return isLandscape ? maxLinesLandscape : maxLinesPortrait;
    }

    /**
     * Clears the helper's suggestions and invalidates the list; the adapter's own items list is
     * not cleared here.
     */
    public void refresh() {
        suggestionSource.clearSuggests();
        notifyDataSetInvalidated();
    }

    public void setRecommendEnabled(boolean enabled) {
        // Changing the recommendation setting also clears the current suggestions through refresh.
        recommendEnabled = enabled;
        refresh();
    }

    public void cancelQuery() {
        // Cancelling is passed to the helper's trackStart.
        suggestionSource.trackStart();
    }

    protected void init() {

    }

    /**
     * Receives the full item count from setResult, before the line cap is applied.
     */
    public static interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * Caches row widgets. Fields stay null when the inflated layout lacks them, which is why
     * binding checks each one.
     */
    public class ViewHolder {
        public View wholeLayout;
        public TextView title;
        public TextView desc;
        public TextView appLabel;
        public ImageView icon1;
        public ImageView icon2;
        public ImageView playIcon;
        public View divider;
        public TextView desc2;
        public TextView confirmButton;
        public View confirmLayout;
    }
}
