package com.obdalix.explogs.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text with an RSA public key (X.509 DER) kept in the app's assets.
 */
public class RsaEncryptor {
	private Context context;

	public RsaEncryptor(Context context) {
		this.context = context;
	}

	/**
	 * Returns the UTF-8 text encrypted with RSA/ECB/PKCS1Padding as unwrapped Base64, or null when
	 * the key cannot be read or the text is too long for it.
	 */
	public String encrypt(String plain, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			ByteArrayOutputStream key = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				key.write(buffer, 0, n);
			}
			in.close();
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.toByteArray()));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
