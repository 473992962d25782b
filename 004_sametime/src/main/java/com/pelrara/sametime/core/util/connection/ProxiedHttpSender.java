/*
 * Posts the sender's data through an HTTP proxy: HttpSender gets each connection from
 * openUrlConnection, which here returns an STHttpURLConnection aimed at the proxy and set up for
 * an uncached binary POST.
 */
package com.pelrara.sametime.core.util.connection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HttpSender that posts through an HTTP proxy with the toolkit's own STHttpURLConnection.
 */
class ProxiedHttpSender extends HttpSender
{
    private String m_proxyHost;

    private int m_proxyPort;

    protected ProxiedHttpSender(String host, int port, URL hostUrl, byte[] masterId,
                                String proxyHost, int proxyPort)
    {
        super(host, port, hostUrl, masterId);
        m_proxyHost = proxyHost;
        m_proxyPort = proxyPort;
    }

    protected URLConnection openUrlConnection(URL url) throws IOException
    {
        // Unlike ProxiedHttpReceiver, this passes no initializer.
        STHttpURLConnection con = new STHttpURLConnection(url, m_proxyHost, m_proxyPort, null);
        con.setAllowUserInteraction(true);
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        // Together with setUseCaches(false), this asks the proxy and any cache on the way not to
        // answer from a stored copy.
        con.setRequestProperty("Pragma", "No-Cache");
        con.setRequestProperty("Content-Type", "Application/Octet-Stream");
        return con;
    }
}
