package com.pelrara.sametime.core.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/** a class holding static helper functions.
 **/
public class UtilLibrary
{

    /**
     *	Removes duplicates, keeping the first occurrence of each string in its original order.
     */
    public static String[] uniqify(String keyMap[]) {
        // Hashtable holds each distinct string once, so its size fixes the result length; a null
        // element throws NullPointerException.
        Hashtable ht = new Hashtable();

        for (int i = 0; i < keyMap.length; i++)
            ht.put(keyMap[i], keyMap[i]);

        String newMap[] = new String[ht.size()];

        int j = 0;
        // Removing on first sight makes later duplicates find nothing and be skipped, e.g.
        // {"a","b","a"} gives {"a","b"}.
        for (int i = 0; i < keyMap.length; i++){
            if (ht.remove(keyMap[i]) != null){
                newMap[j++] = keyMap[i];
            }
        }

        return newMap;
    }

    /**
     * Recursive search over data sorted ascending by int value, with start and end both inclusive;
     * returns the index of the match or -1.
     */
    public static int bsearch(Integer target, Integer[] data, int start, int end) {

        if (start >= end) {
            if (target.equals(data[start]))
                return start;
            return -1;
        }

        int middle = (start + end) / 2;

        // With adjacent bounds, middle equals start and recursing on (middle, end) would never
        // shrink, so both ends are checked directly, e.g. start 4, end 5 gives middle 4.
        if (middle == start) {
            if (target.equals(data[start]))
                return start;
            if (target.equals(data[end]))
                return end;
            return -1;
        }

        if (target.equals(data[middle]))
            return middle;

        if (target.intValue() < data[middle].intValue())
            return bsearch(target, data, start, middle);

        // middle stays inside the range rather than moving to middle+1, which is why the adjacent
        // case above is needed to stop.
        return bsearch(target, data, middle, end);
    }

    //
    // performance ops
    //

    /**
     *	Convert a String object into an internal format byte array that may later be de-serialized.
     *	@param		src	The source String object.
     *	@return		A byte array containing the serialized String value in internal format,
     *				without its two-byte length prefix.
     */
    public static byte[] byteArrayFromString(String src) {
        byte[] byteArray = null;
        try {
            NdrOutputStream w = new NdrOutputStream();
            w.writeUTF(src);
            byteArray = w.toByteArray();
        }
        catch (IOException e) {
            Debug.stAssert(false);
            throw new IllegalArgumentException("string cannot be encoded in internal format");
        }
        // As the doc comment says, the first two bytes are a length prefix and are dropped,
        // leaving only the encoded characters.
        byte[] string = new byte[byteArray.length - 2];
        System.arraycopy(byteArray, 2, string, 0, string.length);
        return string;
    }

    public static byte[] byteArrayFromShort(short value) {

        // High byte first, e.g. 0x1234 gives {0x12, 0x34}.
        byte[] bytes = new byte[2];

        // no shift for first byte (high order byte)
        bytes[0] = (byte)(value >> 8);

        // shift 8 for second byte
        bytes[1] = (byte)(value & 0xff);

        return bytes;
    }

    /**
     * Returns an int built from the first 4 bytes of an array, high order byte first.
     * @param	intFromBytes 4 bytes made into an int.
     * @return	the int value.
     */
    public static int intFromByteArray(byte[] intFromBytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff stops negative bytes from sign-extending, e.g.
            // {0x00,0x00,0x01,0xFF} gives 511. Bytes past the fourth are ignored; fewer than four
            // throws ArrayIndexOutOfBoundsException.
            value = (value << 8) | (intFromBytes[i] & 0xff);
        }

        return value;
    }

    /**
     * Get a long from a byte array
     * @param intFromBytes A byte array containing the bytes representing a long
	  *						in internal format, as per NdrOutputStream.
     * @return long
     */
    public static long longFromByteArray(byte[] intFromBytes) {

        // Stays 0 if the read throws.
        long value = 0;

        try {
            NdrInputStream r = new NdrInputStream(intFromBytes);
            value = r.readLong();
        }
        catch (IOException ignore) {
            Debug.stAssert(false);
        }

		return value;
    }

    /**
     * Runs a runnable, logging any exception it throws. The permissions are not used.
     * @param permissions An arrray of strings defining permissions.
     * @param runnable Object containing method to run.
     */
    public static void runWithPermissions(String[] permissions, Runnable runnable)
    {
        // Every Throwable, Errors included, is caught and logged and never reaches the caller, so
        // callers must record failures themselves, as AgentInstaller does.
        try
        {
        	runnable.run();
        }
        catch(Throwable th)
        {
        	Debug.printException(3, "runWithPermissions: exception in runnable", th);
        	
        }
    }

    /**
     * Runs a runnable, logging any exception it throws.
     * @param permission A string defining the permission.
     * @param runnable Object containing method to run.
     */
    public static void runWithPermissions(String permission, Runnable runnable)
    {
        String[] prm = { permission };
        runWithPermissions(prm, runnable);
    }


    /**
     * Joins two hash tables into one.
     * @param hash1 One hash table.
     * @param hash2 Another hash table.
     * @return A new hash table containing all elements that were in hash1 or hash2.
     * If an element appears in both, only the one in hash2 is added.
     */
    public static Hashtable joinTables(Hashtable hash1, Hashtable hash2)
    {
        // clone is shallow, so the result shares keys and values with hash1; on equal keys the
        // hash2 value replaces the hash1 value.
        Hashtable result = (Hashtable)hash1.clone();
        Enumeration enu = hash2.keys();
        while(enu.hasMoreElements())
        {
            Object obj = enu.nextElement();
            result.put(obj, hash2.get(obj));
        }
        return result;
    }

    /**
     * Subtract one hash table from the other.
     * @return A new hash table containing all elements that were in hash 1
     * but not in hash2.
     */
    public static Hashtable subtractTables(Hashtable hash1, Hashtable hash2)
    {
        // Values come from hash1; hash2 only supplies keys to leave out.
        Hashtable result = new Hashtable();
        Enumeration enu = hash1.keys();
        while(enu.hasMoreElements())
        {
            Object obj = enu.nextElement();
            if(!hash2.containsKey(obj))
                result.put(obj, hash1.get(obj));
        }
        return result;
    }

    /**
     * Return a new hash table containing only the the elements that existm in both
     * input hash tables.
     */
    public static Hashtable existInBothTables(Hashtable hash1, Hashtable hash2)
    {
        // Values in the result come from hash1, not hash2.
        Hashtable result = new Hashtable();
        Enumeration enu = hash1.keys();
        while(enu.hasMoreElements())
        {
            Object obj = enu.nextElement();
            if(hash2.containsKey(obj))
                result.put(obj,hash1.get(obj));
        }
        return result;
    }


}
