/*
 * Wraps android.util.Log so every message passes two static gates: the controller switch must be
 * on, and LOG_LEVEL must be strictly greater than the message's level constant. Each level has
 * three overloads, using the default tag, a tag the caller gives, or the simple name of a passed
 * class.
 */
package com.lanbelio.client.util;

import android.util.Log;

/**
 * Log调试工具类
 */
public class DebugUtils {

	private static final String TAG = "msb_pro";
	/**
	 * 调试开关
	 */
	static public boolean controller = false;

	/**
	 * Threshold compared with ">" against the constants below; at 6 every level prints, while 3
	 * lets only e (3 > 1) and w (3 > 2) through.
	 */
	static public int LOG_LEVEL = 6;
	static public int ERROR = 1;
	static public int WARN = 2;
	static public int INFO = 3;
	static public int DEBUG = 4;
	static public int VERBOS = 5;

	/** 错误输出 */
	static public void e(String msg) {
		if (controller) {
			if (LOG_LEVEL > ERROR) {
				Log.e(TAG, msg);
			}
		}
	}

	static public void e(String tag, String msg) {
		if (controller) {
			if (LOG_LEVEL > ERROR) {
				Log.e(tag, msg);
			}
		}
	}

	/**
	 * The class is read only after both gates pass, so a null class throws only while logging is
	 * enabled.
	 */
	static public void e(Class<?> clazz, String msg) {
		if (controller) {
			if (LOG_LEVEL > ERROR) {
				Log.e(clazz.getSimpleName(), msg);
			}
		}
	}

	/** 警告输出 */
	static public void w(String msg) {
		if (controller) {
			if (LOG_LEVEL > WARN) {
				Log.w(TAG, msg);
			}
		}
	}

	static public void w(String tag, String msg) {
		if (controller) {
			if (LOG_LEVEL > WARN) {
				Log.w(tag, msg);
			}
		}
	}

	static public void w(Class<?> clazz, String msg) {
		if (controller) {
			if (LOG_LEVEL > WARN) {
				Log.w(clazz.getSimpleName(), msg);
			}
		}
	}

	/** 消息输出 */
	static public void i(String msg) {
		if (controller) {
			if (LOG_LEVEL > INFO) {
				Log.i(TAG, msg);
			}
		}
	}

	static public void i(String tag, String msg) {
		if (controller) {
			if (LOG_LEVEL > INFO) {
				Log.i(tag, msg);
			}
		}
	}

	static public void i(Class<?> clazz, String msg) {
		if (controller) {
			if (LOG_LEVEL > INFO) {
				Log.i(clazz.getSimpleName(), msg);
			}
		}
	}

	/** 调试输出 */
	static public void d(String msg) {
		if (controller) {
			if (LOG_LEVEL > DEBUG) {
				Log.d(TAG, msg);
			}
		}
	}

	static public void d(String tag, String msg) {
		if (controller) {
			if (LOG_LEVEL > DEBUG) {
				Log.d(tag, msg);
			}
		}
	}

	static public void d(Class<?> clazz, String msg) {
		if (controller) {
			if (LOG_LEVEL > DEBUG) {
				Log.d(clazz.getSimpleName(), msg);
			}
		}
	}

	/** 详细信息输出 */
	static public void v(String msg) {
		// VERBOS is 5, so verbose output needs a LOG_LEVEL of at least 6.
		if (controller) {
			if (LOG_LEVEL > VERBOS) {
				Log.v(TAG, msg);
			}
		}
	}

	static public void v(String tag, String msg) {
		if (controller) {
			if (LOG_LEVEL > VERBOS) {
				Log.v(tag, msg);
			}
		}
	}

	static public void v(Class<?> clazz, String msg) {
		if (controller) {
			if (LOG_LEVEL > VERBOS) {
				Log.v(clazz.getSimpleName(), msg);
			}
		}
	}
}
