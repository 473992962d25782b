package COM.pelrara.go.NLS;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The Japanese catalog that is loaded says "service unavailable" for 503, and a message id names
 * a key that the catalog holds.
 */
public class ServletMsgTest
{
    @Test
    public void japanese503IsUnavailable()
    {
        ResourceBundle loaded = ResourceBundle.getBundle("COM.pelrara.go.NLS.ServletMsg", Locale.JAPAN);
        assertEquals("\u30b5\u30fc\u30d3\u30b9\u4f7f\u7528\u4e0d\u53ef", loaded.getString("External.SC_SERVICE_UNAVAILABLE"));
    }

    @Test
    public void aliasFailedIdFindsItsMessage()
    {
        MsgCatalog.load("COM.pelrara.go.NLS.ServletMsg", Locale.US);
        assertEquals("Servlet configuration error - Alias for x failed: servlet x does not exist",
                     MsgCatalog.getMessage(MsgID.INTERNAL_SERVLET_ALIAS_FAILED, "x"));
    }
}
