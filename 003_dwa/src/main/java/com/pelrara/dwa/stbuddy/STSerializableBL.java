package com.pelrara.dwa.stbuddy;

import com.pelrara.dwa.stbuddy.exceptions.GroupAlreadyExistException;
import com.pelrara.dwa.stbuddy.exceptions.GroupDoesNotExistException;
import com.pelrara.dwa.stbuddy.exceptions.UserAlreadyExistException;
import com.pelrara.dwa.stbuddy.exceptions.UserDoesNotExistException;
import com.pelrara.dwa.util.cslog;
import com.pelrara.sametime.buddylist.AimUser;
import com.pelrara.sametime.buddylist.BL;
import com.pelrara.sametime.buddylist.BLGroup;
import com.pelrara.sametime.buddylist.BLUser;
import com.pelrara.sametime.buddylist.PrivateGroup;
import com.pelrara.sametime.buddylist.PublicGroup;
import com.pelrara.sametime.buddylist.STBLUser;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * <code>STSerializableBL</code> will
 * serialize the BL.
 */
public class STSerializableBL implements Externalizable {



    private static final String BL_FILE_VERSION_1 = "Version=3.1.3";

    // note: here are two versions of Buddy List strings. BL_FILE_VERSION_2 holds the old one
    // for compatibility mode. Items that are saved in BL v 3.1.2 and loaded in BL v.3.1.3
    // will be loaded fine.
    private static final String BL_FILE_VERSION_2 = "Version=3.1.2";
    private static final String BL_GROUP = "G";
    private static final String BL_USER = "U";
    private static final String BL_GROUP_OPEN = "O";
    private static final String BL_GROUP_CLOSED = "C";

    private static final String BL_PRIVATE_GROUP = "2";
    private static final String BL_PUBLIC_GROUP = "3";
    private static final char BL_BLANK_REPLACE = ';';
    private static final String BL_COMMUNITY_DELIMITER = "::";
    private static final String BL_NICK_NAME_DELIMITER = ",";


    // The whole buddy list string is divided into multiple lines, each line is divided into 
    // multiple words; this is the delimiter, which is SPACE
    private static final char BL_DELIMITER = ' ';
    private static final String BL_SAMETIME_SERVER_TYPE = "1";
    private static final String BL_AOL_SERVER_TYPE = "2";

    // ///////////////////////////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////////////////////////
    private transient BL m_bl; // Data model
    // a "dirty" flag is used to see whether we need to sort the BL
    // it is needed only after modification
    private boolean sorted;

    /**
     * Off by default; while false, sort, sortGroups and sortPrivateGroup do nothing.
     */
    private boolean mustBeSorted;

    // ///////////////////////////////////////////////////////////////////////////
    // Ctor's Dtor's Init's
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor for STSerializableBL
     *
     */
    public STSerializableBL() {
        // Externalizable needs this public no-arg constructor; readExternal then replaces the BL.
        m_bl = new BL();
        sorted = false;

    }


    /**
     * Constructor for STSerializableBL
     *
     */
    public STSerializableBL(BL bl) {
        m_bl = bl;
        sorted = false;

    }

    // ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////////////////////////	

    public void setBL(BL bl) {

        m_bl = bl;
        // sort() does nothing unless setMustBeSorted(true) was called.
        sorted = false;
        sort();
    } // setBL()

    protected BL getBL() {

        return m_bl;
    } // getBL()

    public Enumeration getGroups() {

        // Null when there is no BL or it holds no group vector.
        if (null != m_bl) {
            if (null != m_bl.getblGroups())
                return m_bl.getblGroups().elements();
        }

        return null;
    } // getGroups()


