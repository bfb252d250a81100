/*
 * Checks at runtime that the app's package name and signing certificate match fixed expected
 * values, and ends its own process when any check fails. ck(Context) derives two integers from the
 * package name's characters and compares them with constants. It then asks the PackageManager for
 * the signing certificates, choosing the API by SDK level. Finally, it hashes the first
 * certificate with SHA-256 and compares the result with a stored 32-byte digest. On failure,
 * killing its own process is posted to the main looper with a 100 ms delay.
 */
package norteren.android.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class CK {

    /**
     * SHA-256 digest, 32 bytes long, that the first signer certificate must hash to.
     */
    private static final byte[] EXPECTED_SIGNATURE = new byte[] {
            127, 113, -80, 93, 22, -4, -106, 45, 32, -83, 92, -91, -30, -66, -102, -64, 72, -40,
            -47, -102, -87, -121, -5, 83, -37, 110, -104, -128, -41, -74, -52, -122
    };

    public static void ck(Context context) {
        String packageName = context.getPackageName();

        // Sums the package name's UTF-16 code units; for example, "ab" gives 97 + 98 = 195.
        int sum = 0;
        for (int i = 0; i < packageName.length(); i++) {
            sum += packageName.charAt(i);
        }

        int hash = 0;
        // For each adjacent pair, adds (c1 + c2) mod 13, so each step contributes 0 to 12; for
        // "ab" that is 195 % 13 = 0.
        for (int i = 1; i < packageName.length(); i++) {
            int c1 = packageName.charAt(i - 1);
            int c2 = packageName.charAt(i);
            hash += (c1 + c2) % 13;
        }

        PackageManager packageManager = context.getPackageManager();

        // Kills the process when the package name or signing certificate does not match
        if (sum != 1921 || hash != 102 || !ck(packageManager, packageName)) {
            // The kill runs 100 ms later on the main thread, so this method itself returns
            // normally.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Process.killProcess(Process.myPid());
            }, 100);
        }
    }

    @SuppressLint({"PackageManagerGetSignatures", "WrongConstant"})
    private static boolean ck(PackageManager pm, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo si = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // More than one signer fails the check.
                if (si != null && si.hasMultipleSigners()) return false;
                return ck(si.getApkContentsSigners());
            } else {
                return ck(pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean ck(Signature[] signatures) {
        // Null or empty signatures fail the check; only index 0 is hashed.
        if (signatures == null || signatures.length == 0) return false;

        try {
            byte[] cert = signatures[0].toByteArray();
            byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(cert);
            return Arrays.equals(EXPECTED_SIGNATURE, sha256);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

}
