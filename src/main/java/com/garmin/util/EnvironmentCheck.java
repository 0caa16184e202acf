package com.garmin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The app's integrity check: how the app was built, who signed it, and where it runs.
 */
public class EnvironmentCheck {

    private static final String DEBUG_CERTIFICATE_SUBJECT = "CN=Android Debug";

    /** The flags of the installed app, e.g. FLAG_DEBUGGABLE. */
    public static int getAppInfoFlags(Context context) {
        return context.getApplicationInfo().flags;
    }

    /**
     * True when the app is signed, and by release certificates only: an unsigned package or one
     * signed with the SDK's debug certificate fails.
     */
    public static boolean checkSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : info.signatures) {
                X509Certificate cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (cert.getSubjectX500Principal().getName().contains(DEBUG_CERTIFICATE_SUBJECT)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True on the SDK's emulators and other generic builds. */
    public static boolean isRunningOnEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
