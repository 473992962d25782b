package com.pelrara.dwa.stbuddy;

import com.pelrara.dwa.stbuddy.exceptions.GroupAlreadyExistException;
import com.pelrara.dwa.stbuddy.exceptions.GroupDoesNotExistException;
import com.pelrara.dwa.stbuddy.exceptions.NotLoggedInException;
import com.pelrara.dwa.stbuddy.exceptions.RequestFailedException;
import com.pelrara.dwa.stbuddy.exceptions.ResolveFailedException;
import com.pelrara.dwa.stbuddy.exceptions.StorageNotAvailableException;
import com.pelrara.dwa.stbuddy.exceptions.UserAlreadyExistException;
import com.pelrara.dwa.stbuddy.exceptions.UserDoesNotExistException;
import com.pelrara.dwa.util.cslog;
import com.pelrara.sametime.buddylist.BLGroup;
import com.pelrara.sametime.buddylist.BLUser;
import com.pelrara.sametime.buddylist.PrivateGroup;
import com.pelrara.sametime.buddylist.PublicGroup;
import com.pelrara.sametime.buddylist.STBLUser;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STObject;
import com.pelrara.sametime.core.types.STUser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The DWABuddyList servlet provides the capability to Save and Load buddy list
 * for any ST user. To do that it uses STBuddyListSA for SA communication. 
 * <p>
 * <b>Following is the list of configurable parameters.</b>
 * <p>
 * <table BORDER COLS=5 WIDTH="85%" >
 *      <tr><th> Name </th><th> Description </th><th> Usage </th><th> Default value </th>
 *           <th> Notes </th>
 *      </tr>
 *      <tr><td>    logging </td><td>to enable tracing </td><td> optional </td>
 *           <td>    false </td><td>     - </td>
 *      </tr>
 *      <tr><td>    stport </td><td>port for SA </td><td> optional </td><td>    1516 </td>
 *          <td> TCPIP service needs to be enabled for <br> the specified port. </td>
 *      </tr>
 *      <tr><td>    disableExhaustiveLookup </td><td> skip time intensive name resolution </td>
 *           <td> optional </td><td> false </td><td>    examples of time <br>
 *           intensive name resolution <br> is FirstName LastName where <br>
 *           FirstName LastName is a <br> JNDI attributes but it <br>
 *           does not belong to the <br> person,
 *               turn on disableExhaustiveLookup to avoid it search for <br> FirstName and LastName separately
 *           </td>
 *      </tr>
 *      <tr><td>    stserver </td><td> ST Server to connect to </td>
 *               <td> optional </td><td>    default value is the value of <br>
 *                       attribute stserver from the request sent by clients
 *           </td>
 *      </tr>
 * </table>
 * <p>
 */
public class DWABuddyList extends HttpServlet
{
   //////////////////////////////////////////////////////////////////////////////

