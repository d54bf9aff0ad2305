/*
 * Shows a long-press popup menu for a link or an image at a stored screen position, and opens it
 * upward when the space below is too small. Callers set the anchor view and the position with
 * setAnchorOffset, and optionally setVerticalOffset, before showMenu, which inflates the layout,
 * styles its children, sizes the window and shows it. Dismissing the popup clears its content and
 * the inflated layout through releaseContent.
 */
package com.valtatra.home.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valtatra.R;
import com.valtatra.common.utils.ResourceUtils;

/**
 * 网页长按弹出菜单
 *
 */
@SuppressLint("NewApi")
public class WebViewLongClickControl {

    private final Context context;

    /** 弹出菜单的锚点View */
    View anchorView;

    private LinearLayout menuLayout;
    /**
     * xy[0] and xy[1] hold the x and y given to setAnchorOffset and are used directly as window
     * coordinates when the menu is shown.
     */
    private final int xy[] = new int[2];
    /**
     * Popup height set in buildMenu; it stays 0 until the first menu is built.
     */
    int popH = 0;
    int yOffset = 0;
    private final PopupWindow popupWindow;
    /**
     * Static, so all instances share one listener; showMenu calls it after showing, and only when
     * it is not null.
     */
    private static ShowListener sShowListener;

    /**
     * 菜单显示时的回调
     */
    public interface ShowListener {
        void onShow();
    }

    public WebViewLongClickControl(Context ctx1) {
        this.context = ctx1;
        // The popup's look comes from the webLongClickPopupWindowStyle theme attribute.
        popupWindow = new PopupWindow(ctx1, null, R.attr.webLongClickPopupWindowStyle);
    }

    private View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView1) {
        this.anchorView = anchorView1;
    }

    /**
     * 偏移量
     *
     * @param xOffset x
     * @param yOffset y
     */
    public void setAnchorOffset(int xOffset, int yOffset) {
        xy[0] = xOffset;
        xy[1] = yOffset;
    }

    /**
     * 计算y偏移位置下方窗口可见区域的剩余高度
     *
     * @param view  用于获取窗口可见区域的View
     * @param v     额外扣除的高度
     * @return heightUse
     */
    public int computeAvailableHeight(View view, int v) {
        // Without a view there is no window frame to measure, so no space is reported.
        if (view == null) {
            return 0;
        }
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        Rect r = new Rect();
        view.getDrawingRect(r);

        // Example: a visible frame bottom of 1800, a stored y of 1500 and v of 0 give 300 pixels
        // free below the point.
        return rect.bottom - xy[1] - v;
    }

    /**
     * 创建Item
     *
     */
    private int buildMenu(int linktype) {
        // One row height, used both for button padding (a quarter of it) and for the total popup
        // height.
        int window_hight = (int) context.getResources().getDimension(R.dimen.item_common_hight);
        switch(linktype) {
            case 0://URL
                menuLayout = (LinearLayout) View.inflate(context, R.layout.dialog_webview_long_item_link_day,null);
                break;
            case 1://图片
                menuLayout = (LinearLayout) View.inflate(context, R.layout.dialog_webview_long_item_image_day,null);
                break;
        }

        menuLayout.setBackgroundResource(R.drawable.pop_menu_bg);
        int count = menuLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = menuLayout.getChildAt(i);
            if (child instanceof Button) {
                Button button = (Button)child;
                // The first and last buttons get top and bottom backgrounds and the others a
                // middle one; alpha 0xd8 out of 255 leaves each button slightly see-through.
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.dra_web_pop_top_color);
                } else if (i == count - 1) {
                    button.setBackgroundResource(R.drawable.dra_web_pop_bottom_color);
                } else {
                    button.setBackgroundResource(R.drawable.dra_web_pop_btn_color);
                }
                button.getBackground().setAlpha(0xd8);
                int p = window_hight / 4;
                button.setPadding(p, 0, p, 0);
            } else {
                // Children that are not buttons get a flat colour in place of a button background.
                child.setBackgroundColor(ResourceUtils.getColor(R.color.pop_menu_view_color));
            }
        }
        // Integer division of (count + 1) by 2 gives the number of rows; for example, 5 children
        // with 48-pixel rows give 3 * 48 = 144.
        popH = (menuLayout.getChildCount() + 1) / 2 * window_hight;
        // Space left below the stored y in the anchor's window; showMenu compares it with popH to
        // choose a direction.
        int hei = computeAvailableHeight(getAnchorView(), 0);

        //设置宽度
        popupWindow.setWidth((int)context.getResources().getDimension(R.dimen.longpopuwidth));
        popupWindow.setHeight(popH);
        popupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.pop_menu_bg)); // 这样才能点击外面消失
        // Any way of dismissing the popup releases its content, so each showMenu inflates a fresh
        // layout.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                releaseContent();
            }
        });
        popupWindow.setContentView(menuLayout);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return hei;
    }


    /**
     * 显示
     *
     * @return 菜单布局
     */
    public View showMenu(int linktype) {
        int hei = buildMenu(linktype);

        // The context must be an Activity for the cast below. xFix stays equal to the popup width
        // only when the menu would end less than 10 pixels from the right edge; for example, a
        // 1080 screen, x 900 and width 300 give 1080 - 1200 = -120, so the menu moves left to x
        // 600.
        int xFix = popupWindow.getWidth();
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
        int MapW = d.widthPixels;
        if ((MapW - (xy[0] + xFix)) >= 10) {
            xFix = 0;
        }

        // Opens downward when the space below is greater than popH plus yOffset; otherwise it
        // moves up by the shortfall. For example, popH 300, hei 200 and yOffset 0 show it at y -
        // 100, so its bottom meets the frame bottom.
        if (hei > popH + yOffset) {//从上向下弹出
            /*xFix在菜单超出屏幕右边时向左修正x位置*/
            popupWindow.showAtLocation(getAnchorView(), Gravity.NO_GRAVITY, xy[0] - xFix, xy[1]);
        } else {//从下向上弹出
            popupWindow.showAtLocation(getAnchorView(), Gravity.NO_GRAVITY, xy[0] - xFix, xy[1] - (popH - hei) - yOffset);
        }
        if (sShowListener != null) {
            sShowListener.onShow();
        }
        // The caller gets the inflated layout to reach its views; the layout is cleared again when
        // the popup is dismissed.
        return menuLayout;
    }

    public void setVerticalOffset(int verticalOffset) {
        //Y方向的额外偏移
        yOffset = verticalOffset;
    }

    public void releaseContent() {
        // With the content detached and menuLayout dropped, the next buildMenu must inflate the
        // layout again.
        popupWindow.setContentView(null);
        menuLayout = null;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
