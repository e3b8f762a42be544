/*
 * Event type posted on the EventBus; subscribers receive it by its class.
 */
package com.td.common.utils.event.model;

/**
 * Posted (with code 65537) when a WeChat login was cancelled, denied or failed.
 */
public class CodeEvent {

    public CodeEvent(int code) {
    }
}
