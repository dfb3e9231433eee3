/*
 * Decodes images into size-bounded bitmaps: thumbnails from files (a JPEG's embedded EXIF
 * thumbnail when it is wide enough), sampled and scaled decodes of byte arrays, and pixel-budget
 * decodes of files. It also reads EXIF rotation, rotates bitmaps and looks up video duration. Most
 * decoders run two passes: a bounds-only decode fills outWidth and outHeight, a sample size is
 * computed from them, and a second decode with inJustDecodeBounds cleared produces the bitmap.
 */
package com.evdavex.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.widget.ImageView;

import com.evdavex.AppContext;
import com.evdavex.io.IoUtils;
import com.evdavex.io.StringUtils;
import com.evdavex.log.Logger;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {
	/**
	 * Out-parameter of decodeThumbnailInto. bitmap is set on any successful decode, but data,
	 * width and height are set only when the EXIF thumbnail was used, and then hold its bytes and
	 * unsampled size.
	 */
	static class ThumbnailHolder {
		public Bitmap bitmap;
		public byte[] data;
		public int width;
		public int height;
	}

	public BitmapUtils() {
	}

	/**
	 * Picks the largest power of two not above the smaller of the two source-to-target ratios, so
	 * both sampled sides stay at or above the target. For example, 4000x3000 toward 1500x750 gives
	 * min(2.67, 4), hence 2; a ratio under 2 gives 1.
	 */
	private static int computePowerOfTwoScale(int srcWidth, int srcHeight,
			int targetWidth, int targetHeight) {
		double ratio = Math.min(srcWidth / ((double) targetWidth),
				srcHeight / ((double) targetHeight));
		float scale = 1.0f;
		while (scale * 2.0f <= ratio) {
			scale *= 2.0f;
		}
		return ((int) scale);
	}

	/**
	 * Rounds the raw size up. Values up to 8 go to the next power of two (3 gives 4, 5 gives 8),
	 * values above 8 go to the next multiple of 8 (9 gives 16), and 0 or less gives 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels, int minNumOfPixels) {
		int initialSize = BitmapUtils.computeRawSampleSize(options, maxNumOfPixels,
				minNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			// round up to the next power of two
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = ((initialSize + 7) / 8) * 8;
		}
		return roundedSize;
	}

	/**
	 * Type 1 bounds the decode by a side of 320 and 512*384 pixels, type 2 by 720 and 1024*786,
	 * and any other type by 96 and 96*200. JPEGs by extension try decodeThumbnailInto first. If
	 * that yields nothing, the file is decoded in two passes through one descriptor, and
	 * IOException or OutOfMemoryError leave the bitmap null.
	 */
	public static Bitmap createThumbnail(String filePath, int type) {
		int size = BitmapUtils.getThumbnailSize(type);
		int pixelCount = BitmapUtils.getThumbnailPixelCount(type);
		ThumbnailHolder holder = new ThumbnailHolder();
		Bitmap bitmap = null;
		if (BitmapUtils.isJpeg(filePath)) {
			BitmapUtils.decodeThumbnailInto(filePath, size, pixelCount, holder);
			bitmap = holder.bitmap;
		}

		if (bitmap == null) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(filePath);
				FileDescriptor fd = stream.getFD();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, null, options);
				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}
				options.inSampleSize = BitmapUtils.computeSampleSize(options,
						size, pixelCount);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
			} catch (IOException e) {
				Logger.error("BitmapUtils createImageThumbnail aborted: "
						+ e.getMessage() + ". filePath" + filePath);
			} catch (OutOfMemoryError e) {
				Logger.error("BitmapUtils createImageThumbnail aborted: OutOfMemoryError. filePath: "
						+ filePath);
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}

		if (type == 3) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, 2);
		}
		return bitmap;
	}

	/**
	 * With useTargetSize, the requested width and height are overwritten in decodeOptions by the
	 * type-1 target, 512x384. If both are zero, the image decodes at full size in the requested
	 * config. Otherwise scaleDimension sets the target, sampling keeps the decode at or above it,
	 * and createScaledBitmap brings any larger result to the exact target, recycling the
	 * intermediate. For example, 4000x3000 into a 1000x600 FIT_XY box samples at 4 to 1000x750,
	 * then scales to 1000x600.
	 */
	public static Bitmap decodeWithOptions(byte[] data,
			DecodeOptions decodeOptions) {
		if (decodeOptions.useTargetSize) {
			Size2 size = BitmapUtils.getTargetSize(1);
			decodeOptions.width = ((int) size.width);
			decodeOptions.height = ((int) size.height);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap;
		if (decodeOptions.width == 0 && decodeOptions.height == 0) {
			options.inPreferredConfig = decodeOptions.config;
			bitmap = BitmapDecoder.decode(data, options);
		} else {
			options.inJustDecodeBounds = true;
			BitmapDecoder.decode(data, options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			int targetWidth = BitmapUtils.scaleDimension(decodeOptions.width,
					decodeOptions.height, srcWidth, srcHeight, decodeOptions.scaleType);
			int targetHeight = BitmapUtils.scaleDimension(decodeOptions.height,
					decodeOptions.width, srcHeight, srcWidth, decodeOptions.scaleType);
			options.inJustDecodeBounds = false;
			options.inSampleSize = BitmapUtils.computePowerOfTwoScale(srcWidth,
					srcHeight, targetWidth, targetHeight);
			bitmap = BitmapDecoder.decode(data, options);
			if (bitmap != null && (bitmap.getWidth() > targetWidth
					|| bitmap.getHeight() > targetHeight)) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth,
						targetHeight, true);
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		return bitmap;
	}

	/**
	 * EXIF orientation 3, 6 and 8 map to 180, 90 and 270 degrees. A missing tag reads as 1, and 1,
	 * any other value or any exception gives 0.
	 */
	public static int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			int orientation = exif.getAttributeInt("Orientation", 1);
			switch (orientation) {
			case 3:
				return 180;
			case 6:
				return 90;
			case 8:
				return 270;
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static final Size2 getTargetSize(int type) {
		return type == 3 ? new Size2(96.0f, 96.0f)
				: (type == 2 ? new Size2(1024.0f, 786.0f)
						: (type == 1 ? new Size2(512.0f, 384.0f) : new Size2(
								512.0f, 384.0f)));
	}

	/**
	 * Only content: URIs are queried, reading the duration column of the first row. An empty path,
	 * another scheme, a null cursor or an exception before the read gives 0.
	 */
	public static int getVideoDuration(String videoPath) {
		if (StringUtils.isEmpty(videoPath)) {
			return 0;
		}
		Uri uri = Uri.parse(videoPath);
		String scheme = uri.getScheme();
		Context context = AppContext.getContext();
		int duration = 0;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] cols = { "duration" };
			ContentResolver resolver = context.getContentResolver();
			try {
				Cursor cursor = resolver.query(uri, cols, null, null, null);
				if (cursor == null) {
					return 0;
				} else {
					int index = cursor.getColumnIndexOrThrow("duration");
					cursor.moveToFirst();
					duration = cursor.getInt(index);
					cursor.close();
					String authority = uri.getAuthority();
					if (authority == null) {
						authority = "";
					}
					// durations from MIUI providers are scaled by 1000
					if (authority.contains("miui")) {
						duration *= 1000;
					}
				}
			} catch (Exception e) {
			}
		}

		return duration;
	}

	/**
	 * Both candidates go through computeSampleSize with the same bounds and are compared by
	 * sampled width. For example, with type-1 bounds a 160x120 EXIF thumbnail keeps sample 1
	 * (width 160), while a 4000x3000 file samples at 16 (width 250), so the file is decoded. A
	 * null path leaves the holder empty.
	 */
	private static void decodeThumbnailInto(String imgPath, int maxPixels,
			int targetPixels, ThumbnailHolder holder) {
		if (imgPath == null)
			return;
		byte[] data = null;
		try {
			data = new ExifInterface(imgPath).getThumbnail();
		} catch (IOException e) {
		}
		BitmapFactory.Options exifOpts = new BitmapFactory.Options();
		BitmapFactory.Options defaultOpts = new BitmapFactory.Options();
		int exifWidth = 0;
		int defaultWidth;
		if (data != null) {
			exifOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, exifOpts);
			exifOpts.inSampleSize = computeSampleSize(exifOpts, maxPixels,
					targetPixels);
			exifWidth = exifOpts.outWidth / exifOpts.inSampleSize;
		}
		defaultOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, defaultOpts);
		defaultOpts.inSampleSize = computeSampleSize(defaultOpts, maxPixels,
				targetPixels);
		defaultWidth = defaultOpts.outWidth / defaultOpts.inSampleSize;
		// prefer the embedded EXIF thumbnail when it is at least as wide as the sampled file
		if ((data == null) || (exifWidth < defaultWidth)) {
			defaultOpts.inJustDecodeBounds = false;
			holder.bitmap = BitmapFactory.decodeFile(imgPath, defaultOpts);
		} else {
			int width = exifOpts.outWidth;
			int height = exifOpts.outHeight;
			exifOpts.inJustDecodeBounds = false;
			holder.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					exifOpts);
			if (holder.bitmap != null) {
				holder.data = data;
				holder.width = width;
				holder.height = height;
			}
		}
	}

	private static int getThumbnailSize(int targetType) {
		return targetType == 1 ? 320 : (targetType == 2 ? 720 : 96);
	}

	private static int getThumbnailPixelCount(int targetType) {
		return targetType == 1 ? 512 * 384 : (targetType == 2 ? 1024 * 786
				: 96 * 200);
	}

	/**
	 * Only a final extension of jpg or jpeg, in any case, counts; no dot or a trailing dot gives
	 * false.
	 */
	private static boolean isJpeg(String filePath) {
		int index = filePath.lastIndexOf('.');
		if (index < 0) {
			return false;
		}
		String ext = filePath.substring(index + 1).toLowerCase(Locale.ROOT);
		return StringUtils.isEmpty(ext) ? false : (ext.equals("jpg")
				|| ext.equals("jpeg") ? true : false);
	}

	/**
	 * Computes one target side; callers swap the width and height arguments to get the other. Zero
	 * requests keep the source side, FIT_XY takes the request as given, and a zero on one side
	 * scales from the other. CENTER_CROP covers the requested box, while every other type (CENTER
	 * when null) fits inside it. For example, a 3000x4000 source in 512x384 gives 288x384 fitted
	 * or 512x682 cropped.
	 */
	private static int scaleDimension(int preWidth, int preHeight,
			int srcWidth, int srcHeight, ImageView.ScaleType scaleType) {
		if (preWidth == 0 && preHeight == 0) {
			return srcWidth;
		}
		if (scaleType == null) {
			scaleType = ImageView.ScaleType.CENTER;
		}
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			if (preWidth == 0) {
				return srcWidth;
			}
			return preWidth;
		}

		if (preWidth == 0) {
			return (int) (srcWidth * (preHeight / (double) srcHeight));
		}

		if (preHeight == 0) {
			return preWidth;
		}

		double scaleByHeight = srcHeight / (double) srcWidth;
		if (scaleType == ImageView.ScaleType.CENTER_CROP) {
			if (preWidth * scaleByHeight < preHeight) {
				return (int) (preHeight / scaleByHeight);
			}
			return preWidth;
		}

		if (preWidth * scaleByHeight > preHeight) {
			return (int) (preHeight / scaleByHeight);
		}
		return preWidth;
	}

	/**
	 * Returns the larger of two candidates. ceil(sqrt(w*h/minNumOfPixels)) keeps the pixel count
	 * within that budget, and min(floor(w/max), floor(h/max)) keeps both sides at least
	 * maxNumOfPixels. A negative argument drops its candidate, and both negative give 1. For
	 * 4000x3000 with 320 and 196608 these are 8 and 9, so 9.
	 */
	private static int computeRawSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels, int minNumOfPixels) {
		double width = options.outWidth;
		double height = options.outHeight;
		int resultOftotalSize = minNumOfPixels < 0 ? 1 : (int) Math
				.ceil(Math.sqrt((width * height) / minNumOfPixels));
		int resultOfGreaterSize = maxNumOfPixels < 0 ? 128 : (int) Math.min(
				Math.floor(width / maxNumOfPixels),
				Math.floor(height / maxNumOfPixels));

		if (resultOfGreaterSize < resultOftotalSize) {
			return resultOftotalSize;
		}
		return (maxNumOfPixels < 0 && minNumOfPixels < 0) ? 1
				: (maxNumOfPixels < 0 ? resultOftotalSize : resultOfGreaterSize);
	}

	/**
	 * Only the pixel budget applies, since the side bound is -1. JPEGs decode as RGB_565, half the
	 * memory of ARGB_8888; an unreadable size or OutOfMemoryError returns null.
	 */
	public static Bitmap decodeSampledFile(String path, int minNumOfPixels) {
		Bitmap bit = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
				return null;
			}
			int sampleSize = computeSampleSize(options, -1, minNumOfPixels);
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			
			if (options.outMimeType != null && options.outMimeType.contains("jpeg")) {
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}
			bit = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bit;
	}

	/**
	 * Any exception returns the input bitmap instead of a rotated copy.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		} catch (Exception exception) {
			return bitmap;
		}
	}
}
