/*
 * Holds a public static counter that starts at zero and a private folder path on external storage,
 * built once when the class loads.
 */
package com.jalmetor.hemabrush.utils;

import android.os.Environment;

public class FileUtil {
	public  static int name_index=0;
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/goodcanteeon/Portrait/";
	
}
