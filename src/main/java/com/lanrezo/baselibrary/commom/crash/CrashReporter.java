/*
 * Reports a crash by logging its message, toasting it, writing device details and the stack traces
 * to a log file, then closing the app after three seconds. extraInfo is shared: collectDeviceInfo
 * fills it and saveCrashLog writes every entry out, so collection must come first. handleCrash
 * returns true, so CrashHandler does not forward the exception to the earlier handler.
 */
package com.lanrezo.baselibrary.commom.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.act.ActivityCollector;
import com.lanrezo.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter extends CrashCallbackAdapter {

	// 存储收集到异常信息，设备信息，时间信息等
	private Map<String, String> extraInfo = new HashMap<String, String>();
	// 时间格式化
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 保存crash log到SD卡上
	 * @param ex 异常信息
	 * @return 返回保存到的文件名称
	 */
	private String saveCrashLog(Throwable ex)
	{
		StringBuffer buffer = new StringBuffer();
		// 1.將收集的crash信息写入buffer
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			// One key=value line per entry, such as versionCode=12, in HashMap order.
			buffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		// 2.將crash异常信息写入buffer
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		Throwable cause = ex;
		// Prints a trace for the throwable, then one for each nested cause, until getCause gives
		// null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Closing flushes everything into the StringWriter before it is read.
		printWriter.close();
		buffer.append(writer.toString());// 将异常数据存储到buffer里面

		// 3.将crash log 写进文件
		String fileName = null;
		try {
			long timeStamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The millisecond suffix keeps two crashes within the same second apart.
			fileName = "crash-" + time + "-" + timeStamp + ".log";// crash文件区别命名
			// With no mounted storage nothing is written, yet the name is still returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/crash/ppread/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The stream is closed even when write throws; that exception reaches the catch
				// below and yields null.
				try (FileOutputStream fos = new FileOutputStream(path + fileName)) {
					fos.write(buffer.toString().getBytes());
				}
			}
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("AllExceptionImpl", "an error occured while writing file...", e);
			return null;
		}
		return fileName;
	}

	/**
	 * function
	 * 程序崩溃后调用，在这里处理崩溃相关操作.
	 * @param thread
	 *            出现未捕获异常的线程
	 * @param ex
	 *            未捕获的异常，有了这个ex，我们就可以得到异常信息。
	 */
	@Override
	public boolean handleCrash(Thread thread, final Throwable ex)
	{
		LogUtils.logError("AllExceptionImpl", "非自定义异常，Error:" + ex.getMessage());// 在Logcat中打印出异常信息。
		// Toast needs a Looper on the calling thread, so a new thread prepares one and loops to
		// display it.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				Looper.prepare();
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();// 信息提示
				Looper.loop();
			}
		}).start();

		collectDeviceInfo();// 获取设备信息
		// Runs after collectDeviceInfo so the device entries are in the file.
		saveCrashLog(ex);
		try {
			// The three-second pause lets the toast show before exitApp; on interrupt, exitApp is
			// skipped and true is still returned.
			Thread.sleep(3000);
			ActivityCollector.getInstance().exitApp();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 获取当前设备相关信息，其中包括：<br/>
	 * 操作系统版本、应用版本号、手机型号等等
	 */
	public void collectDeviceInfo()
	{
		Context context = MyApplication.getInstance();
		try {
			// 1.app相关信息
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// A missing versionName is stored as the text null.
				String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
				String versionCode = packageInfo.versionCode + "";
				extraInfo.put("versionName", versionName);
				extraInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logErrorWithThrowable("AllExceptionImpl", "an error occured when collect package info", e);
		}

		// 2.手机系统相关信息
		// 注意： 在android.os.Build里，提供了获取系统级别某一信息的方法，例如Build.VERSION.SDK_INT获取SDK level
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				extraInfo.put(field.getName(), field.get(null).toString());
				LogUtils.logDebug("AllExceptionImpl", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("AllExceptionImpl", "an error occured when collect crash info", e);
			}
		}
	}
}
