package com.pelrara.sametime.community.kernel.enc;

import com.pelrara.sametime.community.kernel.enc.rc2_128.EncMethodRc2_128;
import com.pelrara.sametime.community.kernel.enc.rc2_40.EncMethodRc2_40;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.Debug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** Manages the encryption/decryption methods used within the community kernel.
 *  Applications should not use this class directly. */
public class EncMngr
{
	public static final short	ENC_TYPE_RC2_40 		= 0;
	public static final short	ENC_TYPE_RC2_128 		= 1;
	
	  // error codes
	public static final int		ENC_ERR_CODE_OK                 = 0;
	public static final int		ENC_ERR_CODE_NOT_INITIALIZED    = 1;
	public static final int 		ENC_ERR_CODE_TOO_WEAK		= 2;
	public static final int 		ENC_ERR_CODE_BAD_ARG		= 3;
	public static final int 		ENC_ERR_CODE_NO_METHOD		= 4;


    private static int		c_encError = ENC_ERR_CODE_OK;

    private static EncMethod[]	c_encMethods = {
							new EncMethodRc2_40(),
							new EncMethodRc2_128()
						};


   /** Creates an EncParams object for each enc method supported locally whose level
    *  is not lower than the requested level, and fills them in the paramsList of the
    *  given EncData object. The paramsList is initialized by this method.
    *  If no method fits and the enc level is DONT_CARE, the given EncData is set to
    *  use no encryption.
    *  Returns 0 if OK or the appropriate error code; paramsList is left empty on error. */
    public static int createRequest(EncData itsData) {
	
	EncLevel requestedLevel = itsData.getEncLevel();
	
	if (requestedLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {
	    c_encError = ENC_ERR_CODE_OK;
	    return ENC_ERR_CODE_OK;
	}
	
	// set list and clear it out
	itsData.setParamsList(new Vector<>());
	Vector list = itsData.getParamsList();
	list.removeAllElements();
		
	// go through all enc methods
	EncMethod method = null;
	for (int i = 0; i < c_encMethods.length; i++) {
	    
	    method = c_encMethods[i];
	    if (! method.getLevel().isLower(requestedLevel) ) {
		EncParams params = method.newParams(itsData);
		if (method.getEncError() == ENC_ERR_CODE_OK) {
		    list.addElement(params);
		}
	    }
	}
	    
	c_encError = ENC_ERR_CODE_OK;
	if (list.size() == 0) {
	    if (requestedLevel.isEqual(EncLevel.ENC_LEVEL_DONT_CARE)) {
		itsData.setEncLevel(EncLevel.ENC_LEVEL_NONE);
		itsData.setMinAgreedLevel(EncLevel.ENC_LEVEL_NONE);
	    } else {
		c_encError = ENC_ERR_CODE_NO_METHOD;
	    }
	}
	return c_encError;
    }


    
    /** Handles a request from the remote side. The enc level of the given EncData
     *  object holds the level requested by the remote side, and lowLevel is the
     *  level desired locally.
     *  If no encryption is used, no other action is required.
     *  Otherwise the params list is read and the method with the highest level that
     *  is not lower than lowLevel is selected; the selected remote params and the
     *  new local params are stored in the given EncData object.
     *  Returns 0 if OK or the appropriate error code on error. */
    public static int localizeRequest(EncLevel lowLevel, EncData itsData) {
	
	EncLevel remoteLevel = itsData.getEncLevel();
	
	if (remoteLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {	// encryption not required by remote

	    if (lowLevel.isEqual(EncLevel.ENC_LEVEL_DONT_CARE)) {
		lowLevel = EncLevel.ENC_LEVEL_NONE;
	    }
	    
	    if (! lowLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {
		c_encError = ENC_ERR_CODE_BAD_ARG;
		return ENC_ERR_CODE_BAD_ARG;
	    }
	}
	
	
	// when arriving here, 'remoteLevel' holds the encryption level desired by the remote side
	// and 'lowLevel' holds the desired encryption level locally
	
	if (remoteLevel.isEqual(EncLevel.ENC_LEVEL_DONT_CARE) &&
	    lowLevel.isEqual(EncLevel.ENC_LEVEL_DONT_CARE)) {
		    
		lowLevel = EncLevel.ENC_LEVEL_NONE;
	}
	itsData.setEncLevel(lowLevel);

	if (lowLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {
	    Debug.println("EncMngr.localizeRequest: Selected ENC_LEVEL_NONE");
	    itsData.setMinAgreedLevel(EncLevel.ENC_LEVEL_NONE);
	    c_encError = ENC_ERR_CODE_OK;
	    return ENC_ERR_CODE_OK;
	}
	
	try {
	    itsData.readParamsList();
	} catch (IOException e) {
	    c_encError = ENC_ERR_CODE_BAD_ARG;
	    return ENC_ERR_CODE_BAD_ARG;
	}
	
	
	try {
	
	    itsData.readMinLevelAndForceFlag();
		
	    if (! remoteLevel.isEqual(itsData.getMinAgreedLevel())) {
		Debug.stAssert(false);
		c_encError = ENC_ERR_CODE_BAD_ARG;
		return ENC_ERR_CODE_BAD_ARG;
	    }
	} catch (IOException ee) {
		    // min level not transmitted
	}

	itsData.setMinAgreedLevel(EncLevel.max(remoteLevel, lowLevel));
	
	// select best encryption method
	    
	Vector list = itsData.getParamsList();
	EncParams params;
	EncParams bestParams = null;
	EncMethod method;
	EncMethod bestMethod = null;
	EncLevel bestLevel = null;
	
	// select the highest level that is not lower than the local level
	Enumeration enumeration = list.elements();
	for (; enumeration.hasMoreElements(); ) {

	    params = (EncParams) enumeration.nextElement();
	    method = params.getEncMethod();
	    
	    EncLevel level = method.getLevel();
			    
	    if ( (! level.isLower(lowLevel)) && 
		(bestMethod == null || bestLevel.isLower(level)) ) {

		bestMethod = method;
		bestParams = params;
		bestLevel = level;
	    }
	}
	    
	if (bestMethod == null) {
	    c_encError = ENC_ERR_CODE_NO_METHOD;
	    return ENC_ERR_CODE_NO_METHOD;
	}
	params = bestMethod.localizeParams(itsData, bestParams, false);
		
	itsData.setRemoteParams(bestParams);
	itsData.setLocalParams(params);

		
	itsData.setEncLevel(bestMethod.getLevel());

	Debug.println("EncMngr.localizeRequest: Selected method " + bestMethod);
	    
	c_encError = ENC_ERR_CODE_OK;
	return ENC_ERR_CODE_OK;
    }



    /** Handles the reply of the remote side. The paramsList of the given EncData
     *  object holds the params sent in the request; the remote params selected by
     *  the remote side are read, and the local method of the same type is used
     *  for encrypting the data.
     *  Returns 0 if OK or the appropriate error code on error. */
    public static int localizeReply(EncLevel lowLevel, EncData itsData) 
						throws IOException {

	EncLevel encLevel = itsData.getEncLevel();
	Vector list = itsData.getParamsList();

	if (encLevel.isEqual(EncLevel.ENC_LEVEL_NONE)) {	// encryption not required by remote
	    if (lowLevel.isEqual(EncLevel.ENC_LEVEL_NONE) ||
		lowLevel.isEqual(EncLevel.ENC_LEVEL_DONT_CARE) ) {
		
		Debug.println("EncMngr.localizeReply: Selected ENC_LEVEL_NONE");
		itsData.setMinAgreedLevel(EncLevel.ENC_LEVEL_NONE);
		c_encError = ENC_ERR_CODE_OK;
		return ENC_ERR_CODE_OK;
	    } else {
		c_encError = ENC_ERR_CODE_NO_METHOD;
		return ENC_ERR_CODE_NO_METHOD;
	    }
	}
	
	// remote side requires encryption; check if its enc method is among the local methods

	itsData.readRemoteParams();

	try {
	    itsData.readMinLevelAndForceFlag();
	    EncLevel nonNegotiatedRemoteLevel = itsData.getMinAgreedLevel();
	    
	    if (nonNegotiatedRemoteLevel.isLower(lowLevel)) {
		Debug.stAssert(false);		// insufficient level
		c_encError = ENC_ERR_CODE_BAD_ARG;
		return ENC_ERR_CODE_BAD_ARG;
	    }
	} catch (IOException e) {
	    itsData.setMinAgreedLevel(itsData.getEncLevel());
		// min level not transmitted - use the current level
	}
	
	int serverMethodType = itsData.getRemoteParams().getEncMethod().getType();


	// select the local params of the same enc type
	 
	Enumeration enumeration = list.elements();
	boolean selected = false;
	EncParams params = null;
	EncMethod method = null;
	    
	for (; enumeration.hasMoreElements();  ) {

	    params = (EncParams) enumeration.nextElement();
	    method = params.getEncMethod();
	    if (method.getType() == serverMethodType) {
		selected = true;
		break;
	    }
	}
	    
	if (! selected) {	// the remote enc method is not supported locally
	    c_encError = ENC_ERR_CODE_NO_METHOD;
	    return ENC_ERR_CODE_NO_METHOD;
	}
	    
	params = method.localizeParams(itsData, params, true);

	itsData.setLocalParams(params);

	Debug.println("EncMngr.localizeReply: Selected method " + method);

	c_encError = ENC_ERR_CODE_OK;
	return ENC_ERR_CODE_OK;
    }




   /** Encrypts the given data with the localParams of the given EncData object.
    *  The data is returned as is if no encryption is used.
    *  Returns null on error. */
    public static byte[] encrypt (byte[]  data, EncData itsData)
    {
        byte[]  res;

	if (itsData.getEncLevel().isEqual(EncLevel.ENC_LEVEL_NONE)) {
	
	    c_encError = ENC_ERR_CODE_OK;
	    return data;
	}
	    
	EncParams params = itsData.getLocalParams();
	if (params == null) {
	    c_encError = ENC_ERR_CODE_NO_METHOD;
	    return null;
	} else {
	    EncMethod method = params.getEncMethod();
		   
	    res = method.encrypt(data, itsData);
	    c_encError = method.getEncError();
	    
	}
	return res;
    }


   /** Decrypts the given data with the remoteParams of the given EncData object.
    *  The data is returned as is if no encryption is used.
    *  Returns null on error. */
   public static byte[]  decrypt (byte[] encrData, EncData itsData) {
	if (itsData.getEncLevel().isEqual(EncLevel.ENC_LEVEL_NONE)) {
	
	    c_encError = ENC_ERR_CODE_OK;
	    return encrData;
	}

	EncParams params = itsData.getRemoteParams();

	if (params == null) {
	    c_encError = ENC_ERR_CODE_NO_METHOD;
	    return null;
	}

	EncMethod method = params.getEncMethod();

	byte[]  res = method.decrypt(encrData, itsData);
	c_encError = method.getEncError();

	return res;
    }


    /** Returns the EncMethod object with the given type from the list of method
    *  supported by the local side. If such method is found, the last enc error
    *  is set to ENC_ERR_CODE_OK and the method is returned, otherwise the last
    *  enc error is set to ENC_ERR_CODE_NO_METHOD and null is returned. */

    public static EncMethod getEncMethod(int itsType) {

	for (int i = 0; i < c_encMethods.length; i++) {
	    
	    EncMethod method = c_encMethods[i];
	    if (method.getType() == itsType) {
		c_encError = ENC_ERR_CODE_OK;
		return method;
	    }
	}
	c_encError = ENC_ERR_CODE_NO_METHOD;
	return null;

    }

   /** Gets the enc error code returned by the last operation on the EncMngr. */
    public static int getEncError () {
	return c_encError;
    }
    
    
}
