/*
 * File cache in which key is a directory path, such as one from getRootPath, and id is a file
 * inside it. Content is stored as UTF-8 text, and failures are logged, never thrown.
 */
package prj.iyinghun.platform.sdk.buy.common;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 本地文件缓存：key 为目录，id 为该目录下的文件名
 */
public final class LocalCacheStore
{
	/** 外部存储下的目录 */
	public static String getRootPath(String folder)
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder;
	}

	/** 读取缓存，没有或读取失败返回空串 */
	public static String read(String key, String id)
	{
		// A missing path or a directory reads as "", the same as an empty file or a read error.
		File file = new File(key, id);
		if (!file.isFile())
			return "";
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			return out.toString("UTF-8");
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("LocalCacheStore read Fail : " + file);
			return "";
		}
	}

	/** 写入缓存，覆盖原内容 */
	public static void write(String key, String id, String data)
	{
		File dir = new File(key);
		if (!dir.exists())
			dir.mkdirs();
		try {
			// FileOutputStream truncates, so older content is replaced; if mkdirs failed, this
			// throws and the error is only logged.
			OutputStream out = new FileOutputStream(new File(dir, id));
			out.write(data.getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("LocalCacheStore write Fail : " + key);
		}
	}
}
