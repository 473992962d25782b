package com.pelrara.sametime.core.comparch;

/**
 * Runs code on a session's dispatching thread: invokeLater queues the Runnable as an event on
 * the dispatcher, and this invoker's listener runs it when the event is dispatched, in order
 * with the other events.
 */
public class Invoker
{
    private MessageDispatcher m_dispatcher;

    public Invoker(MessageDispatcher dispatcher)
    {
        m_dispatcher = dispatcher;
        m_dispatcher.addSTEventListener(new STEventListener() {
            public void processSTEvent(STEvent event) {
                if (event instanceof InvocationEvent && event.getSource() == Invoker.this)
                    ((InvocationEvent) event).m_runnable.run();
            }
        });
    }

    public void invokeLater(Runnable runnable)
    {
        m_dispatcher.sendEvent(new InvocationEvent(this, runnable));
    }

    static class InvocationEvent extends STEvent
    {
        Runnable m_runnable;

        InvocationEvent(Invoker source, Runnable runnable)
        {
            super(source, 0);
            m_runnable = runnable;
        }
    }
}
