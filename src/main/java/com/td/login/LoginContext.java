/*
 * A process-wide static Context slot; getContext returns null until setContext is called.
 */
package com.td.login;

import android.content.Context;

public class LoginContext {

	private static Context context;
	
	
	public static Context getContext() {
		return context;
	}
	public static void setContext(Context context) {
		LoginContext.context = context;
	}
}
