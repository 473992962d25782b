/*
 * Hashtable subclass that adds no members or behaviour of its own.
 */
package COM.pelrara.go.internal;

import java.util.Hashtable;

public class URIHashtable extends Hashtable
{
}
