/*
 * Implements RC2 with a 128-bit key by pairing a local params object for sending with a remote
 * params object for receiving. newParams without a stream, and localizeParams when not told to
 * reuse the peer's object, build local params holding a fresh random key and an encrypt-mode
 * cipher. newParams with a stream loads the peer's key and puts that cipher in decrypt mode.
 * encrypt reads EncData's local params and decrypt its remote params, so both must be set first.
 * Each call reports its outcome through setEncError.
 */
package com.pelrara.sametime.community.kernel.enc.rc2_128;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMethod;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.community.kernel.enc.EncParams;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.RandomGenerator;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;

/**
 * RC2 with a 128-bit key. Each side picks a random key for what it sends and passes it in its
 * params (creator: in the request's params list, acceptor: in the reply); each side decrypts
 * with the key from the peer's params.
 */
public class EncMethodRc2_128 extends EncMethod
{
    private static final int KEY_BYTES = 16;

    public EncParams newParams(EncData iData)
    {
        setEncError(EncMngr.ENC_ERR_CODE_OK);
        return newLocalParams();
    }

    public EncParams newParams(EncData iData, NdrInputStream iStream)
    {
        EncParamsRc2_128 params = new EncParamsRc2_128(this);
        try {
            params.load(iStream);
        } catch (IOException e) {
            // load also throws on a zero-length key, so a keyless body ends here with null and
            // BAD_ARG.
            setEncError(EncMngr.ENC_ERR_CODE_BAD_ARG);
            return null;
        }
        // The key read from the stream is the one the peer encrypts with, so this object only ever
        // decrypts.
        params.getCipher().init(RC2Cipher.DECRYPT, params.getKey());	// decrypt mode
        setEncError(EncMngr.ENC_ERR_CODE_OK);
        return params;
    }

    public EncParams localizeParams(EncData iData, EncParams iRemoteParams, boolean iUseAsIs)
    {
        setEncError(EncMngr.ENC_ERR_CODE_OK);
        // The peer's params are returned unchanged, keeping their decrypt-mode cipher; no new key
        // is made.
        if (iUseAsIs)
            return iRemoteParams;
        return newLocalParams();
    }

    public byte[] encrypt(byte[] iData, EncData iEncData)
    {
        byte[] encrData = ((EncParamsRc2_128) iEncData.getLocalParams()).getCipher().doFinal(iData);
        // A zero-length result is reported as BAD_ARG, but the array is returned either way.
        setEncError(encrData.length > 0 ? EncMngr.ENC_ERR_CODE_OK : EncMngr.ENC_ERR_CODE_BAD_ARG);
        return encrData;
    }

    public byte[] decrypt(byte[] encrData, EncData iEncData)
    {
        byte[] decryptedData = ((EncParamsRc2_128) iEncData.getRemoteParams()).getCipher().doFinal(encrData);
        // The remote params' cipher is the one newParams(iData, iStream) set to decrypt mode.
        setEncError(decryptedData.length > 0 ? EncMngr.ENC_ERR_CODE_OK : EncMngr.ENC_ERR_CODE_BAD_ARG);
        return decryptedData;
    }

    public short getType()
    {
        return EncMngr.ENC_TYPE_RC2_128;
    }

    public EncLevel getLevel()
    {
        return EncLevel.ENC_LEVEL_RC2_128;
    }

    private EncParamsRc2_128 newLocalParams()
    {
        // 16 bytes gives the 128-bit key.
        byte[] key = new byte[KEY_BYTES];
        RandomGenerator.getRandomGenerator().nextBytes(key);
        EncParamsRc2_128 params = new EncParamsRc2_128(this);
        params.setKey(key);
        params.getCipher().init(RC2Cipher.ENCRYPT, key);	// encrypt mode
        return params;
    }
}
