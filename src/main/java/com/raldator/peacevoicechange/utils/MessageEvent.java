package com.raldator.peacevoicechange.utils;

/**
 * EventBus message: 1 effect chosen, 2 VIP granted, 3 voice list changed, 4 stop playing,
 * 5 red dot seen.
 */
public class MessageEvent {
    private final int    message;
    private final Object result;

    public MessageEvent(int message, Object result) {
        // The type of result depends on message.
        this.message = message;
        this.result = result;
    }

    public int getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
