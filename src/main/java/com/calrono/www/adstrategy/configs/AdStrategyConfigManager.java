/*
 * A lazily created singleton, using the holder idiom, that forwards each config list and its
 * option code to every registered observer in registration order.
 */
package com.calrono.www.adstrategy.configs;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.observers.AdStrategyObserver;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each config the server sends to its observers.
 */
public class AdStrategyConfigManager {

    private final CopyOnWriteArrayList<AdStrategyObserver> observers = new CopyOnWriteArrayList<>();

    private AdStrategyConfigManager() {
    }

    public static AdStrategyConfigManager getInstance() {
        return AdStrategyConfigManagerHolder.INSTANCE;
    }

    private static class AdStrategyConfigManagerHolder {
        private static final AdStrategyConfigManager INSTANCE = new AdStrategyConfigManager();
    }

    public void addObserver(AdStrategyObserver observer) {
        // addIfAbsent ignores a repeat registration, so an observer added twice is notified once.
        observers.addIfAbsent(observer);
    }

    public void notifyObservers(ArrayList<AdStrategySpace> adStrategySpaces, int optionCode) {
        // Iteration uses a snapshot, so an observer added during a notification is not called in
        // that pass.
        for (AdStrategyObserver observer : observers) {
            observer.updata(adStrategySpaces, optionCode);
        }
    }
}
