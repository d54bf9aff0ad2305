/*
 * Process-wide holder of the latest switch bean: the singleton reads the cached JSON from
 * preferences once when first created, saveSwitch replaces the in-memory bean and writes JSON back
 * on a background thread, and weakly held listeners are told to re-read after each save.
 * getSwitchBean returns the in-memory copy, so a failed write only shows up on the next cold
 * start.
 */
package com.valtatra.starunion.adswitch;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StarSwitchManager {

    private static volatile StarSwitchManager instance = null;

    private StarSwitchBean switchBean;
    /**
     * Weak references let a registered listener be collected without unregistering; cleared
     * entries are not pruned, and notifyListeners simply skips them.
     */
    private final List<WeakReference<SwitchUpdateListener>> listeners =
            new ArrayList<>();

    private StarSwitchManager() {
        loadFromCache();
    }

    public static StarSwitchManager getInstance() {
        if (instance == null) {
            synchronized (StarSwitchManager.class) {
                if (instance == null) {
                    // The constructor runs loadFromCache, so the first getInstance call does a
                    // preferences read and a JSON parse on the calling thread.
                    instance = new StarSwitchManager();
                }
            }
        }

        return instance;
    }

    public StarSwitchBean getSwitchBean() {
        return switchBean;
    }

    /**
     * 生命周期相关的监听器，请勿传入静态变量，否则影响垃圾回收
     */
    public void addListener(SwitchUpdateListener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<SwitchUpdateListener> item : listeners) {
            // Compared by identity, so a listener already present is not added a second time.
            if (item.get() == listener) {
                return;
            }
        }

        WeakReference<SwitchUpdateListener> weakRef = new WeakReference<>(listener);
        listeners.add(weakRef);
    }

    /**
     * 生命周期相关的监听器，请在适当的地方删除，否则可能造成内存泄漏 
     */
    public void removeListener(SwitchUpdateListener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<SwitchUpdateListener> item : listeners) {
            if (item.get() == listener) {
                listeners.remove(item);
                // Breaking right after remove keeps the for-each from stepping the modified list
                // again, which would otherwise throw ConcurrentModificationException.
                break;
            }
        }
    }

    void notifyListeners() {
        for (WeakReference<SwitchUpdateListener> weakRef : listeners) {
            SwitchUpdateListener listener = weakRef.get();
            if (listener != null) {
                listener.update();
            }
        }
    }

    public void saveSwitch(final StarSwitchBean bean) {
        switchBean = bean;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PreferenceUtils.putString("star_switch", JSON.toJSONString(bean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadFromCache() {
        String value = getCachedJson();
        try {
            if (!TextUtils.isEmpty(value)) {
                // Unparseable cached text is only logged, leaving switchBean null until the next
                // save.
                switchBean = JSON.parseObject(value, StarSwitchBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCachedJson() {
        return PreferenceUtils.getString("star_switch", "");
    }

    //4.4以上
    public static boolean isSdkAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
