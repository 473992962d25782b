package COM.pelrara.go.admin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * An SConApplet with its servlet and directive panels' tables only, for tests without a display
 * (AWT components cannot be built headless). The objects are allocated without their
 * constructors; the tables are set as the constructors set them.
 */
class BareApplet
{
    static SConApplet create() throws Exception
    {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        Method alloc = unsafe.getClass().getMethod("allocateInstance", new Class[] { Class.class });

        SConApplet app = (SConApplet) alloc.invoke(unsafe, new Object[] { SConApplet.class });
        app.parmPanel = (SCAParmPanel) alloc.invoke(unsafe, new Object[] { SCAParmPanel.class });
        app.parmPanel.parmVector = new Vector();
        app.dirPanel = (SCADirPanel) alloc.invoke(unsafe, new Object[] { SCADirPanel.class });
        app.dirPanel.dirVector = new Vector();
        for (int i = 0; i < SConTrans.STEP_STRINGS.length; i++)
        {
            SCADirStruct d = new SCADirStruct();
            d.stepName = SConTrans.STEP_STRINGS[i];
            app.dirPanel.dirVector.addElement(d);
        }
        return app;
    }
}
