/*
 * Singleton that stores when an update hint was recorded, keyed by app version, and tells
 * registered observers. It keeps its own observer list instead of the one in Observable.
 * addObserver and deleteObserver therefore skip the base class, and notifyObservers calls each
 * observer in that list directly.
 */
package com.valtatra.update;

import com.valtatra.common.AppContext;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 *  更新小红点通知器
 */
public class UpdateHintNotifier extends Observable {

    private volatile static UpdateHintNotifier instance;
    /**
     * Public and not synchronized; addObserver keeps nulls and duplicates out of it.
     */
    public List<Observer> observers = new ArrayList<Observer>();

    /**
     * Double-checked locking on the volatile field creates the instance only once.
     */
    public static UpdateHintNotifier getInstance() {
        if (instance == null) {
            synchronized (UpdateHintNotifier.class) {
                if (instance == null) {
                    instance = new UpdateHintNotifier();
                }
            }
        }
        return instance;
    }

    //记录小红点更新时间
    public void recordUpdateHint() {
        // The key is updatehint plus the version name, so each app version gets its own stamp,
        // stored as a decimal string.
        PreferenceUtils.putString("updatehint" + PackageUtils2.getVersionName(AppContext.getContext())
                , System.currentTimeMillis() + "");
        //通知所有监听者
        notifyObservers();
    }

    private UpdateHintNotifier() {}

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) { return; }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deleteObserver(Observer observer) {
        if (observer == null) { return; }
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    @Override
    public void notifyObservers() {
        super.notifyObservers();
        for (Observer observer : observers) {
            if (observer != null) {
                observer.update(this, null);
            } else {
                observers.remove(observer);
            }
        }
    }
}
