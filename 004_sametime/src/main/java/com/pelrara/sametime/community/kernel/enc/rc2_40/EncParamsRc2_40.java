package com.pelrara.sametime.community.kernel.enc.rc2_40;

import com.pelrara.sametime.community.kernel.enc.EncMethod;
import com.pelrara.sametime.community.kernel.enc.EncParams;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;

/**
 * RC2/40 params. The key is not sent: each side derives it from the login id of the side that
 * encrypts (EncMethodRc2_40.keyFromString). Body on the wire:
 * <pre>
 *   int  keyBits   (40)
 * </pre>
 */
public class EncParamsRc2_40 extends EncParams
{
    private static final int KEY_BITS = 40;

    private RC2Cipher m_cipher = new RC2Cipher();
    private int       m_keyBits = KEY_BITS;

    public EncParamsRc2_40(EncMethod method)
    {
        super(method);
    }

    public RC2Cipher getCipher()
    {
        return m_cipher;
    }

    public void load(NdrInputStream in) throws IOException
    {
        m_keyBits = in.readInt();
    }

    public void dump(NdrOutputStream out) throws IOException
    {
        out.writeInt(m_keyBits);
    }
}
