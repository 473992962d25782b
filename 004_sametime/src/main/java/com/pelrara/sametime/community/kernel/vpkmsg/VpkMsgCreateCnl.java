package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.core.types.STId;

import java.io.IOException;

public class VpkMsgCreateCnl extends VpkMsgOut
{
    public VpkMsgCreateCnl(
         int       cnlId,
	 int       creatorObj,
	 STId      stId,
	 int       version,
	 int       topCnlId,
	 int       statusObj,
	 int       statusFlags,
	 byte[]    hello,
	 EncData   encData,
	 byte      sendLevel)

	 throws IOException
    {
        super((short) 2,cnlId);
        writeInt(0);
        writeInt(creatorObj);
	stId.dump(this);
        writeInt(version);
        writeInt(topCnlId);
	writeInt(statusObj);
	writeInt(statusFlags);
	writeBytes(hello);
	writeBoolean(false);	// ShouldCompressMsgs
	encData.dump(this);	// EncLevel and params
        writeInt(0);		// creator place.
        writeBoolean(false);// numbered cnl
        writeInt(0);		// msg number.
	writeByte(sendLevel);
    }
}
