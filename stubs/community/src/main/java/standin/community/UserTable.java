package standin.community;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): the user directory, loaded from a
 * users file with one user a line, "id;name;community;password;group,group,...". Lines that are
 * empty or start with '#' are skipped.
 */
public class UserTable
{
    private Vector m_users = new Vector();

    public static UserTable load(String fileName) throws IOException
    {
        UserTable table = new UserTable();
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
                table.addLine(line, fileName + ":" + lineNo);
            }
        }
        finally
        {
            in.close();
        }
        return table;
    }

    private void addLine(String line, String where) throws IOException
    {
        // split keeping empty fields (a user of the default community has an empty community)
        Vector fields = new Vector();
        int start = 0;
        int end;
        while ((end = line.indexOf(';', start)) >= 0)
        {
            fields.addElement(line.substring(start, end).trim());
            start = end + 1;
        }
        fields.addElement(line.substring(start).trim());
        if (fields.size() < 4 || ((String) fields.elementAt(0)).length() == 0)
            throw new IOException(where + ": expected id;name;community;password;groups");

        Vector groups = new Vector();
        if (fields.size() > 4)
        {
            StringTokenizer st = new StringTokenizer((String) fields.elementAt(4), ",");
            while (st.hasMoreTokens())
            {
                String g = st.nextToken().trim();
                if (g.length() > 0)
                    groups.addElement(g);
            }
        }
        m_users.addElement(new UserEntry((String) fields.elementAt(0), (String) fields.elementAt(1),
                                         (String) fields.elementAt(2), (String) fields.elementAt(3), groups));
    }

    /** The user whose id, or else whose name (ignoring case), is the given one in that community. */
    public UserEntry find(String idOrName, String community)
    {
        if (community == null)
            community = "";
        for (int i = 0; i < m_users.size(); i++)
        {
            UserEntry u = (UserEntry) m_users.elementAt(i);
            if (u.getCommunity().equals(community) && u.getId().equals(idOrName))
                return u;
        }
        for (int i = 0; i < m_users.size(); i++)
        {
            UserEntry u = (UserEntry) m_users.elementAt(i);
            if (u.getCommunity().equals(community) && u.getName().equalsIgnoreCase(idOrName))
                return u;
        }
        return null;
    }

    public Enumeration elements()
    {
        return m_users.elements();
    }

    /** The distinct community names of the users, the default community ("") left out. */
    public Vector getCommunities()
    {
        Vector v = new Vector();
        for (int i = 0; i < m_users.size(); i++)
        {
            String c = ((UserEntry) m_users.elementAt(i)).getCommunity();
            if (c.length() > 0 && !v.contains(c))
                v.addElement(c);
        }
        return v;
    }
}
