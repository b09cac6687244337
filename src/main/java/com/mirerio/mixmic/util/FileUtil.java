/*
 * File helpers around the app's storage: create the download folder, turn a path into a Uri other
 * apps can open, take a file name from a URL, copy a bundled asset out, and extract a zip archive
 * into a folder.
 */
package com.mirerio.mixmic.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

public class FileUtil {

	/**
	 * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
	 * throws.
	 */
	public final static String FILE_PROVIDER_AUTHORITY = "com.mirerio.jike.activity.fileprovider";

	/**
	 * 创建程序默认目录
	 */
	public static void InitDefaultDirs() {
		new File(ConfigUtil.SAVE_PATH).mkdirs();
	}

	/**
	 * 文件的 Uri：API 24 起经 FileProvider 取 content://
	 */
	public static Uri getFileUri(String path, Context context) {
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * url 最后一个 "/" 之后的文件名，没有则为 ""
	 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		// lastIndexOf gives -1 when there is no "/", so the whole string comes back; a trailing
		// "/" gives "". E.g. ".../docs/a.pdf" gives "a.pdf".
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean IsFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 复制 assets 下的文件到 destPath
	 */
	public static void CopyAssetsFile(String destPath, String assetName, Context context) {
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(destPath);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// Errors are only logged, so a missing asset or a write failure goes unnoticed by the
			// caller and may leave an empty or partial file at destPath.
			Util.LogD(e.getMessage());
		}
	}

	/**
	 * 解压 zipPath 到 destDir
	 */
	public static void unzip(String zipPath, String destDir) throws Exception {
		File dir = new File(destDir);
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		ZipEntry entry;
		byte[] buf = new byte[8192];
		while ((entry = zin.getNextEntry()) != null) {
			File f = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				f.mkdirs();
				continue;
			}
			// Parent folders are made for each file because an archive may list files without
			// separate directory entries.
			f.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(f);
			int len;
			while ((len = zin.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
		}
		zin.close();
	}
}
