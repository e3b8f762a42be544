/*
 * Generic response envelope filled by Gson with code, msg, endid, pagesize and the typed datas.
 * ModelTypeAdapter removes datas before parsing when it does not fit T.
 */
package com.td.datasdk.model;

import java.io.Serializable;

/**
 * 接口返回的统一结构：code 0 成功，1 失败，2 错误
 */
public class BaseModel<T> implements Serializable {

    private int code;

    private String msg;

    private String endid;

    private int pagesize;

    private T datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEndid() {
        return endid;
    }

    public int getPagesize() {
        return pagesize;
    }

    public T getDatas() {
        return datas;
    }
}
