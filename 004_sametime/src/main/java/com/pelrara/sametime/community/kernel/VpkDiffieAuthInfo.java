package com.pelrara.sametime.community.kernel;

import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;
import java.util.Random;

/**
 * Password or token (type 4 / 5) encrypted with a key agreed with the server's Diffie-Hellman
 * public key from the handshake ack. Data:
 * <pre>
 *   bytes  clientPublicKey
 *   bytes  RC2(key16, salt(4) + secret)     secret = the NDR UTF of the password/token
 * </pre>
 * key16 = the last 16 bytes of the agreed value, left-padded with zeros.
 */
public class VpkDiffieAuthInfo extends VpkAuthInfo
{
    private static final int KEY_LENGTH = 16;

    private byte[] m_agreedKey;

    public VpkDiffieAuthInfo(short type, byte[] secret, byte[] serverPublicKey, byte[] salt, Random rand)
    {
        super(type, null);

        DiffieHellman dh = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
        byte[] privateKey = dh.generatePrivateKey(rand);
        byte[] publicKey = dh.generatePublicKey(privateKey);
        m_agreedKey = dh.generateAgreedValue(privateKey, serverPublicKey);

        byte[] key = new byte[KEY_LENGTH];
        int len = Math.min(KEY_LENGTH, m_agreedKey.length);
        System.arraycopy(m_agreedKey, m_agreedKey.length - len, key, KEY_LENGTH - len, len);

        byte[] plain = new byte[salt.length + secret.length];
        System.arraycopy(salt, 0, plain, 0, salt.length);
        System.arraycopy(secret, 0, plain, salt.length, secret.length);

        RC2Cipher cipher = new RC2Cipher();
        cipher.init(RC2Cipher.ENCRYPT, key);
        byte[] encrypted = cipher.doFinal(plain);

        try {
            NdrOutputStream out = new NdrOutputStream();
            out.writeBytes(publicKey);
            out.writeBytes(encrypted);
            setData(out.toByteArray());
        } catch (IOException e) {
            setData(new byte[0]);
        }
    }

    /** The whole agreed value; the quick-login token of the login ack is encrypted with it. */
    public byte[] getAgreedKey()
    {
        return m_agreedKey;
    }
}
