package com.pelrara.sametime.core.comparch;

/**
 * Common base of the parts of a component (STComp, the public API part, and STCompImpl, the
 * implementation part). A part listens to its session's dispatcher and component loading
 * through inner adapters and turns them into calls of its protected methods: every dispatched
 * event goes to processSTEvent, whose default turns the session's STCompEvent 0/1 into start
 * and stop; each newly registered component goes to componentLoaded.
 */
public abstract class STCompPart
{
    private static int c_lastId = 0;

    private String m_name;

    private STSession m_session;

    protected STCompPart(String name, STSession session)
    {
        m_name = name;
        m_session = session;

        session.getDispatcher().addSTEventListener(new STEventListener() {
            public void processSTEvent(STEvent event) {
                STCompPart.this.processSTEvent(event);
            }
        });
        session.addComponentListener(new ComponentListener() {
            public void componentLoaded(STCompApi compApi) {
                STCompPart.this.componentLoaded(compApi);
            }
        });
    }

    /**
     * @return a number unique in this VM, never 0 (channel 0 is the master channel)
     */
    public static synchronized Integer getUniqueId()
    {
        if (++c_lastId == 0)
            ++c_lastId;
        return new Integer(c_lastId);
    }

    public String getName()
    {
        return m_name;
    }

    public STSession getSession()
    {
        return m_session;
    }

    /** Queues the event on the session's dispatcher, for every listener of the session. */
    public void sendEvent(STEvent event)
    {
        m_session.getDispatcher().sendEvent(event);
    }

    /** Called on the dispatching thread when the session starts. */
    protected void start()
    {
    }

    /** Called on the dispatching thread when the session stops. */
    protected void stop()
    {
    }

    /** Called when a component is registered in the session. */
    protected void componentLoaded(STCompApi compApi)
    {
    }

    /**
     * Called on the dispatching thread for every event of the session. Subclasses handle their
     * own events and pass the rest here.
     */
    protected void processSTEvent(STEvent event)
    {
        if (event instanceof STCompEvent && event.getSource() == m_session) {
            switch (event.getId()) {
            case STCompEvent.START:
                start();
                break;
            case STCompEvent.STOP:
                stop();
                break;
            }
        }
    }

    public String toString()
    {
        return m_name;
    }
}
