package com.pelrara.sametime.buddylist;

/**
 * A user in a private group of a buddy list.
 */
public interface BLUser
{
    /** The id the user is kept under in the list. */
    public String getBLId();

    public String getName();

    public String getNickName();

    public void setNickName(String nickName);
}
