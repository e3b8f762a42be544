/*
 * Holds the code, msg and pagesize fields shared by the response models; fromJson reads only these
 * three fields, through GsonUtils.INSTANCE.
 */
package com.td.life.models;

import com.td.basic.utils.GsonUtils;

import java.io.Serializable;

public class BaseModel implements Serializable {
	public String code;
	public String msg;
	public int pagesize;//每页的总量
	public static BaseModel fromJson(String json) {
		return GsonUtils.INSTANCE.fromJson(json, BaseModel.class);
	}
}
