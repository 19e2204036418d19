package com.calrono.www.adstrategy.listeners;

/**
 * A debug screen's log panel; it hears every message sent through LogUtil.sendMessageReceiver.
 */
public interface LogChangeListener {
    void addLog(String msg);
}
