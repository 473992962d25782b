/*
 * Shows one of three panels (servlet parameters, directives, new servlet) under a bold title
 * label, and keeps the configuration in step with the server. init builds the connection object,
 * the labels and the panels, then calls getConfig to load the configuration before anything is
 * drawn. Button presses arrive through action, which either swaps the visible panel or calls
 * sendConfig. All server traffic goes through svltCom, and every wait or failure is reported in an
 * SCAMsgWin.
 */
package COM.pelrara.go.admin;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class SConApplet extends Applet {

   SCASvltCom      svltCom;
   URL             serverHostDocBase;
   String          serverHostName;
   /**
    * Matches initPort in SConServlet, which is the port its socket manager listens on, so the two
    * values must change together.
    */
   int             comPort=2056;
   SCAParmPanel    parmPanel;
   SCADirPanel     dirPanel;
   SCANewPanel     newPanel;
   Label           parmTitle;
   Label           dirTitle;
   Label           newTitle;
   int             appHeight;
   int             appWidth;
   Font            scFont=new Font("Dialog", Font.PLAIN, 14);



public void init() {

   // getParameter returns null for an absent parameter, so a missing or non-numeric height or
   // width makes parseInt throw NumberFormatException and init ends here.
   appHeight=Integer.parseInt(getParameter("height"));
   appWidth=Integer.parseInt(getParameter("width"));

   setLayout(new BorderLayout());
   setFont(scFont);  
   getFontMetrics(scFont);
      

   serverHostDocBase=getDocumentBase();
   // getHost gives an empty string for a URL without a host part, such as a file URL.
   serverHostName=serverHostDocBase.getHost();
   
   // use the local host name as the server's address if the Document Base has no host
   if ("".equals(serverHostName)) {
      try{
         serverHostName=InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e){
         // If the lookup fails, serverHostName stays empty and is passed on that way to
         // SCASvltCom.
         ;
      }
   }
             
   svltCom=new SCASvltCom(this, serverHostName, comPort);
   // The key comes from the page that SConServlet writes, and it must be set before getConfig
   // calls loadInitConfig.
   svltCom.key=getParameter("key");

   parmTitle=new Label();
   parmTitle.setFont( new Font("Dialog", Font.BOLD, 14) );
   parmTitle.setAlignment(Label.CENTER);
   parmTitle.setText(SConTrans.PARM_TITLE_TEXT);

   dirTitle=new Label();
   dirTitle.setFont( new Font("Dialog", Font.BOLD, 14) );
   dirTitle.setAlignment(Label.CENTER);
   dirTitle.setText(SConTrans.DIR_TITLE_TEXT);

   newTitle=new Label();
   newTitle.setFont( new Font("Dialog", Font.BOLD, 14) );
   newTitle.setAlignment(Label.CENTER); 
   newTitle.setText(SConTrans.NEW_TITLE_TEXT);

   add("North", parmTitle);

   // Each panel is built once and reused, so its field contents survive panel switches; only
   // changeToNew clears its panel.
   parmPanel=new SCAParmPanel(this);
   dirPanel=new SCADirPanel(this);
   newPanel=new SCANewPanel(this);

   add("Center", parmPanel);

   // it appears that paint is not called until getConfig returns if called from
   // init or start methods.
   if (!getConfig()) stop();
   show();

}

   // override paint to do nothing.  Paint is called during init no matter what
   // and we always want parm panel showing during init.
public void paint(Graphics g){}
   

public void changeToDirs() {

   removeAll();

   add("North", dirTitle);
   add("Center", dirPanel);
   // Because paint is overridden to do nothing, paintAll on the applet's own Graphics is what
   // redraws the newly added components.
   paintAll(getGraphics());

}


public void changeToParms() {

   removeAll();

   add("North", parmTitle);
   add("Center", parmPanel);
   paintAll(getGraphics());

}


public void changeToNew() {

   removeAll();

   add("North", newTitle);
   add("Center", newPanel);
   newPanel.clearAllFields();
   paintAll(getGraphics());

}


/**
 * Returns false only when loadInitConfig fails. In that case the busy window is replaced by an
 * error window with an OK button.
 */
public boolean getConfig() {

   Frame       msgWin;

   msgWin=new SCAMsgWin(this, SCAMsgWin.MSGWIN_NO_BUTTON, SConTrans.MSG_GETTING_CONFIG, SCAMsgWin.DEL_FUNC_NONE);

   if (!svltCom.loadInitConfig()) {
      msgWin.dispose();
      msgWin=new SCAMsgWin(this, SCAMsgWin.MSGWIN_OK_BUTTON, SConTrans.MSG_NO_SRVR_CONTACT, SCAMsgWin.DEL_FUNC_NONE);
      return false;
   }
   msgWin.dispose();

   // With at least one servlet loaded, the first one is selected and recorded as lastSvlt before
   // both panels resolve their contents; with none, the new-servlet panel is shown instead.
   if (parmPanel.parmVector.size()>0) {
      parmPanel.fillChoices();
      parmPanel.instanceName.select(0);
      parmPanel.lastSvlt=parmPanel.instanceName.getSelectedItem();
      parmPanel.resolveToName();
      dirPanel.resolveToDir();
   }
   else {
      changeToNew();
   }

   return true;

}


public void sendConfig() {

   Frame       msgWin;

   // Apply the contents of the current servlet in the parm panel.
   if (parmPanel.applyCurFields(parmPanel.instanceName.getSelectedItem())) {

      msgWin=new SCAMsgWin(this, SCAMsgWin.MSGWIN_NO_BUTTON, SConTrans.MSG_SENDING_CONFIG, SCAMsgWin.DEL_FUNC_NONE);

      if (!svltCom.sendConfig()) {
         msgWin.dispose();
         msgWin=new SCAMsgWin(this, SCAMsgWin.MSGWIN_OK_BUTTON, SConTrans.MSG_NO_SRVR_CONTACT, SCAMsgWin.DEL_FUNC_NONE);
         return;
      }
      else {
         msgWin.dispose();
         msgWin=new SCAMsgWin(this, SCAMsgWin.MSGWIN_OK_BUTTON, SConTrans.MSG_CONFIG_SAVED, SCAMsgWin.DEL_FUNC_NONE);
      }

   }
   return;

}


/**
 * Only Button events are handled, matched by their label against SConTrans constants. Returning
 * false leaves other events to the default AWT handling.
 */
public boolean action(Event evt, Object what) {

   String         name;

   if (evt.target instanceof Button) {

      name=(String)what;

      if (name.equals(SConTrans.DIRS_TEXT)) {
         changeToDirs();
         return true;
      }

      if (name.equals(SConTrans.PARMS_TEXT)) {
         changeToParms();
         return true;
      }
      
      if (name.equals(SConTrans.SAVE_CONFIG_TEXT)) {
         sendConfig();
         return true;
      }
   
   }
   
   return false;
   
}


}
