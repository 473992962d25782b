/*
 * Answers user-information queries as XML over HTTP on the loopback address, using the JDK's
 * built-in HttpServer and handling every path. handle splits the raw query on '&' and '=',
 * requires operation=1 and userId, and collects Field0, Field1 and onward until the first missing
 * index, falling back to id, name and groups. Users are looked up only in the default community,
 * by exact id, and ids, field names and values are XML-escaped before reply sends the page as
 * UTF-8. start must run before getPort or stop, since both use the server it creates.
 */
package standin.userinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.community.UserEntry;
import standin.community.UserTable;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the user information provider (the xml-servlet the toolkit's UserInfo component
 * asks; not the real provider). It answers
 *   GET <path>?operation=1&userId=ID[&Field0=NAME&Field1=NAME...]
 * with
 *   <userinfo><user id="ID"><field name="NAME" type="text/plain">VALUE</field>...</user></userinfo>
 * taking the users of the default community from the community stand-in's users file. Fields:
 * id, name, groups (comma separated); with no FieldN all of them. A field it does not have gets
 * error="UNKNOWN"; an unknown user gets <user id="ID" error="UNKNOWN"/>.
 *
 * Run: java standin.userinfo.UserInfoProvider [port [usersFile]]  (default 8089,
 * stubs/community/users.txt); the provider URI is then http://127.0.0.1:port/userinfo
 */
public class UserInfoProvider implements HttpHandler
{
    private UserTable m_users;
    private HttpServer m_server;

    public UserInfoProvider(UserTable users)
    {
        m_users = users;
    }

    /** Serves on the loopback address; port 0 takes a free port. */
    public void start(int port) throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        m_server.createContext("/", this);
        m_server.start();
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    public void stop()
    {
        m_server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        Hashtable params = new Hashtable();
        String query = exchange.getRequestURI().getRawQuery();
        StringTokenizer st = new StringTokenizer(query == null ? "" : query, "&");
        while (st.hasMoreTokens()) {
            String p = st.nextToken();
            int eq = p.indexOf('=');
            if (eq > 0)
                params.put(p.substring(0, eq), p.substring(eq + 1));
        }

        String userId = (String) params.get("userId");
        if (!"1".equals(params.get("operation")) || userId == null) {
            reply(exchange, 400, "operation=1 and userId are needed");
            return;
        }

        Vector names = new Vector();
        for (int i = 0; params.get("Field" + i) != null; i++)
            names.addElement(params.get("Field" + i));
        if (names.isEmpty()) {
            names.addElement("id");
            names.addElement("name");
            names.addElement("groups");
        }

        StringBuffer xml = new StringBuffer("<userinfo>");
        UserEntry user = findUser(userId);
        if (user == null) {
            xml.append("<user id=\"").append(escape(userId)).append("\" error=\"UNKNOWN\"/>");
        } else {
            xml.append("<user id=\"").append(escape(userId)).append("\">");
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.elementAt(i);
                String value = fieldValue(user, name);
                xml.append("<field name=\"").append(escape(name)).append("\" type=\"text/plain\"");
                if (value == null)
                    xml.append(" error=\"UNKNOWN\"/>");
                else
                    xml.append(">").append(escape(value)).append("</field>");
            }
            xml.append("</user>");
        }
        xml.append("</userinfo>");
        reply(exchange, 200, xml.toString());
    }

    private UserEntry findUser(String id)
    {
        for (Enumeration e = m_users.elements(); e.hasMoreElements();) {
            UserEntry u = (UserEntry) e.nextElement();
            if (u.getCommunity().length() == 0 && u.getId().equals(id))
                return u;
        }
        return null;
    }

    private static String fieldValue(UserEntry user, String name)
    {
        if (name.equals("id"))
            return user.getId();
        if (name.equals("name"))
            return user.getName();
        if (name.equals("groups")) {
            StringBuffer sb = new StringBuffer();
            Vector groups = user.getGroups();
            for (int i = 0; i < groups.size(); i++)
                sb.append(i > 0 ? "," : "").append(groups.elementAt(i));
            return sb.toString();
        }
        return null;
    }

    private static String escape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] data = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                                          status == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String file = args.length > 1 ? args[1] : "stubs/community/users.txt";
        UserInfoProvider provider = new UserInfoProvider(UserTable.load(file));
        provider.start(port);
        System.out.println("user info provider stand-in: http://127.0.0.1:" + provider.getPort() + "/userinfo");
    }
}
