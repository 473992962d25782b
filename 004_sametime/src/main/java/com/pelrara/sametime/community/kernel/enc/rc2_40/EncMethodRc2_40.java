package com.pelrara.sametime.community.kernel.enc.rc2_40;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMethod;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.community.kernel.enc.EncParams;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;

public class EncMethodRc2_40 extends EncMethod 
{

    private static final int	RC2_KEY_LENGTH  = 40;
    private static final int	RC2_KEY_BYTES  	= (RC2_KEY_LENGTH + 7) >> 3;
    

    /** Creates new params with an encrypting cipher keyed from the creator id. */
    public EncParams newParams(EncData iData) {
        byte[] key    = keyFromString(iData.getCreatorId());
        EncParamsRc2_40 rc2Params = new EncParamsRc2_40(this);
        
	rc2Params.getCipher().init(RC2Cipher.ENCRYPT, key);	// encrypt mode
	
	setEncError(EncMngr.ENC_ERR_CODE_OK);
	
	return rc2Params;
    }

   /** This method loads the new params from the stream using the given data
    *  parameter if more info is needed for loading the method's params.
    *  This method returns the new EncParams object but does not store it in EncData. */
    public EncParams newParams(EncData iData, NdrInputStream iStream) {

        EncParamsRc2_40 rc2Params = new EncParamsRc2_40(this);
        byte[] key;
	
        try
        {
            rc2Params.load(iStream);
	}

        catch (IOException e)
	{
	    setEncError(EncMngr.ENC_ERR_CODE_BAD_ARG);
	    return null;
	}

        if (iData.getParamsList() == null)
            key    = keyFromString(iData.getCreatorId());
        else
            key    = keyFromString(iData.getAcceptorId());
        
	rc2Params.getCipher().init(RC2Cipher.DECRYPT, key);	// decrypt mode
	
	setEncError(EncMngr.ENC_ERR_CODE_OK);
	
        return rc2Params;
    }


   /** Gets a remote params object and converts it to a local one. If useAsIs is
    *  true, the given remoteParams object is returned as is; otherwise a new local
    *  params object keyed from the acceptor id is created. */
    public EncParams localizeParams(EncData iData, EncParams iRemoteParams, boolean iUseAsIs) {
    
	if (iUseAsIs)
	{
	    return iRemoteParams;
	}
	    
	else
	{
	    // create a new local params object
	    byte[] key    = keyFromString(iData.getAcceptorId());
	    EncParamsRc2_40 rc2Params = new EncParamsRc2_40(this);
        
	    rc2Params.getCipher().init(RC2Cipher.ENCRYPT, key);	// encrypt mode
	
	    setEncError(EncMngr.ENC_ERR_CODE_OK);

	    return rc2Params;
	}
    }



    public byte[] encrypt (byte[] iData, EncData iEncData) {
       byte[] encrData = ((EncParamsRc2_40)iEncData.getLocalParams()).getCipher().doFinal(iData);
        setEncError(encrData.length > 0 ? EncMngr.ENC_ERR_CODE_OK : EncMngr.ENC_ERR_CODE_BAD_ARG);
        return encrData;
    }


    public byte[] decrypt (byte[] encrData, EncData iEncData) {
       byte[] decryptedData = ((EncParamsRc2_40)iEncData.getRemoteParams()).getCipher().doFinal(encrData);
        setEncError(decryptedData.length > 0 ? EncMngr.ENC_ERR_CODE_OK : EncMngr.ENC_ERR_CODE_BAD_ARG);
        return decryptedData;
    }

    
    public short getType() {
	return EncMngr.ENC_TYPE_RC2_40;
    }

    public EncLevel getLevel() {
	return EncLevel.ENC_LEVEL_RC2_40;
    }

    
    protected byte[] keyFromString(String iId) {
	
	byte[] bytes = null;
	
	try 
	{
	    NdrOutputStream stream = new NdrOutputStream();
	    stream.writeUTF(iId);
	    stream.writeByte(0);
	    stream.writeInt(iId.length());
	    
	    bytes = stream.toByteArray();
	} 

	catch (IOException ex) 
	{
	    Debug.println("" + ex);
	}
	
	// skip the 2-byte UTF length prefix
	byte[] key = new byte[RC2_KEY_BYTES];

	for (int i = 0; i < RC2_KEY_BYTES; i++)
	    key[i] = bytes[i + 2];

	return key;
    
    }
}