    /**
     * Method addUserToGroup.
     *
     * @param user
     * @param blg
     * @throws UserAlreadyExistException
     * @throws GroupDoesNotExistException
     * @throws IllegalArgumentException
     */
    public void addUserToGroup(BLUser user, BLGroup blg) throws UserAlreadyExistException, GroupDoesNotExistException, IllegalArgumentException {

        if (null == user || null == blg) {
            throw new IllegalArgumentException();
        } // if
        // Only private groups hold users.
        if (!(blg instanceof PrivateGroup)) {
            throw new IllegalArgumentException();
        } // if

        int index = m_bl.getblGroups().indexOf(blg);

        if (-1 == index) {
            throw new GroupDoesNotExistException();
        } // if

        // The instance held in the list is changed, which need not be blg itself.
        PrivateGroup g = (PrivateGroup)(m_bl.getblGroups()).elementAt(index);

        // On success only this group's users are reordered; the group order and the sorted flag
        // stay as they are.
        if (!g.addUser(user)) {
            throw new UserAlreadyExistException();
        } // if


        // a group is changed, therefore it needs to be re-sorted
        sortPrivateGroup(g);
    } // addUserTOGroup()


    /**
     * Method removeUserFromGroup.
     *
     * @param user
     * @param blg
     * @throws UserDoesNotExistException
     * @throws GroupDoesNotExistException
     * @throws IllegalArgumentException
     */
    public void removeUserFromGroup(BLUser user, BLGroup blg) throws UserDoesNotExistException, GroupDoesNotExistException, IllegalArgumentException {

        if (null == user || null == blg) {
            System.out.println("removeUserFromGroup - got a wrong parameter");
            throw new IllegalArgumentException();
        } // if

        if (!(blg instanceof PrivateGroup)) {
            System.out.println("removeUserFromGroup - got a wrong parameter");
            throw new IllegalArgumentException();
        } // if

        int index = m_bl.getblGroups().indexOf(blg);

        if (-1 == index) {
            throw new GroupDoesNotExistException();
        } // if

        PrivateGroup g = (PrivateGroup)m_bl.getblGroups().elementAt(index);

        if (!g.removeUser(user)) {
            throw new UserDoesNotExistException();
        } // if
    } // removeUserFromGroup()

    /**
     * Method renameGroup.
     *
     * @param blg
     * @param newName
     * @throws GroupDoesNotExistException
     * @throws GroupAlreadyExistException
     * @throws IllegalArgumentException
     */
    public void renameGroup(BLGroup blg, String newName) throws GroupDoesNotExistException, GroupAlreadyExistException, IllegalArgumentException {

        if (null == newName || null == blg) {
            System.out.println("renameGroup - got a wrong parameter");
            throw new IllegalArgumentException();
        } // if

        if (!(blg instanceof PrivateGroup)) {
            System.out.println("renameGroup - got a wrong parameter");
            throw new IllegalArgumentException();
        } // if



        int index = m_bl.getblGroups().indexOf(blg);

        if (-1 == index) {
            throw new GroupDoesNotExistException();
        } // if

        Enumeration enum2 = m_bl.getblGroups().elements();

        // Checks groups of both types, the renamed group included, so renaming a group to its
        // current name throws. The match is case-sensitive.
        while (enum2.hasMoreElements()) {
            BLGroup group = (BLGroup)enum2.nextElement();

            if (group.getName().equals(newName)) {
                throw new GroupAlreadyExistException();
            } // if - the group name already exist
        } // while

        PrivateGroup g = (PrivateGroup)m_bl.getblGroups().elementAt(index);
        // Renamed only after both checks pass, so a failed call leaves the name unchanged.
        g.setName(newName);
        // A new name can move the group, so the whole list is re-sorted.
        sorted = false;
        sort();

    } // renameGroup()


    /**
     * Method addGroup.
     *
     * @param blg
     * @throws GroupAlreadyExistException
     * @throws GroupDoesNotExistException
     * @throws IllegalArgumentException
     */
    public void addGroup(BLGroup blg) throws GroupAlreadyExistException, GroupDoesNotExistException, IllegalArgumentException {
        if (null == blg) {
            throw new IllegalArgumentException();
        }

        Enumeration enum2 = m_bl.getblGroups().elements();

        while (enum2.hasMoreElements()) {
            BLGroup group = (BLGroup)enum2.nextElement();

            // A private and a public group may share a name.
            if (group.getClass().equals(blg.getClass())) // only compare group with the same type
                if (group.getName().equals(blg.getName())) {
                    throw new GroupAlreadyExistException();
                }
        }

        // notice, before the new group is addded, the existing group needs to be sorted
        sort();

        // With the existing groups sorted just before, only the new group is out of place, so
        // sortGroups only has to reorder groups.
        m_bl.addGroup(blg);
        // Cleared so that sortGroups below is not skipped.
        sorted = false;

        if (blg instanceof PrivateGroup) {
            PrivateGroup g;

            g = (PrivateGroup)blg;

            sortPrivateGroup(g);
        }

        // we also need to sort the group names
        this.sortGroups();

    } // addGroup()


