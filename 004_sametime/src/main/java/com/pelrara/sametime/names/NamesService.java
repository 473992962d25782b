package com.pelrara.sametime.names;

import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.types.STUser;

/**
 * The names service: a local cache of the users' display names and the delimiter used to cut a
 * user's name for display.
 */
public interface NamesService extends STCompApi
{
    public void addNamesServiceListener(NamesServiceListener l);

    public void removeNamesServiceListener(NamesServiceListener l);

    /** Stores the user (and its nickname) under its id and tells the listeners. */
    public void setUserName(STUser u);

    /** The stored user with the id of u, or u itself, with the current name delimiter set. */
    public STUser getUser(STUser u);

    /** The stored nickname of the user with the id of u, or u's own nickname. */
    public String getNickname(STUser u);

    /** Sets the name delimiter and tells the listeners. */
    public void setNameDelimiter(String s);

    public String getNameDelimiter();
}
