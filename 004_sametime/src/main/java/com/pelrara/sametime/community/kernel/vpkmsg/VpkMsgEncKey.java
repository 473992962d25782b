package com.pelrara.sametime.community.kernel.vpkmsg;

import java.io.IOException;

/**
 * Key exchange, type 37, channel 0. The first message the toolkit sends on a new connection.
 * <pre>
 * C-&gt;S  bytes  clientPublicKey   (Diffie-Hellman public key, DiffieHellman.Default_Modulus/Base)
 * S-&gt;C  bytes  serverPublicKey   (empty = the connection stays plain; otherwise both ends switch
 *                                to RC2 with the last 16 bytes of the agreed value, left-padded
 *                                with zeros, right after this message)
 * </pre>
 */
public class VpkMsgEncKey extends VpkMsgOut
{
    public VpkMsgEncKey(byte[] publicKey) throws IOException
    {
        super((short) 37, 0);
        writeBytes(publicKey);
    }
}
