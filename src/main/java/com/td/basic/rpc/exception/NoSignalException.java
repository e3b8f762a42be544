/*
 * A checked exception with no state of its own; its four constructors pass an optional message and
 * cause through to Exception.
 */
package com.td.basic.rpc.exception;

public class NoSignalException extends Exception {

	private static final long serialVersionUID = 4854482225687754615L;

	public NoSignalException() {
		super();
	}

	public NoSignalException(String detailMessage) {
		super(detailMessage);
	}

	public NoSignalException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoSignalException(Throwable throwable) {
		super(throwable);
	}
}
