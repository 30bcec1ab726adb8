/*
 * Reads the first signature of the app's own package, hashes it with SHA1 and compares the
 * colon-separated uppercase hex with the expected string given to the constructor. check() answers
 * false whenever the fingerprint can't be read or no expected value was given.
 */
package com.cyrolia.lib_model.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the SHA1 of the app's signing certificate with the official one.
 */
public class SignCheck {
    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * @return the certificate's SHA1 as "AA:BB:...", or null when it can't be read
     */
    public String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return null;
            // Only the first signature is hashed. Bytes 0x0A and 0xFF, for example, give "0A:FF".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        // The expected value is trimmed and compared ignoring case, so a lowercase fingerprint
        // with stray spaces still matches.
        return cer != null && realCer != null && realCer.trim().equalsIgnoreCase(cer);
    }
}
