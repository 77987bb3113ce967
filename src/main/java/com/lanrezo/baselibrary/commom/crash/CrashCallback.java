package com.lanrezo.baselibrary.commom.crash;

/**
 * handleCrash returns true when the crash is handled. False passes it to the previous default
 * handler.
 */
public interface CrashCallback{
    /**
     * function
     * 程序崩溃后调用，在这里处理崩溃相关操作.
     * @param thread
     *            出现未捕获异常的线程
     * @param ex
     *            未捕获的异常，有了这个ex，我们就可以得到异常信息。
     */
    public boolean handleCrash(Thread thread, Throwable ex);
    
    /**
     * Run before and after handleCrash.
     */
    public void onCrashStart();
    public void onCrashEnd();
}
