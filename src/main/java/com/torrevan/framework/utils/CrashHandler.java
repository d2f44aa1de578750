/*
 * A singleton that init installs as the default uncaught exception handler. It logs each uncaught
 * exception through LogUtils, then forwards it to the handler that was installed before.
 */
package com.torrevan.framework.utils;

import android.content.Context;

/**
 * 全局异常处理：记录未捕获的异常，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// This check stops a second init from saving this object as defaultHandler, which would
		// make uncaughtException call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// This is null when no earlier handler existed. The exception is then only logged, and
		// only while LogUtils.DEBUG is true.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
