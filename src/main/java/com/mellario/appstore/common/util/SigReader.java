/*
 * Reads an app signature either from an installed package, in its character form, or from an APK
 * file, as lowercase hex of the first certificate on its AndroidManifest.xml entry. The file path
 * must read that entry to its end before asking for certificates.
 */
package com.mellario.appstore.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 获得应用的数字签名。
 * 
 */
public class SigReader {

	/**
	 * Get signature of a application, the app must be installed.
	 * Use: PackageInfo.signatures get signatures
	 */
	public static String getPackageSignature(Context context, String ApkPackageName) {
        PackageManager mPM = context.getPackageManager();
        PackageInfo mPackageInfo;
        try {
            mPackageInfo = mPM.getPackageInfo(ApkPackageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Only the first signature is returned when a package has several.
        return mPackageInfo.signatures[0].toCharsString();
    }

    /**
     * Get signature of a Apk, the app must be exists.
     * Use: JarEntry.getCertificate()
     */
    public static String getApkSignature(String jarPath) throws IOException, CertificateEncodingException {
        byte[] readBuffer = new byte[8192];
        JarFile mJarFile = new JarFile(jarPath);

        // Certificates are taken from the manifest entry alone.
        JarEntry manifestEntry = mJarFile.getJarEntry("AndroidManifest.xml");
        Certificate[] certificates = readCertificates(mJarFile, manifestEntry, readBuffer);
        byte[] encoded = certificates[0].getEncoded();

        return toHexString(encoded);
    }

    private static Certificate[] readCertificates(JarFile jar, JarEntry entry, byte[] buffer) throws IOException {
        // The data is thrown away; the jar classes verify an entry and fill in its certificates
        // only once it has been read to the end, so getCertificates returns null before that.
        InputStream in = new BufferedInputStream(jar.getInputStream(entry));
        while (in.read(buffer, 0, buffer.length) != -1);
        in.close();
        Certificate[] certificates = null;
        if (entry != null)
            certificates = entry.getCertificates();
        return certificates;
    }

    private static String toHexString(byte[] block) {
        int len = block.length;
        char[] hexChars = new char[len * 2];

        // Each byte gives two characters, high nibble first: 0xAB, held as -85, shifts to -6 and
        // masks to 10, giving 'a', then 11 gives 'b', so "ab".
        for (int i = 0; i < len; i++) {
            byte b = block[i];

            // lowercase hex digit of the high nibble
            int high = b >> 4 & 0xf;
            if (high >= 10) {
                high = high + 'a' - 10;
            } else {
                high = high + '0';
            }
            hexChars[i * 2] = (char) high;

            // lowercase hex digit of the low nibble
            int low = b & 0xf;
            if (low >= 10) {
                low = low + 'a' - 10;
            } else {
                low = low + '0';
            }
            hexChars[i * 2 + 1] = (char) low;
        }

        return new String(hexChars);
    }
}
