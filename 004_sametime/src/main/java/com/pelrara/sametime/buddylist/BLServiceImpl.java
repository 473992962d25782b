/*
 * Turns BLEvent requests 10 and 11 into a storage query or store of the logged-in user's list
 * attribute, and turns the storage replies back into BLEvents. processSTEvent records each storage
 * request id in m_requests, with whether it was a get. attrQueried, attrStored and requestFailed
 * act only on ids they find there, and remove them, so each request is answered once. A get's text
 * passes through readBuddyList before listeners see it; a set's list passes through
 * convertBLToString before it is stored.
 */
package com.pelrara.sametime.buddylist;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STCompImpl;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STAttribute;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.storagesa.SAppStorageService;
import com.pelrara.sametime.storagesa.StorageEvent;
import com.pelrara.sametime.storagesa.StorageServiceListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The buddy list service's implementation part. The logged-in user's list is kept in the
 * server's storage, as the storage attribute m_buddyListAttrKey, in this text form:
 * <pre>
 * Version=3.1.3                            (Version=3.1.2 is read too)
 * G &lt;id&gt;&lt;2 private|3 public&gt; &lt;name&gt; &lt;O open|C closed&gt;
 * U &lt;id&gt;&lt;1 community user|2 other&gt;::&lt;community&gt; &lt;name&gt;,&lt;nickname&gt;
 * </pre>
 * Lines end in CRLF; blanks in ids, names and communities are written as ';'. User lines belong
 * to the private group before them.
 */
class BLServiceImpl extends STCompImpl implements StorageServiceListener
{
    /** The storage attribute key of the list (8192 for a list in XML form). */
    static int m_buddyListAttrKey = 0;

    private static final String STORAGE_COMP = "com.pelrara.sametime.storagesa.SAppStorageComp";
    private static final String VERSION = "Version=3.1.3";
    /**
     * Only read: convertBLToString always writes VERSION.
     */
    private static final String VERSION_OLD = "Version=3.1.2";

    private SAppStorageService m_storage;
    /** Storage requests of this part: request id to true for a get, false for a set. */
    private Hashtable m_requests = new Hashtable();

    BLServiceImpl(STSession session) throws DuplicateObjectException
    {
        super("com.pelrara.sametime.buddylist.BLComp", session);
    }

    protected void processSTEvent(STEvent event)
    {
        if (event instanceof BLEvent && (event.getId() == 10 || event.getId() == 11)) {
            boolean get = event.getId() == 10;
            STUser me = getMyUser();
            // me is checked first, so no storage component is loaded while nobody is logged in;
            // either lack fails the request at once with 104 or 106, and storage is never asked.
            if (me == null || getStorage() == null) {
                sendEvent(new BLEvent(this, get ? 104 : 106, -2147483648));
            } else {
                // Hashtable methods lock the table itself, so a reply handler's remove on another
                // thread waits until the new id has been put.
                synchronized (m_requests) {
                    // A set converts the list now, so later changes to the BL are not part of this
                    // store.
                    Integer id = get ? m_storage.queryAttr(me, m_buddyListAttrKey)
                        : m_storage.storeAttr(me, new STAttribute(m_buddyListAttrKey,
                                                  convertBLToString(((BLEvent) event).getBL())));
                    // requestFailed reads this flag to pick 104 or 106.
                    m_requests.put(id, new Boolean(get));
                }
            }
            event.setConsumed(true);
        } else {
            super.processSTEvent(event);
        }
    }

    private STUser getMyUser()
    {
        // Null at any missing step: no community component, or no current login.
        CommunityService comm = (CommunityService) getSession().getCompApi("com.pelrara.sametime.community.STBase");
        Login login = (comm == null) ? null : comm.getLogin();
        return (login == null) ? null : login.getMyUserInstance();
    }

    /** The storage component of the session, loaded on first use. */
    private SAppStorageService getStorage()
    {
        if (m_storage == null) {
            // Loads only when the component is not registered yet; if loading fails, m_storage
            // stays null and the next request tries again. The listener is added once, since this
            // branch runs only while m_storage is null.
            if (getSession().getCompApi(STORAGE_COMP) == null)
                getSession().loadComponents(new String[] { STORAGE_COMP });
            m_storage = (SAppStorageService) getSession().getCompApi(STORAGE_COMP);
            if (m_storage != null)
                m_storage.addStorageServiceListener(this);
        }
        return m_storage;
    }

    public void attrQueried(StorageEvent event)
    {
        // Ids not in m_requests belong to other requests and are skipped; the remove also makes a
        // repeated reply for one id be skipped.
        if (m_requests.remove(event.getRequestId()) == null)
            return;
        int result = event.getRequestResult();
        if (result == 0) {
            // Text that doesn't parse, such as a list with another version line, still counts as
            // retrieved, with an empty list.
            BL bl = readBuddyList(((STAttribute) event.getAttrList().firstElement()).getString());
            sendEvent(new BLEvent(this, 103, bl == null ? new BL() : bl));
        } else if (result == 17) {
            // Result 17 is answered like success, with an empty list.
            sendEvent(new BLEvent(this, 103, new BL()));
        } else {
            sendEvent(new BLEvent(this, 104, result));
        }
    }

    public void attrStored(StorageEvent event)
    {
        if (m_requests.remove(event.getRequestId()) == null)
            return;
        int result = event.getRequestResult();
        sendEvent(result == 0 ? new BLEvent(this, 105) : new BLEvent(this, 106, result));
    }

    public void serviceAvailable(StorageEvent event)
    {
        sendEvent(new BLEvent(this, 102));
    }

