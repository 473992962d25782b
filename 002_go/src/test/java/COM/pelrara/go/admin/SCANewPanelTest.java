package COM.pelrara.go.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/** The add-servlet panel (AWT components: needs a display, e.g. Xvfb and java.awt.headless=false). */
public class SCANewPanelTest
{
    /** S17: a new ordinary servlet keeps the type SERVLET when the configuration is saved. */
    @Test
    public void newOrdinaryServletIsSavedAsServlet()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SConApplet app = new SConApplet();
        app.parmPanel = new SCAParmPanel(app);
        app.dirPanel = new SCADirPanel(app);
        SCANewPanel panel = new SCANewPanel(app);

        panel.newSvltName.setText("hello");
        panel.className.setText("HelloServlet");
        panel.servletType.select(1);
        assertTrue(panel.applyCurFields());
        // Save applies the servlet panel's fields first (SConApplet.sendConfig)
        assertTrue(app.parmPanel.applyCurFields(app.parmPanel.instanceName.getSelectedItem()));
        assertEquals("SERVLET", app.parmPanel.findParm("hello").type);
    }
}