    /**
     * Method removeGroup.
     *
     * @param blg
     * @throws GroupDoesNotExistException
     * @throws IllegalArgumentException
     */
    public void removeGroup(BLGroup blg) throws GroupDoesNotExistException, IllegalArgumentException {

        if (null == blg) {
            System.out.println("removeGroup - got a null parameter");
            throw new IllegalArgumentException();
        } // if

        if (!m_bl.removeGroup(blg)) {
            throw new GroupDoesNotExistException();
        } // if

    } // removeGroup();


    // ///////////////////////////////////////////////////////////////////////////
    // Public Methods From Object
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * <code>toString()</code> will return a formatted representation of the buddy
     * list.
     *
     * @return String
     */
    public String toString() {

        Enumeration blGroupsEnum;
        BLGroup blGroup;

        StringBuffer sbFormattedBL = new StringBuffer("");

        if (m_bl == null) {
            sbFormattedBL.append("The buddylist is null");
            return sbFormattedBL.toString();
        }

        // Enumerate buddy list groups
        blGroupsEnum = getGroups();
        while (blGroupsEnum.hasMoreElements()) {
            blGroup = (BLGroup)blGroupsEnum.nextElement();

            // Append the name
            sbFormattedBL.append(blGroup.getName());

            // Append Private/Public line
            if (blGroup instanceof PrivateGroup) {
                PrivateGroup privateGroup = (PrivateGroup)blGroup;
                sbFormattedBL.append("    (Private Group)\n");

                Vector vecUsersInGroup = privateGroup.getUsersInGroup();

                for (int userIndex = 0; userIndex < vecUsersInGroup.size(); userIndex++) {
                    BLUser user = (BLUser)vecUsersInGroup.elementAt(userIndex);

                    sbFormattedBL.append("    " + user.getName() + "\n");
                } // for
            } // if Private
            else if (blGroup instanceof PublicGroup) {
                sbFormattedBL.append("    (Public Group)\n");
            } // if Private/Public
        } // while

        return sbFormattedBL.toString();
    } // toString()

    // ///////////////////////////////////////////////////////////////////////////
    // Public Methods from Externalizable
    // ///////////////////////////////////////////////////////////////////////////

    public void writeExternal(ObjectOutput out) throws IOException {

        // writeUTF takes at most 65535 encoded bytes, and a longer list throws
        // UTFDataFormatException. A null BL is written as "" and reads back as null.
        out.writeUTF(BLToString(m_bl));

    } // writeExternal()


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        // Only the BL is restored. sorted and mustBeSorted keep their constructor values (false),
        // so nothing is sorted until setMustBeSorted(true).
        String blAsString = in.readUTF();

