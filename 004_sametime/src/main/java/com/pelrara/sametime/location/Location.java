/*
 * Holds one user's location details and converts them to and from the byte form that LocationImpl
 * publishes as an awareness attribute. dump writes the fields to an NDR stream in a fixed order
 * and then appends the owning STUser as a Java-serialized byte block. load reads back in exactly
 * that order, so the two methods must change together. While load deserializes the user block,
 * each class descriptor is checked against isAcceptedSerializedType, and the decoded top-level
 * object must be an STUser or null.
 */
package com.pelrara.sametime.location;

import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class Location {
	/**
	 * Fields start as empty strings, but the full constructor and the setters can store null; dump
	 * turns null into "" through replaceNull, so after a round trip such fields come back as ""
	 * rather than null.
	 */
	private String countryName = "";
	private String zipCode = "";
	private String city = "";
	private String state = "";
	private String phoneNumber = "";
	private boolean callMe = false;
	private String userDefinedLocationName = "";
	private String timeZoneId = "";
 
	/**
	 * Not covered by the constructor. setSTUser is protected, so only this package or subclasses
	 * attach the owner, and the owner travels as the trailing serialized block in dump.
	 */
	private STUser stUser = null;
	/** Constructor. */


	public Location ( boolean callMe, 
		                             String city,
		                             String countryName, 
								             String state, 
								             String phoneNumber,
								             String userDefinedLocationName,
											                     String zipCode,
											                     String timeZoneId
		                             ) {
		// The parameter order (callMe, city, countryName, state, phoneNumber, name, zip, time
		// zone) differs from both field order and wire order, so positional callers must follow
		// this list.
		this.callMe = callMe;
		this.city = city;
		this.countryName = countryName;
		this.state = state;
		this.phoneNumber = phoneNumber;
		this.userDefinedLocationName = userDefinedLocationName;
		this.zipCode = zipCode;   
		this.timeZoneId = timeZoneId;    
	}

	public Location () { }    

	public boolean getCallMe () { return callMe; }
	public void setCallMe ( boolean callMe ) { this.callMe = callMe; }

	public String getCity () { return city; }
	public void setCity ( String city ) { this.city = city; }

	public String getCountryName () { return countryName; }
	public void setCountryName ( String countryName ) { this.countryName = countryName; }

	public String getPhoneNumber () { return phoneNumber; }
	public void setPhoneNumber ( String phoneNumber ) { this.phoneNumber = phoneNumber; }

	public String getState () { return state; }
	public void setState ( String state ) { this.state = state; }

	public String getUserDefinedLocationName () { return userDefinedLocationName; }
	public void setUserDefinedLocationName ( String userDefinedLocationName ) { this.userDefinedLocationName = userDefinedLocationName; }

	public String getZipCode () { return zipCode; }
	public void setZipCode ( String zipCode ) { this.zipCode = zipCode; }

	/**
	 * Has no setter, so only the full constructor or load can change the time zone.
	 */
	public String getTimeZoneId () { return timeZoneId; }
	
	protected void setSTUser ( STUser stUser ) {
		this.stUser = stUser;
	}

	public STUser getSTUser() {
		return stUser;
	}
	

	/**
	 * Used only by dump, so each string slot is written even for null fields.
	 */
	private String replaceNull ( String it ) {
		if ( null == it ) {
			return "";
		} else {
			return it;
		}
	}

	/**
	 * Wire order is five strings, the boolean, two more strings, then the length-framed serialized
	 * user; load mirrors this sequence.
	 */
	public void dump ( NdrOutputStream nos ) throws IOException {
		nos.writeUTF ( replaceNull(countryName) );
		nos.writeUTF ( replaceNull(zipCode) );
		nos.writeUTF ( replaceNull(city) );
		nos.writeUTF ( replaceNull(state) );
		nos.writeUTF ( replaceNull(phoneNumber) );
		nos.writeBoolean ( callMe );
		nos.writeUTF ( replaceNull(userDefinedLocationName) );
		nos.writeUTF ( replaceNull(timeZoneId) );

		// serialize the STUser object with Java serialization
		ByteArrayOutputStream baos = new ByteArrayOutputStream ();
		// The block is written even when stUser is null, because writeObject(null) records a null
		// marker; load then reads null back.
		ObjectOutputStream ostream = new ObjectOutputStream ( baos );
		ostream.writeObject ( stUser );
		ostream.flush ();

		// write it out as a byte array 
		nos.writeBytes ( baos.toByteArray () );
	}

	/**
	 * Fields are overwritten one by one as they are read, so an exception partway leaves earlier
	 * fields already replaced.
	 */
	public void load ( NdrInputStream nis ) throws IOException, ClassNotFoundException {
		countryName = nis.readUTF ();
		zipCode = nis.readUTF ();
		city = nis.readUTF ();
		state = nis.readUTF ();
		phoneNumber = nis.readUTF ();
		callMe = nis.readBoolean();
		userDefinedLocationName = nis.readUTF ();
		timeZoneId = nis.readUTF ();

		// the STUser object follows as a serialized byte array
		byte[] bytes = nis.readBytes ();

		ByteArrayInputStream bais = new ByteArrayInputStream ( bytes );
		// resolveClass runs for every class descriptor in the stream, including field types and
		// superclasses, before that class is loaded. A rejected name raises InvalidClassException,
		// which is an IOException, so callers receive it as an IOException.
		ObjectInputStream istream = new ObjectInputStream ( bais ) {
			protected Class resolveClass ( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
				if ( !isAcceptedSerializedType ( desc.getName () ) ) {
					throw new InvalidClassException ( desc.getName (), "unexpected class in location data" );
				}
				return super.resolveClass ( desc );
			}

			// Dynamic proxy descriptors are refused whatever their interfaces.
			protected Class resolveProxyClass ( String[] interfaces ) throws IOException, ClassNotFoundException {
				throw new InvalidClassException ( "proxy classes are not expected in location data" );
			}
		};
		Object obj = istream.readObject();
		// The allowlist also accepts things like String, so this step narrows the top-level result
		// to STUser or null. Example: a serialized String passes resolveClass but fails here.
		if ( obj != null && !( obj instanceof STUser ) ) {
			throw new InvalidClassException ( obj.getClass ().getName (), "unexpected class in location data" );
		}
		stUser = (STUser) obj;
	}

	/**
	 * Array names are reduced to their element class first.
	 * "[[Lcom.pelrara.sametime.core.types.STUser;" has two '[' and is checked as
	 * "com.pelrara.sametime.core.types.STUser". Primitive arrays such as "[I" pass. "[" alone, or
	 * "[L..." without a trailing ';', fails.
	 */
	private static boolean isAcceptedSerializedType ( String name ) {
		// Counts leading '[' characters; i is the array depth.
		int i = 0;
		while ( i < name.length () && name.charAt ( i ) == '[' ) {
			i++;
		}
		if ( i > 0 ) {
			if ( i >= name.length () ) {
				return false;
			}
			// Any non-'L' element code, such as 'I' in "[I", is a primitive array.
			if ( name.charAt ( i ) != 'L' ) {
				return true;
			}
			if ( !name.endsWith ( ";" ) ) {
				return false;
			}
			// Strips the depth, the 'L' and the ';'. Example: "[Lcom.x.Y;" gives i=1, so
			// substring(2, length-1) yields "com.x.Y".
			name = name.substring ( i + 1, name.length () - 1 );
		}
		// Accepts the project's own package tree plus the listed java.lang types. Number and Enum
		// are listed because boxed numbers and enum constants also carry those superclass
		// descriptors. Anything else, for example java.util.HashMap, is rejected.
		return name.startsWith ( "com.pelrara.sametime." )
				|| name.equals ( "java.lang.String" )
				|| name.equals ( "java.lang.Number" )
				|| name.equals ( "java.lang.Integer" )
				|| name.equals ( "java.lang.Long" )
				|| name.equals ( "java.lang.Short" )
				|| name.equals ( "java.lang.Byte" )
				|| name.equals ( "java.lang.Float" )
				|| name.equals ( "java.lang.Double" )
				|| name.equals ( "java.lang.Boolean" )
				|| name.equals ( "java.lang.Character" )
				|| name.equals ( "java.lang.Enum" );
	}

	/**
	 * Produces a comma-joined text starting with callMe, in an order unlike the wire order. The
	 * display name is appended only when a user is attached. LocationImpl uses this text in its
	 * log messages.
	 */
	public String toString () {
		StringBuffer buf = new StringBuffer ();
		String sep = ",";

		buf.append ( callMe );
		buf.append ( sep + city );
		buf.append ( sep + countryName );
		buf.append ( sep + phoneNumber );
		buf.append ( sep + state );
		buf.append ( sep + userDefinedLocationName );
		buf.append ( sep + zipCode );
		buf.append ( sep + timeZoneId );

		if ( null != stUser ) { 
			buf.append ( sep + stUser.getDisplayName () );
		}

		return buf.toString ();
	}
}
