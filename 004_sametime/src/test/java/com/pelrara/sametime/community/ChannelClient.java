/*
 * A test client whose session loads only STBase, over a connection and with an EventLog timeout
 * chosen by the test. Every login, service and channel callback is recorded under a short name
 * together with its event, so a test can await any of them by name. A channel offered to this
 * client is accepted at once without encryption, and its callbacks go into the same log.
 */
package com.pelrara.sametime.community;

import com.pelrara.sametime.EventLog;
import com.pelrara.sametime.StandInTestSupport;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.constants.EncLevel;
import com.pelrara.sametime.core.util.connection.Connection;

/** One session with STBase; records the events its listeners get and accepts the channels it is offered. */
public class ChannelClient extends EventLog implements LoginListener, ServiceListener, ChannelServiceListener, ChannelListener
{
    public final STSession session;
    public final STBase    base;

    public ChannelClient(StandInTestSupport support, String name, Connection connection, long timeout) throws Exception
    {
        super(timeout);
        // The components array names STBase alone, so none of the semantic components are loaded.
        session = support.session(name, new String[] { StandInTestSupport.BASE }, connection);
        base = (STBase) session.getCompApi(StandInTestSupport.BASE);
        base.addLoginListener(this);
        base.addServiceListener(this);
        base.addChannelServiceListener(this);
    }

    public void loggedIn(LoginEvent e)              { add("loggedIn", e); }
    public void loggedOut(LoginEvent e)             { add("loggedOut", e); }
    public void serviceAvailable(ServiceEvent e)    { add("service", e); }
    public void channelOpened(ChannelEvent e)       { add("opened", e); }
    public void channelOpenFailed(ChannelEvent e)   { add("openFailed", e); }
    public void channelClosed(ChannelEvent e)       { add("closed", e); }
    public void channelMsgReceived(ChannelEvent e)  { add("msg", e); }

    public void channelReceived(ChannelEvent e)
    {
        // The listener is added before accept, so messages or a close that follow acceptance are
        // recorded. The received entry is added only after the channel has been accepted.
        e.getChannel().addChannelListener(this);
        e.getChannel().accept(EncLevel.ENC_LEVEL_NONE, null);
        add("received", e);
    }
}
