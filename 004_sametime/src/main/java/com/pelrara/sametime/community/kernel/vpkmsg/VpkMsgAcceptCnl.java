package com.pelrara.sametime.community.kernel.vpkmsg;

import com.pelrara.sametime.community.kernel.enc.EncData;

import java.io.IOException;

public class VpkMsgAcceptCnl extends VpkMsgOut
{
    public VpkMsgAcceptCnl(
        int      cnlId,
	int      creatorPlace,
	int      creatorObj,
	int      ndrVersion,
	byte[]   hello, 
	EncData  encData,
	byte     sendLevel)

	throws IOException
    {
        super((short) 6,cnlId);
        writeInt(creatorPlace);
        writeInt(creatorObj);
        writeInt(ndrVersion);
	writeBytes(hello);
	writeBoolean(false);
	encData.dump(this);
	writeByte(sendLevel);
    }
}
