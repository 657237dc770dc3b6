/*
 * Static helpers for files, images and small numeric tasks on Android. The main path is
 * safeDecodeBitmapFile. It reads a file path or content URI in a bounds-only pass, picks a
 * power-of-two sample size and decodes. It then asks getExifOrientation for the rotation and
 * rotates and scales the result to a target side. Every synchronized static method here shares the
 * FileUtils class lock, so only one decode runs at a time, and the nested getExifOrientation call
 * re-enters that same lock. The other methods list or delete files under external storage, list
 * system fonts, read whole files, sort int arrays in place and save a bitmap to the cache
 * directory.
 */
package com.prilevex.apps.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.prilevex.framework.g.Graphics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * Values for the orientation argument of safeDecodeBitmapFile; any value other than LANDSCAPE
	 * takes the PORTRAIT branch.
	 */
	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;

	/**
	 * Returns entry names, not full paths, of dir taken relative to the external storage root, or
	 * null when dir does not exist or is not a directory.
	 */
	public static String[] getFileList(String dir) {
		String[] filelist = null;
		File file_dir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + dir, "");
		if (file_dir.exists() && file_dir.isDirectory()) {
			filelist = file_dir.list();
		}

		return filelist;
	}

	/**
	 * Deletes dir/filename under the external storage root only when both exist; a missing
	 * directory, a missing file or a directory at that name is ignored, and the delete result is
	 * not reported.
	 */
	public static void deleteFile(String dir, String filename) {
		File file_dir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + dir, "");
		if (file_dir.exists() && file_dir.isDirectory()) {
			File file = new File(file_dir + "/" + filename);
			if (file.isFile() && file.exists()) {
				file.delete();
			}

		}
	}

	/**
	 * Returns names of .ttf files in /system/fonts without the extension, e.g. Sample.ttf gives
	 * Sample; the suffix match is case-sensitive, so .TTF names are left out.
	 */
	public static List<String> readAllFonts() {
		List<String> listFonts = new ArrayList<String>();
		File fontDir = new File("/system/fonts/");
		FilenameFilter myFileNameFilter = new FilenameFilter() {
			public boolean accept(File other, String s) {
				return s.endsWith(".ttf");
			}
		};

		File[] f = fontDir.listFiles(myFileNameFilter);

		for (File t : f) {
			String tmp = t.getName();
			listFonts.add(tmp.subSequence(0, tmp.lastIndexOf(".ttf"))
					.toString());
		}
		return listFonts;
	}

	/**
	 * Downloads and decodes an image from szURL through a 16 KB buffered stream; any exception is
	 * printed and yields null.
	 */
	protected Bitmap getURLBitmap(String szURL) {
		Bitmap bitmap = null;
		try {
			URL aURL = new URL(szURL);
			BufferedInputStream bis = new BufferedInputStream(
					aURL.openStream(), 16 * 1024);
			try {
				bitmap = BitmapFactory.decodeStream(bis);
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeStream(bis);
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270; a missing tag, an unreadable file and every
	 * other value, mirrored ones included, give 0.
	 */
	public synchronized static int getExifOrientation(String src, Activity act) {
		int degree = 0;
		ExifInterface exif = null;
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.ORIENTATION };

		// src is taken as a content URI here; when the query finds a row, its DATA column replaces
		// src with a file path before EXIF is read. A plain path or file URI gives no cursor.
		Cursor cursor = act.managedQuery(Uri.parse(src), proj, null, null, null);
		int file_ColumnIndex = cursor == null ? -1 : cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        if (cursor != null && cursor.moveToFirst()) {
            src = cursor.getString(file_ColumnIndex);
        }
        try {
			exif = new ExifInterface(src);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}

		}
		return degree;
	}

	public synchronized static Bitmap safeDecodeBitmapFile(String src, Activity act) {
		return safeDecodeBitmapFile(src, IMAGE_MAX_SIZE, LANDSCAPE, act);
	}

	public synchronized static Bitmap safeDecodeBitmapFile(String src, int orientation, Activity act) {
		return safeDecodeBitmapFile(src, IMAGE_MAX_SIZE, orientation, act);
	}

	/**
	 * Decodes src, which may be a file path or a content URI, then rotates it by its EXIF angle
	 * and scales it so its long side (LANDSCAPE) or short side (PORTRAIT) comes out at maxSize.
	 * Returns null when src cannot be opened or decoded, or when memory runs out.
	 */
	public synchronized static Bitmap safeDecodeBitmapFile(String src,
														   float maxSize, int orientation, Activity act) {
		Bitmap imageScaled = null;
		try {
	        MLog.d("safeDecodeBitmapFile() filePath: " + src);

	        // A path that is not on disk is treated as a content URI and opened through the
	        // ContentResolver; an IOException there is printed and leaves the result null.
	        File f = new File(src);
	        if (!f.exists()) {
	            Uri uri = Uri.parse(src);
	            try {
	                AssetFileDescriptor fd = act.getContentResolver().openAssetFileDescriptor(uri,"r");
	                BitmapFactory.Options o = new BitmapFactory.Options();
	                // The first pass fills only outWidth and outHeight and allocates no pixels.
	                o.inJustDecodeBounds = true;
	                o.inPurgeable = true;
	                o.inDither = true;
	                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),null,o);
	                // Subsampling applies only when the pixel area reaches maxSize squared; with
	                // 1280, a 2000x500 image (1,000,000 pixels) is decoded at full size.
	                if (o.outHeight * o.outWidth >= maxSize * maxSize) {
	                    // Dividing by log(0.5) flips the sign, so this is 2 to the rounded log2 of
	                    // longSide/maxSize: 4000x3000 with 1280 gives log2(3.125) ≈ 1.64, rounded
	                    // to 2, so inSampleSize 4 and a 1000x750 decode; 1300x1300 rounds to 0 and
	                    // keeps size 1.
	                    int scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(o.outHeight, o.outWidth))
	                                    / Math.log(0.5)));

	                    o.inSampleSize = scale;
	                }
	                MLog.d("size","="+o.inSampleSize);
	                o.inJustDecodeBounds = false;
	                imageScaled = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),null,o);
	                fd.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        } else {
	            // The same two-pass decode, for a file that exists on disk.
	            BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            o.inPurgeable = true;
	            o.inDither = true;
	            BitmapFactory.decodeFile(src, o);
	            if (o.outHeight * o.outWidth >= maxSize * maxSize) {
	                int scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(o.outHeight, o.outWidth))
	                                / Math.log(0.5)));

	                o.inSampleSize = scale;
	            }
	            MLog.d("size", "=" + o.inSampleSize);
	            o.inJustDecodeBounds = false;
	            imageScaled = BitmapFactory.decodeFile(src, o);
	        }
	        // A failed decode returns here, before any EXIF query or scaling.
	        if (imageScaled == null)
	            return null;
			// src still holds the caller's path or URI string, which getExifOrientation resolves
			// by itself.
			int degree = getExifOrientation(src, act);
	        MLog.d("degree", "==" + degree);

			// The factor comes from the pre-rotation size. LANDSCAPE fits the post-rotation width
			// to maxSize and PORTRAIT the height, so at 90 or 270 degrees the axes swap.
			// Continuing the 1000x750 example at 0 degrees, LANDSCAPE gives 1280/1000 = 1.28 and a
			// final 1280x960 bitmap.
			float scale =1;
			if(orientation == LANDSCAPE){
				if (degree == 90 || degree == 270) {
					scale = maxSize / imageScaled.getHeight();
				} else {
					scale = maxSize / imageScaled.getWidth();
				}
			}else {
				if (degree == 90 || degree == 270) {
					scale = maxSize / imageScaled.getWidth();
				} else {
					scale = maxSize / imageScaled.getHeight();
				}
			}

			// Rotation comes before scaling, so the sizes read below are the rotated ones, which
			// match the axis chosen above.
			imageScaled = Graphics.getRotateBitmap(imageScaled, degree);
	        MLog.d("degree: " + degree
	                + ", scale: " + scale
	                + ", getWidth(): " + imageScaled.getWidth()
	                + ", getHeight(): " + imageScaled.getHeight());
			// Both axes use the same factor, so the aspect ratio holds up to truncation to whole
			// pixels.
			imageScaled = Bitmap.createScaledBitmap(imageScaled, (int) (imageScaled.getWidth() * scale),
					(int) (imageScaled.getHeight() * scale), true);
		} catch (OutOfMemoryError ex) {
			MLog.e(ex);
			ex.printStackTrace();
			imageScaled = null;
		}
		return imageScaled;
	}

	/******************** quickSort start ********************/
	public static void quickSort(int[] a, int left, int right) {
		if (right > left) {
			int i = partition(a, left, right);
			quickSort(a, left, i - 1);
			quickSort(a, i + 1, right);
		}
	}

	/**
	 * Uses a[r] as the pivot and returns its final index; afterwards elements to its left are <=
	 * pivot and those to its right are >= pivot.
	 */
	private static int partition(int[] a, int p, int r) {
		int i = p - 1;
		int j = r;
		int v = a[r];
		while (true) {
			// This scan needs no bound, because a[r] equals the pivot and stops it there at the
			// latest.
			while (less(a[++i], v))
				;
			// stop at the left bound so j never runs past the array start
			while (less(v, a[--j]))
				if (j == p)
					break;
			// Once the scans cross, a[i] is the first element not less than the pivot, which is
			// the slot the final swap gives the pivot.
			if (i >= j)
				break;
			swap(a, i, j);
		}

		swap(a, i, r);
		return i;
	}

	private static boolean less(int x, int y) {
		return (x < y);
	}

	private static void swap(int[] a, int i, int j) {
		int t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	/**
	 * Reads the first four bytes as a big-endian signed int, so b needs at least four. The shifted
	 * parts never overlap, so the sum equals a bitwise OR: {0x01, 0x02, 0x03, 0x04} gives
	 * 0x01020304, and a first byte of 0x80 or more gives a negative result.
	 */
	public static int get_int_32(byte[] b) {
		int B0 = ((b[0] & 0xff) << 24);
		int B1 = ((b[1] & 0xff) << 16);
		int B2 = ((b[2] & 0xff) << 8);
		int B3 = (b[3] & 0xff);
		return (B0 + B1 + B2 + B3);
	}

	/**
	 * Sizes the array from file.length() at the start. If the stream ends before the array is
	 * full, an IOException is thrown. The stream is closed in finally once reading begins.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		try {
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			if (offset < bytes.length) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
		} finally {
			is.close();
		}
		return bytes;
	}


	/**
	 * 儲存圖片(PNG)至快取目錄
	 */
	public static String saveCache(Bitmap bmp, Context context) {
		String cachepath = context.getCacheDir().getAbsolutePath();
		// The name is the current thread's running time in milliseconds, and createNewFile leaves
		// any existing file of that name for the stream to overwrite.
		String date = String.valueOf(SystemClock.currentThreadTimeMillis());
		File file = new File(cachepath + "/" + date);
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				MLog.e(e);
			}
		}
		// The path is returned even when writing failed and the exception was only logged.
		return file.getPath();
	}

	/**
	 * Default target side in pixels for the two shorter safeDecodeBitmapFile overloads.
	 */
	public static final int IMAGE_MAX_SIZE = 1280;
}
