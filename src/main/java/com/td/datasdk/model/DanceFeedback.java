/*
 * Serializable holder of two public strings, num and is_show.
 */
package com.td.datasdk.model;

import java.io.Serializable;

/**
 * 舞蹈老师列表实体
 */
public class DanceFeedback implements Serializable {
    private static final long serialVersionUID = -1L;

    public String num;

    public String is_show;

}
