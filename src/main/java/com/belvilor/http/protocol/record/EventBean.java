/*
 * Wraps one event type string for the event list of a record search.
 */
package com.belvilor.http.protocol.record;

/**
 * 录像事件类型
 */
public class EventBean {

    private String event;

    public EventBean(String event) {
        this.event = event;
    }
}
