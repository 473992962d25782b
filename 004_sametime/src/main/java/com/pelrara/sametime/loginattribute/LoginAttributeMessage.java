/*
 * Holds one login attribute request or response and converts it to and from the NDR byte form used
 * on the channel. The message type decides the layout: requests carry a request id, an attribute
 * id and a byte value, while responses carry a request id and a status. load and dump read and
 * write the same layout for each type, so their field order must stay matched.
 */
package com.pelrara.sametime.loginattribute;

import com.pelrara.sametime.core.util.Debug;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

class LoginAttributeMessage 
{
  private short m_msgType;

  private int m_requestId;
  private int m_attributeId;
  private byte [] m_value;
  private int m_status;
  
  LoginAttributeMessage(short msgType, int requestId, int attributeId, byte [] value) 
  {
  	// A publish may carry any value, but a remove must have a null value.
  	Debug.stAssert((msgType== LoginAttributeImpl.CHAN_PUBLISH_SEND)||
  				   (msgType== LoginAttributeImpl.CHAN_REMOVE_SEND && value == null));
    m_msgType = msgType;
    m_requestId = requestId;
    m_attributeId = attributeId;
    m_value = value;
  }
  
  LoginAttributeMessage(short msgType, int requestId, int status) 
  {
  	Debug.stAssert(msgType== LoginAttributeImpl.CHAN_PUBLISH_RESPONSE ||
  				   msgType== LoginAttributeImpl.CHAN_REMOVE_RESPONSE
  				);
    m_msgType = msgType;
    m_requestId = requestId;
    m_status = status;
  }
  
  LoginAttributeMessage(short msgType,NdrInputStream in)
  {
  	load(msgType,in);
  }

  /**
   * Records the type and then reads the fields for it. With an unknown type, only the type is set
   * and the other fields keep their defaults. If an IOException occurs, the stack trace is printed
   * and any fields read before the failure stay set.
   */
  protected void load(short msgType,NdrInputStream in)
  {
    m_msgType = msgType;
    try
    {
	    switch(m_msgType)
	    {
	    	case LoginAttributeImpl.CHAN_PUBLISH_RESPONSE:
	    	case LoginAttributeImpl.CHAN_REMOVE_RESPONSE:
		    	loadResponseInfo(in);
	    		break;
	    	case LoginAttributeImpl.CHAN_PUBLISH_SEND:
	    	case LoginAttributeImpl.CHAN_REMOVE_SEND:
		    	loadRequestInfo(in);
	    		break;
		    default:
		    {
		        Debug.println((new StringBuffer("Warning: got unknown message ")).append(msgType).toString());
		        break;
		    }
	    }
    }
    catch (IOException ioexception)
    {
      ioexception.printStackTrace();
    }
  }
  
  /**
   * Reads two ints in order, the request id and then the status, as dumpResponseInfo writes them.
   */
  private void loadResponseInfo(NdrInputStream in) throws IOException {
    m_requestId = in.readInt();
    m_status = in.readInt();
  }

  private void loadRequestInfo(NdrInputStream stream) throws IOException
  {
    m_requestId = stream.readInt();
    m_attributeId = stream.readInt();
    // Reads the value in the form writeBytes produces in dumpRequestInfo.
    m_value = stream.readBytes();
  }
  
  private void dumpResponseInfo(NdrOutputStream out) throws IOException {
    out.writeInt(m_requestId);
    out.writeInt(m_status);
  }
  
  void dump(NdrOutputStream out) throws IOException
  {
	    // Mirrors load; with an unknown type nothing is written, and the sender still transmits an
	    // empty payload.
	    switch(m_msgType)
	    {
	    	case LoginAttributeImpl.CHAN_PUBLISH_RESPONSE:
	    	case LoginAttributeImpl.CHAN_REMOVE_RESPONSE:
		    	dumpResponseInfo(out);
	    		break;
	    	case LoginAttributeImpl.CHAN_PUBLISH_SEND:
	    	case LoginAttributeImpl.CHAN_REMOVE_SEND:
		    	dumpRequestInfo(out);
	    		break;
		    default:
		    {
		        break;
		    }
	    }
  }

  short getMsgType()
  {
    return m_msgType;
  }
  
  void dumpRequestInfo(NdrOutputStream stream) throws IOException
  {
  	// Writes in the same order that loadRequestInfo reads: request id, attribute id, then value.
  	stream.writeInt(m_requestId);
  	stream.writeInt(m_attributeId);
  	stream.writeBytes(m_value);
  }
  
  int getStatus()
  {
    return m_status;
  }

  int getRequestId()
  {
    return m_requestId;
  }

  int getAttributeId()
  {
    return m_attributeId;
  }

  byte[] getValue()
  {
    return m_value;
  }

}
