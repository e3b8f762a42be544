/*
 * A checked exception with no state of its own; its four constructors pass an optional message and
 * cause straight through to Exception.
 */
package com.td.basic.rpc.exception;

public class BitmapDecodeException extends Exception {

	private static final long serialVersionUID = 4854482225687754615L;

	public BitmapDecodeException() {
		super();
	}

	public BitmapDecodeException(String detailMessage) {
		super(detailMessage);
	}

	public BitmapDecodeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BitmapDecodeException(Throwable throwable) {
		super(throwable);
	}
}
