/*
 * initAppStoragePath must run before anything uses ROOT_PATH or RESOURCE_USER_RECORD_CACHE_PATH,
 * which stay null until then. Bitmaps written through compressImageByte and compressImagePath are
 * JPEG for jpg or jpeg extensions and PNG for anything else. Every saved file is named after the
 * current millisecond, so names are unique only at millisecond resolution within a folder. The
 * static paths are shared by the whole process.
 */
package com.jalreto.zto.im.http.util;

import android.graphics.Bitmap;

import com.jalreto.zto.common.KtApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * File helpers for the http layer: the app's storage folders (set by initAppStoragePath under the
 * app's external files dir), saving bitmaps and bytes under time-based names (saveBitmap and
 * saveFile return null when the file cannot be written), stream reading (a null stream gives
 * null) and deletion (deleteFile empties a folder and, with deleteThisPath, removes the path
 * itself; a null path is ignored).
 */
public class FileUtil {
	/**
	 * The quality of 80 only matters for JPEG, because PNG is lossless and ignores it.
	 */
	private static final int JPEG_QUALITY = 80;

	public static String ROOT_PATH;
	public static String RESOURCE_USER_RECORD_CACHE_PATH;

	public static void initAppStoragePath(KtApplication application) {
		File root = application.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and the app's
		// internal files dir is used instead.
		if (root == null) {
			root = application.getFilesDir();
		}
		ROOT_PATH = root.getAbsolutePath();
		RESOURCE_USER_RECORD_CACHE_PATH = ROOT_PATH + File.separator + "record";
		// The result of mkdirs is not checked here; getUserRecordCacheDir checks the per-user
		// folder itself.
		new File(RESOURCE_USER_RECORD_CACHE_PATH).mkdirs();
	}

	/**
	 * Creates the user's subfolder on first use, and throws rather than return a path that doesn't
	 * exist.
	 */
	public static String getUserRecordCacheDir(String userName) throws IOException {
		File dir = new File(RESOURCE_USER_RECORD_CACHE_PATH, userName);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir.getAbsolutePath();
	}

	public static String getTimeMillisFileName() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Only the last path segment is examined, so a dot in a folder name is not taken for an
		// extension. Example: "a.b/c" gives "" and "x/photo.JPG" gives "JPG".
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(dot + 1);
	}

	public static String getFolderPath(String filePath) {
		return new File(filePath).getParent();
	}

	public static boolean isFile(String filePath) {
		return filePath != null && new File(filePath).isFile();
	}

	public static long getFileLength(String filePath) {
		return new File(filePath).length();
	}

	public static long getSDFreeSize(String path) throws IOException {
		File dir = new File(path);
		// The folder is created first because File.getUsableSpace returns 0 for a path that
		// doesn't exist.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + path);
		}
		return dir.getUsableSpace();
	}

	private static Bitmap.CompressFormat getCompressFormat(String extension) {
		// Matching ignores case. Every other extension, including "" and "webp", gives PNG.
		if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)) {
			return Bitmap.CompressFormat.JPEG;
		}
		return Bitmap.CompressFormat.PNG;
	}

	/**
	 * Measures the PNG size at quality 100 in memory, not the size of any file on disk.
	 */
	public static long getBitmapLength(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return out.size();
	}

	public static byte[] compressImageByte(Bitmap bitmap, String extension) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(getCompressFormat(extension), JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/**
	 * Unlike saveBitmap, write errors reach the caller as IOException instead of a null result.
	 */
	public static String compressImagePath(Bitmap bitmap, String folderPath, String extension) throws IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		File file = new File(folder, getTimeMillisFileName() + "." + extension);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(getCompressFormat(extension), JPEG_QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Always compresses at quality 100 in the format given. The extension only names the file here
	 * and doesn't choose the format.
	 */
	public static String saveBitmap(String folderPath, Bitmap bitmap, Bitmap.CompressFormat format, String extension) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(format, 100, bytes);
		return write(folderPath, getTimeMillisFileName() + "." + extension, bytes.toByteArray());
	}

	public static String saveFile(String folderPath, String extension, byte[] content) {
		String fileName = getTimeMillisFileName();
		// A null or empty extension gives a bare millisecond name with no dot.
		if (extension != null && extension.length() > 0) {
			fileName = fileName + "." + extension;
		}
		return write(folderPath, fileName, content);
	}

	private static String write(String folderPath, String fileName, byte[] content) {
		File folder = new File(folderPath);
		folder.mkdirs();
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			// A partly written file is deleted, so a failure leaves no truncated file and the
			// caller gets null.
			file.delete();
			return null;
		} finally {
			close(out);
		}
	}

	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads to end of stream. Closing the stream is left to the caller.
	 */
	public static byte[] inputStream2ByteArrary(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	public static String inputStream2String(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		// Always decodes as UTF-8, whatever encoding the source used.
		return new String(inputStream2ByteArrary(in), "UTF-8");
	}

	public static void delete(String filePath) {
		new File(filePath).delete();
	}

	public static void deleteFile(String filePath) {
		deleteFile(filePath, true);
	}

	/**
	 * Recursive. listFiles returns null for a plain file or a missing path, and such a path is
	 * then just deleted. With deleteThisPath false only the contents of a folder are removed,
	 * leaving it empty.
	 */
	public static void deleteFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equals(Bitmap a, Bitmap b) {
		// Two nulls, or the same reference, are equal through a == b. Otherwise both must be
		// non-null and hold the same pixels according to sameAs.
		return a == b || (a != null && b != null && a.sameAs(b));
	}
}
