package com.evdavex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evdavex.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Decodes image bytes and files, and encodes bitmaps to base64 or files.
 */
public class BitmapDecoder
{
	/**
	 * Null when the data is not an image or memory runs out.
	 */
	public static Bitmap decode(byte[] data, BitmapFactory.Options options)
	{
		try
		{
			// data must not be null, because its length is read before decoding.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e)
		{
			// A bitmap too large for the heap gives null instead of ending the app.
			return null;
		}
	}

	/**
	 * A GIF file stays on disk so it can be shown animated; any other file is decoded to a bitmap.
	 * Null when the file is missing or not an image.
	 */
	public static ImageSource decodeFile(String path)
	{
		File file = new File(path.startsWith("file://") ? path.substring(7) : path);
		if (!file.isFile())
			return null;
		// The GIF test comes before decoding, so a GIF never comes back as a bitmap here.
		if (isGif(file))
			return new ImageSource(file);
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e)
		{
			return null;
		}
		return bitmap != null ? new ImageSource(bitmap) : null;
	}

	public static boolean isGif(byte[] head)
	{
		// GIF files begin with "GIF87a" or "GIF89a", and the first four bytes are enough to tell
		// them from other formats.
		return head != null && head.length >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
	}

	public static boolean isGif(File file)
	{
		byte[] head = new byte[4];
		try (InputStream in = new FileInputStream(file))
		{
			// A file shorter than four bytes counts as no GIF.
			return in.read(head) == 4 && isGif(head);
		} catch (IOException e)
		{
			return false;
		}
	}

	public static String toBase64(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return toBase64(out.toByteArray());
	}

	public static String toBase64(byte[] data)
	{
		// NO_WRAP gives a single line with no line breaks.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * The format follows the file's extension: .jpg/.jpeg as JPEG, .webp as WebP, anything else PNG.
	 */
	public static boolean saveToFile(Bitmap bitmap, File file)
	{
		if (bitmap == null || file == null)
			return false;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			// Quality 100 applies to JPEG and WebP. If mkdirs above failed, the write throws an
			// IOException here and the result is false.
			return bitmap.compress(formatOf(file.getName()), 100, out);
		} catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Re-encodes the image at path into the format of mimeType, in the app's cache folder, and
	 * returns the new file's path; null when the file can't be decoded or written.
	 */
	public static String transcode(String path, String mimeType)
	{
		// A GIF comes back as a file with no bitmap, so transcode gives null for it.
		ImageSource source = path != null ? decodeFile(path) : null;
		if (source == null || source.getBitmap() == null || AppContext.getContext() == null)
			return null;
		// A null mimeType, or one naming neither PNG nor WebP, gives JPEG.
		String ext = mimeType != null && mimeType.contains("png") ? ".png"
				: mimeType != null && mimeType.contains("webp") ? ".webp" : ".jpg";
		// The file is named by the path's hash, so the same path and format always reuse one file
		// and overwrite it.
		File out = new File(new File(AppContext.getContext().getCacheDir(), "transcode"),
				Integer.toHexString(path.hashCode()) + ext);
		return saveToFile(source.getBitmap(), out) ? out.getAbsolutePath() : null;
	}

	private static Bitmap.CompressFormat formatOf(String name)
	{
		// Locale.ROOT keeps "IMG.JPG" matching whatever the device language.
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
			return Bitmap.CompressFormat.JPEG;
		if (lower.endsWith(".webp"))
			return Bitmap.CompressFormat.WEBP;
		return Bitmap.CompressFormat.PNG;
	}
}
