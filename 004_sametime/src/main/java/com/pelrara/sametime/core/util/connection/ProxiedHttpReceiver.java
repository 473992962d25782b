package com.pelrara.sametime.core.util.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * HttpReceiver that reaches the server through an HTTP proxy with the toolkit's own
 * STHttpURLConnection. The reply is read through an HttpInputStream, so that stopping the
 * receiver does not wait for a blocked socket read.
 */
class ProxiedHttpReceiver extends HttpReceiver
{
    private String m_proxyHost;

    private int m_proxyPort;

    private STHttpURLConnection m_urlConnection = null;

    private HttpInputStream m_httpInStream = null;

    protected ProxiedHttpReceiver(String host, int port, URL hostURL, Connection parent,
                                  String proxyHost, int proxyPort) throws IOException
    {
        super(host, port, hostURL, parent);
        m_proxyHost = proxyHost;
        m_proxyPort = proxyPort;
    }

    /**
     * Asks the server for a master id, as HttpReceiver does, through the proxy.
     */
    protected void initialize() throws IOException
    {
        URL inURL;
        if (m_hostUrl == null)
            inURL = new URL("http", m_host, m_port, HttpConnection.COMMUNITY_RESOURCE_NAME);
        else
            inURL = new URL(m_hostUrl.toString() + HttpConnection.COMMUNITY_RESOURCE_NAME);

        m_urlConnection = new STHttpURLConnection(inURL, m_proxyHost, m_proxyPort, m_initializer);
        m_urlConnection.setDoOutput(true);
        m_urlConnection.setDoInput(true);
        m_urlConnection.setUseCaches(false);
        m_urlConnection.setRequestProperty("Pragma", "No-Cache");
        m_urlConnection.setRequestProperty("Content-Type", "Application/Octet-Stream");

        m_httpInStream = new HttpInputStream(safeGetInputStream(m_urlConnection));
        m_inStream = m_httpInStream;
        DataInputStream dataIn = new DataInputStream(m_inStream);

        // type, id length, id, server version, server port; only the id is kept
        dataIn.readByte();
        byte[] masterId = new byte[dataIn.readShort()];
        dataIn.readFully(masterId);
        dataIn.readInt();
        dataIn.readShort();
        m_masterId = masterId;
    }

    protected void interruptReading()
    {
        if (m_httpInStream != null)
            m_httpInStream.interruptReading();
        if (m_urlConnection != null)
            m_urlConnection.disconnect();
        super.interruptReading();
    }
}
