/*
 * Routes ad events between the network adapters, the internal load tasks and the app. A platform
 * event first updates the PlatformAdEntity's state or clicked flag. It then goes to every
 * AdStrategyPlatformAdListener registered under the entity's unit id and ad type. Display, failed
 * display, click, close and reward events also reach the app's ForAndroidListener for the ad
 * space. After a display, a failed display or a close, AdStrategyPoolManager is asked to start the
 * next load. Space-level events go straight to the app listener, and onAdLoaded reports each load
 * id of a space once. All three maps are concurrent, so events may arrive from any thread.
 */
package com.calrono.www.adstrategy.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the parts: each platform ad event goes to the load tasks registered for that unit and
 * sets the platform ad's state; space events and the platform display, click, reward and close
 * events go to the app's listener of that ad space; shows and closes start the next load.
 */
public class AdStrategyListenerManager {

    /**
     * Load tasks by unit id and ad type.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<AdStrategyPlatformAdListener>> platformAdListeners = new ConcurrentHashMap<>();
    /**
     * The app's listener by ad space id.
     */
    private final Map<String, ForAndroidListener> androidListeners = new ConcurrentHashMap<>();
    /**
     * The last load of each ad space reported as loaded, so a load reports onAdLoaded once.
     */
    private final Map<String, String> reportedLoadIds = new ConcurrentHashMap<>();

    private AdStrategyListenerManager() {
    }

    public static AdStrategyListenerManager getInstance() {
        return AdStrategyListenerManagerHolder.INSTANCE;
    }

    private static class AdStrategyListenerManagerHolder {
        private static final AdStrategyListenerManager INSTANCE = new AdStrategyListenerManager();
    }

    /**
     * A null space id or listener is ignored. A second call for the same space replaces the
     * earlier listener, and nothing here ever removes one.
     */
    public void setAndroidListener(String adSpaceId, ForAndroidListener listener) {
        if (adSpaceId != null && listener != null) {
            androidListeners.put(adSpaceId, listener);
        }
    }

    /**
     * Builds the key of platformAdListeners from the unit id, an underscore and the ad type's
     * string form; a null unit id becomes the text "null".
     */
    private static String platformKey(String unitId, AdTypeEnum adType) {
        return unitId + "_" + adType;
    }

    public void addPlatFormAdListener(String unitId, AdTypeEnum adType, AdStrategyPlatformAdListener listener) {
        CopyOnWriteArrayList<AdStrategyPlatformAdListener> listeners = new CopyOnWriteArrayList<>();
        // putIfAbsent makes creating the list atomic. When two threads register under the same
        // key, the losing thread's new list is dropped and both add to the list already stored.
        // addIfAbsent keeps a single entry per listener.
        CopyOnWriteArrayList<AdStrategyPlatformAdListener> old = platformAdListeners.putIfAbsent(platformKey(unitId, adType), listeners);
        (old == null ? listeners : old).addIfAbsent(listener);
    }

    /**
     * Removes only from a list that exists; a list emptied this way stays in the map under its
     * key.
     */
    public void removePlatFormListener(String unitId, AdTypeEnum adType, AdStrategyPlatformAdListener listener) {
        List<AdStrategyPlatformAdListener> listeners = platformAdListeners.get(platformKey(unitId, adType));
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * An unregistered key gives an empty list, so the loops in the event methods simply do
     * nothing.
     */
    private List<AdStrategyPlatformAdListener> listenersOf(PlatformAdEntity platformAdInfo) {
        List<AdStrategyPlatformAdListener> listeners = platformAdListeners.get(platformKey(platformAdInfo.getUnit_id(), platformAdInfo.getAdType()));
        return listeners == null ? Collections.<AdStrategyPlatformAdListener>emptyList() : listeners;
    }

    /**
     * Without a platform ad, as on space-level failures, only the space id and type reach the app.
     * A platform ad with no platform gives a null network name.
     */
    private static ForAndroidAd toAndroidAd(String adSpaceId, String adType, PlatformAdEntity platformAdInfo) {
        if (platformAdInfo == null) {
            return new ForAndroidAd(adSpaceId, adType, null, null, null);
        }
        return new ForAndroidAd(adSpaceId, adType,
                platformAdInfo.getPlatform() == null ? null : platformAdInfo.getPlatform().getName(),
                platformAdInfo.getUnit_id(), platformAdInfo.getEcpm());
    }

    /**
     * Takes the type id from the platform ad itself, so platformAdInfo must not be null here.
     */
    private static ForAndroidAd toAndroidAd(String adSpaceId, PlatformAdEntity platformAdInfo) {
        return toAndroidAd(adSpaceId, platformAdInfo.getAdType() == null ? null : platformAdInfo.getAdType().getId(), platformAdInfo);
    }

    public void onPlatformAdLoaded(String adSpaceId, PlatformAdEntity platformAdInfo) {
        platformAdInfo.setState(PlatformAdStateEnum.LOADED);
        // A new load clears the clicked flag that onPlatformAdClicked set.
        platformAdInfo.setClicked(false);
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdLoaded(adSpaceId, platformAdInfo);
        }
    }

