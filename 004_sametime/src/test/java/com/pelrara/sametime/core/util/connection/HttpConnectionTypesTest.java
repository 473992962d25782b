package com.pelrara.sametime.core.util.connection;

import static org.junit.Assert.assertEquals;

import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.community.Channel;
import com.pelrara.sametime.community.ChannelClient;
import com.pelrara.sametime.community.ChannelEvent;
import com.pelrara.sametime.community.LoginEvent;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.types.STId;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import standin.community.CommunityServer;
import standin.community.HttpTunnel;

/**
 * The HTTP connection types through STBase against the community server stand-in and its HTTP
 * side: polling, hybrid polling, HTTP through a proxy and a CONNECT tunnel through a proxy (a
 * real tinyproxy; those tests are skipped without it). Each client logs in, exchanges a channel
 * message each way with a client on plain TCP, and logs out. The login names another loopback
 * address, where nothing listens: the host given to the connection must be the one used.
 */
public class HttpConnectionTypesTest
{
    private static final long TIMEOUT = 15000;
    private static final String LOGIN_HOST = "127.0.0.2";

    private StandInTestSupport m_support;
    private CommunityServer m_server;
    private HttpTunnel      m_tunnel;
    private Process         m_proxy;
    private int             m_proxyPort;

    @Before
    public void startServer() throws Exception
    {
        m_support = new StandInTestSupport().start();
        m_server = m_support.server;
        // hybrid polling takes its port as a short: a free port below 32768
        for (int port = 20000 + (int) (System.nanoTime() % 10000); m_tunnel == null; port += 7) {
            try {
                HttpTunnel tunnel = new HttpTunnel(m_server, port);
                tunnel.start();
                m_tunnel = tunnel;
            }
            catch (java.net.BindException e) {
                if (port > 32000)
                    throw e;
            }
        }
    }

    @After
    public void stop() throws Exception
    {
        m_support.closeSessions();
        m_tunnel.stop();
        m_support.stop();
        if (m_proxy != null) {
            m_proxy.destroy();
            m_proxy.waitFor();
        }
    }

    @Test
    public void polling() throws Exception
    {
        exchange(new HttpConnection("127.0.0.1", m_tunnel.getPort(), 5000));
    }

    @Test
    public void hybridPollingAndItsCloseRecord() throws Exception
    {
        exchange(new HybridPollingConnection("127.0.0.1", (short) m_tunnel.getPort(), false, false,
                                             null, (short) 0, false, null, null, false, 5000));
        // the client's close record ends the tunnel's session
        long end = System.currentTimeMillis() + TIMEOUT;
        while (m_tunnel.getSessionCount() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals(0, m_tunnel.getSessionCount());
    }

    @Test
    public void httpThroughAProxy() throws Exception
    {
        startProxy();
        exchange(new HttpConnection("127.0.0.1", m_tunnel.getPort(), 5000, "127.0.0.1", m_proxyPort));
    }

    @Test
    public void connectTunnelThroughAProxy() throws Exception
    {
        startProxy();
        exchange(new HttpsConnection("127.0.0.1", m_server.getPort(), "127.0.0.1", m_proxyPort, null, null, 5000));
    }

    /** alice over the connection, bob over TCP: a channel, a message each way, alice logs out. */
    private void exchange(Connection connection) throws Exception
    {
        ChannelClient b = new ChannelClient(m_support, "HttpConnectionTypesTest bob",
                                            new SocketConnection(m_server.getPort(), 5000), TIMEOUT);
        b.base.loginByPassword("127.0.0.1", "bob", "bob1");
        b.await("loggedIn");
        ChannelClient a = new ChannelClient(m_support, "HttpConnectionTypesTest alice", connection, TIMEOUT);
        a.base.loginByPassword(LOGIN_HOST, "alice", "alice1");
        a.await("loggedIn");

        Channel ch = a.base.createChannel(0x1000, 1, 1, EncLevel.ENC_LEVEL_NONE, null, new STId("bob", ""));
        ch.addChannelListener(a);
        ch.open();
        ChannelEvent received = (ChannelEvent) b.await("received");
        a.await("opened");
        ch.sendMsg((short) 1, "ping".getBytes(), false);
        assertEquals("ping", new String(((ChannelEvent) b.await("msg")).getData()));
        received.getChannel().sendMsg((short) 2, "pong".getBytes(), false);
        assertEquals("pong", new String(((ChannelEvent) a.await("msg")).getData()));

        a.base.logout();
        assertEquals(0, ((LoginEvent) a.await("loggedOut")).getReason());
    }

    /** tinyproxy on a free loopback port, allowing this machine only; skips the test without it. */
    private void startProxy() throws Exception
    {
        String binary = null;
        String[] dirs = System.getenv("PATH").split(File.pathSeparator);
        for (int i = 0; i < dirs.length && binary == null; i++)
            if (new File(dirs[i], "tinyproxy").canExecute())
                binary = new File(dirs[i], "tinyproxy").getPath();
        Assume.assumeTrue("tinyproxy is not installed", binary != null);

        ServerSocket free = new ServerSocket(0);
        m_proxyPort = free.getLocalPort();
        free.close();
        File conf = File.createTempFile("tinyproxy", ".conf");
        conf.deleteOnExit();
        FileWriter w = new FileWriter(conf);
        w.write("Port " + m_proxyPort + "\nListen 127.0.0.1\nAllow 127.0.0.1\nTimeout 60\nMaxClients 20\nLogLevel Critical\n");
        w.close();
        m_proxy = new ProcessBuilder(new String[] { binary, "-d", "-c", conf.getPath() })
            .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                new Socket("127.0.0.1", m_proxyPort).close();
                return;
            }
            catch (Exception e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(50);
            }
        }
    }
}
