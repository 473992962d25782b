/*
 * Turns servlet configuration text into lookup tables for a web server: formatConfigFile first
 * normalizes the text, then addConfigurationInfo parses it one directive at a time. SERVLET and
 * ADMINSERVLET blocks become InternalServletInvoker objects keyed by servlet name in invokerTable.
 * Mapping and SSI directives look names up in that table, so a servlet must be defined earlier in
 * the text, or in an earlier initialize call, than any line that maps it. Each initialize overload
 * ends in initialize(Reader, ServletContext), which stores the context used by every servlet
 * config and adds to all tables and to configurationInfo. Errors are logged and parsing goes on
 * with the next directive.
 */
package COM.pelrara.go.internal;

import COM.pelrara.go.external.IcsServletConfig;
import COM.pelrara.go.external.IcsServletContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

public class ServletManagerConfig
{
    // directives that deal with mapping service calls to servlets
    static public final String ALIAS_DIRECTIVE = "ALIAS";
    /**
     * These thirteen words, SERVERINIT through SERVERTERM, are what isMappingDirective accepts;
     * the directive word read from the file is upper-cased before comparison, so 'service' in a
     * file matches too.
     */
    static public final String SERVERINIT_DIRECTIVE = "SERVERINIT";
    static public final String PREEXIT_DIRECTIVE = "PREEXIT";
    static public final String AUTHENTICATION_DIRECTIVE = "AUTHENTICATION";
    static public final String NAMETRANS_DIRECTIVE = "NAMETRANS";
    static public final String AUTHORIZATION_DIRECTIVE = "AUTHORIZATION";
    static public final String OBJECTTYPE_DIRECTIVE = "OBJECTTYPE";
    static public final String SERVICE_DIRECTIVE = "SERVICE";
    static public final String PICSDBLOOKUP_DIRECTIVE = "PICSDBLOOKUP";
    static public final String DATAFILTER_DIRECTIVE = "DATAFILTER";
    static public final String LOG_DIRECTIVE = "LOG";
    static public final String ERROR_DIRECTIVE = "ERROR";
    static public final String POSTEXIT_DIRECTIVE = "POSTEXIT";
    static public final String SERVERTERM_DIRECTIVE = "SERVERTERM";

    // Server Side Include directives
    static public final String SSI_DIRECTIVE = "SSI";

    // directives that specify what servlets to load and how they get configured
    static public final String SERVLET_DIRECTIVE = "SERVLET";
    /**
     * ADMINSERVLET blocks are parsed exactly like SERVLET blocks, but the resulting invoker is
     * also put in adminTable.
     */
    static public final String ADMIN_SERVLET_DIRECTIVE = "ADMINSERVLET";

    public ServletManagerConfig()
    {
        // Only these three exact os.name values select the case-insensitive tables; any other
        // value falls through to the case-sensitive StringListTable.
        String osname = System.getProperty("os.name");

        // Create a non-case sensitive table for OS/2, Windows
        if (osname.equals("Windows 95") || osname.equals("Windows NT") || osname.equals("OS2"))
        {
            authenticationTable = new NonCaseStringListTable();
            nameTransTable = new NonCaseStringListTable();
            authorizationTable = new NonCaseStringListTable();
            objectTypeTable = new NonCaseStringListTable();
            serviceTable = new NonCaseStringListTable();
            dataFilterTable = new NonCaseStringListTable();
            logTable = new NonCaseStringListTable();
            errorTable = new NonCaseStringListTable();
        }
        else
        {
            authenticationTable = new StringListTable();
            nameTransTable = new StringListTable();
            authorizationTable = new StringListTable();
            objectTypeTable = new StringListTable();
            serviceTable = new StringListTable();
            dataFilterTable = new StringListTable();
            logTable = new StringListTable();
            errorTable = new StringListTable();
        }

        // adminTable and ssiTable are plain Hashtables on every OS, so their servlet-name keys
        // stay case-sensitive; configurationInfo starts empty so that addConfigurationInfo can
        // append to it.
        adminTable = new Hashtable();
        ssiTable = new Hashtable();
        configurationInfo = "";
    }

