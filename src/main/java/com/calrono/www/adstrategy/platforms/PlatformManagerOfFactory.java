/*
 * Keeps one manager per supported network in an EnumMap, filled once in the constructor, and
 * answers for all of them together. initPlatforms gives each manager whose SDK is present its app
 * id and consent state before calling init. getIntegratedPlatforms and the token methods build the
 * platform list and the bidder tokens that config requests carry. EnumMap iterates in the enum's
 * declaration order, so the platform array and the token list follow that order. VUNGLE has no
 * manager here, so it never appears in either.
 */
package com.calrono.www.adstrategy.platforms;

import android.app.Activity;

import com.calrono.www.adstrategy.platforms.adcolony.AdColonyManager;
import com.calrono.www.adstrategy.platforms.admob.AdmobManager;
import com.calrono.www.adstrategy.platforms.applovin.ApplovinManager;
import com.calrono.www.adstrategy.platforms.chartboost.ChartboostManager;
import com.calrono.www.adstrategy.platforms.facebook.FacebookManager;
import com.calrono.www.adstrategy.platforms.fyber.FyberManager;
import com.calrono.www.adstrategy.platforms.mintegral.MintegralManager;
import com.calrono.www.adstrategy.platforms.pangle.PangleManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.FtUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * The manager of each network whose adapters this SDK holds.
 */
public class PlatformManagerOfFactory {

    /**
     * Typed as PlatformAdBaseManager rather than the interface, so this class can set initKey and
     * read ext, which are protected members in the same package.
     */
    private final Map<PlatformTemplate, PlatformAdBaseManager> managers = new EnumMap<>(PlatformTemplate.class);

    private PlatformManagerOfFactory() {
        managers.put(PlatformTemplate.ADMOB, AdmobManager.getInstance());
        managers.put(PlatformTemplate.FACEBOOK, FacebookManager.getInstance());
        managers.put(PlatformTemplate.APPLOVIN, ApplovinManager.getInstance());
        managers.put(PlatformTemplate.PANGLE, PangleManager.getInstance());
        managers.put(PlatformTemplate.MINTEGRAL, MintegralManager.getInstance());
        managers.put(PlatformTemplate.CHARTBOOST, ChartboostManager.getInstance());
        managers.put(PlatformTemplate.FYBER, FyberManager.getInstance());
        managers.put(PlatformTemplate.ADCOLONY, AdColonyManager.getInstance());
    }

    public static PlatformManagerOfFactory getInstance() {
        return PlatformManagerOfFactoryHolder.INSTANCE;
    }

    private static class PlatformManagerOfFactoryHolder {
        private static final PlatformManagerOfFactory INSTANCE = new PlatformManagerOfFactory();
    }

    /**
     * A null platform, or one without a manager such as VUNGLE, gives null.
     */
    public IPlatformManagerOfApi getPlatFormManagerByPlatForm(PlatformTemplate platform) {
        return platform == null ? null : managers.get(platform);
    }

    /**
     * Inits every network whose SDK is in the app with its app id; consent is set first so it is
     * part of the SDK's init.
     */
    public void initPlatforms(Activity activity) {
        for (Map.Entry<PlatformTemplate, PlatformAdBaseManager> entry : managers.entrySet()) {
            PlatformAdBaseManager manager = entry.getValue();
            if (!manager.isSdkValid()) {
                continue;
            }
            // The key is the network's name plus "_appid", for example "admob_appid" for ADMOB.
            // init runs whatever value comes back, and isEnable later checks that the value is not
            // empty.
            manager.initKey = FtUtil.getAppStringMetaData(activity, entry.getKey().getName() + "_appid");
            manager.setCcpaState();
            manager.setGdprState();
            manager.init();
        }
    }

    /**
     * The networks whose SDK is in the app, with their SDK versions.
     */
    public JsonArray getIntegratedPlatforms() {
        // Networks whose SDK is missing are left out. Each entry has id, name and sdk_version, and
        // sdk_version is "" for managers that keep the base getSDKVersion.
        JsonArray platforms = new JsonArray();
        for (Map.Entry<PlatformTemplate, PlatformAdBaseManager> entry : managers.entrySet()) {
            if (entry.getValue().isSdkValid()) {
                JsonObject platform = new JsonObject();
                platform.addProperty("id", entry.getKey().getId());
                platform.addProperty("name", entry.getKey().getName());
                platform.addProperty("sdk_version", entry.getValue().getSDKVersion());
                platforms.add(platform);
            }
        }
        return platforms;
    }

    /**
     * The bidder token of a platform id; its token is null where the network does not bid.
     */
    public PlatformToken getPlatformsTokens(String platformId) {
        // getById gives null for an unknown id, and the map then has no manager. So unknown ids,
        // VUNGLE and networks without bidding all get a token holding the id and two null values.
        PlatformAdBaseManager manager = managers.get(PlatformTemplate.getById(platformId));
        if (manager == null || !manager.supportBidding()) {
            return new PlatformToken(platformId, null, null);
        }
        // buildBidExt runs first, so ext is current when it is turned into a string below.
        manager.buildBidExt();
        return new PlatformToken(platformId, manager.getBidderToken(ApplicationContext.getActivity()),
                manager.ext == null ? null : manager.ext.toString());
    }

    public ArrayList<PlatformToken> getAllPlatformsTokens() {
        ArrayList<PlatformToken> tokens = new ArrayList<>();
        for (Map.Entry<PlatformTemplate, PlatformAdBaseManager> entry : managers.entrySet()) {
            // Only managers that bid are asked; getPlatformsTokens looks each one up again by id
            // and checks supportBidding a second time.
            if (entry.getValue().supportBidding()) {
                tokens.add(getPlatformsTokens(entry.getKey().getId()));
            }
        }
        return tokens;
    }
}
