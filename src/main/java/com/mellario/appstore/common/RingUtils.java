/*
 * Registers an audio file in MediaStore and makes it the default ringtone or notification sound,
 * finds which of those two defaults has a given title, and manages a directory of audition files.
 * Slot numbers agree across methods: findRingtoneSlot returns, and saveAsRingtone takes, 0 for
 * ringtone and 1 for notification. Audition files live at getAuditionFileDir()/<packageName>. The
 * base of that path depends on SettingData.downLocation, and clearAuditionFiles deletes the whole
 * tree.
 */
package com.mellario.appstore.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.download.DownloadInfo;

import java.io.File;

public final class RingUtils
{
	private RingUtils()
	{
	}

	/*
	 * Try to identify the Ringtone given the name. If you have a Ringtone
	 * instance for the Ringtone you are interested in, simply call
	 * ringtone.getTitle(context) and use the resulting name directly.
	 */
	public static int findRingtoneSlot(Context context, String name)
	{
		if (name != null)
		{
			// i walks RingtoneManager.TYPE_RINGTONE (1) and TYPE_NOTIFICATION (2); returning i - 1
			// maps them to slots 0 and 1. The result is -1 when name is null or neither title
			// matches, ignoring case.
			for (int i = 1; i <= 2; i++)
			{
				Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, i);
				Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
				if (ringtone != null && name.equalsIgnoreCase(ringtone.getTitle(context)))
				{
					return i - 1;
				}
			}
		}
		return -1;
	}

	/**
	 * 设置为来电铃声（0）或通知铃声（1）
	 */
	public static void saveAsRingtone(String path, int which)
	{
		try
		{
			Context context = StoreInfo.getContext();
			ContentValues values = new ContentValues();
			File ringtoneFile = new File(path);
			// MediaStore picks the content Uri that matches the storage volume of the path.
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);

			values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

			// Flags the row as a ringtone or a notification sound. Any other which value is
			// flagged as a ringtone, but the second switch then sets no default.
			switch (which)
			{
				case 0:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					break;
				case 1:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					break;
				default:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					break;
			}
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			Uri ringtoneUri = null;
			// Looks up an existing row with the same file path, so saving the same file again
			// updates that row instead of inserting another.
			Cursor c = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?",
					new String[] { path }, null);

			if (c.moveToFirst() && c.getCount() > 0)
			{
				context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?",
						new String[] { path });
				// The row id is parsed from the first column of the query result and appended to
				// the content Uri.
				ringtoneUri = ContentUris.withAppendedId(uri, Long.valueOf(c.getString(0)));
			}
			else
			{
				Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
				ringtoneUri = context.getContentResolver().insert(newUri, values);
			}

			switch (which)
			{
				case 0:
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
							ringtoneUri);
					break;
				case 1:
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION,
							ringtoneUri);
					break;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 如果存在， 返回下载完成的 文件路径；否则，返回null
	 */
	public static String getLocalFilePath(DownloadInfo info)
	{
		// Returns the path only when it is non-empty and the file exists on disk.
		if (info != null && !TextUtils.isEmpty(info.filePath)	&& new File(info.filePath).exists())
		{
			return info.filePath;
		}
		return null;
	}

	/**
	 * 返回 试听文件目录
	 */
	public static String getAuditionFileDir()
	{
		StringBuffer buffer;
		// "0" selects the app's internal cache directory, anything else external storage plus the
		// download root. Either way "/cache/ring" is appended, e.g. <cacheDir>/cache/ring.
		if (SettingData.downLocation.equals("0"))
		{
			File cacheDir = StoreInfo.getContext().getCacheDir();
			buffer = new StringBuffer(cacheDir.getAbsolutePath());
		}
		else
		{
			buffer = new StringBuffer(ESDUtils.getExternalStorageDirectory() + StoreInfo.getDownloadRootPath());
		}

		return buffer.append("/cache/ring").toString();
	}

	/** 清理 试听文件 */
	public static void clearAuditionFiles()
	{
		File dir = new File(getAuditionFileDir());
		deleteRecursively(dir);
	}

	/**
	 * Depth-first: children are deleted before the directory itself, because File.delete fails on
	 * a non-empty directory. A plain file skips the loop and is deleted directly, and a null
	 * listing skips the children.
	 */
	private static void deleteRecursively(File dir)
	{
		if (dir != null)
		{
			if (dir.isDirectory())
			{
				String[] children = dir.list();
				if (children != null)
				{
					for (int i = 0; i < children.length; i++)
					{
						deleteRecursively(new File(dir, children[i]));
					}
				}
			}

			try
			{
				dir.delete();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * The package name is the audition file name, so each app has at most one preview file.
	 */
	public static String getFileName(DownloadInfo info)
	{
		return info.packageName;
	}

	/**
	 * 返回 试听文件路径
	 */
	public static String getAuditionFilePath(DownloadInfo info)
	{
		if (info == null || TextUtils.isEmpty(info.packageName))
		{
			return null;
		}

		// Example: package com.example.app gives <auditionDir>/com.example.app; the method returns
		// null when that file does not exist.
		StringBuffer buffer = new StringBuffer(getAuditionFileDir()).append("/" + getFileName(info));

		File file = new File(buffer.toString());
		String path = null;
		if (file.exists())
		{
			path = file.getPath();
		}
		return path;
	}
}
