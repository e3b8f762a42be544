/*
 * Checked exception whose user-facing description, returned by getErrorDesc, is its message.
 */
package com.td.basic.rpc.exception;

/**
 * Carries the description shown to the user (AppUtils reads it through getErrorDesc).
 */
public class ApiException extends Exception {

	public String getErrorDesc() {
		return getMessage();
	}

}
