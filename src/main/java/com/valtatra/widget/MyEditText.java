/*
 * An EditText with a clear-text icon, a sized hint and an optional fade shadow beside the icon.
 * Whenever a right compound drawable is set, it is kept as clearIcon. A text watcher shows the
 * icon only while there is text, and a release near the right edge empties the field. The hint is
 * wrapped in an absolute size span, and once loadShadowBitmap has run, onDraw paints the shadow
 * just left of the icon.
 */
package com.valtatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ResourceUtils;

public class MyEditText extends EditText {
    private final String TAG = "MyEditText";
    private Context context;

    private Drawable clearIcon;
    private Rect clearIconBounds;
    /**
     * Multiplier on the icon width that sets the tap zone for clearing in onTouchEvent; setDis
     * changes it.
     */
    private float distanceFactor = 1.5F;//1.5F

    private int shadowWidth;
    private int shadowHeight;
    private int shadowOffset;
    private Bitmap shadowBitmap;
    private Rect shadowBounds;
    private Paint shadowPaint;

    public MyEditText(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        this.context = context;
        initView();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setDis(float dis) {
        this.distanceFactor = dis;
    }

    private void initView() {
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A missing or blank hint becomes a single space, so the size span always covers at least
        // one character.
        String hint = TextUtils.isEmpty(getHint()) || TextUtils.isEmpty(getHint().toString().trim()) ? " " : getHint().toString();
        setHintSpan(context,this,context.getResources().getDimensionPixelSize(R.dimen.item_common_texthint_size),hint);
        shadowPaint = new Paint();

        shadowWidth = ResourceUtils.getDimensionPixelSize(R.dimen.edit_shadow_width);
        shadowHeight = ResourceUtils.getDimensionPixelSize(R.dimen.edit_shadow_height);
        shadowBounds = new Rect();
        shadowOffset = ResourceUtils.getDimensionPixelSize(R.dimen.edit_shadow_offset);
    }

    private void updateClearIcon() {
        //有文本显示删图
        if (getText().toString().length() == 0) {
            // Passing null here clears every compound drawable, not only the icon; clearIcon
            // itself survives because setCompoundDrawables stores only a non-null right drawable.
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    public void setHintSpan(Context context, EditText editText, int textSize, String text) {
        if (editText == null) {
            return;
        }
        SpannableString ss = new SpannableString(text);
        // false means textSize is given in pixels, not dips.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize, false);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString finalSpannedString = new SpannedString(ss);
        editText.setHint(finalSpannedString);
        // 此时editText的hint是SpannedString对象，textSize是上面设置的值:textSize
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearIcon = null;
        clearIconBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            clearIconBounds = clearIcon.getBounds();
            // Example: with width 600, an icon 40 px wide and factor 1.5, a release right of x 540
            // clears the text; the event still reaches the superclass either way.
            if ((int) event.getX() > getWidth() - distanceFactor * clearIconBounds.width()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Because clearIcon has no field initializer, a right drawable stored here during the
        // superclass constructor is kept after construction.
        if (right != null) {
            clearIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(clearIcon != null && shadowBitmap != null){
            int left = getWidth() - getPaddingRight() - clearIcon.getBounds().width()
                    - getCompoundDrawablePadding() - shadowBitmap.getWidth();
            // Adding scrollX keeps the shadow at the visible right side while the text scrolls
            // horizontally, since the canvas is already shifted by the scroll.
            shadowBounds.left = left + getScrollX();
            shadowBounds.right = shadowBounds.left + shadowWidth + shadowOffset;
            shadowBounds.top = clearIcon.getBounds().top;
            shadowBounds.bottom = shadowBounds.top + shadowHeight;

            canvas.drawBitmap(shadowBitmap,null,shadowBounds,shadowPaint);

        }
    }

    public void loadShadowBitmap(){
        shadowBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(),R.drawable.public_input_fadeout);
    }
}