        m_bl = stringToBL(blAsString);

    } // readExternal()

    /**
     * <code>stringToBL</code> parses a buddy list string into a BL, or returns
     * null if it has no version header.
     *
     * @param blAsString
     */
    public static BL stringToBL(String blAsString) {

        String token = "";
        String blString = "";
        BLGroup currBLGroup = null;
        Object blObject = null;
        Vector usrGrpVec = new Vector();

        Vector groupsVec = new Vector();
        Vector blTempVec = new Vector();

        boolean first = true;
        boolean firstGroup = true;

        try {
            if (blAsString != null) {

                // The tokenizer treats '\r' and '\n' each as a delimiter, so blank lines yield no
                // token.
                StringTokenizer blStringTokenizer = new StringTokenizer(blAsString, "\r\n");

                //First check the BL version, and then populate that method with the correct data
                String versionToken = blStringTokenizer.nextToken();
                // The first token must be the version header. An empty string throws on reading
                // it, and the method returns null.
                if (checkVersion(versionToken)) {
                    while (blStringTokenizer.hasMoreTokens()) {

                        token = blStringTokenizer.nextToken();
                        blObject = parseString(token, versionToken);
                        if (blObject != null) {
                            // A group is held back until the next group line or the end of input,
                            // because its users follow it; only then is it built with the users
                            // gathered so far.
                            if (blObject instanceof BLGroup) //Note this case is executed first, then the Users are added
                            {

                                if (first)//For he first round, we want to reset the Group info, but not write the user info
                                {
                                    firstGroup = false;
                                    first = false;//flag that now we want to write users also
                                    currBLGroup = (BLGroup)blObject;//save the current group
                                    continue;
                                }
                                // Parsed private groups carry no user vector, so each is rebuilt
                                // with the users read after it.
                                BLGroup replGroup = createGroupWithUsers(currBLGroup, usrGrpVec);//create a new group with the existing users/group frm old group
                                currBLGroup = (BLGroup)blObject;//save the new group
                                blTempVec.addElement(replGroup);//add the new group done with old information & users
                                usrGrpVec = new Vector();//create a new Vector for new users(for the new group)
                                firstGroup = false;//flag for the empty group
                            } else //User
                            {
                                //Adding the user to the Users Vector, which is added to the group
                                usrGrpVec.addElement((BLUser)blObject);
                            }
                        }
                    }

                    // firstGroup stays true only if no group line was read; then nothing is added.
                    // A list holding only the header therefore reads back as an empty list.
                    if (!firstGroup) {
                        BLGroup replGroup = createGroupWithUsers(currBLGroup, usrGrpVec);
                        blTempVec.addElement(replGroup);

                    }
                    return new BL(blTempVec);
                } else {
                    return null;
                }
            }
        } catch (NoSuchElementException e) {
            if (cslog.isLogging()) {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY, STSerializableBL.class, "stringToBL", e);
                e.printStackTrace();
            }
        }
        // Now creating the BL object
        if (blTempVec.size() > 0) {
            return new BL(blTempVec);

        }

        else {
            return null;
        }
    }

    /**
     * <code>BLToString</code> writes the BL as a versioned, line based string.
     *
     * @param bl
     */
    public static String BLToString(BL bl) {

        if (bl == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        // Header
        sb.append(BL_FILE_VERSION_1);
        // The 3.1.3 header is always written, so a list read as 3.1.2 is saved back as 3.1.3.
        sb.append("\r\n");
        if (bl.getblGroups() != null) {
            Enumeration groupEnum = bl.getblGroups().elements();

            // Enumerating groups
            while (groupEnum.hasMoreElements()) {
                BLGroup blGroup = (BLGroup)groupEnum.nextElement();

                // Appending group info
                sb.append(createGroupString(blGroup));
                sb.append("\r\n");
                if (blGroup instanceof PrivateGroup) {
                    PrivateGroup privateGroup = (PrivateGroup)blGroup;

                    if (privateGroup.getUsersInGroup() != null) {
                        Enumeration userEnum = privateGroup.getUsersInGroup().elements();

                        // Enumerating users
                        while (userEnum.hasMoreElements()) {
                            BLUser currBLUser = (BLUser)userEnum.nextElement();
                            sb.append(createUserString(currBLUser));
                            sb.append("\r\n");
                        } // while - users
                    } // if
                } // if - Private Group
            } // while - groups
        } // if

        return (sb.toString());
    } // BLToString()	

    // ///////////////////////////////////////////////////////////////////////////
    // Internal Static Utility Methods
    // ///////////////////////////////////////////////////////////////////////////

    private static BLGroup createGroupWithUsers(BLGroup blGroup, Vector usersVec) {

        //creating a new PrivateGroup with the users
        if (blGroup == null) //This may be the case if the first Item is an user, and not a group
        {
            return blGroup;
        } else if (blGroup instanceof PublicGroup) {
            // Public groups keep no users from the input; user lines after them are dropped.
            return blGroup;
        } else if (usersVec == null) {
            return blGroup;
        }


        // The parsed id, name, description and open status are kept; only the users are added.
        return new PrivateGroup(blGroup.getBLId(), blGroup.getName(), blGroup.getDesc(), blGroup.getGroupOpenStatus(), usersVec);
    } // createGroupWithUsers()

    private static boolean checkVersion(String versionToken) {

        // checks whether the header line holds one of the supported versions
        boolean returnVal = false;
        // Trimmed so blanks around the header still match. Both versions are parsed with the same
        // rules.
        versionToken = versionToken.trim();
        if (versionToken.equals(BL_FILE_VERSION_1)) {
            returnVal = true;
        } else if (versionToken.equals(BL_FILE_VERSION_2))//compatable for the old Buddy List mode
        {
            returnVal = true;
        }

        return returnVal;
    }

    private static Object parseString(String blRecordAsString, String BLfileVersion) {

        //parsstring must parse the String, and return with a new Object.

        BLGroup group = null;

        Object returnObj = null;
        // Lines never arrive here empty, as the tokenizer drops them. Lines that start with
        // neither "G" nor "U" return null and are skipped.
        if (blRecordAsString.substring(0, 1).equals(BL_GROUP)) {
            blRecordAsString = blRecordAsString.substring(1);
            group = parseGroupString(blRecordAsString);
            returnObj = (Object)group;

        } else if (blRecordAsString.substring(0, 1).equals(BL_USER)) {
            blRecordAsString = blRecordAsString.substring(1);
            BLUser user = parseUserString(blRecordAsString);
            returnObj = (Object)user;

        }


        return returnObj;
    }

    private static BLGroup parseGroupString(String blRecordAsString) {

        // Parsing strings like: FAMILY3 Family O

        BLGroup group = null;
        String groupId_token = "";
        String type_token = "";
        String groupname_token = "";
        String groupTemp_token = "";
        String openCloseString = BL_GROUP_OPEN;

        try {
            StringTokenizer sT = new StringTokenizer(blRecordAsString);

            groupId_token = sT.nextToken();

            int tokenLength = groupId_token.length();
            // The last character of the first token is the type sign, so "FAMILY2" gives id
            // "FAMILY" and type "2".
            String encodedGroupId = groupId_token.substring(0, tokenLength - 1);

            type_token = groupId_token.substring(tokenLength - 1, tokenLength);

            groupId_token = encodedGroupId.replace(';', ' ');

            int numberTokens = sT.countTokens();
            // Joins every token but the last with single spaces, so the final token is always left
            // for the open/close sign.
            for (int a = numberTokens; a > 1; a--) {
                groupTemp_token = sT.nextToken();

                if (groupname_token.equals("")) {
                    groupname_token = groupTemp_token;
                } else {
                    groupname_token = groupname_token + " " + groupTemp_token;
                }
            }



            groupname_token = groupname_token.replace(';', ' ');

            // Only the first character counts; anything but "O" reads as closed.
            openCloseString = sT.nextToken().substring(0, 1);//getting the open/close sign
            // A type other than "2" or "3" leaves group null, and the caller skips the line.
            if (type_token.equals(BL_PRIVATE_GROUP)) {
                group = new PrivateGroup(groupId_token, groupname_token, "", openCloseString.equals(BL_GROUP_OPEN), null);
            } else if (type_token.equals(BL_PUBLIC_GROUP)) {
                group = new PublicGroup(new STId(groupId_token, ""), groupname_token, "", openCloseString.equals(BL_GROUP_OPEN));
            }




        } catch (NoSuchElementException e) {
            // Too few tokens end up here and null is returned, so the line is skipped.
            if (cslog.isLogging()) {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY, STSerializableBL.class, "parseGroupString", e);
                e.printStackTrace();
            }
        }
        return group;
    }

    private static BLUser parseUserString(String blRecordAsString) {

        // Parsing strings like: JDOE1::Example;Community Jane;Doe,Jane

        Object user = null;
        String nickname_token = "";
        String name_token = "";
        String community_name_token = "";
        String user_token = "";
        String type = "";

        int end = -1;

        try {
            StringTokenizer stringTokenizer = new StringTokenizer(blRecordAsString);

            user_token = stringTokenizer.nextToken();
            user_token = user_token.replace(';', ' ').trim();

            int userLoc = user_token.indexOf(BL_COMMUNITY_DELIMITER);
            if (userLoc != -1) {
                // The type sign is the single character just before "::". In "jdoe1::Sales"
                // userLoc is 5, so the type is "1", the community "Sales" and the id "jdoe".
                type = user_token.substring(userLoc - BL_SAMETIME_SERVER_TYPE.length(), userLoc);
                community_name_token = user_token.substring(userLoc + BL_COMMUNITY_DELIMITER.length());
                user_token = user_token.substring(0, userLoc - BL_SAMETIME_SERVER_TYPE.length());
            } else {
                // Without "::" the last character of the token is the type sign and the rest is
                // the id.
                type = user_token.substring(user_token.length() - 1);
                user_token = user_token.substring(0, user_token.length() - 1);
            }


            // Name and nickname come as one token because the spaces in both were written as ';'.
            name_token = stringTokenizer.nextToken();
            name_token = name_token.replace(';', ' ').trim();
            end = name_token.indexOf(",");
            // Only the second comma splits name from nickname, so a name may hold one comma.
            // "Doe,Jane,JD" gives end 3 and end2 8, so the name is "Doe,Jane" and the nickname
            // "JD". With one comma, "Jane Doe,Jane" splits at index 8 into "Jane Doe" and "Jane".
            int end2 = name_token.indexOf(",", end + 1);
            if (end2 >= 0)
                end = end2;

            //incase there is no Nickname
            if (end < name_token.length() - 1) {
                // A trailing comma, as in "Jane Doe,", leaves end at length minus one, so this is
                // skipped and the nickname stays empty.
                nickname_token = name_token.substring(end + 1, name_token.length());
            }
            name_token = name_token.substring(0, end);


            if (type.equals(BL_SAMETIME_SERVER_TYPE)) {
                user = new STBLUser(new STId(user_token, community_name_token), name_token, "", nickname_token);
            } else if (type.equals(BL_AOL_SERVER_TYPE)) {
                user = new AimUser(user_token, name_token, "", nickname_token);
            }
        } catch (NoSuchElementException e) {
            if (cslog.isLogging()) {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY, STSerializableBL.class, "parseUserString", e);
                e.printStackTrace();
            }
        } catch (Exception ex) {
            if (cslog.isLogging()) {
                cslog.error("Error thrown in buddy list", TRACE_CATEGORY, STSerializableBL.class, "parseUserString", ex);
                ex.printStackTrace();

            }
        }


        return (BLUser)user;
    }


    private static String createGroupString(BLGroup blg) {

        String typeSign = new String();
        String replacedNameString = new String();
        String replacedGroupsString = new String();
        String openCloseSign = "";
        String groupName = blg.getName();
        String groupID = blg.getBLId();

        openCloseSign = blg.getGroupOpenStatus() ? BL_GROUP_OPEN : BL_GROUP_CLOSED;
        typeSign = (blg instanceof PrivateGroup) ? BL_PRIVATE_GROUP : BL_PUBLIC_GROUP;


        replacedNameString = groupID.replace(BL_DELIMITER, BL_BLANK_REPLACE);
        replacedGroupsString = groupName.replace(BL_DELIMITER, BL_BLANK_REPLACE);


        // Line layout is "G " + id + type sign + " " + name + " " + open sign. Id "FAMILY" for a
        // private group named "My Family" that is open gives "G FAMILY2 My;Family O".
        return BL_GROUP + " " + replacedNameString + typeSign + BL_DELIMITER + replacedGroupsString + BL_DELIMITER + openCloseSign;

    }

    private static String createUserString(BLUser blu) {

        String typeSign = new String();
        String community_token = new String();
        String userId_token = new String();
        String replacedNameString = new String();
        String replacedNicknameString = new String();
        String userName_token = blu.getName();
        String nickName_Token = blu.getNickName();
        String replacedUserString = new String();


        if (blu instanceof STUser) {
            STUser currStUser = (STUser)blu;
            userId_token = currStUser.getId().getId();
            typeSign = BL_SAMETIME_SERVER_TYPE;
            community_token = currStUser.getId().getCommunityName();
        } else if (blu instanceof AimUser) {
            AimUser currAimUser = (AimUser)blu;
            userId_token = currAimUser.getBLId();
            // The AIM community below is written with ';' so it stays inside the first token; for
            // type "2" the reader drops the community.
            typeSign = BL_AOL_SERVER_TYPE;

            //AOL is the community name in the listpage, for compatible purposes
            community_token = "AOL;Instant;Messenger";
        }

        replacedUserString = userId_token.replace(BL_DELIMITER, BL_BLANK_REPLACE);
        community_token = community_token.replace(BL_DELIMITER, BL_BLANK_REPLACE);
        replacedNameString = userName_token.replace(BL_DELIMITER, BL_BLANK_REPLACE);
        replacedNicknameString = nickName_Token.replace(BL_DELIMITER, BL_BLANK_REPLACE);

        // Line layout is "U " + id + type sign + "::" + community + " " + name + "," + nickname,
        // with spaces in id, name and nickname written as ';'. Id "jdoe", community "Sales", name
        // "Jane Doe" and nickname "Jane" give "U jdoe1::Sales Jane;Doe,Jane".
        return BL_USER + " " + replacedUserString + typeSign + BL_COMMUNITY_DELIMITER + community_token + " " +
                replacedNameString + BL_NICK_NAME_DELIMITER + replacedNicknameString;
    }


    /**
     * sort method that sorts all items in buddylist in a case insensitive manner.
     * It sorts groups, public groups, private groups and all users within each
     * private groups.
     */
    public synchronized void sort() {
        // Runs only when sorting is switched on and the list has changed since the last sort. Each
        // group is removed and re-added in comparator order, so the list follows the TreeSet
        // order, and each private group's users are sorted as well.
        if (null != m_bl && !sorted && mustBeSorted) {
            TreeSet sortedItems = new TreeSet(ignoreCaseComparator);
            sortedItems.addAll(m_bl.getblGroups());
            Iterator iter = sortedItems.iterator();
            while (iter.hasNext()) {
                BLGroup blgroup = (BLGroup)iter.next();
                m_bl.removeGroup(blgroup);
                m_bl.addGroup(blgroup);
                if (blgroup instanceof PrivateGroup) {
                    sortPrivateGroup((PrivateGroup)blgroup);
                }
            }
            sorted = true;
        }

    }

    /**
     * This method sorts all groups in buddy list but not the items within each
     * group. This method is used when a new group is added to buddy list.
     */
    public synchronized void sortGroups() {
        if (null != m_bl && !sorted && mustBeSorted) {
            // Same reordering as sort(), but users are left in place; addGroup calls it once the
            // users are already sorted.
            TreeSet sortedItems = new TreeSet(ignoreCaseComparator);
            sortedItems.addAll(m_bl.getblGroups());
            Iterator iter = sortedItems.iterator();
            while (iter.hasNext()) {
                BLGroup blgroup = (BLGroup)iter.next();
                m_bl.removeGroup(blgroup);
                m_bl.addGroup(blgroup);
            }
            sorted = true;
        }
    }

    public void setMustBeSorted(boolean b) {
        mustBeSorted = b;
        // Cleared so sort() runs when this switches to true; switching to false leaves the current
        // order.
        sorted = false;
        sort(); // sort the buddylist
    }

    public boolean isSorted() {
        return sorted;
    }

    public void sortPrivateGroup(PrivateGroup blgroup) {
        // Unlike sort(), this ignores the sorted flag and always reorders while sorting is on.
        if (null != blgroup && mustBeSorted) {
            TreeSet sortedUsers = new TreeSet(ignoreCaseComparator);
            sortedUsers.addAll(blgroup.getUsersInGroup());
            Iterator iter = sortedUsers.iterator();
            while (iter.hasNext()) {
                BLUser blu = (BLUser)iter.next();
                blgroup.removeUser(blu);
                blgroup.addUser(blu);
            }
        }
    }

    private static Comparator ignoreCaseComparator = new Comparator() {

        public boolean equals(Object obj) {
            return this == obj;
        }

        // Orders by toString(), not by name, ignoring case. A null first argument sorts before a
        // non-null second one.
        public int compare(Object o1, Object o2) {
            String s1 = null;
            String s2 = null;
            if (o1 != null)
                s1 = o1.toString();
            if (o2 != null)
                s2 = o2.toString();
            if (s1 != null)
                return s1.compareToIgnoreCase(s2);
            else if (s2 != null)
                return -1;
            else
                return 0;
        }
    };


    private static final String TRACE_CATEGORY = "dwabl";

} // STSerializableBL
