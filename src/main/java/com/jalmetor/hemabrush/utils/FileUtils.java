/*
 * Exposes a public, mutable static path to a folder on external storage, computed once when the
 * class loads.
 */
package com.jalmetor.hemabrush.utils;

import android.os.Environment;

//SD卡管理类
public class FileUtils {
public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_HeMaBrush/";
}
