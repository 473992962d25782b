/*
 * Holds the key one side encrypts with, plus a cipher of its own. dump writes the key as a byte
 * array and load reads it back. The cipher is not initialized here; EncMethodRc2_128 calls init
 * after setKey or load, choosing the mode.
 */
package com.pelrara.sametime.community.kernel.enc.rc2_128;

import com.pelrara.sametime.community.kernel.enc.EncMethod;
import com.pelrara.sametime.community.kernel.enc.EncParams;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;

/**
 * RC2/128 params: the 16-byte key the sending side encrypts with. Body on the wire:
 * <pre>
 *   bytes  key   (16 bytes)
 * </pre>
 */
public class EncParamsRc2_128 extends EncParams
{
    /**
     * Each params object has its own cipher, so the local and remote directions never share cipher
     * state.
     */
    private RC2Cipher m_cipher = new RC2Cipher();
    private byte[]    m_key;

    public EncParamsRc2_128(EncMethod method)
    {
        super(method);
    }

    public RC2Cipher getCipher()
    {
        return m_cipher;
    }

    public byte[] getKey()
    {
        return m_key;
    }

    public void setKey(byte[] key)
    {
        m_key = key;
    }

    public void load(NdrInputStream in) throws IOException
    {
        m_key = in.readBytes();
        // An empty key is refused here, which makes EncMethodRc2_128.newParams return null.
        if (m_key.length == 0)
            throw new IOException("RC2/128 params without a key");
    }

    public void dump(NdrOutputStream out) throws IOException
    {
        out.writeBytes(m_key);
    }
}
