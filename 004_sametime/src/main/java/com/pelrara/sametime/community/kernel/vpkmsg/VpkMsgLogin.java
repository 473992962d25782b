package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.community.kernel.VpkAuthInfo;

import java.io.IOException;

/**
 * Login, type 1, master channel, sent after the handshake ack.
 * <pre>
 * C-&gt;S  short  loginType
 *       UTF    name
 *       short  authType
 *       bytes  authData, by authType:
 *                0 password         UTF password                     (not sent by this toolkit)
 *                1 token            UTF token
 *                2 RC2/40 password  bytes key (5 bytes); bytes RC2(key, UTF password)
 *                3 anonymous        UTF ""
 *                4 DH password      bytes clientPublicKey; bytes RC2(key16, salt(4) + UTF password)
 *                5 DH token         as 4, with UTF token
 *              key16 = last 16 bytes of the Diffie-Hellman agreed value (client private key,
 *              server public key of the handshake ack), left-padded with zeros; salt = the
 *              handshake ack's salt. RC2 as core.util.enc.RC2Cipher (init 0 = encrypt, doFinal).
 *       UTF    community            ("" for the default community)
 *
 * S-&gt;C  login ack, type 0x8001, same master channel:
 *       STUserInstance  me
 *       short           privacyMode
 *       STPrivacyList   privacyList     old format (STPrivacyList(in, false)) for a server
 *                                       application or server minor &lt; 0x1d4d, else the new
 *                                       format (STPrivacyList.loadNewList)
 *       short           statusType
 *       int             statusTime
 *       UTF             statusDescription
 *       optional (all or none):
 *         UTF           clusterName
 *         bytes         quickToken      (RC2Cipher.encryptOT with the agreed value of the login)
 *         int           cacheSeconds
 *         [old format only: the privacy requestors, STPrivacyList.loadRequestors]
 * A refused login: destroy channel (type 3) on the master channel with the reason.
 * </pre>
 */
public class VpkMsgLogin extends VpkMsgOut
{
    public VpkMsgLogin(int masterCnl, short loginType, String name, VpkAuthInfo authInfo,
                       String community) throws IOException
    {
        super((short) 1, masterCnl);
        writeShort(loginType);
        writeUTF(name);
        writeShort(authInfo.getType());
        writeBytes(authInfo.getData());
        writeUTF(community == null ? "" : community);
    }
}
