/*
 * Signs text with an RSA private key and checks such signatures with the matching public key, both
 * with SHA256withRSA over the text's UTF-8 bytes. Keys arrive Base64-encoded, private as PKCS#8
 * and public as X.509, and signatures travel as single-line Base64.
 */
package com.google.billinglibrary.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256withRSA signatures: a PKCS#8 private key signs, an X.509 public key verifies; keys and
 * signatures in Base64.
 */
public class RSAUtils {
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    public static String signPrivateStr(String data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // A key that doesn't decode or parse surfaces as an exception to the caller, not as an
        // empty result.
        signature.initSign(KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the signature on one line; verifyPublicStr decodes with DEFAULT, which
        // accepts it.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    public static boolean verifyPublicStr(String data, String sign, String publicKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        // Returns false for a signature that doesn't match the data and key; a signature string
        // that isn't valid Base64 throws instead.
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
