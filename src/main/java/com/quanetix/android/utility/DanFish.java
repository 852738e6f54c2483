package com.quanetix.android.utility;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (CFB8, zero IV) used for the resources stored encrypted (ids 20000-30000). The key is
 * the UTF-8 bytes of devID + key, cut to Blowfish's 56-byte maximum.
 */
public class DanFish {

    /**
     * Decrypts len bytes of in into out. On failure it logs and out is left as it was.
     */
    public void decit(int len, byte[] in, byte[] out, String devID, String key) {
        byte[] keyBytes = (devID + key).getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length > 56) {
            keyBytes = Arrays.copyOf(keyBytes, 56);
        }
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/CFB8/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "Blowfish"), new IvParameterSpec(new byte[8]));
            cipher.doFinal(in, 0, len, out, 0);
        } catch (GeneralSecurityException e) {
            Log.e("ub", "DanFish.decit: " + e);
        }
    }
}