    // various tables and lists to add servlets to
    private Hashtable servletTable = ServletManager.getServletTable();
    /**
     * Servlet name to InternalServletInvoker; every mapping and SSI directive resolves its servlet
     * name against this table, and a later block with the same name replaces the earlier entry.
     */
    private Hashtable invokerTable = new Hashtable();
    private Hashtable adminTable;

    /**
     * List-type steps hold comma-separated servlet names in directive order, e.g. lines
     * 'SERVERINIT a' then 'SERVERINIT b' give "a,b".
     */
    private String serverInitList = "";
    private String preExitList = "";
    /**
     * Table-type steps are filled by addMappingDirective(String, StringListTable), which puts
     * alias to servlet name.
     */
    private StringListTable authenticationTable;
    private StringListTable nameTransTable;
    private StringListTable authorizationTable;
    private StringListTable objectTypeTable;
    private StringListTable serviceTable;
    private String picsDBLookupList = "";
    private StringListTable dataFilterTable;
    private StringListTable logTable;
    private StringListTable errorTable;
    private String postExitList = "";
    private String serverTermList = "";

    /**
     * Keys are servlet names already present in invokerTable; values are their invokers.
     */
    private Hashtable ssiTable;

    /**
     * Set by initialize(Reader, ServletContext) before parsing starts; toInternalServletInvoker
     * passes it into each IcsServletConfig.
     */
    private ServletContext context;
    /**
     * Formatted text of every initialize call, each followed by a newline; serialize writes
     * exactly this text.
     */
    private String configurationInfo;

