package com.obdalix.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The licence texts shown on the first start, read from the UTF-8 text files under assets/eula.
 * A file that cannot be read gives an empty text.
 */
public class LicenseText {

	public static CharSequence getEulaText(Context context) {
		return read(context, "eula/antphero_service_terms_en.txt");
	}

	public static CharSequence getPrivacyText(Context context) {
		return read(context, "eula/antphero_privacy_policy_en.txt");
	}

	public static CharSequence getKoreanLilaText(Context context) {
		return read(context, "eula/antphero_lila.txt");
	}

	private static String read(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
