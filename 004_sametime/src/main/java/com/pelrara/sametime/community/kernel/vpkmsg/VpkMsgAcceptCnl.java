package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.community.kernel.enc.EncData;

import java.io.IOException;

/**
 * Accept channel, type 6, on the accepted channel (parameters: channel id, service type,
 * protocol type, protocol version, accept data).
 * <pre>
 * C-&gt;S  int serviceType; int protocolType; int protocolVersion; bytes acceptData;
 *       boolean false; EncData (the acceptor's choice); byte priority
 * S-&gt;C  int serviceType; int protocolType; int protocolVersion; bytes acceptData;
 *       boolean true; STUserInstance acceptor; optional: EncData (as sent); byte priority
 * </pre>
 */
public class VpkMsgAcceptCnl extends VpkMsgOut
{
    public VpkMsgAcceptCnl(
        int      cnlId,
	int      serviceType,
	int      protocolType,
	int      protocolVersion,
	byte[]   acceptData, 
	EncData  encData,
	byte     sendLevel)

	throws IOException
    {
        super((short) 6,cnlId);
        writeInt(serviceType);
        writeInt(protocolType);
        writeInt(protocolVersion);
	writeBytes(acceptData);
	writeBoolean(false);
	encData.dump(this);
	writeByte(sendLevel);
    }
}
