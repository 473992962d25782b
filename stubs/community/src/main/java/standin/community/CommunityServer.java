/*
 * Runs the protocol side of the server: the accept thread makes one ClientConnection per socket,
 * and each connection's reading thread passes its frames to the synchronized onMessage, so
 * messages from all connections are handled one at a time. dispatch handles key exchange,
 * handshake, login, channel traffic and admin messages, and leaves the remaining types to a login
 * that has logged in on that master channel id. A handshake puts a ServerLogin into the
 * connection's table with a Diffie-Hellman private key and salt, which handleLogin later uses to
 * decrypt a password or token. loggedIn then adds the login to m_logins and tells each registered
 * handler. Channels are either relayed between two logins, each end with its own channel id, or
 * handed to the ServiceHandler of their service type; a logout or a closed connection ends the
 * login's channels at their other ends.
 */
package standin.community;

import com.pelrara.sametime.community.kernel.enc.EncData;
import com.pelrara.sametime.community.kernel.enc.EncMngr;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgAdminMsg;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgDestroyCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgEncKey;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgIn;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgMultiSendOnCnls;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgOut;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendOnCnl;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSendToDenied;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSenseService;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetNewPrivacyList;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetOldPrivacyList;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetPrivacyMode;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetUserName;
import com.pelrara.sametime.community.kernel.vpkmsg.VpkMsgSetUserStatus;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STLoginId;
import com.pelrara.sametime.core.types.STPrivacyList;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.types.STUserStatus;
import com.pelrara.sametime.core.util.NdrInputStream;
import com.pelrara.sametime.core.util.NdrOutputStream;
import com.pelrara.sametime.core.util.enc.DiffieHellman;
import com.pelrara.sametime.core.util.enc.RC2Cipher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Stand-in for the community server (not the real server): a small server that speaks the
 * toolkit's wire protocol as the toolkit's own message classes (community.kernel.vpkmsg) define
 * it, so that the toolkit's code can run. It listens on 127.0.0.1, keeps its users in a users
 * file (see UserTable), and:
 * <ul>
 * <li>answers the key exchange (37) with an empty key, so the connection stays plain;</li>
 * <li>answers the handshake (0) with the handshake ack (0x8000), with a Diffie-Hellman key and
 *     salt for the password/token login that follows;</li>
 * <li>answers a login (1: by password, token or anonymous) or a server application login (19)
 *     with the login ack (0x8001), or refuses it with a destroy (3) of the master channel and
 *     REASON_NOT_AUTHORIZED;</li>
 * <li>relays channels (create 2, accept 6, send 4, multi send 5, destroy 3) between the two
 *     ends when both are clients: a user named in the create, or a server application that
 *     serves the service type; channels to a service type of a ServiceHandler go to the
 *     handler;</li>
 * <li>answers sense service (17) for the types of its handlers and of logged-in server
 *     applications; echoes status (9), privacy mode (10), privacy lists (11, 38) and user
 *     name (30); delivers multicasts (34) to the named logins; broadcasts admin messages (25);
 *     answers query communities (26).</li>
 * </ul>
 * Settings (system properties, or the arguments "port [usersFile]"):
 * standin.community.port (default 1533, the toolkit's default; 0 = any free port) and
 * standin.community.users (default stubs/community/users.txt); its HTTP side (HttpTunnel):
 * standin.community.http.port (default 8082, the toolkit's default).
 */
public class CommunityServer implements Runnable
{
    public static final int DEFAULT_PORT = 1533;
    public static final String DEFAULT_USERS_FILE = "stubs/community/users.txt";

    /** Server version told in the handshake ack (Diffie-Hellman logins, new privacy lists). */
    public static final short MAJOR_VERSION = 0x001e;
    public static final short MINOR_VERSION = 0x1d4d;

    // Reasons the stand-in gives (high bit set = failure, as the toolkit's STError reads them)
    /** Login refused: unknown user, wrong password, unknown token. */
    public static final int REASON_NOT_AUTHORIZED      = 0x80000211;
    /** Channel create: the named user is not logged in. */
    public static final int REASON_USER_NOT_LOGGED_IN  = 0x80000212;
    /** Channel create / send to: nothing serves the service type. */
    public static final int REASON_SERVICE_NOT_FOUND   = 0x80000213;
    /** Channel closed because the other end logged out. */
    public static final int REASON_PEER_LOGGED_OUT     = 0x80000215;

    private static final int SALT_LENGTH = 4;
    private static final int KEY_LENGTH = 16;

    private String          m_host = "127.0.0.1";
    private int             m_port;
    private UserTable       m_users;
    private ServerSocket    m_serverSocket;
    private boolean         m_stopped = false;
    private boolean         m_verbose = true;
    private Random          m_random = new Random();

    private Hashtable       m_handlers = new Hashtable();      // Integer service type -> ServiceHandler
    private Vector          m_handlerList = new Vector();
    private Vector          m_connections = new Vector();     // ClientConnection
    private Vector          m_logins = new Vector();          // ServerLogin, logged in
    private Hashtable       m_tokens = new Hashtable();       // String token -> UserEntry
    private int             m_connectionCount = 0;
    private int             m_loginCount = 0;
    private int             m_anonCount = 0;
    private int             m_nextChannelId = 0x40000000;     // ids the server picks (clients count from 1)
    private STUserInstance  m_serverInstance;

    public CommunityServer(int port, UserTable users)
    {
        m_port = port;
        m_users = users;
        m_serverInstance = newUserInstance("server", "", "Community server stand-in", "server", (short) 0x2000);
        registerServices();
    }

    /**
     * The services the stand-in serves itself: one line per service, e.g.
     * addServiceHandler(new AwarenessHandler());
     */
    protected void registerServices()
    {
        addServiceHandler(new TokenHandler());
        addServiceHandler(new ReflectorHandler());
        addServiceHandler(new DirectoryHandler());
        addServiceHandler(new LoginAttributeHandler());
        addServiceHandler(new PolicyHandler());
        addServiceHandler(new SelectiveStatusHandler());
        addServiceHandler(new AwarenessHandler());
        addServiceHandler(new LookupHandler());
        addServiceHandler(new StorageHandler());
        addServiceHandler(new PlacesHandler());
    }

    /** Registers a handler for its service types (a type already taken is given to the new one). */
    public synchronized void addServiceHandler(ServiceHandler handler)
    {
        int[] types = handler.getServiceTypes();
        for (int i = 0; i < types.length; i++)
            m_handlers.put(new Integer(types[i]), handler);
        m_handlerList.addElement(handler);
        handler.init(this);
    }

    /** The handler registered for a service type, or null. */
    public synchronized ServiceHandler getServiceHandler(int type)
    {
        return (ServiceHandler) m_handlers.get(new Integer(type));
    }

    /** Binds the port and starts accepting connections. */
    public void start() throws IOException
    {
        m_serverSocket = new ServerSocket(m_port, 50, InetAddress.getByName(m_host));
        m_port = m_serverSocket.getLocalPort();
        Thread t = new Thread(this, "community stand-in accept");
        t.setDaemon(true);
        t.start();
        log("listening on " + m_host + ":" + m_port);
    }

    public int getPort()
    {
        return m_port;
    }

    public void setVerbose(boolean verbose)
    {
        m_verbose = verbose;
    }

    /** Stops accepting and closes every connection. */
    public void stop()
    {
        m_stopped = true;
        try
        {
            if (m_serverSocket != null)
                m_serverSocket.close();
        }
        catch (IOException e)
        {
        }
        Vector v;
        synchronized (this)
        {
            v = (Vector) m_connections.clone();
        }
        for (int i = 0; i < v.size(); i++)
            ((ClientConnection) v.elementAt(i)).close();
    }

    public void run()
    {
        while (!m_stopped)
        {
            try
            {
                Socket s = m_serverSocket.accept();
                ClientConnection conn;
                synchronized (this)
                {
                    conn = new ClientConnection(this, s, ++m_connectionCount);
                    m_connections.addElement(conn);
                }
                log(conn + " from " + s.getInetAddress().getHostAddress() + ":" + s.getPort());
                conn.start();
            }
            catch (IOException e)
            {
                if (!m_stopped)
                    log("accept: " + e);
            }
        }
    }

    void log(String text)
    {
        if (m_verbose)
            System.out.println("[community stand-in] " + text);
    }

    ////////////////////////////////////////////////////////////////////
    // What handlers may use

    public UserTable getUsers()
    {
        return m_users;
    }

    /** The logins (ServerLogin) that are logged in now. */
    public synchronized Vector getLogins()
    {
        return (Vector) m_logins.clone();
    }

    /** The logins of a user id (and community), or of one login id. */
    public synchronized Vector findLogins(STId id)
    {
        Vector v = new Vector();
        for (int i = 0; i < m_logins.size(); i++)
        {
            ServerLogin l = (ServerLogin) m_logins.elementAt(i);
            if (id.getId().equals(l.getLoginId()))
            {
                v.removeAllElements();
                v.addElement(l);
                return v;
            }
            if (id.getId().equals(l.getUserId().getId())
                && id.getCommunityName().equals(l.getUserId().getCommunityName()))
                v.addElement(l);
        }
        return v;
    }

    /** Makes a token that logs the user in (login by token) once; for the token service. */
    public synchronized String issueToken(UserEntry user)
    {
        String token = Long.toHexString(m_random.nextLong()) + Long.toHexString(m_random.nextLong());
        m_tokens.put(token, user);
        return token;
    }

    /** The user instance the stand-in gives as the acceptor of served channels. */
    public STUserInstance getServerInstance()
    {
        return m_serverInstance;
    }

    ////////////////////////////////////////////////////////////////////
    // Messages

    synchronized void onMessage(ClientConnection conn, byte[] bytes)
    {
        VpkMsgIn msg;
        try
        {
            msg = new VpkMsgIn(bytes);
        }
        catch (IOException e)
        {
            log(conn + ": bad message header, closing");
            conn.close();
            return;
        }
        try
        {
            dispatch(conn, msg);
        }
        catch (Exception e)
        {
            log(conn + ": bad message " + msg + ": " + e + ", closing");
            conn.close();
        }
    }

    private void dispatch(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        int cnl = msg.getChannelId();
        ServerLogin login = conn.getLogin(cnl);

        switch (msg.getType())
        {
        case 37:    // key exchange: an empty key, the connection stays plain
            msg.readBytes();
            conn.send(new VpkMsgEncKey(new byte[0]));
            return;
        case 0:
            handleHandshake(conn, msg);
            return;
        case 1:
            handleLogin(conn, login, msg);
            return;
        case 19:
            handleServerLogin(conn, login, msg);
            return;
        case 22:    // login continue: the stand-in never redirects
            return;
        case 3:
            if (login != null)
                logout(login, msg.readInt(), true);
            else
                handleDestroyChannel(conn, msg);
            return;
        case 4:
            handleSendOnChannel(conn, msg);
            return;
        case 5:
            handleMultiSend(conn, msg);
            return;
        case 6:
            handleAcceptChannel(conn, msg);
            return;
        case 25:
            handleAdminMsg(msg);
            return;
        case 20:    // service up / down, sent on channel 0 by a server application
        case 21:
            handleServiceUpDown(conn, msg);
            return;
        default:
            break;
        }

        // the rest needs a login on its master channel
        if (login == null || !login.isLoggedIn())
        {
            log(conn + ": message " + msg.getType() + " on channel " + Integer.toHexString(cnl) + " without a login, ignored");
            return;
        }

        switch (msg.getType())
        {
        case 2:
            handleCreateChannel(login, msg);
            break;
        case 7:     // send to: nothing is served that way
        {
            int requestId = msg.readInt();
            STId to = new STId(msg);
            login.send(new VpkMsgSendToDenied(cnl, requestId, to, REASON_SERVICE_NOT_FOUND));
            break;
        }
        case 9:
            login.m_status = new STUserStatus(msg);
            log("status: " + login + " 0x" + Integer.toHexString(login.m_status.getStatusType())
                + " \"" + login.m_status.getStatusDescription() + "\"");
            login.send(new VpkMsgSetUserStatus(cnl, login.m_status));
            changed(login, 9);
            break;
        case 10:
            login.m_privacyMode = msg.readShort();
            log("privacy mode: " + login + " " + login.m_privacyMode);
            login.send(new VpkMsgSetPrivacyMode(cnl, login.m_privacyMode));
            changed(login, 10);
            break;
        case 11:
            login.m_privacyList = new STPrivacyList(msg, false);
            log("privacy list: " + login);
            login.send(new VpkMsgSetOldPrivacyList(cnl, login.m_privacyList));
            changed(login, 11);
            break;
        case 38:
            login.m_privacyList = STPrivacyList.loadNewList(msg);
            log("privacy list: " + login);
            login.send(new VpkMsgSetNewPrivacyList(cnl, login.m_privacyList));
            changed(login, 38);
            break;
        case 17:
        {
            int type = msg.readInt();
            boolean served = isServed(type);
            log("sense service: " + login + " 0x" + Integer.toHexString(type) + (served ? " served" : " not served"));
            if (served)
                login.send(new VpkMsgSenseService(cnl, type));
            break;
        }
        case 26:
        {
            Vector communities = m_users.getCommunities();
            VpkMsgOut out = new VpkMsgOut((short) 26, cnl);
            out.writeInt(communities.size());
            for (int i = 0; i < communities.size(); i++)
                out.writeUTF((String) communities.elementAt(i));
            login.send(out);
            break;
        }
        case 30:
            login.m_name = msg.readUTF();
            login.m_userInstance.setName(login.m_name);
            log("user name: " + login);
            login.send(new VpkMsgSetUserName(cnl, login.m_name));
            changed(login, 30);
            break;
        case 34:
            handleMultiCast(login, msg);
            break;
        default:
            log(conn + ": message type " + msg.getType() + " not handled");
            break;
        }
    }

    private void changed(ServerLogin login, int what)
    {
        for (int i = 0; i < m_handlerList.size(); i++)
            ((ServiceHandler) m_handlerList.elementAt(i)).loginChanged(login, what);
    }

    ////////////////////////////////////////////////////////////////////
    // Handshake and login

    private void handleHandshake(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        ServerLogin login = new ServerLogin(conn, msg.getChannelId());
        msg.readShort();        // major
        msg.readShort();        // minor
        login.m_loginType = msg.readShort();
        msg.readInetAddress();
        if (msg.readBoolean())
        {
            // quick relogin: the stand-in gives no quick-login tokens, so a full login follows
            msg.readUTF();
            msg.readBytes();
        }
        login.m_location = msg.readUTF();
        msg.readBoolean();      // auto offline
        if (msg.readBoolean())
            login.m_status = new STUserStatus(msg);
        conn.m_logins.put(new Integer(login.m_masterId), login);

        DiffieHellman dh = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
        login.m_dhPrivateKey = dh.generatePrivateKey(m_random);
        login.m_salt = new byte[SALT_LENGTH];
        m_random.nextBytes(login.m_salt);

        VpkMsgOut ack = new VpkMsgOut((short) 0x8000, login.m_masterId);
        ack.writeShort(MAJOR_VERSION);
        ack.writeShort(MINOR_VERSION);
        byte[] ip = conn.getRemoteAddress().getAddress();
        ack.write(ip.length == 4 ? ip : new byte[4]);
        ack.write(login.m_salt);
        ack.writeBytes(dh.generatePublicKey(login.m_dhPrivateKey));
        conn.send(ack);
    }

    private void handleLogin(ClientConnection conn, ServerLogin login, VpkMsgIn msg) throws IOException
    {
        if (login == null)
            throw new IOException("login without handshake");
        login.m_loginType = msg.readShort();
        String name = msg.readUTF();
        short authType = msg.readShort();
        byte[] authData = msg.readBytes();
        String community = msg.readUTF();

        UserEntry user = null;
        String how;
        switch (authType)
        {
        case 0:     // password
        case 4:     // Diffie-Hellman password
            how = "password";
            user = m_users.find(name, community);
            String password = (authType == 0) ? readUTF(authData) : diffieSecret(login, authData);
            if (user != null && (password == null || !user.checkPassword(password)))
                user = null;
            break;
        case 1:     // token
        case 5:     // Diffie-Hellman token
            how = "token";
            String token = (authType == 1) ? readUTF(authData) : diffieSecret(login, authData);
            user = (token == null) ? null : (UserEntry) m_tokens.remove(token);
            if (user != null && !user.getId().equals(name) && !user.getName().equalsIgnoreCase(name))
                user = null;
            break;
        case 3:     // anonymous
            how = "anonymous";
            break;
        default:
            how = "auth type " + authType;
            break;
        }

        if (authType == 3)
        {
            String id = "anonymous-" + (++m_anonCount);
            loggedIn(login, new STId(id, community), name, null, how);
        }
        else if (user != null)
        {
            loggedIn(login, new STId(user.getId(), user.getCommunity()), user.getName(), user, how);
        }
        else
        {
            log("login refused: \"" + name + "\" by " + how + " on " + conn);
            conn.m_logins.remove(new Integer(login.m_masterId));
            conn.send(new VpkMsgDestroyCnl(login.m_masterId, REASON_NOT_AUTHORIZED, null));
        }
    }

    private void handleServerLogin(ClientConnection conn, ServerLogin login, VpkMsgIn msg) throws IOException
    {
        if (login == null)
            throw new IOException("server login without handshake");
        login.m_loginType = msg.readShort();
        String name = msg.readUTF();
        int n = msg.readInt();
        for (int i = 0; i < n; i++)
            login.m_serviceTypes.addElement(new Integer(msg.readInt()));
        loggedIn(login, new STId(name, ""), name, null, "server application");
    }

    private void loggedIn(ServerLogin login, STId userId, String name, UserEntry user, String how) throws IOException
    {
        login.m_loginId = Integer.toHexString(++m_loginCount).toUpperCase() + "-" + userId.getId();
        login.m_userId = userId;
        login.m_name = name;
        login.m_user = user;
        login.m_userInstance = newUserInstance(userId.getId(), userId.getCommunityName(), name,
                                               login.m_loginId, login.m_loginType);
        login.m_privacyList = newPrivacyList();
        if (login.m_status == null)
            login.m_status = new STUserStatus((short) 0x20, (int) (new Date().getTime() / 1000), "");
        login.m_loggedIn = true;
        m_logins.addElement(login);

        VpkMsgOut ack = new VpkMsgOut((short) 0x8001, login.m_masterId);
        login.m_userInstance.dump(ack);
        ack.writeShort(login.m_privacyMode);
        if (login.isServerApp())
            login.m_privacyList.dump(ack);
        else
            login.m_privacyList.dumpNewList(ack);
        login.m_status.dump(ack);
        login.send(ack);

        log("login: " + login + " by " + how + " on " + login.m_connection);
        for (int i = 0; i < m_handlerList.size(); i++)
            ((ServiceHandler) m_handlerList.elementAt(i)).loggedIn(login);
    }

    /** A user instance, written in the layout STUserInstance reads. */
    private STUserInstance newUserInstance(String id, String community, String name, String loginId, short loginType)
    {
        try
        {
            NdrOutputStream out = new NdrOutputStream();
            new STId(id, community).dump(out);
            out.writeUTF(name);
            out.writeUTF("");               // description
            new STLoginId(loginId, community).dump(out);
            out.writeShort(loginType);
            new STLoginId("server", "").dump(out);
            out.writeUTF("community stand-in");
            out.writeUTF("");
            out.writeUTF(community);
            return new STUserInstance(new NdrInputStream(out.toByteArray()));
        }
        catch (IOException e)
        {
            throw new RuntimeException(e.toString());
        }
    }

    /** The privacy list of a new login: excluding nobody (old format, as STPrivacyList reads it). */
    private static STPrivacyList newPrivacyList() throws IOException
    {
        NdrOutputStream out = new NdrOutputStream();
        out.writeBoolean(true);
        out.writeInt(0);
        return new STPrivacyList(new NdrInputStream(out.toByteArray()), false);
    }

    /** The secret (NDR UTF) of a Diffie-Hellman auth data, or null if the salt is wrong. */
    private String diffieSecret(ServerLogin login, byte[] authData) throws IOException
    {
        NdrInputStream in = new NdrInputStream(authData);
        byte[] clientPublicKey = in.readBytes();
        byte[] encrypted = in.readBytes();
        DiffieHellman dh = new DiffieHellman(DiffieHellman.Default_Modulus, DiffieHellman.Default_Base);
        byte[] agreed = dh.generateAgreedValue(login.m_dhPrivateKey, clientPublicKey);
        byte[] key = new byte[KEY_LENGTH];
        int len = Math.min(KEY_LENGTH, agreed.length);
        System.arraycopy(agreed, agreed.length - len, key, KEY_LENGTH - len, len);

        RC2Cipher cipher = new RC2Cipher();
        cipher.init(1, key);
        byte[] plain = cipher.doFinal(encrypted);
        if (plain == null || plain.length < SALT_LENGTH)
            return null;
        for (int i = 0; i < SALT_LENGTH; i++)
            if (plain[i] != login.m_salt[i])
                return null;
        byte[] secret = new byte[plain.length - SALT_LENGTH];
        System.arraycopy(plain, SALT_LENGTH, secret, 0, secret.length);
        return readUTF(secret);
    }

    private static String readUTF(byte[] data) throws IOException
    {
        return new NdrInputStream(data).readUTF();
    }

    /** Ends a login: its channels are closed at their other ends, handlers are told. */
    private void logout(ServerLogin login, int reason, boolean requested)
    {
        ClientConnection conn = login.m_connection;
        conn.m_logins.remove(new Integer(login.m_masterId));
        if (!login.m_loggedIn)
            return;
        login.m_loggedIn = false;
        m_logins.removeElement(login);
        log("logout: " + login + (requested ? " reason 0x" + Integer.toHexString(reason) : " (connection closed)"));

        // channels of this login, at either end
        Vector all = new Vector();
        for (int i = 0; i < m_connections.size(); i++)
        {
            Enumeration e = ((ClientConnection) m_connections.elementAt(i)).m_channels.elements();
            while (e.hasMoreElements())
            {
                ServerChannel ch = (ServerChannel) e.nextElement();
                if ((ch.m_creator == login || ch.m_acceptor == login) && !all.contains(ch))
                    all.addElement(ch);
            }
        }
        for (int i = 0; i < all.size(); i++)
            endChannel((ServerChannel) all.elementAt(i), login, REASON_PEER_LOGGED_OUT, null);

        for (int i = 0; i < m_handlerList.size(); i++)
            ((ServiceHandler) m_handlerList.elementAt(i)).loggedOut(login);
    }

    synchronized void onConnectionClosed(ClientConnection conn)
    {
        m_connections.removeElement(conn);
        Enumeration e = conn.logins();
        while (e.hasMoreElements())
            logout((ServerLogin) e.nextElement(), 0, false);
        log(conn + " closed");
    }

    ////////////////////////////////////////////////////////////////////
    // Service types

    private boolean isServed(int type)
    {
        return m_handlers.get(new Integer(type)) != null || findProvider(type) != null;
    }

    /** A logged-in server application that serves the type. */
    private ServerLogin findProvider(int type)
    {
        Integer t = new Integer(type);
        for (int i = 0; i < m_logins.size(); i++)
        {
            ServerLogin l = (ServerLogin) m_logins.elementAt(i);
            if (l.isServerApp() && l.m_serviceTypes.contains(t))
                return l;
        }
        return null;
    }

    private void handleServiceUpDown(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        int n = msg.readInt();
        Enumeration e = conn.logins();
        while (e.hasMoreElements())
        {
            ServerLogin l = (ServerLogin) e.nextElement();
            if (!l.isServerApp())
                continue;
            for (int i = 0; i < n; i++)
            {
                Integer t = new Integer(msg.readInt());
                l.m_serviceTypes.removeElement(t);
                if (msg.getType() == 20)
                    l.m_serviceTypes.addElement(t);
            }
            log("service " + (msg.getType() == 20 ? "up" : "down") + ": " + l + " serves " + l.m_serviceTypes);
            return;
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Channels

    private void handleCreateChannel(ServerLogin login, VpkMsgIn msg) throws IOException
    {
        msg.readInt();              // request id
        int cnlId = msg.readInt();
        STId to = new STId(msg);
        int serviceType = msg.readInt();
        int prType = msg.readInt();
        int prVersion = msg.readInt();
        int subService = msg.readInt();
        byte[] createData = msg.readBytes();
        msg.readBoolean();          // no user instance from a client
        // EncData; int; boolean; int (empty bytes); byte priority: relayed as they are
        byte[] tail = new byte[msg.available()];
        msg.readFully(tail);
        byte priority = (tail.length > 0) ? tail[tail.length - 1] : (byte) 7;

        ServerChannel ch = new ServerChannel(this, login, cnlId, serviceType, prType, prVersion, createData, priority);
        login.m_connection.m_channels.put(new Integer(cnlId), ch);

        ServerLogin target = null;
        if (to.getId().length() > 0)
        {
            Vector v = findLogins(to);
            if (v.size() == 0)
            {
                log("channel refused: " + login + " to " + to.getId() + ", not logged in");
                endChannel(ch, null, REASON_USER_NOT_LOGGED_IN, null);
                return;
            }
            target = (ServerLogin) v.elementAt(0);
        }
        else
        {
            ServiceHandler handler = (ServiceHandler) m_handlers.get(new Integer(serviceType));
            if (handler != null)
            {
                ch.m_handler = handler;
                ch.m_encData = new EncData(EncLevel.ENC_LEVEL_NONE);
                try
                {
                    ch.m_encData.load(new NdrInputStream(tail));
                }
                catch (IOException e)
                {
                    // no encryption asked for
                }
                ch.m_encData.setCreatorId(login.getLoginId());
                ch.m_encData.setAcceptorId(m_serverInstance.getLoginId().getId());
                log("channel: " + ch);
                handler.channelCreated(ch);
                return;
            }
            target = findProvider(serviceType);
            if (target == null)
            {
                log("channel refused: " + login + " to service 0x" + Integer.toHexString(serviceType) + ", not served");
                endChannel(ch, null, REASON_SERVICE_NOT_FOUND, null);
                return;
            }
        }

        ch.m_acceptor = target;
        ch.m_acceptorCnlId = m_nextChannelId++;
        target.m_connection.m_channels.put(new Integer(ch.m_acceptorCnlId), ch);
        log("channel: " + ch);

        VpkMsgOut out = new VpkMsgOut((short) 2, target.m_masterId);
        out.writeInt(0);
        out.writeInt(ch.m_acceptorCnlId);
        login.m_userId.dump(out);
        out.writeInt(serviceType);
        out.writeInt(prType);
        out.writeInt(prVersion);
        out.writeInt(subService);
        out.writeBytes(createData);
        out.writeBoolean(true);
        login.m_userInstance.dump(out);
        out.write(tail);
        target.send(out);
    }

    private void handleAcceptChannel(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        ServerChannel ch = conn.getChannel(msg.getChannelId());
        if (ch == null || ch.m_acceptor == null || ch.m_acceptor.m_connection != conn)
        {
            log(conn + ": accept of unknown channel " + Integer.toHexString(msg.getChannelId()));
            return;
        }
        int serviceType = msg.readInt();
        int prType = msg.readInt();
        int prVersion = msg.readInt();
        byte[] acceptData = msg.readBytes();
        msg.readBoolean();
        byte[] tail = new byte[msg.available()];
        msg.readFully(tail);

        ch.m_open = true;
        log("channel accepted: " + ch);
        VpkMsgOut out = new VpkMsgOut((short) 6, ch.m_creatorCnlId);
        out.writeInt(serviceType);
        out.writeInt(prType);
        out.writeInt(prVersion);
        out.writeBytes(acceptData);
        out.writeBoolean(true);
        ch.m_acceptor.m_userInstance.dump(out);
        out.write(tail);
        ch.m_creator.send(out);
    }

    private void handleSendOnChannel(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        ServerChannel ch = conn.getChannel(msg.getChannelId());
        if (ch == null)
            return;
        short type = msg.readShort();
        byte[] data = msg.readBytes();
        if (ch.m_handler != null)
        {
            if (msg.isEncrypted())
                data = EncMngr.decrypt(data, ch.m_encData);
            ch.m_handler.channelMessage(ch, type, data);
            return;
        }
        boolean fromCreator = (ch.m_creator.m_connection == conn && ch.m_creatorCnlId == msg.getChannelId());
        if (fromCreator)
            ch.m_acceptor.send(new VpkMsgSendOnCnl(ch.m_acceptorCnlId, type, data, msg.isEncrypted()));
        else
            ch.m_creator.send(new VpkMsgSendOnCnl(ch.m_creatorCnlId, type, data, msg.isEncrypted()));
    }

    private void handleMultiSend(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        int n = msg.readInt();
        int[] ids = new int[n];
        for (int i = 0; i < n; i++)
            ids[i] = msg.readInt();
        short type = msg.readShort();
        byte[] data = msg.readBytes();

        Hashtable byPeer = new Hashtable();     // ServerLogin -> Vector of Integer channel ids
        for (int i = 0; i < n; i++)
        {
            ServerChannel ch = conn.getChannel(ids[i]);
            if (ch == null)
                continue;
            if (ch.m_handler != null)
            {
                ch.m_handler.channelMessage(ch, type, data);
                continue;
            }
            boolean fromCreator = (ch.m_creator.m_connection == conn && ch.m_creatorCnlId == ids[i]);
            ServerLogin peer = fromCreator ? ch.m_acceptor : ch.m_creator;
            Vector v = (Vector) byPeer.get(peer);
            if (v == null)
                byPeer.put(peer, v = new Vector());
            v.addElement(new Integer(fromCreator ? ch.m_acceptorCnlId : ch.m_creatorCnlId));
        }
        Enumeration e = byPeer.keys();
        while (e.hasMoreElements())
        {
            ServerLogin peer = (ServerLogin) e.nextElement();
            Vector v = (Vector) byPeer.get(peer);
            int[] peerIds = new int[v.size()];
            for (int i = 0; i < peerIds.length; i++)
                peerIds[i] = ((Integer) v.elementAt(i)).intValue();
            peer.send(new VpkMsgMultiSendOnCnls(peerIds, type, data));
        }
    }

    private void handleDestroyChannel(ClientConnection conn, VpkMsgIn msg) throws IOException
    {
        ServerChannel ch = conn.getChannel(msg.getChannelId());
        if (ch == null)
            return;
        int reason = msg.readInt();
        byte[] data = null;
        if (msg.available() > 0)
            data = msg.readBytes();
        boolean fromCreator = (ch.m_creator.m_connection == conn && ch.m_creatorCnlId == msg.getChannelId());
        log("channel closed: " + ch + " reason 0x" + Integer.toHexString(reason));
        endChannel(ch, fromCreator ? ch.m_creator : ch.m_acceptor, reason, data);
    }

    /**
     * Forgets a channel and tells every end but the one that ended it (from; null = the server
     * ended it, both client ends are told).
     */
    private void endChannel(ServerChannel ch, ServerLogin from, int reason, byte[] data)
    {
        if (ch.m_destroyed)
            return;
        ch.m_destroyed = true;
        ch.m_open = false;
        ch.m_creator.m_connection.m_channels.remove(new Integer(ch.m_creatorCnlId));
        if (ch.m_acceptor != null)
            ch.m_acceptor.m_connection.m_channels.remove(new Integer(ch.m_acceptorCnlId));
        try
        {
            if (from != ch.m_creator)
                ch.m_creator.send(new VpkMsgDestroyCnl(ch.m_creatorCnlId, reason, data));
            if (ch.m_acceptor != null && from != ch.m_acceptor)
                ch.m_acceptor.send(new VpkMsgDestroyCnl(ch.m_acceptorCnlId, reason, data));
        }
        catch (IOException e)
        {
        }
        if (ch.m_handler != null)
            ch.m_handler.channelDestroyed(ch, reason);
    }

    // served channels (ServerChannel.accept/send/close)

    synchronized void acceptServedChannel(ServerChannel ch, byte[] acceptData)
    {
        if (ch.m_destroyed || ch.m_open)
            return;
        int err = EncMngr.localizeRequest(ch.m_encData.getEncLevel(), ch.m_encData);
        if (err != 0)
        {
            endChannel(ch, null, 0x8000001D, null);
            return;
        }
        try
        {
            VpkMsgOut out = new VpkMsgOut((short) 6, ch.m_creatorCnlId);
            out.writeInt(ch.m_serviceType);
            out.writeInt(ch.m_prType);
            out.writeInt(ch.m_prVersion);
            out.writeBytes(acceptData);
            out.writeBoolean(true);
            m_serverInstance.dump(out);
            ch.m_encData.dump(out);
            out.writeByte(ch.m_priority);
            ch.m_open = true;
            ch.m_creator.send(out);
        }
        catch (IOException e)
        {
            endChannel(ch, null, 0x80000019, null);
        }
    }

    synchronized void sendOnServedChannel(ServerChannel ch, short msgType, byte[] data)
    {
        if (ch.m_destroyed)
            return;
        boolean encrypt = ch.m_encData.isEncryptionForced() && ch.m_encData.isEncrypted();
        if (encrypt)
            data = EncMngr.encrypt(data, ch.m_encData);
        try
        {
            ch.m_creator.send(new VpkMsgSendOnCnl(ch.m_creatorCnlId, msgType, data, encrypt));
        }
        catch (IOException e)
        {
        }
    }

    synchronized void closeServedChannel(ServerChannel ch, int reason, byte[] data)
    {
        if (ch.m_destroyed)
            return;
        ch.m_destroyed = true;
        ch.m_open = false;
        ch.m_creator.m_connection.m_channels.remove(new Integer(ch.m_creatorCnlId));
        try
        {
            ch.m_creator.send(new VpkMsgDestroyCnl(ch.m_creatorCnlId, reason, data));
        }
        catch (IOException e)
        {
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Admin messages and multicasts

    private void handleAdminMsg(VpkMsgIn msg) throws IOException
    {
        String text = msg.readUTF();
        log("admin message: \"" + text + "\"");
        for (int i = 0; i < m_connections.size(); i++)
        {
            ClientConnection c = (ClientConnection) m_connections.elementAt(i);
            Enumeration e = c.logins();
            while (e.hasMoreElements())
            {
                ServerLogin l = (ServerLogin) e.nextElement();
                if (l.isLoggedIn())
                {
                    // the toolkit hands it to every login on the connection
                    c.send(new VpkMsgAdminMsg(l.m_masterId, text));
                    break;
                }
            }
        }
    }

    private void handleMultiCast(ServerLogin from, VpkMsgIn msg) throws IOException
    {
        msg.readBoolean();          // no sender from a client
        short type = msg.readShort();
        byte[] data = msg.readBytes();
        int n = msg.readInt();
        Hashtable byConnection = new Hashtable();   // ClientConnection -> Vector of ServerLogin
        for (int i = 0; i < n; i++)
        {
            short kind = msg.readShort();
            STId to = new STId(msg);
            msg.readUTF();          // name
            msg.readUTF();          // description
            Vector v = (kind == 1) ? findGroupLogins(to) : findLogins(to);
            for (int j = 0; j < v.size(); j++)
            {
                ServerLogin l = (ServerLogin) v.elementAt(j);
                Vector logins = (Vector) byConnection.get(l.m_connection);
                if (logins == null)
                    byConnection.put(l.m_connection, logins = new Vector());
                if (!logins.contains(l))
                    logins.addElement(l);
            }
        }

        Enumeration e = byConnection.keys();
        while (e.hasMoreElements())
        {
            ClientConnection c = (ClientConnection) e.nextElement();
            Vector logins = (Vector) byConnection.get(c);
            VpkMsgOut out = new VpkMsgOut((short) 34, 0);
            out.writeBoolean(true);
            from.m_userInstance.dump(out);
            out.writeShort(type);
            out.writeBytes(data);
            out.writeInt(logins.size());
            for (int i = 0; i < logins.size(); i++)
                out.writeUTF("@C " + Integer.toHexString(((ServerLogin) logins.elementAt(i)).m_masterId));
            c.send(out);
        }
        log("multicast: " + from + " type " + type + " to " + n + " ids");
    }

    /** The logins of the users of a group (a group of the users file). */
    private Vector findGroupLogins(STId group)
    {
        Vector v = new Vector();
        for (int i = 0; i < m_logins.size(); i++)
        {
            ServerLogin l = (ServerLogin) m_logins.elementAt(i);
            if (l.m_user != null && l.m_user.getGroups().contains(group.getId())
                && l.m_user.getCommunity().equals(group.getCommunityName()))
                v.addElement(l);
        }
        return v;
    }

    ////////////////////////////////////////////////////////////////////

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args.length > 0 ? args[0]
                                    : System.getProperty("standin.community.port", String.valueOf(DEFAULT_PORT)));
        String usersFile = args.length > 1 ? args[1]
                           : System.getProperty("standin.community.users", DEFAULT_USERS_FILE);
        CommunityServer server = new CommunityServer(port, UserTable.load(usersFile));
        server.start();
        int httpPort = Integer.parseInt(System.getProperty("standin.community.http.port",
                                                          String.valueOf(HttpTunnel.DEFAULT_PORT)));
        try
        {
            new HttpTunnel(server, httpPort).start();
        }
        catch (IOException e)
        {
            System.out.println("[community stand-in] no HTTP side on port " + httpPort + ": " + e);
        }
        while (true)
        {
            try
            {
                Thread.sleep(Long.MAX_VALUE);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
