/*
 * Creates objects by class name through reflection, either from the app's own class loader or from
 * a jar in the app's private files directory. Both routes end in newInstance, which logs and
 * returns null on any failure, so callers only need a null check.
 */
package com.renralix.share.activity;

import android.content.Context;
import android.util.Log;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 共享界面用的工具: 按类名装载界面或主程序的类.
 */
public final class AppUtil {

	private AppUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 从程序私有目录下的jar(files/jarName)装载类并创建实例, 失败返回 null.
	 */
	public static Object LoadJarClass(Context context, String jarName, String className) {
		File jar = new File(context.getFilesDir(), jarName);
		// Optimized dex output goes to the app-private "dex" directory, and the app's loader is
		// the parent, so interfaces the app already has resolve to the same classes for the
		// caller's cast.
		ClassLoader loader = new DexClassLoader(jar.getPath(), context.getDir("dex", Context.MODE_PRIVATE).getPath(),
				null, context.getClassLoader());
		return newInstance(loader, className);
	}

	/**
	 * 从本程序(apk)装载类并创建实例, 失败返回 null.
	 */
	public static Object LoadAPKClass(Context context, String className) {
		return newInstance(context.getClassLoader(), className);
	}

	private static Object newInstance(ClassLoader loader, String className) {
		try {
			// Needs an accessible no-argument constructor; any Exception, a missing class
			// included, ends in null.
			return loader.loadClass(className).newInstance();
		} catch (Exception e) {
			Log.e("ERROR", "load class " + className + " error:" + e);
			return null;
		}
	}
}