    public void serviceUnavailable(StorageEvent event)
    {
        sendEvent(new BLEvent(this, 101));
    }

    public void requestFailed(StorageEvent event)
    {
        Boolean get = (Boolean) m_requests.remove(event.getRequestId());
        if (get != null)
            sendEvent(new BLEvent(this, get.booleanValue() ? 104 : 106, event.getRequestResult()));
    }

    /**
     * @return the list of the text, or null if the text has no version line or no group
     */
    public BL readBuddyList(String text)
    {
        if (text == null)
            return null;
        // CR and LF are both delimiters, so blank lines vanish and either one alone ends a line.
        StringTokenizer lines = new StringTokenizer(text, "\r\n");
        if (!lines.hasMoreTokens())
            return null;
        String version = lines.nextToken().trim();
        if (!version.equals(VERSION) && !version.equals(VERSION_OLD))
            return null;
        Vector groups = new Vector();
        // The last group read; a group line that can't be read leaves it as it was, so the user
        // lines after that line join the group before it.
        BLGroup group = null;
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            if (line.startsWith("G")) {
                BLGroup g = readGroup(line.substring(1));
                if (g != null) {
                    group = g;
                    groups.addElement(g);
                }
            } else if (line.startsWith("U") && group instanceof PrivateGroup) {
                BLUser user = readUser(line.substring(1));
                if (user != null)
                    ((PrivateGroup) group).getUsersInGroup().addElement(user);
            }
        }
        // A list without groups gives null, which attrQueried turns into an empty BL.
        return groups.isEmpty() ? null : new BL(groups);
    }

    private BLGroup readGroup(String line)
    {
        // Example: " g12 work;mates O" gives the tokens g12, work;mates and O: private group id
        // g1, name "work mates", open.
        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() < 2)
            return null;
        String idType = st.nextToken();
        String id = idType.substring(0, idType.length() - 1).replace(';', ' ');
        char type = idType.charAt(idType.length() - 1);
        StringBuffer name = new StringBuffer();
        // The tokens between the first and the last form the name, joined by single blanks; with
        // exactly two tokens the name is empty. Any last token not starting with O means closed.
        while (st.countTokens() > 1)
            name.append(name.length() == 0 ? "" : " ").append(st.nextToken());
        boolean open = st.nextToken().startsWith("O");
        String groupName = name.toString().replace(';', ' ');
        if (type == '2')
            return new PrivateGroup(id, groupName, "", open, new Vector());
        if (type == '3')
            return new PublicGroup(new STId(id, ""), groupName, "", open);
        return null;
    }

    private BLUser readUser(String line)
    {
        // Example: " u71::north;site first;last,fl" gives user id u7 of type 1, community "north
        // site", name "first last" and nickname "fl".
        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() < 2)
            return null;
        String idToken = st.nextToken().replace(';', ' ').trim();
        String names = st.nextToken().replace(';', ' ').trim();
        String community = "";
        // at > 0 needs something before "::"; without it the community is empty and the whole
        // token is the id plus the type.
        int at = idToken.indexOf("::");
        if (at > 0) {
            community = idToken.substring(at + 2);
            idToken = idToken.substring(0, at);
        }
        if (idToken.length() < 2)
            return null;
        char type = idToken.charAt(idToken.length() - 1);
        String id = idToken.substring(0, idToken.length() - 1);
        // the name ends at the second comma if there is one, else at the first
        int comma = names.indexOf(',');
        if (comma < 0)
            return null;
        if (names.indexOf(',', comma + 1) >= 0)
            comma = names.indexOf(',', comma + 1);
        String name = names.substring(0, comma);
        String nickName = names.substring(comma + 1);
        if (type == '1')
            return new STBLUser(new STId(id, community), name, "", nickName);
        if (type == '2')
            return new AimUser(id, name, "", nickName);
        return null;
    }

    public String convertBLToString(BL bl)
    {
        // A null list, or one whose group vector is null, gives only the version line.
        StringBuffer sb = new StringBuffer(VERSION).append("\r\n");
        if (bl == null || bl.getblGroups() == null)
            return sb.toString();
        for (Enumeration e = bl.getblGroups().elements(); e.hasMoreElements();) {
            BLGroup g = (BLGroup) e.nextElement();
            // A private group g1 named "work mates", shown open, becomes "G g12 work;mates O".
            sb.append("G ").append(blanks(g.getBLId())).append(g instanceof PrivateGroup ? '2' : '3')
              .append(' ').append(blanks(g.getName())).append(g.getGroupOpenStatus() ? " O" : " C")
              .append("\r\n");
            if (!(g instanceof PrivateGroup))
                continue;
            for (Enumeration u = ((PrivateGroup) g).getUsersInGroup().elements(); u.hasMoreElements();) {
                BLUser user = (BLUser) u.nextElement();
                // Users that are not STUsers get a fixed community string and type 2.
                String community = (user instanceof STUser)
                    ? ((STUser) user).getId().getCommunityName() : "AOL Instant Messenger";
                // An STBLUser u7 in community "north site", named "first last" with nickname "fl",
                // becomes "U u71::north;site first;last,fl".
                sb.append("U ").append(blanks(user.getBLId())).append(user instanceof STUser ? '1' : '2')
                  .append("::").append(blanks(community)).append(' ').append(blanks(user.getName()))
                  .append(',').append(blanks(user.getNickName())).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static String blanks(String s)
    {
        // Null becomes empty; a ';' already in a value reads back as a blank.
        return (s == null) ? "" : s.replace(' ', ';');
    }
}
