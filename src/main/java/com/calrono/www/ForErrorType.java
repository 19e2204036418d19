/*
 * Defines ad error kinds, each pairing a numeric code with a message, plus an optional JSON object
 * for platform details. The constructor sets only code and message; the JSON object is created
 * lazily on first read. toString renders all three as a JSON string and falls back to Gson
 * serialization if org.json throws. Enum constants are singletons, so setCode and
 * setPlatformMessage change state that every user of that constant sees.
 */
package com.calrono.www;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public enum ForErrorType {
    INTERNAL_ERROR(1000, "FORADS internal error."),
    INVALID_REQUEST(1001, "invalid request."),
    NETWORK_ERROR(1002, "Network error."),
    NO_FILL(1003, "No ad return."),
    PLATFORM_INTERNAL_ERROR(1004, "Platform internal error."),
    INVALID_PLEAMENTID(1005, "Invalid placement id."),
    NO_AD_VALID(1006, "No ads available.Please load the ad first."),
    ALL_PLATFORM_AD_FAIL_ERROR(1007, "All platform ads failed to load."),
    NO_AD_RETURN(1008, "No ad return."),
    PLATFORM_AD_TYPE_UNKOWN(1009, "Platform Ad type is unkown."),
    PLATFORM_TIMEOUT_ERROR(1010, "Platform connect timed out."),
    NOT_THE_SPECIFIED_TIME(1011, "Not at the specified time.Please try again later"),
    AD_IS_ALREADY_SHOWING(1012, "The ad is already displaying."),
    AD_IS_SHOWING(1013, "The ad is showing.Please close the ad first"),
    PLATFORM_IS_NOT_ENABLE(1014, "The platform is not enable."),
    PLATFORM_UNKOWN(1015, "The platform is unkown."),
    GET_PLATFORM_AD_ERROR(1016, "Get platform ad error. The platform ad is null."),
    PLATFORM_IS_DISPLAYING(1017, "The platform ad is displaying."),
    PLATFORM_AD_INVALIDATED(1018, "Platform ad is invalidated."),
    AD_CAN_NOT_FIND(1019, "Ad can not find."),
    BANNER_BY_ACTIVITY_NO(1020, "The activity to display the banner is null."),
    /**
     * The only negative code; every other constant uses a code from 1000 to 1020.
     */
    UNKOWN_ERROR(-1000, "Unkown error."),
    ;
    private int code;
    private String message;
    /**
     * Not set by the constructor, so it stays null until setPlatformMessage or getPlatformMessage
     * runs.
     */
    private JSONObject platformMessage;

    ForErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getPlatformMessage() {
        // The first read stores a new empty object, so later callers get and fill the same
        // instance.
        if(platformMessage == null){
            platformMessage = new JSONObject();
        }
        return platformMessage;
    }

    /**
     * Returns this so that a constant can be tagged and passed on in one expression.
     */
    public ForErrorType setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        return this;
    }

    @Override
    public String toString() {
        try {
            // org.json's put with a null value removes the key, so "platformMessage" is left out
            // of the string while the field is unset.
            return new JSONObject()
                    .put("code", code)
                    .put("message", message)
                    .put("platformMessage", platformMessage)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException.
        return new Gson().toJson(this);
    }
}
