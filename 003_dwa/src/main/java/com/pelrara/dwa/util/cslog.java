/*
 * Static console logger that prints single lines to standard output, prefixed ERROR or TRACE, with
 * the message, class name and method name.
 */
package com.pelrara.dwa.util;

public class cslog {

	private static boolean m_isLogging = false;
	
	public static boolean isLogging() {
		return m_isLogging;
	}

	public static void enableLogging() {
		m_isLogging = true;
	}

	public static void disableLogging() {
		m_isLogging = false;
	}

	public static void error(String msg, String desc, Class clazz,
			String method) {
		// A null exception leaves the exception suffix off the printed line.
		error(msg, desc, clazz, method, null);

	}

	public static void error(String msg, String desc, Class clazz,
			String method, Exception e) {

		// clazz must be non-null, as getName is called on it.
		System.out.println("ERROR: " + msg + " class=" + clazz.getName()
				+ ", method=" + method + (e != null ? ", " + e : ""));

	}

	public static void trace(String msg, String desc, Class clazz,
			String method) {
		System.out.println("TRACE: " + msg + " class=" + clazz.getName()
				+ ", method=" + method);
	}

}
