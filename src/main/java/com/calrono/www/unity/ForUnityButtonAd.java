package com.calrono.www.unity;

/**
 * A button ad space, with the image of its button.
 */
public class ForUnityButtonAd extends ForUnityAd {
    private String buttonImageUrl;

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }
}
