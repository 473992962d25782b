package com.pelrara.sametime.core.util.enc;

import com.pelrara.sametime.core.util.Debug;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC2 encryption of whole messages, done by the JDK's RC2: CBC mode with PKCS#5 padding, the
 * effective key length equal to the key given (5 bytes for RC2/40, 16 for the connection and
 * RC2/128 keys), the IV the first 8 key bytes (zero-padded). Each doFinal encrypts or decrypts
 * one message from the start, so both sides stay in step message by message.
 */
public class RC2Cipher
{
    /** Mode for init: encrypt. */
    public static final int ENCRYPT = 0;
    /** Mode for init: decrypt. */
    public static final int DECRYPT = 1;

    private Cipher m_cipher;

    public RC2Cipher()
    {
    }

    /**
     * @param mode 0 to encrypt, 1 to decrypt
     * @param key the key, 5 to 128 bytes
     */
    public void init(int mode, byte[] key)
    {
        try {
            byte[] iv = new byte[8];
            System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));
            m_cipher = Cipher.getInstance("RC2/CBC/PKCS5Padding");
            m_cipher.init((mode == ENCRYPT) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                          new SecretKeySpec(key, "RC2"),
                          new RC2ParameterSpec(key.length * 8, iv));
        }
        catch (Exception e) {
            Debug.printException(1, "RC2Cipher.init failed", e);
            m_cipher = null;
        }
    }

    /**
     * Encrypts or decrypts one message.
     * @return the result; empty if the cipher is not initialized or the data does not decrypt
     */
    public synchronized byte[] doFinal(byte[] data)
    {
        if (m_cipher == null)
            return new byte[0];
        try {
            return m_cipher.doFinal(data);
        }
        catch (Exception e) {
            Debug.printException(3, "RC2Cipher.doFinal failed", e);
            return new byte[0];
        }
    }

    /**
     * Encrypts a one-time (quick login) token with the last keyLength bytes of an agreed
     * Diffie-Hellman value.
     */
    public static byte[] encryptOT(byte[] data, byte[] agreedValue, int keyLength)
    {
        RC2Cipher cipher = new RC2Cipher();
        cipher.init(ENCRYPT, keyFrom(agreedValue, keyLength));
        return cipher.doFinal(data);
    }

    /**
     * Decrypts what encryptOT produced with the same agreed value.
     */
    public static byte[] decryptOT(byte[] data, byte[] agreedValue, int keyLength)
    {
        RC2Cipher cipher = new RC2Cipher();
        cipher.init(DECRYPT, keyFrom(agreedValue, keyLength));
        return cipher.doFinal(data);
    }

    /** The last keyLength bytes of the value, left-padded with zeros if it is shorter. */
    private static byte[] keyFrom(byte[] value, int keyLength)
    {
        byte[] key = new byte[keyLength];
        int length = Math.min(keyLength, value.length);
        System.arraycopy(value, value.length - length, key, keyLength - length, length);
        return key;
    }
}
