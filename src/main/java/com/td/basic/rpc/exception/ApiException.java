package com.td.basic.rpc.exception;

/**
 * Carries the description shown to the user (AppUtils reads it through getErrorDesc).
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorDesc;

	public ApiException(String errorDesc) {
		super(errorDesc);
		this.errorDesc = errorDesc;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

}
