package com.pelrara.dwa.stbuddy;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Every callback only prints the line number and message to standard output and returns, so
 * nothing is rethrown from here and parsing is never stopped by this handler.
 */
class DWABLRequestErrorHandler implements ErrorHandler
{
    
    /***********************************************************
    DWABLRequestErrorHandler
    ************************************************************/
    DWABLRequestErrorHandler()
    {
        
    }
    
    /***********************************************************
    warning
    
    This is called if an XML parser warning occurs.	SAX parsers can
    recover from these types of problems without throwing an exception.
    ************************************************************/
    public void warning(SAXParseException exception){
        
        // The line number is printed before the message so that each message can be matched to its
        // place in the request text.
        System.out.println("XML parse error of request - Line: " + 
            exception.getLineNumber());
        System.out.println("Warning: " + exception.getLocalizedMessage());
    }
    
    /***********************************************************
    error
    
    This is called if an XML parser error occurs that is not necessarily
    fatal, but is not valid XML, like when the document does not meet
    the DTD.  SAX parsers can recover from these errors and still resume
    parsing, but you should either fix the XML, fix the XML parser's settings
    (i.e., turn validation off), or create a new XML parser object so that
    any session requesting service won't have to deal with this error
    ************************************************************/
    public void error(SAXParseException exception)
    {
        System.out.println("XML parse error of request - Line: " + 
            exception.getLineNumber());
        System.out.println("Error: " + exception.getLocalizedMessage());
        
    }
    
    /***********************************************************
    fatalError
    
    This is called if an XML parser encounters some sort of error that it
    deems to be fatal.	SAX parsers cannot recover from fatal errors so
    this is equivalent to receiving an exception from parse().  This will
    fail the current session request
    ************************************************************/
    public void fatalError(SAXParseException exception)
    {
        // Returning normally does not end the parse from here; any failure of the request comes
        // from the parser after a fatal error.
        System.out.println("XML parse error of request - Line: " + 
            exception.getLineNumber());
        System.out.println("Fatal error: " + exception.getLocalizedMessage());
        
    }

}
