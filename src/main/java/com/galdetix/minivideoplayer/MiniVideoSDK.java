/*
 * Process-wide entry point that sets up the download manager and the player's native-library
 * loader, and relays library-load results to registered callbacks on the main thread. A caller
 * registers a SoLoadCallback under a tag and passes the same tag to loadSo, which queues it in a
 * pending list. notifyCompletion and notifyFailed post a message, and the main-thread handler
 * delivers it to each pending tag that has a registered callback. init takes effect once, and
 * setDebug reaches the download manager only if it is called before init.
 */
package com.galdetix.minivideoplayer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galdetix.minivideoplayer.soload.SoLoadManager;
import com.galdetix.minivideoplayer.soload.callback.SoLoadCallback;
import com.galdetix.minivideoplayer.utils.LogUtils;
import com.providers.downloads.DownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MiniVideoSDK {

    private volatile static MiniVideoSDK sInstance;
    private Application mApplication;
    /**
     * Set before any setup runs, so later init calls return early even if the first download setup
     * failed.
     */
    private boolean mIsInit;
    private boolean mDebug;

    private final int MESSAGE_COMPLETION = 0;
    private final int MESSAGE_FAILED = 1;

    /**
     * Tag-to-callback registry; a callback here is notified only while its tag is also in the
     * pending list.
     */
    private Map<String, SoLoadCallback> mCallbackMap = new ConcurrentHashMap<>();
    /**
     * Pending tags in the order loadSo added them; a tag added twice gets two callbacks from one
     * message.
     */
    private List<String> mCallbackTagList = new ArrayList<>();

    // 主线程处理一下
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Delivers one result to each pending tag with a registered callback. For example, with
        // pending [a, b] and only a registered, a is notified and removed, while b stays for a
        // later message.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || mCallbackTagList == null || mCallbackMap == null) {
                return;
            }

            try {
                Iterator iterator = mCallbackTagList.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    SoLoadCallback callback = mCallbackMap.get(tag);
                    if (callback != null) {
                        // 从tag列表中删除，避免重复回调
                        iterator.remove();
                        if (msg.what == MESSAGE_COMPLETION) {
                            callback.onCompletion();
                            LogUtils.d("callback onCompletion tag",tag);
                        } else if (msg.what == MESSAGE_FAILED) {
                            // arg1 carries the retry value given to notifyFailed.
                            callback.onFailed(msg.arg1);
                            LogUtils.d("callback onFailed tag",tag);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("notifyCompletion exception");
            }
        }
    };

    // 私有化构造方法
    private MiniVideoSDK() {
    }

    // 获取单例
    public static MiniVideoSDK getInstance() {
        // Double-checked locking on the volatile field, so only one instance is built and a
        // published instance is seen fully built.
        if (sInstance == null) {
            synchronized (MiniVideoSDK.class) {
                if (sInstance == null) {
                    sInstance = new MiniVideoSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加加载So库回调，key 为tag
     */
    public void addSoLoadCallback(String tag, SoLoadCallback callback) {
        try {
            if (mCallbackMap == null || callback == null || TextUtils.isEmpty(tag)) {
                return;
            }
            LogUtils.d("addSoLoadCallback tag:",tag);
            mCallbackMap.put(tag, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only unregisters the callback, and the tag stays pending, so a callback later registered
     * under the same tag would still be notified.
     */
    public void removeSoLoadCallback(String tag) {
        try {
            if (mCallbackMap == null || TextUtils.isEmpty(tag)) {
                return;
            }
            mCallbackMap.remove(tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     * @param preload ： 是否预加载So 库
     */
    public void init(Application application,boolean preload) {
        if (mIsInit) {
            LogUtils.d("MiniVideoSDK already init");
            return;
        }
        mIsInit = true;
        mApplication = application;

        initDownloadSDK();

        // Hands IjkMediaPlayer the loader from SoLoadManager before the optional preload below
        // starts loading.
        IjkMediaPlayer.setSoLoader(SoLoadManager.getPlayerSoLoader());
        // Preloading passes a null tag, so loading starts without queueing anyone to notify.
        if (preload){
            // 初始化阶段就加载So库
            loadSo(null);
        }
    }


    /**
     *  初始化下载SDK
     */
    private void initDownloadSDK() {
        try {
            DownloadManager manager = DownloadManager.getInstance(mApplication);
            manager.init();
            manager.setDebug(mDebug);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.d("下载SDK初始化失败");
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 加载So 库
     */
    public void loadSo(String tag){
        // A null or empty tag still triggers loading but adds nothing to the pending list.
        if (mCallbackTagList != null && !TextUtils.isEmpty(tag)){
            LogUtils.d("加载so 保存tag",tag);
            mCallbackTagList.add(tag);
        }

        //加载so
        SoLoadManager.loadSo();
    }

    /**
     * 返回Player So库文件是否可用
     */
    public boolean isPlayerSoAvailabled(){
        return SoLoadManager.isPlayerSoAvailabled();
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Safe to call from any thread, because the handler runs the delivery on the main looper.
     */
    public void notifyCompletion() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_COMPLETION);
        }
    }

    public void notifyFailed(int retry) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = MESSAGE_FAILED;
            msg.arg1 = retry;
            mHandler.sendMessage(msg);
        }
    }

}
