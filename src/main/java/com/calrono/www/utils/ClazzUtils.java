package com.calrono.www.utils;

public class ClazzUtils {
    /**
     * True when the class can be loaded, so a platform's SDK is known to be in the app.
     */
    public static boolean classIsValid(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
