/*
 * Static helpers that open a URL or path as an InputStream, then read, copy, write, unzip and
 * delete files for the app. openStream is the main entry point. It sends "file" URLs to the APK
 * assets or to the file system, sends "content" URIs to the content resolver, and treats any other
 * string as a file path; the read helpers build on it. Failures to open a stream are logged and
 * returned as null rather than thrown, so callers check for null. The helpers that open a stream
 * themselves also close it through closeQuietly. The cache directory path is kept in a static
 * field after the first successful lookup.
 */
package com.evdavex.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.evdavex.AppContext;
import com.evdavex.platform.AppPaths;
import com.evdavex.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IoUtils {
	/**
	 * Cached result of getCacheDirectory; stays null until a lookup finds a directory.
	 */
	static String cacheDirPath;
	static Caches.Cache<byte[]> byteCache = new Caches.MemoryCache<byte[]>(20);
	
	/**
	 * Opens the application icon through openRawResource. Returns null when the icon id is 0 or
	 * less, or when the resource cannot be opened.
	 */
	public static InputStream openIconResource() {
		int icon = com.uzmap.pkg.uzcore.UzCore.getInstance().getApplicationInfo().icon;
		if (icon > 0) {
			return openRawResource(icon);
		}
		
		return null;
	}

	/**
	 * An unknown resource id is logged and gives null instead of an exception.
	 */
	public static InputStream openRawResource(int id) {
		try {
			return com.evdavex.AppContext.getContext().getResources().openRawResource(id);
		} catch (Exception e) {
			Logger.warn("IoUtils.openResources: " + id + " not found!");
		}
		
		return null;
	}

	/**
	 * A URI the resolver cannot open is logged and gives null.
	 */
	public static InputStream openContentUri(Uri uri) {
		try {
			return com.evdavex.AppContext.getContext().getContentResolver().openInputStream(uri);
		} catch (Exception e) {
			Logger.warn("IoUtils.openContentResolver: " + uri + " not found!");
		}
		
		return null;
	}

	private static InputStream maybeGunzip(String path, InputStream inps) throws IOException {
		// The choice to decode is made only from the file-name suffix, without looking at the
		// content. The GZIPInputStream constructor reads the header at once and throws IOException
		// if the data is not gzip.
		if (path.endsWith(".zip") || path.endsWith(".svgz")) {
			return new GZIPInputStream(inps);
		} else {
			return inps;
		}
	}

	public static final String getCacheDirectory(Context cxt) {
		// The first non-null result is kept for the life of the process, so later calls ignore
		// their Context. A null result is not kept, so the lookup runs again next time.
		if (cacheDirPath != null) {
			return cacheDirPath;
		}
		// External cache storage is preferred, with internal cache as the fallback. The returned
		// path ends with a separator, so callers can append a file name directly.
		File res = cxt.getExternalCacheDir();
		if (res == null) {
			res = cxt.getCacheDir();
		}
		String result = null;
		if (res != null) {
			result = res.toString() + File.separator;
		}
		cacheDirPath = result;
		return cacheDirPath;
	}

	/**
	 * Decodes with the platform default charset. A read failure is logged and gives an empty
	 * string, never null. The stream is left open for the caller.
	 */
	public static String readString(InputStream inputStream) {
		byte[] bytes = null;
		try {
			bytes = readAllBytes(inputStream);
		} catch (IOException e) {
			Logger.warn("can not read string, input = " + inputStream);
		}
		return bytes != null ? new String(bytes) : "";
	}


	public static String readString(InputStream inputStream, String encoding) {
		byte[] bytes = null;
		try {
			bytes = readAllBytes(inputStream);
		} catch (IOException e) {
			Logger.warn("IoUtils can not read string, input=" + inputStream + ", charset=" + encoding);
		}
		String str = "";
		// A null or empty encoding means the platform default charset is used.
		if (encoding == null || encoding.length() == 0) {
			// 如果编码格式为空
			if (bytes != null) {
				str = new String(bytes);
			}
			return str;
		}
		
		// An unknown charset name is logged and the bytes are decoded with the default charset
		// instead of failing. A read failure still gives "".
		try {
			if (bytes != null) {
				str = new String(bytes, encoding);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.warn("IoUtils unsupported encoding: " + encoding);
			if (bytes != null) {
				str = new String(bytes);
			}
			return str;
		}
		return str;
	}

	public static String stringOf(Object object){
		return IdGenerator.generate(object);
	}

	/**
	 * Returns null when openStream yields no stream, and "" when the stream opens but cannot be
	 * read. The stream is closed in both cases, since closeQuietly accepts null.
	 */
	public static String readTextFile(String url, String encoding ) throws IOException {
		InputStream inputStream = openStream(url);
		String content = null;
		if (inputStream != null) {
			content = readString(inputStream, encoding);
		}
		closeQuietly(inputStream);
		return content;
	}

	/**
	 * Ignores null and swallows any exception from close, so it can sit in finally blocks without
	 * hiding the first error.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Works depth-first, removing children before their directory, because File.delete fails on a
	 * directory that is not empty. A directory that cannot be listed is deleted directly, which
	 * succeeds only if it is empty.
	 */
	public static void deleteRecursively(File p) {
		if (p.isFile()) {
			p.delete();
			return;
		}
		File lists[] = p.listFiles();
		if (lists == null || lists.length == 0) {
			p.delete();
			return;
		}
		for (File f : lists) {
			deleteRecursively(f);
		}
		p.delete();
	}

	/**
	 * A file is removed only if its modification time is known (greater than 0) and strictly
	 * earlier than timestamp. For example, with timestamp 2000, a file modified at 1000 is deleted
	 * and one modified at 2000 is kept. Each directory is then tried for deletion, which succeeds
	 * only once it is empty, so a directory holding newer files stays. An empty directory is
	 * deleted whatever its own age.
	 */
	public static void deleteOlderThan(File p, long timestamp) {
		if (p.isFile()) {
			long lm = p.lastModified();
			if (lm > 0 && lm < timestamp) {
				p.delete();
			}
			return;
		}
		File lists[] = p.listFiles();
		if (lists == null || lists.length == 0) {
			p.delete();
			return;
		}
		for (File f : lists) {
			deleteOlderThan(f, timestamp);
		}
		p.delete();
	}

	/**
	 * Uses the same traversal as deleteRecursively, but reads each file's length before deleting
	 * it and passes that length to the callback. Directories report nothing, and the length is
	 * reported whether or not delete succeeded.
	 */
	public static void deleteRecursively(File p, ProgressCallback progressCallback) {
		if (p.isFile()) {
			long fileLength = p.length();
			p.delete();
			if (progressCallback != null) {
				progressCallback.reportBytes(fileLength, p);
			}
			return;
		}
		File lists[] = p.listFiles();
		if (lists == null || lists.length == 0) {
			p.delete();
			return;
		}
		for (File f : lists) {
			deleteRecursively(f, progressCallback);
		}
		p.delete();
	}
	
	/**
	 * Copies in 8 KB chunks until read returns 0 or -1. Neither stream is flushed or closed, so
	 * the caller owns both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) > 0) {
			os.write(buffer, 0, len);
		}
	}

	/**
	 * Passing the same buffer into repeated calls avoids one allocation per entry. The entry
	 * stream is always closed; the output stream is only flushed and stays open.
	 */
	public static void copyZipEntry(ZipFile zipFile, ZipEntry entry, OutputStream os, byte[] buffer) throws IOException {
		if (buffer == null) {
			buffer = new byte[8192];
		}
		InputStream is = zipFile.getInputStream(entry);
		try {
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} finally {
			IoUtils.closeQuietly(is);
		}
	}
	
	/**
	 * Existence is tested by actually opening the asset. Any failure, including a missing file,
	 * gives false.
	 */
	public static boolean assetExists(Context cxt, String path) {
		InputStream inputStream = null;
		try {
			AssetManager am = cxt.getAssets();
			inputStream = am.open(path);
			inputStream.close();
			// Cleared after the explicit close so the finally block does not close it a second
			// time.
			inputStream = null;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Creates missing parent directories and the file, then writes with the platform default
	 * charset, either appending or truncating according to append. The method returns true or
	 * throws IOException.
	 */
	public static boolean writeString(File file, String content, boolean append) throws IOException {
		File p = file.getParentFile();
		if (!p.exists()) {
			p.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		FileWriter fw = new FileWriter(file, append);
		fw.write(content);
		fw.flush();
		IoUtils.closeQuietly(fw);
		return true;
	}

	/**
	 * A null stream counts as success. The result is false only when syncing the descriptor
	 * throws.
	 */
	public static boolean syncQuietly(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.getFD().sync();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * openAsset returns null for a missing asset, so copyStream then throws and the catch turns
	 * that into false. Both streams are closed either way. Assets named .zip or .svgz arrive
	 * already decompressed.
	 */
	public static boolean copyAssetToFile(String assetPath, File file) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = openAsset(assetPath);
			os = new FileOutputStream(file);
			copyStream(is, os);
			os.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(os);
		}
	}

	public static boolean writeString(String fileUrl, String content, boolean append) throws IOException {
		return writeString(new File(fileUrl), content, append);
	}

	/**
	 * Reads to end of stream in chunks of bufferSize bytes, collected in a ByteBuilder presized to
	 * five buffers. bufferSize must be positive. The stream is not closed.
	 */
	public static byte[] readBytes(InputStream inputStream, int bufferSize) throws IOException {
		if (inputStream == null) {
			throw new IOException("InputStream can not be null");
		}

		ByteBuilder byteBuilder = new ByteBuilder(bufferSize * 5);
		byte[] buffer = new byte[bufferSize];
		int read;
		while (true) {
			read = inputStream.read(buffer);
			if (-1 == read) {
				break;
			}
			byteBuilder.append(buffer, 0, read);
		}

		return byteBuilder.toByteArray();
	}

	/**
	 * Returns null if the URL cannot be opened or read. The stream is always closed.
	 */
	public static byte[] readBytes(String url) {
		byte[] result = null;
		InputStream inputStream = null;
		try {
			inputStream = openStream(url);
			if (inputStream != null) {
				result = readAllBytes(inputStream);
			}
		} catch (Exception e) {
			Logger.warn("can not read byte, input = " + url);
		} finally {
			IoUtils.closeQuietly(inputStream);
		}

		return result;
	}

	/**
	 * Sums file lengths recursively. A null, missing or unlistable path counts as 0, and
	 * directories add nothing of their own.
	 */
	public static long getDirectorySize(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		File[] flst = f.listFiles();
		if (flst == null) {
			return 0;
		}
		long size = 0;
		for (File e : flst) {
			size += getDirectorySize(e);
		}
		return size;
	}

	public static String cacheToFileUrl(Context cxt, String assetPath) {
		if (StringUtils.isEmpty(assetPath)) {
			return assetPath;
		}
		try {
			String assetName = getAssetName(assetPath);
			String fileName = AppPaths.getCachePath(cxt) + assetName;
			File targetFile = new File(fileName);
			if (!targetFile.exists()) {
				targetFile.getParentFile().mkdirs();
				if (!copyAssetToFile(assetName, targetFile)) {
					return null;
				}

			}
			return "file://" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return assetPath;
	}

	/**
	 * Returns null when the URL cannot be opened or read; the stream is always closed.
	 */
	public static String readText(String url) {
		String result = null;
		InputStream input = null;
		try {
			input = openStream(url);
			if (input != null) {
				result = readString(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			IoUtils.closeQuietly(input);
		}
		return result;
	}

	/**
	 * Extracts every entry under targetFolder, creating directories as needed. Returns false if
	 * the archive is missing or cannot be opened, if an entry resolves outside the folder, or if
	 * any entry fails to write. Entries already written stay on disk.
	 */
	public static boolean unzip(String zipPath, String targetFolder) {
		File f = new File(zipPath);
		if (!f.exists()) {
			return false;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (zip == null) {
			return false;
		}
		Enumeration<? extends ZipEntry> enu = zip.entries();
		while (enu.hasMoreElements()) {
			ZipEntry entry = enu.nextElement();
			String name = entry.getName();
            String fName = targetFolder + File.separator + name;
			boolean inside;
			try {
				// Each entry is checked before anything is written. For example, with folder
				// "/data/x", entry "../y" canonicalises to "/data/y", which does not start with
				// "/data/x/", so extraction stops. If canonicalisation throws, the entry is
				// treated as outside.
				inside = isInsideFolder(targetFolder, fName);
			} catch (IOException e) {
				inside = false;
			}
			if (!inside) {
				Logger.warn("IoUtils unzip: entry " + name + " is outside " + targetFolder);
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
			if (entry.isDirectory()) {
				File _d = new File(fName);
				if (!_d.exists()) {
					_d.mkdirs();
				}
			} else {
				// The parent is cut at the last separator, so an entry such as "a/b/c.txt" gets
				// "a/b" created even when the archive has no separate directory entries.
				String pp = fName.substring(0, fName.lastIndexOf(File.separator));
				File _pd = new File(pp);
				if (!_pd.exists()) {
					_pd.mkdirs();
				}
				try {
					FileOutputStream fout = new FileOutputStream(targetFolder + File.separator + name);
					BufferedOutputStream buf = new BufferedOutputStream(fout);
					BufferedInputStream bufferinput = new BufferedInputStream(zip.getInputStream(entry));
					byte[] buffer = new byte[4096];
					int tt;
					while ((tt = bufferinput.read(buffer)) != -1) {
						buf.write(buffer, 0, tt);
					}
					// Closing the buffered stream flushes it and closes the underlying file.
					buf.close();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		try {
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}


	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		return readBytes(inputStream, 8192);
	}

	public static InputStream openStream(String url) throws IOException {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			String fileName = uri.getPath();
			return isAssetPath(fileName) ? openAsset(getAssetName(fileName)) : openFile(fileName);
		} else if ("content".equals(scheme)) {
			return openContentUri(uri);
		}else{
			return openFile(url);
		}
	}

	/**
	 * One leading slash is dropped because asset names are relative to the assets root. The stream
	 * is opened in streaming mode, buffered, and then possibly gunzipped by name suffix. Any
	 * failure is logged and gives null.
	 */
	public static InputStream openAsset(String assetName) {
		try {
			assetName = trimLeadingSlash(assetName);
			Context ctx = AppContext.getContext();
			AssetManager am = ctx.getAssets();
			InputStream inps = am.open(assetName, AssetManager.ACCESS_STREAMING);
			return maybeGunzip(assetName, new BufferedInputStream(inps));
		} catch (Exception e) {
			Logger.warn("IO Utils OpenAssets: " + assetName + " not found!");
		}

		return null;
	}

	public static boolean isAssetPath(String fName) {
		return PathUtils.isAssetPath(fName);
	}

	public static String getAssetName(String assetPath) {
		return PathUtils.toAssetName(assetPath);
	}

	public static InputStream openFile(String path) {
		try {
			String fName = path.replaceFirst("file://", "");
			FileInputStream is = new FileInputStream(fName);
			return new BufferedInputStream(is);
		} catch (Exception e) {
			Logger.warn("IO Utils OpenFile: " + path + " not found!");
		}

		return null;
	}

	public static String toText(String path){
		return IdGenerator.generate(path);
	}

	/**
	 * The file system is checked first, then the assets.
	 */
	public static boolean exists(String url) {
		return fileExists(url) || assetFileExists(url);
	}

	/**
	 * A null argument makes the File constructor throw NullPointerException, which is caught and
	 * reported as false.
	 */
	public static boolean fileExists(String fileUrl) {
		try {
			File file = new File(fileUrl);
			return file.exists();
		} catch (Exception ignored) {

		}
		return false;
	}

	/**
	 * Only strings accepted by isAssetPath are looked up. The asset is opened and closed to prove
	 * it exists.
	 */
	public static boolean assetFileExists(String fileUrl) {
		if (!isAssetPath(fileUrl)) {
			return false;
		}
		String assetName = getAssetName(fileUrl);
		InputStream input;
		try {
			Context ctx = AppContext.getContext();
			AssetManager am = ctx.getAssets();
			input = am.open(assetName);
			if (input != null) {
				closeQuietly(input);
				return true;
			}
		} catch (Exception ignored) {

		}
		return false;
	}


	/**
	 * Both paths are canonicalised so that ".." and symbolic links are resolved before comparing.
	 * The separator appended to base stops a sibling such as "/data/xy" from matching "/data/x".
	 * The second test accepts the folder itself, for example an entry that resolves to "/data/x".
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder + File.separator).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base) || (target + File.separator).equals(base);
	}

	/**
	 * A lone "/" is returned unchanged, and only one leading slash is removed.
	 */
	private static String trimLeadingSlash(String path) {
		if (path.length() > 1 && path.charAt(0) == '/') {
			return path.substring(1);
		}
		return path;
	}

	/**
	 * Receives per-file byte counts from deleteRecursively(File, ProgressCallback). bytesDone is
	 * never reset, so reusing an instance carries the earlier total forward.
	 */
	public abstract static class ProgressCallback {
		private final long stepSize;
		private long bytesDone = 0;

		public ProgressCallback(long step) {
			stepSize = step;
		}

		public abstract void onProgress(double progress, File entry);

		/**
		 * Adds the file's bytes to the running total and passes bytesDone and stepSize to
		 * StringUtils.divide before calling onProgress. For example, after files of 300 and 200
		 * bytes, the second report is based on 500.
		 */
		void reportBytes(long bytes, File lastFile) {
			bytesDone += bytes;
			double ratio = StringUtils.divide(bytesDone, stepSize);
			onProgress(ratio, lastFile);
		}
	}
}
