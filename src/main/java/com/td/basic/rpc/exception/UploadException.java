package com.td.basic.rpc.exception;

/**
 * Carries the description shown to the user (AppUtils reads it through getErrorDesc).
 */
public class UploadException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorDesc;

	public UploadException(String errorDesc) {
		super(errorDesc);
		this.errorDesc = errorDesc;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

}
