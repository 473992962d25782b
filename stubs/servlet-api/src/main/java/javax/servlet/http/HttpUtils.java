/*
 * Stand-in for the servlet API of the earliest shape (see javax.servlet.Servlet).
 */
package javax.servlet.http;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class HttpUtils {
    public HttpUtils() {
    }

    /**
     * Parses name=value pairs joined by '&', decoding '+' and %XX. A name given more than once
     * keeps all its values, in order. Answers a table of String[].
     */
    public static Hashtable parseQueryString(String s) {
        if (s == null) {
            throw new IllegalArgumentException();
        }
        Hashtable table = new Hashtable();
        StringTokenizer st = new StringTokenizer(s, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int pos = pair.indexOf('=');
            if (pos == -1) {
                throw new IllegalArgumentException();
            }
            String key = decode(pair.substring(0, pos));
            String val = decode(pair.substring(pos + 1));
            String[] old = (String[]) table.get(key);
            String[] values;
            if (old == null) {
                values = new String[] { val };
            } else {
                values = new String[old.length + 1];
                System.arraycopy(old, 0, values, 0, old.length);
                values[old.length] = val;
            }
            table.put(key, values);
        }
        return table;
    }

    private static String decode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                sb.append(' ');
            } else if (c == '%') {
                try {
                    // A '%' followed by fewer than two characters throws here, whereas the servlet
                    // API's HttpUtils appends the rest of the string unchanged; a '%' followed by
                    // two non-hex characters throws in both.
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException();
                }
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
