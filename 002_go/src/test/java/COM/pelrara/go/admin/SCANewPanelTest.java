package COM.pelrara.go.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/** The add-servlet panel (AWT components: needs a display, e.g. Xvfb and java.awt.headless=false). */
public class SCANewPanelTest
{
    /** An applet with its servlet and directive panels, as its init builds them. */
    static SConApplet applet()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SConApplet app = new SConApplet();
        app.parmPanel = new SCAParmPanel(app);
        app.dirPanel = new SCADirPanel(app);
        return app;
    }

    /** A new ordinary servlet keeps the type SERVLET when the configuration is saved. */
    @Test
    public void newOrdinaryServletIsSavedAsServlet()
    {
        SConApplet app = applet();
        SCANewPanel panel = new SCANewPanel(app);

        panel.newSvltName.setText("hello");
        panel.className.setText("HelloServlet");
        panel.servletType.select(1);
        assertTrue(panel.applyCurFields());
        // Save applies the servlet panel's fields first (SConApplet.sendConfig)
        assertTrue(app.parmPanel.applyCurFields(app.parmPanel.instanceName.getSelectedItem()));
        assertEquals("SERVLET", app.parmPanel.findParm("hello").type);
    }

    /** After New and Apply, a pick of another servlet leaves the one shown before New unchanged. */
    @Test
    public void pickAfterNewKeepsTheServletShownBefore()
    {
        SConApplet app = applet();
        SCAParmPanel parms = app.parmPanel;
        parms.addNewParm("intConfigServlet", "IntSvltCfgServlet", "SERVLET", "svltconfig=i.conf");
        parms.addNewParm("extConfigServlet", "ExtSvltCfgServlet", "SERVLET", "svltconfig=e.conf");
        // as SConApplet.getConfig shows the first servlet
        parms.fillChoices();
        parms.instanceName.select(0);
        parms.lastSvlt = parms.instanceName.getSelectedItem();
        parms.resolveToName();

        SCANewPanel panel = new SCANewPanel(app);
        panel.newSvltName.setText("calc");
        panel.className.setText("CalcServlet");
        panel.servletParms.setText("greeting=FromApplet");
        assertTrue(panel.applyCurFields());

        parms.instanceName.select("extConfigServlet");
        Event pick = new Event(parms.instanceName, Event.ACTION_EVENT, "extConfigServlet");
        pick.y = parms.instanceName.location().y;
        assertTrue(parms.handleEvent(pick));
        assertEquals("IntSvltCfgServlet", parms.findParm("intConfigServlet").sClass);
        assertEquals("svltconfig=i.conf", parms.findParm("intConfigServlet").parms);
        assertEquals("CalcServlet", parms.findParm("calc").sClass);
    }
}
