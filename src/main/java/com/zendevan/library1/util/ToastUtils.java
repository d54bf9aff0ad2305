/*
 * Shows toasts on the main thread from any caller thread by posting to a Handler on the main
 * looper. One ShowRunnable and one Toast are reused: each request replaces the pending message and
 * drops any queued show or cancel, so rapid calls leave only the latest message. sLock guards the
 * shared message fields and the Toast between caller threads and the main thread.
 */
package com.zendevan.library1.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendevan.library1.UserCenter2345Manager;

/**
 * Toast工具类，在主线程显示，依赖UserCenter2345Manager的应用Context
 * 
 */
public class ToastUtils {
    private static Toast mToast;
    private static final Handler sHandler = new Handler(
            Looper.getMainLooper());

    private static ShowRunnable showRunnable = new ShowRunnable();

    private static Object sLock = new Object();
	
    public static void cancleToast() {
        synchronized (sLock) {
            sHandler.removeCallbacks(showRunnable);
            sHandler.removeCallbacks(sCancleRunnable);
            // Queued shows are removed first, so a show requested before this call does not run
            // after the cancel.
            sHandler.post(sCancleRunnable);
        }
    
    }

    private static class ShowRunnable implements Runnable {
        private boolean showLong;

        private CharSequence message;

        private void show() {
            if (UserCenter2345Manager.getInstance().getApplicationContext() == null) {
                return;
            }
            if (mToast == null) {
            	// The Toast is created once, with the duration of the first request; later
            	// requests only swap its text, so their long or short choice does not change it.
            	// Without an application context nothing is shown.
            	mToast = showLong ? Toast.makeText(UserCenter2345Manager.getInstance().getApplicationContext(), message,
            			Toast.LENGTH_LONG) : Toast.makeText(UserCenter2345Manager.getInstance().getApplicationContext(), message,
            					Toast.LENGTH_SHORT);
            }else {
				mToast.setText(message);
			}
            
			if(mToast!=null){
				mToast.show();
			}
        }

        @Override
        public void run() {
            synchronized (sLock) {
                show();
            }
        }
    }

    private static Runnable sCancleRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (sLock) {
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        }

    };

    public static void showLongToast(CharSequence message) {
        showToast(message, true);
    }
    
    public static void showShortToast(CharSequence message) {
        showToast(message, false);
    }
    
    private static void showToast(CharSequence message, boolean showLong) {
        synchronized (sLock) {
            sHandler.removeCallbacks(showRunnable);
            sHandler.removeCallbacks(sCancleRunnable);
            showRunnable.message = message;
            showRunnable.showLong = showLong;
            sHandler.post(showRunnable);
        }
    }
   
}
