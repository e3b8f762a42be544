/*
 * Negative numeric error codes from -10 to -14, one per kind of failure, read back through
 * Value().
 */
package com.td.basic.utils;

public enum ErrorCode
{
    // 网络错误。
    NETWORK_ERROR(-10),

    // 处理失败
    PROCESS_FAIL(-11),

    // 无效请求
    INVALID_REQUEST(-12),

    // 状态错误
    STATE_ERROR(-13),

    // IO错误
    IO_ERROR(-14);
    ;

    private int    code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public int Value() {
        return this.code;
    }
}
