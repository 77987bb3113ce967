/*
 * After init installs this object as the default handler, each uncaught exception runs the
 * callback's start hook, handleCrash and end hook in that order; only a false result passes it on
 * to the earlier handler.
 */
package com.lanrezo.baselibrary.commom.crash;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private CrashCallback callback;

	private CrashHandler()
	{

	}

	public synchronized static CrashHandler getInstance()
	{
		if (instance == null) {
			return new CrashHandler();
		}
		else {
			return instance;
		}
	}

	/**
	 * function 初始化，获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 * @param callback
	 */
	public void init(CrashCallback callback)
	{
		// Read before replacing it, or this object would be saved as its own fallback.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.callback = callback;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		callback.onCrashStart();
		boolean isCrashHandled = callback.handleCrash(thread, ex);
		callback.onCrashEnd();
		if (!isCrashHandled) {
			this.defaultHandler.uncaughtException(thread, ex);
		}
	}
}
