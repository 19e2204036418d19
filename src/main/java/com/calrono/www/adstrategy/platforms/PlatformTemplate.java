/*
 * Fixed set of networks. Each one has the string id the server uses and a lower-case name used in
 * meta-data keys and in the integrated-platform list. getById maps a server id back to its network
 * by a linear scan and returns null for an unknown or null id.
 */
package com.calrono.www.adstrategy.platforms;

/**
 * The ad networks, by the platform id the server gives each platform ad. Validity and enabling
 * follow the network's manager; a network without a manager (VUNGLE) is never valid.
 */
public enum PlatformTemplate {
    ADMOB("1", "admob"),
    FACEBOOK("2", "facebook"),
    APPLOVIN("3", "applovin"),
    PANGLE("4", "pangle"),
    MINTEGRAL("5", "mintegral"),
    CHARTBOOST("6", "chartboost"),
    FYBER("7", "fyber"),
    ADCOLONY("8", "adcolony"),
    VUNGLE("9", "vungle");

    private final String id;
    private final String name;
    /**
     * Mutable state on an enum constant is shared by the whole app; volatile makes a value set on
     * one thread visible on the others.
     */
    private volatile boolean init;
    private volatile boolean test;

    PlatformTemplate(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static PlatformTemplate getById(String id) {
        for (PlatformTemplate platform : values()) {
            if (platform.id.equals(id)) {
                return platform;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Asks the manager on every call instead of caching, so the answer always follows the
     * manager's current one.
     */
    public boolean isSDKValid() {
        IPlatformManagerOfApi manager = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(this);
        return manager != null && manager.isSdkValid();
    }

    public boolean isEnable() {
        IPlatformManagerOfApi manager = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(this);
        return manager != null && manager.isEnable();
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
