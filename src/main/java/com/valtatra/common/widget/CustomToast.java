/*
 * Shows text toasts built from a custom layout on the application context, and on API levels below
 * O swaps the toast's internal handler for one that catches exceptions during message dispatch. A
 * static block looks up the private mTN object and its mHandler field once through reflection.
 * makeToast builds a fresh toast, sets a newly inflated custom_toast view holding the text and
 * records it in lastToast; show() then wraps lastToast's handler before calling super.show(). If
 * the reflection lookup failed, the fields stay null and the hook's catch absorbs the resulting
 * exception, so the toast still shows.
 */
package com.valtatra.common.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatra.common.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ResourceUtils;

import java.lang.reflect.Field;

public class CustomToast extends Toast {

    /**
     * The most recent toast from either makeToast; show() hooks this instance.
     */
    private static Toast         lastToast;
    private static Field toastTnField;
    private static Field handlerField;

    static {
        try {
            // On failure both fields stay null; hookHandler then throws inside its own try block
            // and only prints the error.
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View          view;
    private TextView      messageView;
    private SharedPreferences preferences;

    public CustomToast(Context context) {
        super(context);
        // This view is replaced by the one makeToast inflates, except when makeToast finds no
        // inflater.
        this.view = LayoutInflater.from(context).inflate(R.layout.custom_toast,
                null);
        this.messageView = (TextView) view.findViewById(R.id.textView);
        setView(view);
        initPreferences(context);
    }

    public static void showShortResource(Context context, int resId) {
        Toast toast = CustomToast.makeToast(ResourceUtils.getString(resId),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongText(Context context, String msg) {
        Toast toast = CustomToast.makeToast(msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showShortText(Context context, String msg) {
        Toast toast = CustomToast.makeToast(msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Example: makeToast("Saved", LENGTH_SHORT) inflates a new view with "Saved", sets the short
     * duration and stores the toast in lastToast before returning it.
     */
    public static CustomToast makeToast(CharSequence content, int duration) {
        CustomToast myToast = new CustomToast(AppContext.getContext());
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the toast keeps the constructor's view with empty text and
        // lastToast is left unchanged.
        if (inflater == null) {
            return myToast;
        }
        View mView = inflater.inflate(R.layout.custom_toast, null);
        TextView mTextView = (TextView) mView.findViewById(R.id.textView);
        mTextView.setText(content);
        myToast.setDuration(duration);
        myToast.setView(mView);
        CustomToast.lastToast = myToast;
        return myToast;
    }

    public static CustomToast makeToast(int res, int duration) {
        CustomToast myToast = new CustomToast(AppContext.getContext());
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return myToast;
        }
        View mView = inflater.inflate(R.layout.custom_toast, null);
        TextView mTextView = (TextView) mView.findViewById(R.id.textView);
        mTextView.setText(res);
        myToast.setDuration(duration);
        myToast.setView(mView);
        CustomToast.lastToast = myToast;
        return myToast;
    }

    private void initPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void show() {

        // Only applied below Android O.
        if (needsHandlerHook()) {
            hookHandler(CustomToast.lastToast);
        }

        super.show();
    }

    // Wraps the toast's internal handler so exceptions while showing are caught
    private static void hookHandler(Toast toast) {

        if(toast == null){
            return;
        }

        try {
            // The old handler is kept as the target, so messages are still handled by the original
            // code and only the dispatch is wrapped.
            Object tn = toastTnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean needsHandlerHook() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the calling thread's Looper.
     * Every message passes through dispatchMessage, where any Exception is caught and printed
     * instead of propagating.
     */
    private static class SafeHandler extends Handler {

        private Handler target;

        public SafeHandler(Handler preHandler) {
            this.target = preHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to the original handler, so showing and hiding still work as before.
            target.handleMessage(msg);//需要委托给原Handler执行
        }
    }

}
