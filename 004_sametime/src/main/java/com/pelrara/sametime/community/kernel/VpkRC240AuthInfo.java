package com.pelrara.sametime.community.kernel;

import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;
import java.util.Random;

/**
 * Password for servers without Diffie-Hellman (minor &lt; 0x001a), type 2. Data:
 * <pre>
 *   bytes  key (5 random bytes, RC2 with a 40-bit key)
 *   bytes  RC2(key, secret)                 secret = the NDR UTF of the password
 * </pre>
 */
public class VpkRC240AuthInfo extends VpkAuthInfo
{
    private static final int KEY_BYTES = 5;

    public VpkRC240AuthInfo(byte[] secret, Random rand)
    {
        super((short) 2, null);

        byte[] key = new byte[KEY_BYTES];
        rand.nextBytes(key);
        RC2Cipher cipher = new RC2Cipher();
        cipher.init(RC2Cipher.ENCRYPT, key);
        byte[] encrypted = cipher.doFinal(secret);

        try {
            NdrOutputStream out = new NdrOutputStream();
            out.writeBytes(key);
            out.writeBytes(encrypted);
            setData(out.toByteArray());
        } catch (IOException e) {
            setData(new byte[0]);
        }
    }
}
