/*
 * Checks the JSON text produced by ForErrorType and by AdEntity.getForUnityAd, with spaces and
 * platform ads built from small Gson documents. The expected strings pin both the field order and
 * which fields appear for each ad type.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;

import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON views an app or a Unity game reads: errors and ad spaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Only id and type are set, so every expected string has positionId s1 and only adType varies.
     */
    private static AdEntity space(String type) {
        return new Gson().fromJson("{\"id\":\"s1\",\"type\":\"" + type + "\"}", AdEntity.class);
    }

    /**
     * Platform id 4 shows up as pangle in the output. button_url and native_ad appear only for the
     * ad types that use them.
     */
    private static PlatformAdEntity platformAd() {
        return new Gson().fromJson("{\"id\":\"4\",\"unit_id\":\"u1\",\"button_url\":\"http://b\",\"native_ad\":\"{\\\"title\\\":\\\"t\\\"}\"}", PlatformAdEntity.class);
    }

    @Test
    public void errorTypeIsJsonWithItsPlatformMessageWhenSet() throws Exception {
        assertEquals("{\"code\":1019,\"message\":\"Ad can not find.\"}", ForErrorType.AD_CAN_NOT_FIND.toString());
        // setPlatformMessage changes a shared enum constant, so the test sets it back to null at
        // the end; otherwise later tests would see the platformMessage field.
        ForErrorType error = ForErrorType.UNKOWN_ERROR.setPlatformMessage(new JSONObject().put("code", "7"));
        assertEquals("{\"code\":-1000,\"message\":\"Unkown error.\",\"platformMessage\":{\"code\":\"7\"}}", error.toString());
        ForErrorType.UNKOWN_ERROR.setPlatformMessage(null);
    }

    @Test
    public void unityViewOfAnAdCarriesTheError() {
        // Type 1 carries the error object, with its code written as a string. bid is empty because
        // the entity sets none.
        assertEquals("{\"platformId\":\"u1\",\"platformDesc\":\"pangle\",\"bid\":\"\",\"adType\":\"1\",\"positionId\":\"s1\","
                        + "\"error\":{\"code\":\"1006\",\"message\":\"No ads available.Please load the ad first.\"}}",
                space("1").getForUnityAd(platformAd(), ForErrorType.NO_AD_VALID).toString());
    }

    @Test
    public void unityViewOfButtonAndNativeAdsCarriesTheirContent() {
        // Type 2 output begins with buttonImageUrl and type 5 output begins with nativeAd. Neither
        // includes the error, even though one is passed.
        assertEquals("{\"buttonImageUrl\":\"http://b\",\"platformId\":\"u1\",\"platformDesc\":\"pangle\",\"bid\":\"\",\"adType\":\"2\",\"positionId\":\"s1\"}",
                space("2").getForUnityAd(platformAd(), ForErrorType.NO_AD_VALID).toString());
        assertEquals("{\"nativeAd\":\"{\\\"title\\\":\\\"t\\\"}\",\"platformId\":\"u1\",\"platformDesc\":\"pangle\",\"bid\":\"\",\"adType\":\"5\",\"positionId\":\"s1\"}",
                space("5").getForUnityAd(platformAd(), ForErrorType.NO_AD_VALID).toString());
    }
}