    /**
     * Command-line check: formats the file named by args[0], loads the same file with
     * "servlet.log" as the server instance name, prints every step, and writes configurationInfo
     * to test.out. With no argument, the array access throws and the catch below prints the trace.
     */
    public static void main(String[] args)
    {
        try
        {
            FileReader fr = new FileReader(args[0]);
            String s = "";
            String t = "";
            BufferedReader in = new BufferedReader(fr);
            t = in.readLine();
            while (t != null)
            {
                // readLine drops the line terminator, so "\n" is added back to keep the line
                // structure that formatConfigFile splits on.
                s += t + "\n";
                t = in.readLine();
            }

            ServletManagerConfig sc = new ServletManagerConfig();
            System.out.println(sc.formatConfigFile(s));
            sc.initialize(args[0], "servlet.log");

            System.out.println(sc.getConfigurationInfo());

            System.out.println("-----------------------------------------------------");
            System.out.println("ServerInit Servlets: " + sc.getServerInitList());
            System.out.println("PreExit Servlets: " + sc.getPreExitList());
            System.out.println("Authentication Servlets: " + sc.getAuthenticationTable().toString());
            System.out.println("NameTrans Servlets: " + sc.getNameTransTable().toString());
            System.out.println("Authorization Servlets: " + sc.getAuthorizationTable().toString());
            System.out.println("ObjectType Servlets: " + sc.getObjectTypeTable().toString());
            System.out.println("Service Servlets: " + sc.getServiceTable().toString());
            System.out.println("Pics Servlets: " + sc.getPicsDBLookupList());
            System.out.println("DataFilter Servlets: " + sc.getDataFilterTable().toString());

            System.out.println("Log Servlets: " + sc.getLogTable().toString());
            System.out.println("Error Servlets: " + sc.getErrorTable().toString());

            System.out.println("PostExit Servlets: " + sc.getPostExitList());
            System.out.println("ServerTerm Servlets: " + sc.getServerTermList());
            // serialize closes this FileWriter after flushing.
            sc.serialize(new FileWriter("test.out"));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    protected void destroy()
    { /* do nothing */
    }

    /**
     * Formats the configuration file for easier parsing. Each line is either a complete directive, or the beginning of
     * a multi line directive. A multi line directive is a servlet directive. The open brace always appears on the
     * SERVLET directive line and the close brace always follows the AttrA value pair
     */
    private String formatConfigFile(String configFile)
    {
        // Output example: input lines 'SERVLET a b {x=1}' and 'SERVICE a /x' become "SERVLET a
        // b{\nx=1\n}\nSERVICE a /x"; directives are separated by single newlines.
        String preFormattedFile = "";
        String formattedFile = "";
        String commentToken = "#";
        try
        {
            BufferedReader in = new BufferedReader(new StringReader(configFile));

            String line = in.readLine();

            // chomp the comments
            while (line != null)
            {
                // Everything from the first # onward is dropped, so # cannot appear in a value.
                // A line that is empty after trimming is dropped.
                if (line.indexOf(commentToken) != -1)
                {
                    line = line.substring(0, line.indexOf(commentToken));
                }
                if (!line.trim().equals(""))
                {
                    preFormattedFile += line.trim() + "\n";
                }
                line = in.readLine();
            }

            in = new BufferedReader(new StringReader(preFormattedFile));
            // The second pass reads the cleaned text, in which every line is trimmed and
            // non-empty.
            preFormattedFile = "";

            line = in.readLine();
            String directive = "";
            String oldRemainder = "";
            int openBraceIndex;
            int closeBraceIndex;
            while (line != null)
            {
                // the line is either a single directive or the start of a
                // multi-line Servlet directive
                boolean isSingleLine = true;
                // A line with no brace reads one line ahead to see whether that next line opens a
                // block for it; the line read ahead then becomes the current line on the next
                // iteration.
                directive = line;
                openBraceIndex = line.indexOf("{");
                if (openBraceIndex == -1)
                {
                    line = in.readLine();
                    if (line == null)
                    {
                        // The last line of the input, when it has no brace, is appended here and
                        // the method returns at once, e.g. after a servlet block, a final 'SERVICE
                        // a /x' line ends the output.
                        formattedFile += "\n" + directive;
                        return formattedFile;
                    }
                    if (line.indexOf("{") == -1)
                    {
                        isSingleLine = true;
                    }
                    else
                    {
                        openBraceIndex = line.indexOf("{");
                        // A next line starting with { opens the block for this directive, so that
                        // line is joined to the header and parsed again. 'SERVLET c n' followed by
                        // '{ a=1' gives 'SERVLET c n {a=1'.
                        if ((line.indexOf("{") == 0))
                        {
                            line = directive + " {" + line.substring(1).trim();
                            // continue re-enters the loop with the joined text as the current
                            // line, so it now takes the brace branch below.
                            continue;
                        }
                        else
                        {
                            // A brace later in the next line does not belong to this directive;
                            // that line is handled on its own in the next iteration.
                            isSingleLine = true;
                        }
                    }
                }
                else
                {
                    // see if the remainder is on the same line
                    if (line.indexOf("{") != -1)
                    {
                        // For 'SERVLET a b {x=1' this gives directive "SERVLET a b{" and
                        // oldRemainder "x=1". Trimming drops the space before the brace;
                        // toInternalServletInvoker depends on that, since with 'SERVLET a {' the
                        // second space would make the class name empty.
                        oldRemainder = line.substring(openBraceIndex + 1);
                        directive = line.substring(0, openBraceIndex).trim() + "{";
                        closeBraceIndex = oldRemainder.indexOf("}");
                        // the whole config block is on ONE line
                        if (closeBraceIndex != -1)
                        {
                            System.out.println("Close brace is on same line....moving to next");
                            // put the close brace on its own line, unless
                            // it already is the whole remainder
                            if (oldRemainder.equals("}"))
                            {
                                // 'SERVLET a b {}' becomes "SERVLET a b{" followed by "}" on its
                                // own line.
                                directive += "\n" + oldRemainder;
                                line = in.readLine();
                            }
                            else
                            {
                                // The whole text between the braces becomes a single body line, so
                                // a one-line block carries one name=value pair, e.g. '{x=1}' gives
                                // the body line "x=1".
                                if (!oldRemainder.substring(0, closeBraceIndex).trim().equals(""))
                                {
                                    directive += "\n" + oldRemainder.substring(0, closeBraceIndex).trim();
                                }
                                directive += "\n}";
                                if (!oldRemainder.substring(closeBraceIndex + 1).trim().equals(""))
                                {
                                    System.out.println("There is another direct after the close brace");
                                    // get the next directive
                                    line = oldRemainder.substring(closeBraceIndex + 1).trim();
                                    System.out.println("Directive: " + line);
                                }
                                else
                                    line = in.readLine();
                            }
                            isSingleLine = true;
                        }
                        else
                        {
                            isSingleLine = false;
                            // strip off the open brace and add the line after
                            // it
                            if (!oldRemainder.equals(""))
                            {
                                directive += "\n" + oldRemainder;
                            }
                        }
                    }
                }
                if (!isSingleLine)
                {
                    // Body lines are copied unchanged until a line containing "}" is found; if
                    // input ends first, the block is left without a close brace and
                    // addConfigurationInfo reports it.
                    line = in.readLine();
                    while (line != null && line.indexOf("}") == -1)
                    {
                        directive += "\n" + line;
                        line = in.readLine();
                    }
                    if (line != null)
                    {
                        // This line contains " }" - append the text before it, then
                        // the close brace on its own line
                        String lastLine = line.substring(0, line.indexOf("}")).trim();
                        // Only the text before the brace is kept; anything after the } on that
                        // closing line is discarded.
                        if (!lastLine.equals(""))
                        {
                            directive += "\n" + lastLine;
                        }
                        directive += "\n}";
                    }

                    // The next line is read only after a multi-line block; the single-line paths
                    // have already set line themselves.
                    line = in.readLine();
                }

                if (directive != null)
                {
                    // The separator goes before each directive except the first, so the result has
                    // no trailing newline.
                    if (!formattedFile.equals(""))
                    {
                        formattedFile += "\n";
                    }
                    formattedFile += directive;
                }
            }
            return formattedFile;
        }
        catch (IOException e)
        {
            // On an I/O error, whatever had been formatted so far is returned.
            e.printStackTrace();
        }
        return formattedFile;
    }

    /**
     * Initializes the manager with a configuration file
     * 
     * @param configFileName
     *            The name of the configuration file
     */
    public void initialize(String configFileName, String serverInstanceName)
    {
        try
        {
            // The context gets SERVER_SOFTWARE from Gwapi.extract and Gwapi's attribute table,
            // shares servletTable, and is reused by every servlet block in this file.
            ServletContext context = new IcsServletContext(servletTable, Gwapi.extract("SERVER_SOFTWARE"), null, serverInstanceName, Gwapi.getAttributeTable()); // Get
                                                                                                                                                            // the
                                                                                                                                                            // context
            FileReader configFile = new FileReader(configFileName);
            initialize(configFile, context);
            configFile.close();
        }
        catch (java.io.IOException e)
        {
            // A missing file raises FileNotFoundException, an IOException, and is reported here
            // without a stack trace.
            logError("I/O Error while reading the configuration file: " + configFileName);
        }
        catch (Throwable t)
        {
            logError(t.toString());
            t.printStackTrace();
        }
    }

    /**
     * Same as the file-name overload but reads from a caller-supplied Reader, which is closed
     * after parsing.
     */
    public void initialize(Reader configFile, String serverInstanceName)
    {
        try
        {
            ServletContext context = new IcsServletContext(servletTable, Gwapi.extract("SERVER_SOFTWARE"), null, serverInstanceName, Gwapi.getAttributeTable()); // Get
                                                                                                                                                            // the
                                                                                                                                                            // context
            initialize(configFile, context);
            configFile.close();
        }
        catch (java.io.IOException e)
        {
            logError("I/O Error while reading configuration file");
        }
        catch (Throwable t)
        {
            logError(t.toString());
            t.printStackTrace();
        }
    }

    public void initialize(Reader configFile, ServletContext context)
    {
        // Must be stored before parsing, because toInternalServletInvoker reads this field for
        // each servlet block.
        this.context = context;
        try
        {
            BufferedReader in = new BufferedReader(configFile);
            String s = "", t = "";
            t = in.readLine();
            while (t != null)
            {
                s += t + "\n";
                t = in.readLine();
            }
            // Calling this again parses more text into the same tables: entries accumulate and
            // configurationInfo grows.
            s = formatConfigFile(s);
            addConfigurationInfo(s);
        }
        catch (java.io.IOException e)
        {
            logError("I/O error while reading configuration file");
            // TODO: what should we do when we have an I/O error while reading
            // the
            // configuration file.
            e.printStackTrace();
        }
        catch (Throwable t)
        {
            logError(t.toString());
            t.printStackTrace();
        }
    }

    private void addConfigurationInfo(String info)
    {
        // Stored before parsing, so lines that fail to parse are still kept and written back by
        // serialize.
        configurationInfo += info + "\n";
        String block = "";
        try
        {
            BufferedReader in = new BufferedReader(new StringReader(info));

            String line = in.readLine();
            while (line != null)
            {
                try
                {
                    block = "";
                    int offset = 0;
                    // The directive word runs up to the first space, so a lone word such as
                    // 'SERVLET{' with no space is rejected before any block is collected.
                    int spaceIndex = line.indexOf(" ");
                    if (spaceIndex == -1)
                        throw new MalformedConfigurationException("No arguments were supplied for directive:" + line);
                    String directive = line.substring(offset, spaceIndex).toUpperCase();

                    // single line directive
                    if (line.indexOf("{") == -1)
                    {
                        // A single-line directive keeps the whole line, including its directive
                        // word, which the addMappingDirective methods and the SSI branch skip
                        // past.
                        block = line;
                    }
                    else
                    {
                        // while not found close brace:
                        while (line != null && !(line.equals("}")))
                        {
                            // Lines are collected up to and including the line that is exactly
                            // "}", which formatConfigFile places on its own line.
                            block += line + "\n";
                            line = in.readLine();
                        }
                        if (line != null && line.equals("}"))
                            block += line;

                        // catch an end of file before we find a close brace
                        // (the line should read '}')
                        if (line == null)
                            throw new MalformedConfigurationException("End of file detected early. Servlet directive did not end with a closing brace:");
                    }

                    // add the Servlet block to the ServletInvoker table
                    if (isServletDirective(directive))
                    {
                        InternalServletInvoker invoker = toInternalServletInvoker(block);
                        // add the Servlet to the invoker table, and to the
                        // admin
                        // Servlet table if necessary
                        if (invoker != null)
                        {
                            // Hashtable.put replaces any earlier invoker with the same name, so a
                            // later block wins in invokerTable and in adminTable.
                            String key = invoker.getName();
                            invokerTable.put(key, invoker);
                            if (directive.equals(ADMIN_SERVLET_DIRECTIVE))
                            {
                                adminTable.put(key, invoker);
                                System.out.println(key + " was added to the AdminServlet list");
                            }
                        }
                        else
                        {
                            System.err.println("Could not create a Servlet from the following block:\n" + block);
                        }
                    }
                    else if (isMappingDirective(directive))
                    {
                        // List-type steps return a new string that must be assigned back;
                        // table-type steps change the table in place.
                        if (directive.equals(SERVERINIT_DIRECTIVE))
                        {
                            serverInitList = addMappingDirective(block, serverInitList);
                        }
                        else if (directive.equals(PREEXIT_DIRECTIVE))
                        {
                            preExitList = addMappingDirective(block, preExitList);
                        }
                        else if (directive.equals(AUTHENTICATION_DIRECTIVE))
                        {
                            addMappingDirective(block, authenticationTable);
                        }
                        else if (directive.equals(NAMETRANS_DIRECTIVE))
                        {
                            addMappingDirective(block, nameTransTable);
                        }
                        else if (directive.equals(AUTHORIZATION_DIRECTIVE))
                        {
                            addMappingDirective(block, authorizationTable);
                        }
                        else if (directive.equals(OBJECTTYPE_DIRECTIVE))
                        {
                            addMappingDirective(block, objectTypeTable);
                        }
                        else if (directive.equals(SERVICE_DIRECTIVE))
                        {
                            addMappingDirective(block, serviceTable);
                        }
                        else if (directive.equals(PICSDBLOOKUP_DIRECTIVE))
                        {
                            picsDBLookupList = addMappingDirective(block, picsDBLookupList);
                        }
                        else if (directive.equals(DATAFILTER_DIRECTIVE))
                        {
                            addMappingDirective(block, dataFilterTable);
                        }
                        else if (directive.equals(LOG_DIRECTIVE))
                        {
                            addMappingDirective(block, logTable);
                        }
                        else if (directive.equals(ERROR_DIRECTIVE))
                        {
                            addMappingDirective(block, errorTable);
                        }
                        else if (directive.equals(POSTEXIT_DIRECTIVE))
                        {
                            postExitList = addMappingDirective(block, postExitList);
                        }
                        else if (directive.equals(SERVERTERM_DIRECTIVE))
                        {
                            serverTermList = addMappingDirective(block, serverTermList);
                        }
                    } // end of if isMappingDirective
                    else if (directive.equals(SSI_DIRECTIVE))
                    {
                        // The servlet name is everything after the first space, e.g. 'SSI counter'
                        // gives "counter"; it must already be in invokerTable or the directive is
                        // only reported.
                        int space = block.indexOf(" ");
                        if (space == -1)
                        {
                            throw new MalformedConfigurationException("Invalid SSI configuration:" + block);
                        }
                        space += 1;
                        String name = block.substring(space, block.length());
                        InternalServletInvoker invoker = (InternalServletInvoker) invokerTable.get(name);
                        if (invoker == null)
                        {
                            System.err.println("SSI directive failed: No servlet with name=" + name + " has been configured");
                        }
                        else
                        {
                            ssiTable.put(name, invoker); // we don't care about
                            // the value
                        }
                    }
                    else
                    {
                        logError("Unknown directive was detected in configuration file. Directive=" + directive);
                        throw new MalformedConfigurationException("Found unknown directive in configuration: " + directive);
                    }
                }
                catch (MalformedConfigurationException e)
                {
                    logError("Error found in configuration file: " + e.toString());
                    System.err.println("Malformed servlet configuration block found in configuration file:");
                    System.err.println(block);
                    e.printStackTrace(System.err);
                }
                // Reached after both single lines and blocks; a block has already consumed its "}"
                // line, so this moves on to the next directive.
                line = in.readLine();
            }
        }
        catch (java.io.IOException e)
        {
            logError("I/O error while reading configuration file");
            // TODO: what should we do when we have an I/O error while reading
            // the
            // configuration file.
            e.printStackTrace();
        }
        catch (Throwable t)
        {
            logError(t.toString());
            t.printStackTrace();
        }
    }

    /**
     * Header forms are 'SERVLET name class{' or 'SERVLET name{'; in the second, the name text
     * also serves as the class name. Body lines are name=value. Returns null after logging on
     * any error.
     */
    private InternalServletInvoker toInternalServletInvoker(String servletBlock)
    {
        InternalServletInvoker invoker = null;

        String servletName = null;
        String servletClassName = null;
        Hashtable params = new Hashtable();
        try
        {
            BufferedReader in = new BufferedReader(new StringReader(servletBlock));
            String line = "";

            line = in.readLine();
            int beginIndex;
            int endIndex;

            //
            // Get the servlet name - follows directive word (ends with a
            // space)
            // Servlet Name ends with a space as well
            //
            int space_index = line.indexOf(" ");
            // Example: 'SERVLET a b.C{' has spaces at 7 and 9, giving servlet name "a" and class
            // name "b.C".
            if (space_index != -1)
            {
                beginIndex = space_index + 1;
                endIndex = line.indexOf(" ", beginIndex);

                // servlet name followed by the class name
                if (endIndex != -1)
                {
                    // The servlet name runs between the first and second space. The class name
                    // runs from there to { and may contain spaces.
                    servletName = line.substring(beginIndex, endIndex);
                    beginIndex = endIndex + 1;
                    endIndex = line.indexOf("{", beginIndex);
                    // make sure Syntax is correct
                    if (endIndex != -1)
                    {
                        servletClassName = line.substring(beginIndex, endIndex).trim();
                    }
                    else
                        throw new MalformedConfigurationException("Malformed Servlet block: no open brace({) was found on Servlet Directive line");
                }
                else
                {
                    // no separate class name: the servlet name ends at the
                    // open brace and also serves as the class name
                    int brace_index = line.indexOf("{", beginIndex);
                    if (brace_index == -1)
                        throw new MalformedConfigurationException("Malformed Servlet Directive: no class name was found on Servlet Directive line");
                    servletName = line.substring(beginIndex, brace_index);
                    // Together these two steps leave beginIndex unchanged, so the class name is
                    // read from the same span as the servlet name.
                    beginIndex += -1;
                    beginIndex += +1;
                    endIndex = line.indexOf("{", beginIndex);
                    if (endIndex != -1)
                    {
                        servletClassName = line.substring(beginIndex, endIndex).trim();
                    }
                    else
                        throw new MalformedConfigurationException("Malformed Servlet block: no open brace({) was found on Servlet Directive line");
                }
            }
            else
            {
                throw new MalformedConfigurationException("Malformed Servlet Directive: no iarguments were supplied in Servlet directive");
            }

            // get the rest of the parameters
            line = in.readLine();
            while (line != null && !line.equals("}"))
            {
                beginIndex = 0;
                // The name is taken verbatim up to the first equals sign and only the value is
                // trimmed, so 'a=b=c' gives name "a" and value "b=c"; a repeated name keeps the
                // last value.
                endIndex = line.indexOf("=");
                int length = line.length();
                if (endIndex == -1)
                    throw new MalformedConfigurationException("Malformed Servlet block: no equals was found in parameter list");

                String attrName = line.substring(beginIndex, endIndex);
                if (attrName.equals(""))
                    throw new MalformedConfigurationException("Malformed Servlet block: no parameter name was supplied in parameter list");
                String attrValue = line.substring(endIndex + 1, length).trim();
                if (attrValue.equals(""))
                    throw new MalformedConfigurationException("Malformed Servlet block: no parameter value was supplied in parameter list");
                params.put(attrName, attrValue);
                line = in.readLine();
            }
            // Any Throwable while building the config or the invoker lands in the last catch
            // below, and null is returned.
            IcsServletConfig servletConfig = new IcsServletConfig(context, params);

            invoker = new InternalServletInvoker(servletClassName, servletConfig, servletName);
        }
        catch (java.io.IOException e)
        {
            invoker = null;
            logError("I/O error while reading configuration file");
            System.err.println("Error found in servlet configuration block from configuration file:");
            System.err.println(servletBlock);
            e.printStackTrace(System.err);
        }
        catch (MalformedConfigurationException e)
        {
            invoker = null;
            logError("Error found in configuration file: " + e.toString());
            System.err.println("Malformed servlet configuration block found in configuration file:");
            System.err.println(servletBlock);
            e.printStackTrace(System.err);
        }
        // catch error when parsing servlet
        catch (Throwable t)
        {
            invoker = null;
            logError("servlet trace: " + t.toString());
            System.err.println("Error found in servlet configuration block found in configuration file:");
            System.err.println(servletBlock);
            t.printStackTrace(System.err);
        }
        return invoker;
    }

    private String addMappingDirective(String directive, String currentList)
    {
        // The servlet name is all text after the first space, trimmed, e.g. 'SERVERINIT a' gives
        // "a".
        int beginIndex = directive.indexOf(" ");
        if (beginIndex == -1)
        {
            logError("Could not map servlet to step because no instance name was supplied: (" + directive + ") is invalid");
        }
        else
        {
            String servletName = directive.substring(beginIndex).trim();
            Object invoker = invokerTable.get(servletName);
            if (invoker == null)
            {
                logError("Could not map servlet to step because Servlet instance " + servletName + "is not defined: (" + directive + ") is invalid");
            }
            else
            {
                // Nothing prevents duplicates: two 'SERVERINIT a' lines give "a,a". An undefined
                // name leaves the list unchanged.
                if (currentList.equals(""))
                {
                    currentList += servletName;
                }
                else
                {
                    currentList += "," + servletName;
                }
            }
        }
        return currentList;
    }

    private String addMappingDirective(String directive, StringListTable table)
    {

        int beginIndex = directive.indexOf(" ") + 1;
        int endIndex = directive.indexOf(" ", beginIndex);
        if (endIndex == -1)
        {
            logError("Could not map servlet to step because no alias was supplied: (" + directive + ") is invalid");
            // With no second space, nothing is added and the text after the directive word is
            // returned instead of a servlet name.
            return directive.substring(beginIndex).trim();
        }
        String servletName = directive.substring(beginIndex, endIndex);
        String alias = directive.substring(endIndex + 1).trim();

        if (invokerTable.get(servletName) != null)
        {
            table.put(alias, servletName);
        }
        else
        {
            logError("Alias for " + alias + " failed: servlet " + servletName + " does not exist");
        }
        return servletName;
    }

    private boolean isMappingDirective(String candidate)
    {
        // The comparison is exact and case-sensitive; addConfigurationInfo upper-cases the word
        // before calling.
        if (candidate.equals(SERVERINIT_DIRECTIVE) || candidate.equals(PREEXIT_DIRECTIVE) || candidate.equals(AUTHENTICATION_DIRECTIVE) || candidate.equals(NAMETRANS_DIRECTIVE) || candidate.equals(AUTHORIZATION_DIRECTIVE) || candidate.equals(OBJECTTYPE_DIRECTIVE)
                || candidate.equals(SERVICE_DIRECTIVE) || candidate.equals(PICSDBLOOKUP_DIRECTIVE) || candidate.equals(DATAFILTER_DIRECTIVE) || candidate.equals(LOG_DIRECTIVE) || candidate.equals(ERROR_DIRECTIVE) || candidate.equals(POSTEXIT_DIRECTIVE)
                || candidate.equals(SERVERTERM_DIRECTIVE))

        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isServletDirective(String candidate)
    {
        if (candidate.equals(SERVLET_DIRECTIVE) || candidate.equals(ADMIN_SERVLET_DIRECTIVE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Produces one "key --> value" line per entry, in Hashtable order.
     */
    public String listServlets(Hashtable table)
    {
        String s = "";
        Enumeration keys = table.keys();
        // The key and element enumerations of an unmodified Hashtable walk entries in the same
        // order, which keeps each key next to its value.
        Enumeration elements = table.elements();
        while (keys.hasMoreElements())
        {
            s += keys.nextElement().toString() + " --> " + elements.nextElement().toString() + "\n";
        }
        return s;
    }

    private void logError(String error)
    {
        // The fixed prefix and the message go to Gwapi as two separate log calls; the message
        // alone is also echoed to standard output.
        Gwapi.log_error("Servlet configuration error: ");
        Gwapi.log_error(error);
        System.out.println(error);
    }

    /**
     * returns the configuration formatted as it would appear in a configuration file
     */
    public String getConfigurationInfo()
    {
        return configurationInfo;
    }

    /**
     * writes all configuration information to a configuration file as it is loaded in memory
     */
    public void serialize(Writer out) throws IOException
    {
        // Writes the stored formatted text, not text rebuilt from the tables, and closes the
        // caller's writer, so it cannot be used afterward.
        PrintWriter pout = new PrintWriter(out);
        pout.print(configurationInfo);
        pout.flush();
        pout.close();
    }

    /**
     * Returns a java.util.Hashtable containing all the servlets in the module that were configured as AdminServlets
     * 
     * @return java.util.Hashtable
     */
    public Hashtable getAdminTable()
    {
        return adminTable;
    }

    /**
     * Returns a java.util.Hashtable containing the servlets configured for Server Side Includes
     * 
     * @return java.util.Hashtable
     */
    public Hashtable getSSITable()
    {
        return ssiTable;
    }

    /**
     * Holds every servlet defined by SERVLET or ADMINSERVLET blocks across all initialize calls.
     */
    public Hashtable getInvokerTable()
    {
        return invokerTable;
    }

    public Hashtable getServletTable()
    {
        return servletTable;
    }

    public String getServerInitList()
    {
        return serverInitList;
    }

    public String getPreExitList()
    {
        return preExitList;
    }

    public StringListTable getAuthenticationTable()
    {
        return authenticationTable;
    }

    public StringListTable getNameTransTable()
    {
        return nameTransTable;
    }

    public StringListTable getAuthorizationTable()
    {
        return authorizationTable;
    }

    public StringListTable getObjectTypeTable()
    {
        return objectTypeTable;
    }

    public StringListTable getServiceTable()
    {
        return serviceTable;
    }

    public String getPicsDBLookupList()
    {
        return picsDBLookupList;
    }

    public StringListTable getDataFilterTable()
    {
        return dataFilterTable;
    }

    public StringListTable getLogTable()
    {
        return logTable;
    }

    public StringListTable getErrorTable()
    {
        return errorTable;
    }

    public String getPostExitList()
    {
        return postExitList;
    }

    public String getServerTermList()
    {
        return serverTermList;
    }
}
