package com.td.basic.utils.stack;

/**
 * 反射工具方法
 */
public class ReflectUtils {
	/**
	 * 反射异常
	 */
	public static class ReflectException extends Exception {
		/**
		 * A fixed value keeps the serialized form stable when the class changes.
		 */
		private static final long serialVersionUID = -2504804697196582566L;
		public ReflectException() {
		}
		public ReflectException(String s, Throwable cause) {
			super(s, cause);
		}
		/**
		 * The position is appended after the label. For example, message "a" and position "b" give
		 * "a错误位置：b".
		 */
		public ReflectException(String message, String position) {
			super(message + "错误位置：" + position);
		}
		public ReflectException(String message, String position, Throwable cause) {
			super(message + "错误位置：" + position, cause);
		}
		public ReflectException(String s) {
			super(s);
		}
		public ReflectException(Throwable cause) {
			super(cause);
		}
	}
}
