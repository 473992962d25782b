package com.pelrara.sametime.core.util.enc;

import java.math.BigInteger;
import java.util.Random;

/**
 * Diffie-Hellman key agreement over BigInteger. Keys and the agreed value travel as unsigned
 * big-endian byte arrays. The default group is the 1024-bit MODP group of RFC 2409 (second
 * Oakley group) with generator 2.
 */
public class DiffieHellman
{
    public static final BigInteger Default_Modulus = new BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74" +
        "020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F1437" +
        "4FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
        "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);

    public static final BigInteger Default_Base = BigInteger.valueOf(2);

    /** Length of a private key in bits. */
    private static final int PRIVATE_KEY_BITS = 256;

    private BigInteger m_modulus;

    private BigInteger m_base;

    public DiffieHellman(BigInteger modulus, BigInteger base)
    {
        m_modulus = modulus;
        m_base = base;
    }

    /** @return a random private exponent (never 0) */
    public byte[] generatePrivateKey(Random random)
    {
        BigInteger priv;
        do {
            priv = new BigInteger(PRIVATE_KEY_BITS, random);
        } while (priv.signum() == 0);
        return toBytes(priv);
    }

    /** @return base ^ privateKey mod modulus */
    public byte[] generatePublicKey(byte[] privateKey)
    {
        return toBytes(m_base.modPow(new BigInteger(1, privateKey), m_modulus));
    }

    /** @return peerPublicKey ^ privateKey mod modulus, the value both sides share */
    public byte[] generateAgreedValue(byte[] privateKey, byte[] peerPublicKey)
    {
        return toBytes(new BigInteger(1, peerPublicKey).modPow(new BigInteger(1, privateKey), m_modulus));
    }

    /** The magnitude without the sign byte BigInteger adds when the top bit is set. */
    private static byte[] toBytes(BigInteger value)
    {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }
}
