/*
 * A RelativeLayout that inflates a bar of five text buttons and four divider views, then recolours
 * them for a night or light look. Each constructor calls initViews, which inflates the layout into
 * this view and caches the buttons and dividers in fields. applyTheme reads those cached fields,
 * so it depends on initViews having run first. When attached to a window the bar is reset to light
 * styling, so a night styling applied before attach is overwritten.
 */
package com.valtatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

public class QuickLineBarLayout extends RelativeLayout {

    /**
     * Filled by initViews from the inflated layout; applyTheme assumes each of these ids exists
     * there, since a null lookup would fail on the first call made on it.
     */
    private TextView prefixButton1;
    private TextView prefixButton2;
    private TextView prefixButton3;
    private TextView prefixButton4;
    private TextView prefixButton5;

    /**
     * Divider views that applyTheme recolours through their background alongside the buttons.
     */
    private View prefixSplit1;
    private View prefixSplit2;
    private View prefixSplit3;
    private View prefixSplit4;

    public QuickLineBarLayout(Context context) {
        super(context);
        initViews();
    }

    public QuickLineBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public QuickLineBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this view as the root adds the layout's children straight into the bar. The
     * method is public, but each call inflates another copy of the layout into this view.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.quick_inputbar_layout, this);
        prefixButton1 = (TextView) findViewById(R.id.url_prefix_button_1);
        prefixButton2 = (TextView) findViewById(R.id.url_prefix_button_2);
        prefixButton3 = (TextView) findViewById(R.id.url_prefix_button_3);
        prefixButton4 = (TextView) findViewById(R.id.url_prefix_button_4);
        prefixButton5 = (TextView) findViewById(R.id.url_prefix_button_5);

        prefixSplit1 = findViewById(R.id.url_prefix_split1);
        prefixSplit2 = findViewById(R.id.url_prefix_split2);
        prefixSplit3 = findViewById(R.id.url_prefix_split3);
        prefixSplit4 = findViewById(R.id.url_prefix_split4);
    }

    @Override
    protected void onAttachedToWindow() {
        // The superclass attach handling runs before the restyle below.
        super.onAttachedToWindow();
        // Always starts with the light theme when attached
        applyTheme(false);
    }

    /**
     * Both branches set the same properties: the bar background, each divider background and each
     * button's text colour and background. Switching between modes therefore fully replaces the
     * previous look, with nothing left over from it.
     */
    public void applyTheme(boolean isNight) {
        if (isNight) {
            setBackgroundResource(R.drawable.quick_inputbar_bg_night);

            // Dividers take a colour resource as their background, rather than a drawable like the
            // bar and the buttons.
            prefixSplit1.setBackgroundResource(R.color.quick_inputbar_spiltline_night);
            prefixSplit2.setBackgroundResource(R.color.quick_inputbar_spiltline_night);
            prefixSplit3.setBackgroundResource(R.color.quick_inputbar_spiltline_night);
            prefixSplit4.setBackgroundResource(R.color.quick_inputbar_spiltline_night);

            // setTextColor takes a resolved colour value, not a resource id, so each colour
            // resource is first resolved through ResourceUtils.getColor.
            prefixButton1.setTextColor(ResourceUtils.getColor(R.color.quick_inputbar_textcolor_night));
            prefixButton2.setTextColor(ResourceUtils.getColor(R.color.quick_inputbar_textcolor_night));
            prefixButton3.setTextColor(ResourceUtils.getColor(R.color.quick_inputbar_textcolor_night));
            prefixButton4.setTextColor(ResourceUtils.getColor(R.color.quick_inputbar_textcolor_night));
            prefixButton5.setTextColor(ResourceUtils.getColor(R.color.quick_inputbar_textcolor_night));
            prefixButton1.setBackgroundResource(R.drawable.quick_inputbar_btnbg_night);
            prefixButton2.setBackgroundResource(R.drawable.quick_inputbar_btnbg_night);
            prefixButton3.setBackgroundResource(R.drawable.quick_inputbar_btnbg_night);
            prefixButton4.setBackgroundResource(R.drawable.quick_inputbar_btnbg_night);
            prefixButton5.setBackgroundResource(R.drawable.quick_inputbar_btnbg_night);

        } else {
            setBackgroundResource(R.drawable.quick_inputbar_bg_light);
            prefixSplit1.setBackgroundResource(R.color.quick_inputbar_spiltline_light);
            prefixSplit2.setBackgroundResource(R.color.quick_inputbar_spiltline_light);
            prefixSplit3.setBackgroundResource(R.color.quick_inputbar_spiltline_light);
            prefixSplit4.setBackgroundResource(R.color.quick_inputbar_spiltline_light);

            prefixButton1.setTextColor(ResourceUtils.getColor(R.color.C010));
            prefixButton2.setTextColor(ResourceUtils.getColor(R.color.C010));
            prefixButton3.setTextColor(ResourceUtils.getColor(R.color.C010));
            prefixButton4.setTextColor(ResourceUtils.getColor(R.color.C010));
            prefixButton5.setTextColor(ResourceUtils.getColor(R.color.C010));

            prefixButton1.setBackgroundResource(R.drawable.quick_inputbar_btnbg_light);
            prefixButton2.setBackgroundResource(R.drawable.quick_inputbar_btnbg_light);
            prefixButton3.setBackgroundResource(R.drawable.quick_inputbar_btnbg_light);
            prefixButton4.setBackgroundResource(R.drawable.quick_inputbar_btnbg_light);
            prefixButton5.setBackgroundResource(R.drawable.quick_inputbar_btnbg_light);
        }
    }
}
