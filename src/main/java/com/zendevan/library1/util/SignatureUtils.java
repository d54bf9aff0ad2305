package com.zendevan.library1.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;

/**
 * Reads the signing certificates of an installed package.
 */
public class SignatureUtils {

    /**
     * The MD5 (lower-case hex) of each signing certificate of the package.
     *
     * @throws PackageManager.NameNotFoundException when the package is not installed
     */
    @SuppressWarnings("deprecation")
    public static HashSet<String> getSignature(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // GET_SIGNATURES gives the certificates the package was signed with.
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        HashSet<String> result = new HashSet<String>();
        // A package that reports no signatures gives an empty set rather than an exception.
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                // Being a set, identical certificates collapse into one entry.
                result.add(MD5Utils.bytesMD5(signature.toByteArray()));
            }
        }
        return result;
    }
}
