package com.pelrara.sametime.names;

import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  * This component allows users to display names using their nickname. 
  * Typically, the nicknames associated with objects are provided through
  * either a login session or a resolve request. When such a request is
  * made, <code>setUserName</code> is called for each resolved user.
  * Other components can then look up the nickname associated with a user
  * by calling <code>getUser</code> or <code>getNickname</code>.
  *  */
public class NamesComp extends STComp implements NamesService
{
    /**
     * Copy-on-write list: writers replace the whole Vector under the lock, so notifiers can
     * iterate a snapshot without locking.
     */
    private Vector  m_listenerList = new Vector();
    /**
     * Keyed by user id. A later setUserName for the same id replaces the stored user.
     */
    private Hashtable  m_usersTable = new Hashtable();
    private String   m_nameDelimiter;

    public NamesComp(STSession session) throws DuplicateObjectException {
       super("com.pelrara.sametime.names.NamesComp", session);
       session.registerComponent(getName(), this);
    }

    protected void start()
    {
        Debug.println(this + " Started");
    }

    protected void stop()
    {
    }

    public synchronized void addNamesServiceListener(NamesServiceListener l)
    {
        // Cloning keeps an enumeration already running in a notifier unaffected. A listener added
        // during a notify is reached only from the next event on.
        Vector listenerList =
              (Vector) m_listenerList.clone();
        listenerList.addElement(l);  
        m_listenerList = listenerList;
    }

    public synchronized void removeNamesServiceListener(NamesServiceListener l)
    {
        Vector listenerList =
              (Vector) m_listenerList.clone();
        listenerList.removeElement(l);
        m_listenerList = listenerList;
    }
  
    public void setUserName(STUser u) {
       m_usersTable.put(u.getId(),u);
        
       NamesEvent evt = new NamesEvent(this,u,m_nameDelimiter);
       Enumeration e = m_listenerList.elements();
       while (e.hasMoreElements()) {
         ((NamesServiceListener)e.nextElement()).nameChanged(evt);
       }              
    }
  
    public STUser getUser(STUser u) {
       STUser user = (STUser) m_usersTable.get(u.getId());
       if (null == user)
           user = u;
       // The current delimiter, possibly null, is set on whichever object is returned. That
       // includes the caller's own user when none is stored.
       user.setNameDelimiter(m_nameDelimiter);
       return user;
    }

    public String getNickname(STUser u) {
       String nickname = u.getNickName();
       // A stored nickname takes precedence over the one on the passed user.
       STUser user = (STUser) m_usersTable.get(u.getId());
       if (null != user)
           nickname = user.getNickName();
       return nickname;
    }

    public void setNameDelimiter(String s) {
       // Stored users are not updated here. getUser applies the delimiter when a user is fetched.
       m_nameDelimiter = s;
       NamesEvent evt = new NamesEvent(this,s);
       Enumeration e = m_listenerList.elements();
       while (e.hasMoreElements()) {
         ((NamesServiceListener)e.nextElement()).nameDelimiterChanged(evt);
       }              
    }
  
    public String getNameDelimiter() {
      return m_nameDelimiter;
    }
}
