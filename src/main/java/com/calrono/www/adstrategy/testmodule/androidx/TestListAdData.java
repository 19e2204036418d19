/*
 * Holds one row of the debug list: an ad space's id, type, group and layer with a setter for each,
 * plus the platform ads that AdapterAdList draws as sub-rows.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the debug list: an ad space with its platform ads.
 */
public class TestListAdData {
    private String id;
    private String type;
    private int group_id;
    private int layer_id;
    /**
     * Created with the object, so getListPlatform never returns null; it hands out this list
     * itself, so callers' changes show here.
     */
    private final List<PlatformAdEntity> listPlatform = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getLayer_id() {
        return layer_id;
    }

    public void setLayer_id(int layer_id) {
        this.layer_id = layer_id;
    }

    public List<PlatformAdEntity> getListPlatform() {
        return listPlatform;
    }

    public void addListPlatform(List<PlatformAdEntity> platformAds) {
        // A null list is ignored; repeated calls append, keeping duplicates.
        if (platformAds != null) {
            listPlatform.addAll(platformAds);
        }
    }
}