   /**
    * Constructor
    */
   public DWABuddyList()
   {
       m_serviceHash = null;
       m_resolvedUsers = null;
       m_defaultServer = null;
       m_defaultPort = DEFAULT_PORT_NUM;
       m_exhaustiveLookup = DEFAULT_EXHAUSTIVELOOKUP;
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * Servlet init - called by the servlet loader (Server itself or application 
    * server).
    * <p>
    * This method loads the configurable parameters from servlets.properties
    * file and creates the service and resolved user caches.
    */
   public void init(ServletConfig config) throws ServletException
   {
      // get the logging flag from servlets.properties
      String logging = config.getInitParameter("logging");
      if ((logging != null) && logging.equals("1"))
      {
         cslog.enableLogging();
      }

      // get the default server from servlets.properties
      String server = config.getInitParameter("stserver");
      if ((server != null) && !("".equals(server)) )
      {
         m_defaultServer = server;
         if (cslog.isLogging() )
            cslog.trace("Got server name from servlets.properties: " + 
                        m_defaultServer, TRACE_CATEGORY, getClass(), "init");
      }

      // get the default port from servlets.properties
      String port = config.getInitParameter("stport");
      if ((port != null) && !("".equals(port)) )
      {
         m_defaultPort = port;
         if (cslog.isLogging() )
            cslog.trace("Got port from servlets.properties: " + 
                        m_defaultPort, TRACE_CATEGORY, getClass(), "init");
      }

      // set up the exhaustive lookup flag if it is present in servlets.properties
      String lookup = config.getInitParameter("disableExhaustiveLookup");
      if ((lookup != null) && lookup.equals("1") )
      {
         m_exhaustiveLookup = false;
         if (cslog.isLogging() )
            cslog.trace("ExhaustiveLookup from servlets.properties: " + 
                        m_exhaustiveLookup, TRACE_CATEGORY, getClass(), "init");
      }

      // create the hash table
      m_serviceHash = new HashMap();
      m_resolvedUsers = new HashMap();

      super.init(config);
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * Servlet destroy() - called by the servlet loader to destroy the servlet.
    * <p>
    * This reverts whatever done by init() method. It destroys an 
    * STBuddyListService object(s).
    */
   public void destroy()
   {
      STBuddyListService service;
      Collection        values = m_serviceHash.values();

      for (Iterator i = values.iterator(); i.hasNext();)
      {
         service = (STBuddyListService) i.next();
         if (service != null)
         {
            service.destroy();
         }
      }

      super.destroy();
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * Create an ST Buddy List Service for the specified server.
    *
    * @param server - the server name.
    * @return the ST buddy list service if succeed; null if failed.
    */
   private STBuddyListService createBLService(String server)
   {
      if ( (server == null) || "".equals(server) )
         return null;

      if (cslog.isLogging() )
         cslog.trace("Creating STBuddyListService for " + server, TRACE_CATEGORY, getClass(), "createBLService");

      return new STBuddyListService(new STBuddyListSA(server, m_defaultPort, WAIT_TIME_TO_RELOGIN),
                                    WAIT_TIME_FOR_STSERVER, BUDDY_LIST_RETRIES);
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * Get the STBuddyListService object for the specified server. If there is
    * no object for the server then it creates an object, stores it in
    * m_serviceHash and returns the object.
    */
   private synchronized STBuddyListService getBLService(String server)
   {
      if ((server == null) || "".equals(server) )
         return null;

      STBuddyListService service = (STBuddyListService) m_serviceHash.get(server);
      if (service == null)
      {
         service = createBLService(server);
         m_serviceHash.put(server, service);
      }

      return (STBuddyListService) m_serviceHash.get(server);
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * It is called by web server to handle a client's POST request. 
    * It mainly read the Buddylist request XML document from the request
    * stream and invoke the required methods based on the request type. 
    * The response XML is written to the output stream.
    *
    * @param request  - the servlet client request.
    * @param response - servlet client response.
    * @exception IOException
    * @exception ServletException
    */
   public void doPost(HttpServletRequest request, HttpServletResponse response)
   throws IOException, ServletException
   {     
      // No anonymous client for this servlet
      String user = request.getRemoteUser();
      if (user != null && user.equalsIgnoreCase("anonymous"))
      {
          // Try the servlet directory
          String path = request.getServletPath();
          int    pos  = path.lastIndexOf("/");
          String realm= pos < 1 ? path : path.substring(0, pos);
          response.setHeader(HTTP_HEADER_AUTH, HTTP_HEADER_AUTH_REALM + "\"" +
                                                 realm + "\"");
          response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
          return;
      }

      // Set the results type
      response.setContentType("text/xml");

      // Set up response writer
      BufferedWriter w = 
                 new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
      StringBuffer   sbResult = new StringBuffer();
      sbResult.append(XML_PI);

      // Parse the request XML
      Document doc = parseRequest(request.getInputStream());

      // Improper XML
      if (doc == null)
      {
         sbResult.append(getResponseXML(ERR_PARSE_REQUEST));
         w.write(sbResult.toString());
         w.flush();
         w.close();
         return;
      }

      boolean        needSave = false;
      Vector         result   = null;
      Element        root     = null;
      STBuddyListService blService = null;
      STUser         stUser   = null;
      STSerializableBL   userBL   = null;
      try
      {{
         // Extract the request
         root = doc.getDocumentElement();
         
         // Get the ST Service
         blService = getBLService( (m_defaultServer != null) ? 
	                            m_defaultServer :
	                            root.getAttribute(ATTR_STSERVER));
         if (blService == null)
         {
             sbResult.append(getResponseXML(ERR_GET_BLSERVICE));
             w.write(sbResult.toString());
             w.flush();
             w.close();
             return;
         }

         // Resolve user
         String loginName = root.getAttribute(ATTR_LOGINNAME);
         if ((loginName != null) && !("".equals(loginName)) )
         {
           user = loginName;
         }

         synchronized(m_resolvedUsers)
         {
	    stUser = (STUser) m_resolvedUsers.get(user);
         }

         if (stUser == null)
         {
            if (cslog.isLogging() )
               cslog.trace("Going to resolve user: " + user, TRACE_CATEGORY, getClass(), "doPost");

            result = blService.resolve(user,
                                       true,  // exact match
                                       m_exhaustiveLookup,
                                       true,  // find user
                                       false);// find group
            if ((result != null) && !result.isEmpty() )
            {
               STObject stObject = (STObject) result.elementAt(0);
               if (stObject instanceof STUser)
		 {
		   stUser = (STUser) stObject;
		   synchronized(m_resolvedUsers)
		   {
		     m_resolvedUsers.put(user, stUser);
		   }
		 }
            }
         }
	 
         if (stUser != null)
         {
            userBL = blService.getUserBL(stUser);

            // BL
            if (userBL != null)
            {
               if (cslog.isLogging() )
                  cslog.trace("Got BL data for " + user, TRACE_CATEGORY, getClass(), "doPost");

               NodeList nodeList = root.getChildNodes();
               for(int i = 0; i < nodeList.getLength(); i++)
               {
                  if (nodeList.item(i).getNodeType() == Node.TEXT_NODE)
                     continue;

                  Element requests = (Element)nodeList.item(i);
                  String action    = requests.getNodeName();
                  if (cslog.isLogging() )
                     cslog.trace("Action: " + action, TRACE_CATEGORY, getClass(), "doPost");

                  if (action.equalsIgnoreCase(REQ_GET_BUDDYLIST))
                  {
                    sbResult.append(getBuddyListXML(userBL));
                  }
                  else if (action.equalsIgnoreCase(REQ_SEARCH_USER))
                  {
                    result = resolveName(requests.getAttribute(ATTR_NAME),
                                         TYPE_USER, blService);
                    sbResult.append(getCandidatesXML(result, TYPE_USER));
                  }
                  else if (action.equalsIgnoreCase(REQ_SEARCH_GROUP))
                  {
                    result = resolveName(requests.getAttribute(ATTR_NAME),
		                         TYPE_GROUP, blService);
                    sbResult.append(getCandidatesXML(result, TYPE_GROUP));
                  }
                  else if (action.equalsIgnoreCase(REQ_ADD_USER))
                  {
                    String res = requests.getAttribute(ATTR_RESOLVED);
                    boolean resvd = res != null && res.equalsIgnoreCase("true");

                    result = resolveName(requests.getAttribute(ATTR_NAME),
		                         TYPE_USER, blService);
                    if (result != null)
                    {
                    	if (resvd || (result.size() < 2))
                    	{
                            addUser(requests, userBL, (STUser) result.elementAt(0));
                            needSave = true;
                    	}
                    	else
                    	{
			    sbResult.append(getCandidatesXML(result, TYPE_USER));
                    	}
                    }
                  }
                  else if (action.equalsIgnoreCase(REQ_ADD_PUBLIC_GROUP))
                  {
                    String res = requests.getAttribute(ATTR_RESOLVED);
                    boolean resvd = res != null && res.equalsIgnoreCase("true");

                    result = resolveName(requests.getAttribute(ATTR_NAME),
		                         TYPE_GROUP, blService);
                    if (result != null)
                    {
                    	if (resvd || (result.size() < 2))
                    	{
                            addPublicGroup(userBL, (STGroup) result.elementAt(0));
                            needSave = true;
                    	}
                    	else
                    	{
			    sbResult.append(getCandidatesXML(result, TYPE_GROUP));
                    	}
                    }
                  }
                  else if (action.equalsIgnoreCase(REQ_ADD_PRIVATE_GROUP))
                  {
                     addPrivateGroup(requests, userBL);
                     needSave = true;
                  }
                  else if (action.equalsIgnoreCase(REQ_REMOVE_PRIVATE_GROUP))
                  {
                     removePrivateGroup(requests, userBL);
                     needSave = true;
                  }
                  else if(action.equalsIgnoreCase(REQ_RENAME_PRIAVTE_GROUP))
                  {
                     renamePrivateGroup(requests, userBL);
                     needSave = true;
                  }
                  else if(action.equalsIgnoreCase(REQ_REMOVE_USER))
                  {
                     removeUser(requests, userBL);
                     needSave = true;
                  }
                  else if(action.equalsIgnoreCase(REQ_SET_NICKNAME))
                  {
                     setNickName(requests, userBL);
                     needSave = true;
                  }
                  else if(action.equalsIgnoreCase(REQ_REMOVE_PUBLIC_GROUP))
                  {
                     removePublicGroup(requests, userBL);
                     needSave = true;
                  }
                  else
                  {
                     needSave = true;
                  }
               } // next requests

               if (needSave)
               {
                  blService.setUserBL(stUser, userBL);
                  if (cslog.isLogging() ) 
                     cslog.trace("Buddy list saved.", TRACE_CATEGORY, getClass(), "doPost");

                  sbResult.append(getResponseXML(NO_ERROR));
               }
            }
            else
            {
               sbResult.append(getResponseXML(ERR_GET_BUDDYLIST, user));
            }
         }
         else
         {
            sbResult.append(getResponseXML(ERR_RESOLVE_USER, user));
         }
      }}
      catch (ResolveFailedException rfe) {
          sbResult.append(getResponseXML(ERR_RESOLVE_FAIL, rfe.toString()));
      } catch(NotLoggedInException err) {
          sbResult.append(getResponseXML(ERR_NOT_LOGGEDIN, err.toString()));
      } catch(StorageNotAvailableException err) {
          sbResult.append(getResponseXML(ERR_STORAGE_UNAVAILABLE, err.toString()));
      } catch(RequestFailedException err) {
          sbResult.append(getResponseXML(ERR_REQUEST_FAIL, err.toString()));
      } catch(GroupAlreadyExistException err) {
          sbResult.append(getResponseXML(ERR_GROUP_EXIST, err.toString()));
      } catch(GroupDoesNotExistException err) {
          sbResult.append(getResponseXML(ERR_GROUP_NOTEXIST, err.toString()));
      } catch(UserAlreadyExistException err) {
          sbResult.append(getResponseXML(ERR_USER_EXIST, err.toString()));
      } catch(UserDoesNotExistException err) {
          sbResult.append (getResponseXML(ERR_USER_NOTEXIST, err.toString()));
      } catch(IllegalArgumentException err) {
          sbResult.append(getResponseXML(ERR_ILLEGAL_ARG_EXP, err.toString()));
      } catch (Exception e) {
          sbResult.append(getResponseXML(ERR_EXCEPTION, e.toString()));
          e.printStackTrace();
      } finally {
          w.write(sbResult.toString());
          w.flush();
          w.close();
      }
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * Parse the incoming stream which has the request in XML format. The 
    * parser is working in non-validation mode.
    *
    *
    * @param in  - the request input stream.
    * @return a Document object if succeeded; null if failed.
    * @exception IOException
    */
   private Document parseRequest(ServletInputStream in)
   throws IOException
   {
      // Get the XML document
      Document document = null;

      try
      {
	  // Now parse the XML stream.
	  DOMParser xp = new DOMParser();
	  // Do not resolve external entities or DTDs from the request
	  xp.setFeature("http://xml.org/sax/features/external-general-entities", false);
	  xp.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  xp.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	  xp.setErrorHandler(new DWABLRequestErrorHandler());
	  xp.parse(new InputSource (in));
	  document = xp.getDocument();
        }
        catch (Exception xmlex)
        {
            System.out.println("XML parse error of request: "+xmlex.toString());
        }
        return document;
    }

    //////////////////////////////////////////////////////////////////////////////

    /**
     * Given a buddy list, it creates a corresponding XML string that goes to
     * client.
     *
     * @param bl - the buddy list
     * @return a StringBuffer object in xml format.
     */
    private StringBuffer getBuddyListXML(STSerializableBL bl)
    {
        BLGroup group = null;

        Enumeration e = bl.getGroups();
        String expand = null;
        StringBuffer sb = new StringBuffer();
        sb.append("<response>\n");
        if (e != null)
        {
           sb.append("<buddylist>\n");
           while (e.hasMoreElements())
           {
              group = (BLGroup)e.nextElement();
              expand = group.getGroupOpenStatus() ? "1" : "0";
              if (group instanceof PublicGroup)
              {
                 sb.append("<group expand=\"" + expand + "\" type=\"public\" name=\"" +
                           escapeXmlKeywords(group.getName()) + "\"/>\n");
              }
              else
              {
                 sb.append("<group expand=\"" + expand + "\" type=\"private\" name=\"" +
                           escapeXmlKeywords(group.getName()) + "\">\n");
                 Vector v = ((PrivateGroup) group).getUsersInGroup();
                 for (int i = 0; i < v.size(); i++)
                 {
                    BLUser user = (BLUser)v.elementAt(i);
                    sb.append("<user id=\"" + escapeXmlKeywords(user.getBLId()) + "\" name=\"" +
                          escapeXmlKeywords(user.getName())  + "\" nickname=\"" +
                          escapeXmlKeywords(user.getNickName())   + "\"/>\n");
                 }
                 sb.append("</group>\n");
              }
           }
           sb.append("</buddylist>\n");
        }
        else
        {
           sb.append("<buddylist/>\n");
        }
        sb.append("</response>");
        return sb;
    }

    /**
     * Adds a private group to the client's buddylist.
     *
     * @param eleRequest - the group Information
     * @param bl - the client's buddylist
     */
    private void addPrivateGroup(Element eleRequest, STSerializableBL bl)
       throws GroupAlreadyExistException, GroupDoesNotExistException
    {
        BLGroup group = null;
        BLGroup newGroup = null;
        String name = eleRequest.getAttribute(ATTR_NAME);
        newGroup = new PrivateGroup(name, name, name, true,
                                new Vector());
        bl.addGroup(newGroup);
    }

    /**
     * Remove a private group from the client's buddylist.
     *
     * @param eleRequest - the group Information
     * @param bl - the client's buddylist
     */
    private void removePrivateGroup(Element eleRequest, STSerializableBL bl)
       throws GroupDoesNotExistException
    {
        BLGroup group = null;
        String name = eleRequest.getAttribute(ATTR_NAME);
        Enumeration e = bl.getGroups();
        if (e != null)
        {
           while(e.hasMoreElements())
           {
              group = (BLGroup)e.nextElement();
              if ((group instanceof PrivateGroup) && (group.getName().equals(name)))
              {
                 bl.removeGroup(group);
                 break;
              }
           }
        }
    }

    /**
     * Renames a private group in the client's buddylist.
     *
     * @param eleRequest - the group Information
     * @param bl - the client's buddylist
     */
    private void renamePrivateGroup(Element eleRequest, STSerializableBL bl) 
                 throws GroupAlreadyExistException, GroupDoesNotExistException,
                        UserAlreadyExistException
    {
        BLGroup oldGroup = null;
        BLGroup newGroup = null;
        String name = eleRequest.getAttribute(ATTR_NAME);
        String newName = null;
        Enumeration e = bl.getGroups();
        if (e != null)
        {
           while(e.hasMoreElements())
           {
              oldGroup = (BLGroup)e.nextElement();
              if ((oldGroup instanceof PrivateGroup) &&
                  (oldGroup.getName().equals(name)))
                 break;
              else
                 oldGroup = null;
           }
        }
        // Create the new group
        if (oldGroup != null)
        {
           newName = eleRequest.getAttribute(ATTR_NEWNAME);
           newGroup = new PrivateGroup(newName, newName, newName, true, new Vector());
           bl.addGroup(newGroup);
           Vector v = ((PrivateGroup)oldGroup).getUsersInGroup();
           for(int count = 0; count < v.size(); count++)
              bl.addUserToGroup((BLUser)v.elementAt(count), newGroup);
           bl.removeGroup(oldGroup);
        }
    }

    /**
     * Get XML in StringBuffer for the given results type.
     *
     */
    private StringBuffer getCandidatesXML(Vector v, int type)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<candidates>\n");

        for (int i = 0; i < v.size(); i++)
        {
            if (type == TYPE_USER)
            {
               STUser user = (STUser)v.elementAt(i);
               sb.append("<user id=\"" + escapeXmlKeywords(user.getId().getId()) + "\" name=\"" +
                           escapeXmlKeywords(user.getName())   + "\"/>\n");
            }
            else
            {
               STGroup group = (STGroup)v.elementAt(i);
               sb.append("<group name=\"" +escapeXmlKeywords(group.getName()) + "\"/>\n");
            }
        }
        sb.append("</candidates>\n");
        return sb;
    }

    /**
     * Resolves a name. Tries to resolve a user or a public group
     *
     * @param name - the name to be resolved
     * @param type - the TYPE (USER or PUBLIC GROUP)
     */
    private Vector resolveName(String name, int type, STBuddyListService s)
       throws ResolveFailedException, NotLoggedInException
    {
        Vector v = s.resolve(name, false, m_exhaustiveLookup, 
		   type == TYPE_USER,
		   type == TYPE_GROUP);

        if ((v != null) && !v.isEmpty())
            return v;

        return null;
    }

    /**
     * Add a user to client's buddylist.
     *
     * @param eleRequest - the request XML for this user
     * @param bl         - the client's buddylist
     * @param newUser    - the new user to be added.
     */
    private void addUser(Element eleRequest, STSerializableBL bl, STUser newUser)
       throws UserAlreadyExistException, GroupAlreadyExistException,
              GroupDoesNotExistException
    {
        BLGroup group = null;
        BLGroup newgroup = null;
        BLUser newBLUser = null;

        // First get the group to which you need to add this user.
        String gName = eleRequest.getAttribute(ATTR_GROUP);
        String nName = eleRequest.getAttribute(ATTR_NICKNAME);
        Enumeration e = bl.getGroups();
        if (e != null)
        {
           while(e.hasMoreElements())
           {
              group = (BLGroup)e.nextElement();
              if ((group instanceof PrivateGroup) && 
                  (group.getName().equals(gName)))
                 break;
              else
                 group = null;
           }
        }

        // No group for this user add a new group
        if (group == null)
        {
           newgroup = new PrivateGroup(gName, gName, gName, true, new Vector());
           bl.addGroup(newgroup);
           group = newgroup;
        }

        // Get Nick Name
        if ((nName != null) && !("".equals(nName)) )
           setNickNameInt(newUser.getId().getId(), nName, bl);
        else
           nName = getNickNameFromBL(newUser.getId().getId(), bl);

        // Add the user to the group
        newBLUser = new STBLUser(newUser.getId(), newUser.getName(), newUser.getDesc(), nName);
        bl.addUserToGroup(newBLUser, group);
    }

    /**
     * Remove a user from the buddylist.
     *
     * @param eleRequest - the request XML for this user
     * @param bl         - the client//s buddylist
     */
    private void removeUser(Element eleRequest, STSerializableBL bl)
       throws GroupDoesNotExistException, UserDoesNotExistException
    {
        BLGroup group = null;
        String name = eleRequest.getAttribute(ATTR_NAME);
        String gName = eleRequest.getAttribute(ATTR_GROUP);
        Enumeration e = bl.getGroups();
        if (e == null)
          return;

        while(e.hasMoreElements())
        {
           group = (BLGroup)e.nextElement();
           if (group instanceof PrivateGroup)
           {
               if (group.getName().equals(gName))
               {
                  Vector v = ((PrivateGroup)group).getUsersInGroup();
                  for (int i = 0; i < v.size(); i++)
                  {
                     BLUser user = (BLUser)v.elementAt(i);
                     if (user.getBLId().equals(name))
                     {
                        bl.removeUserFromGroup(user, group);
                        break;
                     }
                  }
               }
            }
        }
    }

    /**
     * This function returns the nickname for a user in the buddylist.
     * This is used when the same user is present in more than one group
     * in the same buddylist. This way we ensure that same nick name is
     * displayed for all groups.
     *
     * @param   blId - the blId of the user
     * @param   bl   - the buddy list.
     * @retval  String - empty string if user not present in any group.
     *                - the nickname if user present.
     */
    private String getNickNameFromBL(String blId, STSerializableBL bl)
    {
        BLGroup group = null;

        Enumeration e = bl.getGroups();
        if (e == null)
          return "";

        while (e.hasMoreElements())
        {
           group = (BLGroup)e.nextElement();
           if (group instanceof PrivateGroup)
           {
              Vector v = ((PrivateGroup)group).getUsersInGroup();
              for (int i = 0; i < v.size(); i++)
              {
                 BLUser user = (BLUser)v.elementAt(i);
                 if (user.getBLId().equals(blId))
                    return user.getNickName();
              }
           }
        }
        return "";
    }

    /**
     * Sets the NickNamme of an user in the buddy list
     *
     * @param blId       - the blId of the user
     * @param nickname   - the nickname to be set to.
     * @param bl  - The buddylist
     */
    private void setNickNameInt(String blId, String nickname, STSerializableBL bl)
    {
        BLGroup group = null;

        Enumeration e = bl.getGroups();
        if (e == null)
          return;

        while(e.hasMoreElements())
        {
           group = (BLGroup)e.nextElement();
           if (group instanceof PrivateGroup)
           {
              Vector v = ((PrivateGroup) group).getUsersInGroup();
              for(int i = 0; i < v.size(); i++)
              {
                 BLUser user = (BLUser)v.elementAt(i);
                 if (user.getBLId().equals(blId))
                    user.setNickName(nickname);
              }
           }
        }
    }

    private void setNickName(Element eleRequest, STSerializableBL bl)
      {
        setNickNameInt(eleRequest.getAttribute(ATTR_NAME), 
		   eleRequest.getAttribute(ATTR_NICKNAME), bl);
    }

    /**
     * Add a public group
     *
     * @param bl - The buddy list
     * @param group - the group to be added.
     */
    private void addPublicGroup(STSerializableBL bl, STGroup group)
       throws GroupAlreadyExistException, GroupDoesNotExistException
    {
        BLGroup blGroup = new PublicGroup(group.getId(), group.getName(),
                             group.getDesc(), true);
        bl.addGroup(blGroup);
    }

    /**
     * Remove a public group from the buddy list.
     *
     * @param bl - The buddy list
     * @param eleRequest - request xml of this group
     */
    private void removePublicGroup(Element eleRequest, STSerializableBL bl)
       throws GroupDoesNotExistException
    {
        BLGroup group = null;
        String name = eleRequest.getAttribute(ATTR_NAME);
        Enumeration e = bl.getGroups();
        if (e == null)
          return;

        while(e.hasMoreElements())
        {
           group = (BLGroup)e.nextElement();
           if ((group instanceof PublicGroup) && (group.getName().equals(name)))
           {
              bl.removeGroup(group);
              break;
           }
        }
    }

    //////////////////////////////////////////////////////////////////////////////

    private String getResponseXML(int error)
    {
	return getResponseXML(error, "");
    }

    //////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the response xml (as an xml string) in case of error.
     *
     * @param error Error code
     * @return error xml string.
     */
    private String getResponseXML(int error, String aux)
    {
	StringBuffer sb = new StringBuffer();
	sb.append("<response>\n");
	if (error == NO_ERROR)
	  {
	    sb.append("<noerror/>\n");
	  }
	else
	  {
	    sb.append("<error>\n<status>\n" + error + "</status>\n");
	    sb.append("<string>\n" + errmsg[error] + (aux != null ? escapeXmlKeywords(aux) : aux) + "</string>\n");
	    sb.append("</error>\n");
          }
        sb.append("</response>");
        return sb.toString();
    }

    /**
     * Escape characters in an XML string.
     *
     * @param   s   The string to be escaped.
     * @return  XML-escaped string.
     */
    private String escapeXmlKeywords(String s)
    {
        s = s.replaceAll("&", "&amp;");
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");
        s = s.replaceAll("\"", "&quot;");
        return s;
    }

    //////////////////////////////////////////////////////////////////////////////

    // Members
    private HashMap  m_serviceHash;          // hashtable for STBuddyListService
    private HashMap  m_resolvedUsers;        // cache of resolved names
    private String   m_defaultServer;        // default ST server to connect to
    private String   m_defaultPort;          // default port for above server
    private boolean  m_exhaustiveLookup;     // should we do exhaustive lookup
    static private final int TYPE_USER = 0;
    static private final int TYPE_GROUP = 1;

    // Error codes
    static private final int NO_ERROR       = 0;
    static private final int ERR_PARSE_REQUEST = 1;
    static private final int ERR_GET_BLSERVICE = 2;
    static private final int ERR_GET_BUDDYLIST = 3;
    static private final int ERR_RESOLVE_USER  = 4;
    static private final int ERR_RESOLVE_FAIL  = 5;
    static private final int ERR_NOT_LOGGEDIN  = 6;
    static private final int ERR_STORAGE_UNAVAILABLE = 7;
    static private final int ERR_REQUEST_FAIL       = 8;
    static private final int ERR_GROUP_EXIST        = 9;
    static private final int ERR_GROUP_NOTEXIST     = 10;
    static private final int ERR_USER_EXIST         = 11;
    static private final int ERR_USER_NOTEXIST      = 12;
    static private final int ERR_ILLEGAL_ARG_EXP    = 13;
    static private final int ERR_EXCEPTION          = 14;
    static private final String[] errmsg =
      {
	"No error.",
	"Could not parse request.",
	"Failed to get buddy list service.",
	"Failed to get buddy list for ",
	"Cannot resolve the user: ",
	"Could not resolve the name on Sametime server.",
	"Buddy list servlet not logged in to Sametime server.",
	"Buddy list storage not available on Sametime server.",
	"Request for buddy list storage failed on Sametime server.",
	"The specified group already exists.",
	"The specified group does not exist.",
	"The specified user already exists.",
	"The specified user does not exist.",
	"IllegalArgumentException caught: ",
	"Exception caught: "
      };

    private static final String HTTP_HEADER_AUTH = "WWW-Authenticate";
    private static final String HTTP_HEADER_AUTH_REALM = "Basic realm=";

    private static final String XML_PI =
              "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    private static final String REQ_GET_BUDDYLIST    =  "getbuddylist";
    private static final String REQ_SEARCH_USER      =  "searchuser";
    private static final String REQ_SEARCH_GROUP     =  "searchpublicgroup";
    private static final String REQ_SET                =  "requests";
    private static final String REQ_ADD_PRIVATE_GROUP  =  "addprivategroup";
    private static final String REQ_REMOVE_PRIVATE_GROUP = "removeprivategroup";
    private static final String REQ_RENAME_PRIAVTE_GROUP = "renameprivategroup";
    private static final String REQ_ADD_USER             = "adduser";
    private static final String REQ_REMOVE_USER          = "removeuser";
    private static final String REQ_SET_NICKNAME         = "setnickname";
    private static final String REQ_ADD_PUBLIC_GROUP     = "addpublicgroup";
    private static final String REQ_REMOVE_PUBLIC_GROUP  = "removepublicgroup";

    private static final String TAG_REQUEST            =  "request";
    private static final String TAG_BUDDYLIST        =  "buddylist";
    private static final String TAG_GROUP            =  "group";
    private static final String TAG_USER             =  "user";
    private static final String TAG_RESPONSE             =  "response";
    private static final String TAG_NOERROR              =  "noerror";
    private static final String TAG_ERROR                =  "error";
    private static final String TAG_STATUS               =  "status";
    private static final String TAG_STRING               =  "string";

    private static final String ATTR_LOGINNAME             =  "loginname";
    private static final String ATTR_STSERVER              =  "stserver";
    private static final String ATTR_GROUP                 =  "group";
    private static final String ATTR_NEWNAME               =  "newname";
    private static final String ATTR_ID                    =  "id";
    private static final String ATTR_NAME                  =  "name";
    private static final String ATTR_NICKNAME              =  "nickname";
    private static final String ATTR_EXPAND                =  "expand";
    private static final String ATTR_TYPE                  =  "type";
    private static final String ATTR_RESOLVED              =  "resolved";

    private static final int  WAIT_TIME_TO_RELOGIN  = 30000;  // 30 seconds
    private static final String  DEFAULT_PORT_NUM      = "1516";
    private static final int  WAIT_TIME_FOR_STSERVER  = 120000;  // 2 minutes
    private static final int  BUDDY_LIST_RETRIES = 10;           // 10 retries
    private static final boolean DEFAULT_EXHAUSTIVELOOKUP = true;// do exhaustiveLookup

    private static final String  TRACE_CATEGORY = "dwabl";
}