    /**
     * A load that was under way stamps the no-fill time, which holds the next load back for the
     * platform ad's fail interval; a load turned away before it started changes nothing.
     */
    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType) {
        // Only a LOADING ad moves to FAILED and gets the time stamp. The registered listeners hear
        // the failure in both cases.
        if (platformAdInfo.getState() == PlatformAdStateEnum.LOADING) {
            platformAdInfo.setLoadNoFillTime(System.currentTimeMillis());
            platformAdInfo.setState(PlatformAdStateEnum.FAILED);
        }
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdFailedToLoad(adSpaceId, platformAdInfo, forErrorType);
        }
    }

    public void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity platformAdInfo) {
        platformAdInfo.setState(PlatformAdStateEnum.DISPLAYED);
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdDisplayed(adSpaceId, platformAdInfo);
        }
        ForAndroidListener androidListener = androidListeners.get(adSpaceId);
        if (androidListener != null) {
            androidListener.onAdDisplayed(toAndroidAd(adSpaceId, platformAdInfo));
        }
        // Asks the pool for the next load after a show; a failed display makes the same call with
        // true instead of false.
        AdStrategyPoolManager.getInstance().loadOnDisplay(adSpaceId, false);
    }

    public void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType, String errorCode, String errorText) {
        // Goes back to NONE, the same state a close leaves.
        platformAdInfo.setState(PlatformAdStateEnum.NONE);
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdFailedToDisplay(adSpaceId, platformAdInfo, forErrorType);
        }
        ForAndroidListener androidListener = androidListeners.get(adSpaceId);
        if (androidListener != null) {
            androidListener.onAdFailedToDisplay(toAndroidAd(adSpaceId, platformAdInfo), forErrorType);
        }
        AdStrategyPoolManager.getInstance().loadOnDisplay(adSpaceId, true);
    }

    /**
     * A click leaves the state alone. Only the clicked flag changes, and it stays set until the
     * ad's next onPlatformAdLoaded.
     */
    public void onPlatformAdClicked(String adSpaceId, PlatformAdEntity platformAdInfo) {
        platformAdInfo.setClicked(true);
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdClicked(adSpaceId, platformAdInfo);
        }
        ForAndroidListener androidListener = androidListeners.get(adSpaceId);
        if (androidListener != null) {
            androidListener.onAdClicked(toAndroidAd(adSpaceId, platformAdInfo));
        }
    }

    public void onPlatformAdClosed(String adSpaceId, PlatformAdEntity platformAdInfo) {
        platformAdInfo.setState(PlatformAdStateEnum.NONE);
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformAdClosed(adSpaceId, platformAdInfo);
        }
        ForAndroidListener androidListener = androidListeners.get(adSpaceId);
        if (androidListener != null) {
            androidListener.onAdClosed(toAndroidAd(adSpaceId, platformAdInfo));
        }
        // The next load starts only after the registered listeners and the app have heard the
        // close.
        AdStrategyPoolManager.getInstance().loadOnClose(adSpaceId);
    }

    /**
     * A reward changes no state, and the app receives only the reward item, without the space or
     * the platform ad.
     */
    public void onPlatformUserEarnedReward(String adSpaceId, PlatformAdEntity platformAdInfo, AdStrategyRewardItem rewardItem) {
        for (AdStrategyPlatformAdListener listener : listenersOf(platformAdInfo)) {
            listener.onPlatformUserEarnedReward(adSpaceId, platformAdInfo, rewardItem);
        }
        ForAndroidListener androidListener = androidListeners.get(adSpaceId);
        if (androidListener != null) {
            androidListener.onUserEarnedReward(rewardItem);
        }
    }

    /**
     * A cached ad found when a load starts is reported at once; the load's own report then stays
     * silent.
     */
    public void onHaveCacheAdLoaded(AdStrategySpace adStrategySpace, PlatformAdEntity platformAdInfo) {
        onAdLoaded(adStrategySpace, platformAdInfo);
    }

    public void onAdLoaded(AdStrategySpace adStrategySpace, PlatformAdEntity platformAdInfo) {
        String loadId = adStrategySpace.getLoadId();
        // put returns the id stored for the space before this call, so a match means this load was
        // already reported, as when a cached report comes before the load's own. The new id is
        // stored even when the app has no listener. A null load id skips the map and is reported
        // every time.
        if (loadId != null && loadId.equals(reportedLoadIds.put(adStrategySpace.getId(), loadId))) {
            return;
        }
        ForAndroidListener androidListener = androidListeners.get(adStrategySpace.getId());
        if (androidListener != null) {
            androidListener.onAdLoaded(toAndroidAd(adStrategySpace.getId(), adStrategySpace.getType(), platformAdInfo));
        }
    }

    /**
     * Space-level failure: there is no platform ad, so the app gets only the space id and type.
     */
    public void onAdFailedToLoad(AdStrategySpace adStrategySpace, ForErrorType forErrorType) {
        ForAndroidListener androidListener = androidListeners.get(adStrategySpace.getId());
        if (androidListener != null) {
            androidListener.onAdFailedToLoad(toAndroidAd(adStrategySpace.getId(), adStrategySpace.getType(), null), forErrorType);
        }
    }

    /**
     * Unlike onPlatformAdFailedToDisplay, this changes no state and starts no load; it only tells
     * the app listener registered under the entity's id.
     */
    public void onAdFailedToDisplay(AdEntity adEntity, PlatformAdEntity platformAdInfo, ForErrorType forErrorType, String errorCode, String errorText) {
        ForAndroidListener androidListener = androidListeners.get(adEntity.getId());
        if (androidListener != null) {
            androidListener.onAdFailedToDisplay(toAndroidAd(adEntity.getId(), adEntity.getType(), platformAdInfo), forErrorType);
        }
    }
}
