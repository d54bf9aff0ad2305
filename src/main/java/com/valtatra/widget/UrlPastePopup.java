/*
 * Shows a small popup near a parent view that offers to paste the clipboard text, or to paste and
 * go. It only appears when the context is an Activity and the clipboard holds non-empty text. show
 * reads the clipboard, picks the second button's label by whether UrlUtils sees the text as a
 * search keyword, binds both buttons to that text, then shows the window. Each button hands the
 * text to the PasteActionListener and dismisses the popup. touchListener records the last raw
 * touch point and swallows ACTION_UP while the popup is up.
 */
package com.valtatra.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.helper.ClipboardHelper;
import com.valtatra.helper.UrlUtils;

public class UrlPastePopup {
    final Context context;
    final PopupWindow popupWindow;
    final Button pasteButton;
    final Button pasteAndJumpButton;

    final PasteActionListener listener;

    /**
     * Written by touchListener on every touch event; this class never reads them.
     */
    public float rawX = 0;
    public float rawY = 0;

    public UrlPastePopup(Context activity, PasteActionListener listener) {
        this.context = activity;
        this.listener = listener;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_urlbar_paste, null);
        pasteButton = (Button) contentView.findViewById(R.id.btn_urlbar_paste);
        pasteAndJumpButton = (Button) contentView.findViewById(R.id.btn_urlbar_pasteandJump);
        // Size comes from dimension resources; the final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView,
                (int) activity.getResources().getDimension(R.dimen.urlbar_pop_width),
                (int) activity.getResources().getDimension(R.dimen.urlbar_pop_height), true);
        popupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.urlbar_pop_shape_bg));
        // Alpha 0 keeps the background drawable set on the window but draws it fully transparent.
        popupWindow.getBackground().setAlpha(0);
        popupWindow.update();
    }

    public void show(View parent) {
        if (parent == null) {
            return;
        }
        // Any context other than an Activity makes show do nothing.
        if (context != null && context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Offsets are window coordinates because of NO_GRAVITY; e.g. width 300 and height 40
            // with parent y 20 give x 100 and y 20 + 60 = 80.
            final int xOffset = popupWindow.getWidth() / 3;
            final int yOffset = (int) parent.getY() + (int) (popupWindow.getHeight() * 1.5);

            CharSequence clipboardText = ClipboardHelper.readClipboardText(AppContext.getContext(), null);
            // A null or empty clipboard leaves the popup hidden and the old button bindings in
            // place.
            if (clipboardText != null && clipboardText.length() > 0) {
                // Only the label differs: URL-like text reads as paste and jump, keyword text as
                // paste and search. Both call onPasteAndJump.
                if (!UrlUtils.isSearchKeyword(clipboardText.toString())) {
                    if(pasteAndJumpButton != null){
                        pasteAndJumpButton.setText( context.getResources().getString(R.string.urlbar_pasteandjump));
                    }
                } else {
                    if(pasteAndJumpButton != null){
                        pasteAndJumpButton.setText( context.getResources().getString(R.string.urlbar_pasteandsearch));
                    }
                }
                // Rebinding on every show makes the click handlers capture the current clipboard
                // text, not the text from an earlier show.
                bindPasteActions(clipboardText.toString());
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xOffset, yOffset);
            }
        }
    }

    /**
     * Replaces both buttons' click listeners. Each one calls the listener if present, then
     * dismisses the popup if it is still showing.
     */
    public void bindPasteActions(final String url) {
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPaste(url);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        pasteAndJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPasteAndJump(url);
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Returning true on ACTION_UP while the popup is showing stops the touched view's own touch
     * handling for that release. Every other event returns false and passes through.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            rawX = event.getRawX();
            rawY = event.getRawY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * onPasteAndJump serves the second button whether its label says jump or search.
     */
    public interface PasteActionListener {
        void onPaste(String clipboardText);

        void onPasteAndJump(String clipboardText);
    }
}
