package nl.nl112.android.util;

import android.util.Log;

/**
 * Utility class for logging purposes
 *
 */
public class Logger {

	private String _className;
	private String _logTag;
	/**
	 * The constructor always overwrites this default.
	 */
	private Boolean _doLogging = true;
	
	public Logger(String logTag, boolean doLogging, String className) {
		_className = className;
		_doLogging = doLogging;
		_logTag = logTag;
	}

	/**
	 * Write message with debug log level
	 * @param method
	 * @param message
	 */
	public void d(String method, String message) {
		if (_doLogging) {
			// Each line has the form "Class.method(): message".
			Log.d(_logTag, _className + "." + method + "(): " + message);
		}
	}
	
	/**
	 * Write message with warn log level
	 * @param method
	 * @param message
	 */
	public void w(String method, String message) {
		if (_doLogging) {
			Log.w(_logTag, _className + "." + method + "(): " + message);
		}
	}

	/**
	 * Write message and exception to the log with a trace 
	 * @param method
	 * @param message
	 * @param ex
	 */
	public void e(String method, String message, Exception ex) {
		// A null exception or disabled logging falls back to the plain overload. That overload
		// checks the flag again, so nothing is written when logging is off.
		if (ex == null || ! _doLogging) { 
			e(method, message);
			return;
		}
		
		StackTraceElement[] ste = ex.getStackTrace();
	
		String trace = "";
		// Each stack frame goes on its own CRLF-terminated line after the exception message.
		for (int i = 0; i < ste.length; i++) {
			trace += ste[i].toString() + "\r\n";
		}
		
		Log.e(_logTag, _className + "." + method + "(): "  + message + " Exception: " + ex.getMessage() + "\r\n" + trace);
	}
	
	/**
	 * Write message to the log
	 * @param method
	 * @param message
	 */
	public void e(String method, String message) {
		if (_doLogging) {
			Log.e(_logTag, _className + "." + method + "(): " + message);
		}
	}
}
