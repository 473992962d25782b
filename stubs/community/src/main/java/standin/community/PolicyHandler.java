package standin.community;

import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.policy.PolicyValue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the policy service (type 64). It
 * answers each user's policies from a policies file with one policy a line,
 * "user;policy id;type;value"; user * gives the policy to every user, and a user's own line
 * replaces the * line with the same id. Types: string, bool, integer, binary.
 * <pre>
 * query 1:        int requestId; int n; n x UTF policyId   (n 0: all policies)
 *   reply 0x8000: int requestId; int 0; int m; m x PolicyValue
 * </pre>
 * Ids the user has no policy for are left out of the reply. The file is named by the system
 * property standin.community.policies (default stubs/community/policies.txt).
 */
public class PolicyHandler implements ServiceHandler
{
    public static final int SERVICE_TYPE = 64;
    public static final String DEFAULT_POLICIES_FILE = "stubs/community/policies.txt";
    static final short QUERY = 1;
    static final short REPLY = (short) 0x8000;
    static final int FAILED = 0x80000000;

    private static final String[] TYPES = { "string", "bool", "integer", "binary" };

    /** user id ("*" for every user) to Hashtable of policy id to PolicyValue */
    private Hashtable m_policies = new Hashtable();

    public int[] getServiceTypes()
    {
        return new int[] { SERVICE_TYPE };
    }

    /** Reads the policies file named by standin.community.policies (default DEFAULT_POLICIES_FILE). */
    public void init(CommunityServer server)
    {
        String fileName = System.getProperty("standin.community.policies", DEFAULT_POLICIES_FILE);
        try
        {
            load(fileName);
        }
        catch (IOException e)
        {
            server.log("policies not read, none served: " + e.getMessage());
        }
    }

    public void channelCreated(ServerChannel channel)
    {
        channel.accept(new byte[0]);
    }

    public void channelMessage(ServerChannel channel, short msgType, byte[] data)
    {
        if (msgType != QUERY)
            return;
        try
        {
            channel.send(REPLY, query(channel.getCreator().getUserId().getId(), data));
        }
        catch (IOException e)
        {
            channel.close(FAILED, null);
        }
    }

    public void channelDestroyed(ServerChannel channel, int reason)
    {
    }

    public void loggedIn(ServerLogin login)
    {
    }

    public void loggedOut(ServerLogin login)
    {
    }

    public void loginChanged(ServerLogin login, int what)
    {
    }

    private void load(String fileName) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        try
        {
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null)
            {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                addLine(line, fileName + ":" + lineNo);
            }
        }
        finally
        {
            in.close();
        }
    }

    private void addLine(String line, String where) throws IOException
    {
        String[] f = new String[4];
        int start = 0;
        for (int i = 0; i < 3; i++)
        {
            int end = line.indexOf(';', start);
            if (end < 0)
                throw new IOException(where + ": expected user;policy id;type;value");
            f[i] = line.substring(start, end).trim();
            start = end + 1;
        }
        f[3] = line.substring(start);
        byte type = 0;
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equalsIgnoreCase(f[2]))
                type = (byte) (i + 1);
        if (type == 0)
            throw new IOException(where + ": unknown policy type " + f[2]);
        Hashtable user = (Hashtable) m_policies.get(f[0]);
        if (user == null)
        {
            user = new Hashtable();
            m_policies.put(f[0], user);
        }
        user.put(f[1], new PolicyValue(f[1], type, f[3]));
    }

    /** The policy of this user with this id, or null. */
    private PolicyValue policy(String userId, String policyId)
    {
        Hashtable own = (Hashtable) m_policies.get(userId);
        if (own != null && own.containsKey(policyId))
            return (PolicyValue) own.get(policyId);
        Hashtable all = (Hashtable) m_policies.get("*");
        return all == null ? null : (PolicyValue) all.get(policyId);
    }

    /** The reply to a query of this user. */
    byte[] query(String userId, byte[] request) throws IOException
    {
        NdrInputStream in = new NdrInputStream(request);
        int requestId = in.readInt();
        Vector ids = new Vector();
        int n = in.readInt();
        for (int i = 0; i < n; i++)
            ids.addElement(in.readUTF());
        if (n == 0)
        {
            addKeys(ids, (Hashtable) m_policies.get("*"));
            addKeys(ids, (Hashtable) m_policies.get(userId));
        }
        Vector values = new Vector();
        for (int i = 0; i < ids.size(); i++)
        {
            PolicyValue v = policy(userId, (String) ids.elementAt(i));
            if (v != null)
                values.addElement(v);
        }
        NdrOutputStream out = new NdrOutputStream();
        out.writeInt(requestId);
        out.writeInt(0);
        out.writeInt(values.size());
        for (int i = 0; i < values.size(); i++)
            ((PolicyValue) values.elementAt(i)).dump(out);
        return out.toByteArray();
    }

    private static void addKeys(Vector ids, Hashtable policies)
    {
        if (policies == null)
            return;
        for (Enumeration e = policies.keys(); e.hasMoreElements();)
        {
            Object id = e.nextElement();
            if (!ids.contains(id))
                ids.addElement(id);
        }
    }
}
