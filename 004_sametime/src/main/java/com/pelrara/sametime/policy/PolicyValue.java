package com.pelrara.sametime.policy;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.IOException;

/**
 * The PolicyValue class is used to store value of the particular policy attribute and optional attribute
 * name associated with the particular PolicyID (PVID).
 */
public class PolicyValue
{
    /**
     * Attribute without a type.
     */
    public final static byte ATTR_NOTYPE = 0;
    /**
     * HTML notation for String value of attribute.
     */
    public final static byte ATTR_STRING = 1;
    /**
     * HTML notation for boolean value of attribute.
     */
    public final static byte ATTR_BOOL = 2;
    /**
     * HTML notation for integer value of attribute.
     */
    public final static byte ATTR_INTEGER = 3;
    /**
     * HTML notation for Binary value of attribute.
     */
    public final static byte ATTR_BINARY = 4;
    /**
     * HTML notation for disable selector of attribute.
     */
    public final static byte SEL_DISABLE = 0;
    /**
     * HTML notation for override selector of attribute.
     */
    public final static byte SEL_OVERRIDE = 1;
    /**
     * HTML notation for inherit selector of attribute.
     */
    public final static byte SEL_INHERIT = 2;


    /* HTML notation to associate PolicyValue with PolicyID  (PVID).*/
    private String _attrID = null;
    /* HTML notation to store the attribute name. It may be null.*/
    private String _attrName = null;
    /* the type of attribute */
    private byte _attrType = ATTR_NOTYPE;
    /**
     * The attribute value.
     */
    private String _value = null;
    
    /**
     * Constructors without a selector argument leave it as SEL_DISABLE.
     */
    private byte _selector = SEL_DISABLE;

    /**
     * To create this object use either constructor that provide actual parameter of the policy
     * attribute or constructor for serialized objects.
     *
     * @param attrId      the HTML notation of policy id associated with the value of this object
     * @param attrType    the type of policy attribute
     * @param value       the value of policy attribute
     */
    public PolicyValue(String attrId, byte attrType, String value)
    {
    	_attrID = attrId;
    	_attrType = attrType;
    	_value = value;
    }

    /**
     * Recreates <code>PolicyValue</code> object based on serialized object.
     */
    public PolicyValue(NdrInputStream a_data) throws IOException
    {
    	// Fields not read from the stream keep their defaults: a null name and SEL_DISABLE.
    	load(a_data);
    }

    /**
     * To create this object use either constructor that provide actual parameter of the policy
     * attribute or constructor for serialized objects.
     *
     * @param attrId      the HTML notation of policy id associated with the value of this object
     * @param attrType    the type of policy attribute
     * @param value       the value of policy attribute
     * @param attrName    the client-specific additional name associated with the PVID of this object
     */
    public PolicyValue(String attrId, byte attrType, String value, String attrName)
    {
        this(attrId, attrType, value);
        _attrName = attrName;
    }

    /**
     * To create this object use either constructor that provide actual parameter of the policy
     * attribute or constructor for serialized objects.
     *
     * @param attrId      the HTML notation of policy id associated with the value of this object
     * @param attrType    the type of policy attribute
     * @param value       the value of policy attribute
     * @param attrName    the client-specific additional name associated with the PVID of this object
     * @param selector    the UI state of associated attribute
     */
    public PolicyValue(String attrId, byte attrType, String value, String attrName, byte selector)
    {
        this(attrId, attrType, value);
        _attrName = attrName;
        _selector = selector;
    }


    /**
     * Gets the policy id.
     *
     * @return HTML notation for policy id of the attribute
     */
    public String getAttrID()
    {
        return _attrID;
    }

    /**
     * Mandatory setter of the policy id.
     *
     * @param attrId  HTML notation for policy id of the recreated attribute
     */
    public void setAttrID (String attrId)
    {
        _attrID = attrId;
    }

    /**
     * Gets the policy attribute's type.
     *
     * @return the type of policy attribute
     */
    public byte getAttrType()
    {
        return _attrType;
    }

    /**
     * Sets the type of policy attribute.
     *
     * @param attrType the type of policy attribute
     */
    public void setAttrType(byte attrType)
    {
        _attrType = attrType;
    }

    /**
     * Gets the value of the policy attribute.
     *
     * @return the policy attribute value
     */
    public String getAttrValue()
    {
        return _value;
    }

    /**
     * sets the value of the policy attribute.
     *
     * @param value the policy attribute value
     */
    public void setAttrValue(String value)
    {
        _value = value;
    }
    /**
     * Gets the name of the policy attribute.
     *
     * @return the policy attribute name
     */
    public String getAttrName()
    {
        return _attrName;
    }
    /**
     * sets the name of the policy attribute.
     *
     * @param attrName client-specific additional name associated with the PVID of this object
     */
    public void setAttrName(String attrName)
    {
        _attrName = attrName;
    }


    /**
     * Gets the UI state of the policy attribute.
     * 
     * @return the selector of the policy attribute
     */
    public byte getSelector()
    {
        return _selector;
    }
    
    /**
     * Sets the UI state of the policy attribute.
     *
     * @param selector the selector of the policy attribute
     */
    public void setSelector(byte selector)
    {
    	_selector = selector;
    }


    /**
     * Returns whether the object are composed of exactly the same elements
     * @param obj the object to check equality with
     * @return true if the objects are equal
     */
    public boolean equals(Object obj)
    {
    	// The instanceof test alone already rejects null.
    	if (obj == null || !(obj instanceof PolicyValue))
    		return false;

    	PolicyValue _policy = (PolicyValue)obj;
        // _attrID must be non-null on this object. A null id on the other object only compares
        // unequal. The name and the value are compared null-safely.
        return  (_attrID.equals(_policy._attrID)) &&
                (_attrName == null ? _policy._attrName == null : _attrName.equals(_policy._attrName)) &&
                (_attrType == _policy._attrType) &&
                (_value == null ? _policy._value == null : _value.equals(_policy._value)) &&
                (_selector == _policy._selector);

    }


    /**
     * Serialization of the object using NDR protocol.
     *
     * @param a_ndrOut The NDR output stream
     */
    public void dump(NdrOutputStream a_ndrOut) throws IOException
    {
        // Only id, type and value are written. An object rebuilt by the stream constructor
        // therefore has a null name and SEL_DISABLE, and it no longer equals an original that had
        // either of those set.
        a_ndrOut.startMark();
        a_ndrOut.writeUTF(_attrID);
        a_ndrOut.writeByte(_attrType);
        // A null value is written as an empty UTF string. After a round trip it reads back
        // non-null and no longer equals the original.
        if (_value != null)
            a_ndrOut.writeUTF(_value);
        else a_ndrOut.writeUTF("");
        a_ndrOut.dumpMarks();
    }


    /**
     * Recreation of <code>PolicyValue</code> object based on serialized object.
     *
     * @param a_ndrIn The NDR input stream
     */
    public void load(NdrInputStream a_ndrIn) throws IOException
    {
        // Fields are read in the order dump writes them: id, type, value.
        a_ndrIn.loadMark();
        // Only id, type and value are overwritten. Calling load on an existing object keeps its
        // name and selector.
        _attrID = a_ndrIn.readUTF();
        _attrType = a_ndrIn.readByte();
        _value = a_ndrIn.readUTF();
        a_ndrIn.skipMarks();

    }



}
