package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.core.types.STId;

import java.io.IOException;

/**
 * Create channel, type 2, on the master channel (parameters as VpKernel.createChannel passes
 * them: master id, channel id, to, service type, protocol type, protocol version, sub-service,
 * create data).
 * <pre>
 * C-&gt;S  int 0 (request id); int cnlId (chosen by the client); STId to ("","" if none);
 *       int serviceType; int protocolType; int protocolVersion; int subService; bytes createData;
 *       boolean false; EncData; int 0; boolean false; int 0; byte priority
 * S-&gt;C  int requestId; int cnlId (chosen by the server, unused by the client); STId from;
 *       int serviceType; int protocolType; int protocolVersion; int subService; bytes createData;
 *       boolean true; STUserInstance creator;
 *       optional: EncData (the creator's, as sent); int; boolean; bytes; byte priority
 * </pre>
 */
public class VpkMsgCreateCnl extends VpkMsgOut
{
    public VpkMsgCreateCnl(
         int       masterCnl,
	 int       cnlId,
	 STId      stId,
	 int       serviceType,
	 int       protocolType,
	 int       protocolVersion,
	 int       subService,
	 byte[]    createData,
	 EncData   encData,
	 byte      sendLevel)

	 throws IOException
    {
        super((short) 2,masterCnl);
        writeInt(0);
        writeInt(cnlId);
	stId.dump(this);
        writeInt(serviceType);
        writeInt(protocolType);
	writeInt(protocolVersion);
	writeInt(subService);
	writeBytes(createData);
	writeBoolean(false);	// ShouldCompressMsgs
	encData.dump(this);	// EncLevel and params
        writeInt(0);		// creator place.
        writeBoolean(false);// numbered cnl
        writeInt(0);		// msg number.
	writeByte(sendLevel);
    }
}
