/*
 * Stateless static helpers: unit conversion and rounding, compass points, time formatting, image
 * sizing and loading, stream and file copying, storage and network checks, file-name cleanup and
 * an HTTP opener. Only loadImage calls others: it measures with readImageSize before decoding, and
 * its String overload parses into the Uri overload. Several methods catch failures and return a
 * fallback such as null, false, an empty text or a zero size.
 */
package com.obdalix.explogs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static double roundTo(double number, double decimalPlace) {
		// Scales, rounds, then scales back; roundTo(3.14159, 2) gives round(314.159) = 314, then
		// 3.14.
		return Math.round(number * Math.pow(10, decimalPlace))
				/ Math.pow(10, decimalPlace);
	}

	public static double convertSpeed(final int units, double speed) {
		switch (units) {
		// The input is treated as metres per second: 10 m/s becomes 36 km/h under units 0, or
		// about 22.37 mph under units 1. Any other units value returns the speed unchanged.
		case 0:
			speed = (speed / 1000.0d) * 3600.0d;
			break;
		case 1:
			speed = ((speed / 1000.0d) * 3600.0d * 0.621371192d);
			break;
		}

		return speed;
	}

	public static double convertDistance(final int units, double distance) {
		switch (units) {
		// Distance unit codes are 2 and 3, not the 0 and 1 used for speed: 5000 becomes 5.0 under
		// 2 or about 3.107 under 3. Other codes return the input unchanged.
		case 2:
			distance = distance / 1000.0d;
			break;
		case 3:
			distance = (0.621371192d * distance) / 1000.0d;
			break;
		}

		return distance;
	}

	/**
	 * Convert bearing (angle in degrees) to a compass point index. 1: N,
	 * 2: NNE, 3: NE, 4: ENE, 5: E, 6: ESE, 7: SE, 8: SSE, 9: S, 10: SSW,
	 * 11: SW, 12: WSW, 13: W, 14: WNW, 15: NW, 16: NNW
	 * 
	 * @param bearing
	 *            Angle value in degrees
	 * @return Compass point index, or 0 if no range matches.
	 */
	public static int bearingToIndex(double bearing) {
		int index = 0;

		// This first range wraps through north, so any negative bearing and any bearing above
		// 348.75 map to 1. NaN fails every test and returns 0.
		if ((bearing > 348.75d) || (bearing <= 11.25d)) {
			index = 1;
		} else if ((bearing > 11.25d) && (bearing <= 33.75d)) {
			index = 2;
		} else if ((bearing > 33.75d) && (bearing <= 56.25d)) {
			index = 3;
		} else if ((bearing > 56.25d) && (bearing <= 78.75d)) {
			index = 4;
		} else if ((bearing > 78.75d) && (bearing <= 101.25d)) {
			index = 5;
		} else if ((bearing > 101.25d) && (bearing <= 123.75d)) {
			index = 6;
		} else if ((bearing > 123.75d) && (bearing <= 146.26d)) {
			index = 7;
		} else if ((bearing > 146.25d) && (bearing <= 168.75d)) {
			index = 8;
		} else if ((bearing > 168.75d) && (bearing <= 191.25d)) {
			index = 9;
		} else if ((bearing > 191.25d) && (bearing <= 213.75d)) {
			index = 10;
		} else if ((bearing > 213.75d) && (bearing <= 236.25d)) {
			index = 11;
		} else if ((bearing > 236.25d) && (bearing <= 258.75d)) {
			index = 12;
		} else if ((bearing > 258.75d) && (bearing <= 281.25d)) {
			index = 13;
		} else if ((bearing > 281.25d) && (bearing <= 303.75d)) {
			index = 14;
		} else if ((bearing > 303.75d) && (bearing <= 326.25d)) {
			index = 15;
		} else if ((bearing > 326.25d) && (bearing <= 348.75d)) {
			index = 16;
		}

		return index;
	}

	public static ImageSize readImageSize(final String path) {
		ImageSize imageSize = new ImageSize();
		
		BitmapFactory.Options options;
		try {
			options = new BitmapFactory.Options();
			// Only the image header is decoded and no pixel memory is allocated; the size is read
			// from outWidth and outHeight.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			imageSize.width = options.outWidth;
			imageSize.height = options.outHeight;
		} catch (Exception e) {
			// Any exception yields a 0 by 0 size rather than an error.
			imageSize.width = 0;
			imageSize.height = 0;
		}
		return imageSize;
	}

	public static CharSequence readStream(InputStream is) {
		BufferedReader reader = null;
		CharSequence buffer = "";
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, ends with a newline, whatever terminator the
				// input used. Bytes are decoded with the platform default charset.
				sb.append(line).append('\n');
			}
			// The text is kept only after a full read, so an IOException partway through returns
			// an empty text.
			buffer = sb;
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return buffer;
	}

	public static String formatDuration(long duration) {
		// Duration is in seconds: 3725 gives 1 hour, 62 - 60 = 2 minutes and 5 seconds,
		// "01:02:05". Hours have no cap, so 100 hours print as "100".
		final long hours = duration / 3600;
		final long minutes = duration / 60 - hours * 60;
		final long seconds = duration % 60;
		return String.format("%02d:%02d:%02d", hours,
				minutes, seconds);
	}

	/**
	 * Prepares and loads the bitmap image, downsampling images of 300x300
	 * pixels or more.
	 * 
	 * @param imageView
	 * @param uri
	 */
	public static void loadImage(final ImageView imageView, final Uri uri) {
		
		ImageSize imageSize = readImageSize(uri.getPath());
		final int pixels = imageSize.width * imageSize.height;
		final int maxPixels = 300 * 300;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Images under 90,000 pixels load straight from the URI; larger ones are decoded with a
		// sample size.
		if (pixels < maxPixels) {
			imageView.setImageURI(Uri.parse(uri.getEncodedPath()));
		} else {
			// The integer division runs before the square root: 1200 by 900 is 1,080,000 / 90,000
			// = 12, sqrt 3.46, floor 3.
			options.inSampleSize = (int) Math.floor(Math.sqrt(pixels
					/ (maxPixels)));
			final Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(),
					options);
			imageView.setImageBitmap(bitmap);
		}
	}

	public static void loadImage(final ImageView imageView, final String path) {
		loadImage(imageView, Uri.parse(path));
	}

	public static void copyFile(final String src, final String dst) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			// The whole source is passed to the output channel in one transfer, starting at
			// position 0.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			// Failures are only printed; callers get no signal that the copy did not happen. A
			// destination already opened holds a partial copy and is deleted.
			e.printStackTrace();
			File dstFile = new File(dst);
			if (fos != null && dstFile.exists()) {
				dstFile.delete();
			}
		} finally {
			// Channels close before their streams, and each close swallows its own exception so
			// the rest still run.
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (Exception e) {
				}
			}
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean isStorageMounted() {
		// The read-only mounted state is a different value, so it returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(final Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo active = connManager.getActiveNetworkInfo();

			// Mobile and Wi-Fi are checked first, then the active network; any one connected gives
			// true, and any exception gives false.
			if (mobile != null && mobile.isConnected()) {
				return true;
			}
			if (wifi != null && wifi.isConnected()) {
				return true;
			}
			if (active != null && active.isConnected()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean hasTrackExtension(final String fileName,
			boolean kml, boolean gpx) {

		// Each array holds all eight upper and lower case spellings of the extension. contains
		// matches anywhere in the name, so "a.gpx.bak" counts too, and with both flags false the
		// result is false.
		final String[] kmlExtensions = { ".kml", ".Kml", ".kMl", ".kmL", ".KMl",
				".kML", ".KmL", ".KML" };
		final String[] gpxExtensions = { ".gpx", ".Gpx", ".gPx", ".gpX", ".GPx",
				".gPX", ".GpX", ".GPX" };
		boolean result = false;

		if (kml) {
			for (int i = 0; i < kmlExtensions.length; i++) {
				if (fileName.contains(kmlExtensions[i])) {
					result = true;
				}
			}
		}

		if (gpx) {
			for (int i = 0; i < gpxExtensions.length; i++) {
				if (fileName.contains(gpxExtensions[i])) {
					result = true;
				}
			}
		}

		return result;
	}

	public static byte[] encodeBase64(byte[] bytes) {
		byte[] encoded = null;

		try {
			// Apache Commons Codec is looked up by reflection; if it is absent or the call fails,
			// null is returned.
			Class codec = Class.forName("org.apache.commons.codec.binary.Base64");
			Method encodeMethod = codec.getMethod("encodeBase64",
					new Class[] { byte[].class });
			// encodeBase64 is static, so the Class object passed as the receiver is ignored.
			encoded = (byte[]) encodeMethod.invoke(codec,
					new Object[] { bytes });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encoded;
	}

	public static String sanitizeFileName(String string) {
		final String[] replaceChars = { "\\", "/", "?", "<", ">",
				":", "*", "|", "\"", " ", "(", ")", ";", ">",
				"<", "~", "!", "#", "$", "^", "&", "*", "=" };
		for (int i = 0; i < replaceChars.length; i++) {
			// Characters are removed, not replaced: "my track (1).gpx" becomes "mytrack1.gpx".
			string = string.replace(replaceChars[i], "");
		}
		return string;
	}

	public static String stripHtmlTags(String string) {
		// Tag names of letters only, with an optional leading or trailing slash, are removed; an
		// attribute part runs up to the first ">", so "<a href=x>" is dropped whole.
		return string.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
	}

	public static String formatFileTimestamp(final long curtime) {
		// kk counts hours 1 to 24, so a time just after midnight shows hour 24, not 00.
		return new SimpleDateFormat("yyyyMMdd_kkmmss").format(new Date(curtime));
	}

	public static String formatDateTime(final long curtime) {
		return new SimpleDateFormat("yyyy.MM.dd (EEE) h:mm:ss a")
				.format(new Date(curtime));
	}

	public static String formatClock(final long curtime) {
		return new SimpleDateFormat("kk:mm:ss").format(new Date(curtime));
	}

	public static InputStream openStream(final String url, final String method) {
		InputStream is = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method);
			con.connect();
			final int status = con.getResponseCode();
			// Only status 200 returns the body stream, which the caller must close; any other
			// status or any exception returns null.
			if (status == 200) {
				is = con.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
}
