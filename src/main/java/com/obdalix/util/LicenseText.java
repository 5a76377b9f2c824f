package com.obdalix.util;

import android.content.Context;

import com.obdalix.explogs.util.Utils;

import java.io.IOException;
import java.util.Locale;

/**
 * The licence texts shown on the first start, read from the UTF-8 text files under assets/eula:
 * the Korean files in ko_KR and the English ones elsewhere, as SignupActivity shows them. A file
 * that cannot be read gives an empty text.
 */
public class LicenseText {

	public static CharSequence getEulaText(Context context) {
		return read(context, "eula/antphero_service_terms" + suffix());
	}

	public static CharSequence getPrivacyText(Context context) {
		return read(context, "eula/antphero_privacy_policy" + suffix());
	}

	public static CharSequence getKoreanLilaText(Context context) {
		return read(context, "eula/antphero_lila.txt");
	}

	private static String suffix() {
		return Locale.getDefault().equals(Locale.KOREA) ? ".txt" : "_en.txt";
	}

	private static CharSequence read(Context context, String fileName) {
		try {
			return Utils.readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			return "";
		}
	}
}
