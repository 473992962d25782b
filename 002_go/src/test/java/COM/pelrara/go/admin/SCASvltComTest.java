package COM.pelrara.go.admin;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** How the applet reads the configuration text the listener sends (no display needed). */
public class SCASvltComTest
{
    static SCAStepStruct step(SConApplet app, String directive, int i)
    {
        return (SCAStepStruct) app.dirPanel.findDir(directive).stepInfo.elementAt(i);
    }

    /** SSI takes one argument, inside the text and at its end. */
    @Test
    public void ssiTakesOneArgument() throws Exception
    {
        SConApplet app = BareApplet.create();
        new SCASvltCom(app, "127.0.0.1", 2056).parseConfigData(
            "SERVLET a A{\nx=1\n}\nSSI a\nSERVICE a /a\nSSI a");

        assertEquals("x=1\n", app.parmPanel.findParm("a").parms);
        Vector ssi = app.dirPanel.findDir("SSI").stepInfo;
        assertEquals(2, ssi.size());
        assertEquals("a", step(app, "SSI", 1).svltName);
        assertEquals("", step(app, "SSI", 1).addInfo);
        assertEquals(1, app.dirPanel.findDir("SERVICE").stepInfo.size());
        assertEquals("/a", step(app, "SERVICE", 0).addInfo);
    }
}
