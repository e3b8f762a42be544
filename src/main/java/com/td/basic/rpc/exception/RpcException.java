/*
 * A checked exception that can carry an HTTP status code, which stays -1 unless the int
 * constructor or setStatusCode sets it. The two constructors that take a cause also set a stored
 * HTTP-error flag in PrefsStore whenever that cause is an IOException. They write the flag only
 * when it is not already set.
 */
package com.td.basic.rpc.exception;

import com.td.common.utils.PrefsStore;
import com.td.life.app.GlobalApplication;

import java.io.IOException;

public class RpcException extends Exception{
	
	private static final long serialVersionUID = 5672654600892372211L;
	/**
	 * http status code
	 */
	private int statusCode = -1;
	
	public int getStatusCode() {  
        return statusCode;  
    }  
	
	public void setStatusCode(int statusCode) {  
        this.statusCode = statusCode;  
    };  
	
	public RpcException() {
		super();
	}
	
	public RpcException(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public RpcException(String detailMessage) {
		super(detailMessage);
	}
	
	public RpcException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		if (throwable != null && (throwable instanceof IOException)) {
			if(!PrefsStore.hasHttpError(GlobalApplication.getAppContext())){
				PrefsStore.setHttpError(GlobalApplication.getAppContext(), true);
			}
		}
	}
	
	public RpcException(Throwable throwable) {
		super(throwable);
		if (throwable != null && (throwable instanceof IOException)){
			if(!PrefsStore.hasHttpError(GlobalApplication.getAppContext())){
				PrefsStore.setHttpError(GlobalApplication.getAppContext(), true);
			}
		}
	}
	
}
