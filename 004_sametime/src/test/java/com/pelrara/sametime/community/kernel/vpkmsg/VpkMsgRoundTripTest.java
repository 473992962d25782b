/*
 * Writes messages with the VpkMsgOut classes and reads them back with VpkMsgIn, checking the
 * header fields and the body order that both ends rely on. The second test plays both ends of a
 * channel creation. The creator's EncData travels in a create message, and the acceptor loads it,
 * localizes it and answers in an accept message. The creator then loads that reply. Before each
 * EncData can be read, the stream must be moved past the message's other fields, which
 * skipCreateFields and the inline reads do.
 */
package com.pelrara.sametime.community.kernel.vpkmsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.NdrInputStream;

import org.junit.Test;

/**
 * The message classes as both ends use them: bytes of a VpkMsgOut read back by VpkMsgIn, and the
 * channel encryption negotiated through the create and accept messages' EncData.
 */
public class VpkMsgRoundTripTest
{
    @Test
    public void headerAndBodyReadBack() throws Exception
    {
        byte[] data = { 1, 2, 3 };
        VpkMsgIn in = new VpkMsgIn(new VpkMsgSendOnCnl(0x1234, (short) 100, data, true).toByteArray());
        // A send-on-channel message reads back with type 4, the channel id it was given and the
        // encrypted flag passed as its last argument.
        assertEquals(4, in.getType());
        assertEquals(0x1234, in.getChannelId());
        assertTrue(in.isEncrypted());
        assertEquals(100, in.readShort());
        // The clone keeps its own read position, so both the clone and the original read the same
        // bytes field.
        VpkMsgIn copy = (VpkMsgIn) in.clone();
        assertArrayEquals(data, in.readBytes());
        assertArrayEquals(data, copy.readBytes());

        VpkMsgIn ack = new VpkMsgIn(new VpkMsgOut((short) 0x8001, 7).toByteArray());
        // 0x8001 is 32769, and as a signed short that is 32769 - 65536 = -32767, which is the
        // value getType returns.
        assertEquals(-32767, ack.getType());
        assertEquals(7, ack.getChannelId());
        assertTrue(!ack.isEncrypted());
    }

    @Test
    public void channelEncryptionNegotiatedOverTheWire() throws Exception
    {
        // creator: request RC2/40, written into a create message
        EncData creator = new EncData(EncLevel.ENC_LEVEL_RC2_40);
        creator.setCreatorId("alice-login");
        // The test expects 0 from createRequest and from both localize steps below.
        assertEquals(0, EncMngr.createRequest(creator));
        VpkMsgIn create = new VpkMsgIn(new VpkMsgCreateCnl(0, 5, new com.pelrara.sametime.core.types.STId("bob", ""),
                                                           1, 2, 3, 0, null, creator, (byte) 7).toByteArray());
        // Leaves the stream at the EncData, which VpkMsgCreateCnl writes after its other fields.
        skipCreateFields(create);

        // acceptor: loads it as the kernel does, answers with its choice in an accept message
        EncData acceptor = new EncData(EncLevel.ENC_LEVEL_NONE);
        // The acceptor starts at ENC_LEVEL_NONE and takes the creator's offer from the message,
        // and both login ids are set on it before it is localized.
        acceptor.load(create);
        acceptor.setCreatorId("alice-login");
        acceptor.setAcceptorId("bob-login");
        assertEquals(0, EncMngr.localizeRequest(EncLevel.ENC_LEVEL_RC2_40, acceptor));
        VpkMsgIn accept = new VpkMsgIn(new VpkMsgAcceptCnl(5, 1, 2, 3, null, acceptor, (byte) 7).toByteArray());
        // The fields that come before the EncData in an accept message: three ints, a byte array
        // and a boolean.
        accept.readInt(); accept.readInt(); accept.readInt(); accept.readBytes(); accept.readBoolean();

        // By this point both EncData objects hold the same creator and acceptor ids.
        creator.setAcceptorId("bob-login");
        creator.load(accept);
        assertEquals(0, EncMngr.localizeReply(EncLevel.ENC_LEVEL_RC2_40, creator));

        byte[] text = "on the channel".getBytes("UTF-8");
        // Each side's EncData must decrypt what the other encrypts, in both directions, and the
        // encrypted bytes must differ from the text.
        byte[] sent = EncMngr.encrypt(text, creator);
        assertTrue(!java.util.Arrays.equals(text, sent));
        assertArrayEquals(text, EncMngr.decrypt(sent, acceptor));
        assertArrayEquals(text, EncMngr.decrypt(EncMngr.encrypt(text, acceptor), creator));
    }

    /**
     * The read order must match what VpkMsgCreateCnl writes: two ints, two UTF strings for the
     * STId, four ints, a byte array and a boolean.
     */
    private static void skipCreateFields(NdrInputStream in) throws Exception
    {
        in.readInt(); in.readInt(); in.readUTF(); in.readUTF();
        in.readInt(); in.readInt(); in.readInt(); in.readInt();
        in.readBytes(); in.readBoolean();
    }
}
