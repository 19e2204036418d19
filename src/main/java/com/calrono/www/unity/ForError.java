package com.calrono.www.unity;

/**
 * An error as the Unity side reads it.
 */
public class ForError {
    private String code;
    private String message;

    public ForError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
