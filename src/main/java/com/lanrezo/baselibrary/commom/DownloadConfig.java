/*
 * Fixes the download directory as ppread/download under external storage, computed once at class
 * load.
 */
package com.lanrezo.baselibrary.commom;

import android.os.Environment;

import java.io.File;

public class DownloadConfig {
	public static final String downloadDir =
			Environment.getExternalStorageDirectory() + File.separator + "ppread" + File.separator + "download";
}
