package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.core.types.STUserStatus;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Handshake, type 0, master channel. Sent after the key exchange (or as the first message of
 * a plain connection).
 * <pre>
 * C-&gt;S  short        major            (0x001e)
 *       short        minor            (0x1d4d)
 *       short        loginType        (0x1001 default; 0x0800 persistent/anonymous, 0x2000 server app)
 *       InetAddress  ip               (4 bytes IPv4, see writeInetAddress; 0.0.0.0 unknown)
 *       boolean      quickLogin
 *         [UTF quickLoginId; bytes quickToken]        when quickLogin
 *       UTF          location         ("" unknown)
 *       boolean      autoOffline
 *       boolean      hasStatus
 *         [STUserStatus status]                        when hasStatus
 *
 * S-&gt;C  handshake ack, type 0x8000, same master channel:
 *       short        major
 *       short        minor            (&lt; 0x001a: old server, password sent RC2/40 encrypted;
 *                                      &lt; 0x1d4d: old privacy list format)
 *       InetAddress  clientIp         (as the server sees it)
 *       when minor &gt;= 0x001a and the login is by password or token:
 *         4 bytes    salt
 *         bytes      serverPublicKey  (Diffie-Hellman; must not be empty)
 * </pre>
 */
public class VpkMsgHandshake extends VpkMsgOut
{
    public VpkMsgHandshake(int masterCnl, short major, short minor, short loginType,
                           InetAddress ip, String quickLoginId, byte[] quickToken,
                           String location, boolean autoOffline, STUserStatus status)
        throws IOException
    {
        super((short) 0, masterCnl);
        writeShort(major);
        writeShort(minor);
        writeShort(loginType);
        writeInetAddress(ip);
        boolean quick = (quickLoginId != null && quickToken != null);
        writeBoolean(quick);
        if (quick) {
            writeUTF(quickLoginId);
            writeBytes(quickToken);
        }
        writeUTF(location == null ? "" : location);
        writeBoolean(autoOffline);
        writeBoolean(status != null);
        if (status != null)
            status.dump(this);
    }

    /** The 4 address bytes, as NdrInputStream.readInetAddress reads them; other or no address: 0.0.0.0. */
    private void writeInetAddress(InetAddress ip) throws IOException
    {
        byte[] addr = (ip == null) ? null : ip.getAddress();
        if (addr == null || addr.length != 4)
            addr = new byte[4];
        write(addr);
    }
}
