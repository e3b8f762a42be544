package com.td.common.utils.event.model;

/**
 * Event that carries a code; 65537 is a WeChat login that was cancelled, denied or failed.
 */
public class CodeEvent {
    public final int code;

    public CodeEvent(int code) {
        this.code = code;
    }
}
