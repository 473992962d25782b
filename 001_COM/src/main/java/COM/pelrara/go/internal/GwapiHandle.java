/*
 * Lets several threads share one Web server API connection by turning each call into an event that
 * is added to a shared queue, where the thread running run() handles the events one at a time in
 * the order they were added. Every call except the two log calls then spins until its event
 * reports that it has been handled. It then turns the event's return code into a value, a null or
 * a GwapiException. When alive is false, calls throw HTTPD_EXPIRED_HANDLE and log calls are
 * ignored. None of the waiting calls can return unless some thread is running run().
 */
package COM.pelrara.go.internal;

import java.util.Vector;

/* 
 * An object of this class can be used by different threads.
 * Calls are queued as events, which are handled in turn by the
 * thread running this object
 */  
class GwapiHandle implements Runnable{
	/**
	 * Set true by both the constructor and run(). It keeps the run loop polling, and each public
	 * call checks it before queuing.
	 */
	public boolean alive = false;
	/**
	 * Queue of pending GwapiEvent objects. addEvent appends to the end and run() takes from index
	 * 0, so events are handled in arrival order.
	 */
	Vector events;
	public int returnCode;

	public GwapiHandle(){
		alive = true;

		events = new Vector();
		returnCode = 0;
	}
  
  	public void addEvent(GwapiEvent event){
		events.addElement(event);
	}
  
	public String attributes(String file) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new AttributesEvent(file);
		addEvent(event);    
		// Empty loop that polls isHandled() until the thread in run() has processed this event.
		// Without that thread running, this never ends.
		while(!event.isHandled()){
		}
		// Return code HTTPD_SUCCESS (0) gives the event's string and HTTPD_FAILURE (1) gives null.
		// Any other code, for example HTTPD_PARAMETER_ERROR (3), is thrown as a GwapiException.
		if(event.returnCode==Gwapi.HTTPD_SUCCESS){
			return event.returnValue;
		}
		else if(event.returnCode==Gwapi.HTTPD_FAILURE){
			return null;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}
		
	public boolean authenticate() throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new AuthenticateEvent();
		addEvent(event);
		while(!event.isHandled()){
		}
		// A refused login (HTTPD_AUTHENTICATE_FAILED, 7) is an ordinary false result, and only
		// other codes throw.
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return true;
		}
		else if(event.returnCode == Gwapi.HTTPD_AUTHENTICATE_FAILED){
			return false;
		}
		else{
			throw new GwapiException(event.returnCode);
		}	
	}
	
	public void exec(String command) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new ExecEvent(command);
		addEvent(event);   
		while(!event.isHandled()){ 	
		}	
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}	
	}
	
	public String extract(String param) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new ExtractEvent(param);
		addEvent(event);    
		while(!event.isHandled()){
		}
		// Every non-success code throws here, including HTTPD_PARAMETER_ERROR, which Gwapi.extract
		// maps to null.
		if(event.returnCode==Gwapi.HTTPD_SUCCESS){
			return event.getReturnValue();
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}
	
	public void file(String file) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new FileEvent(file);
		addEvent(event);
		while(!event.isHandled()){
		}
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}	
		else{
			throw new GwapiException(event.returnCode);
		}
	}
	
	public void log_error(String msg){
		if(!alive){
			return;
		}
		// Queued without waiting, so the caller gets no result code. On an expired handle the
		// message is silently dropped.
		addEvent(new LogErrorEvent(msg));
	}	

	public void log_trace(String msg){
		if(!alive){
			return;
		}
		addEvent(new LogTraceEvent(msg));
	}

	public void proxy(String host) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new ProxyEvent(host);
		addEvent(event); 
		while(!event.isHandled()){ 	
		}	
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}	
	}

	public int read(byte[] b, int offset, int length) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new ReadEvent(b, offset, length);
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode==Gwapi.HTTPD_SUCCESS){
			// The byte count comes back as the event's returnValue text and is parsed to an int,
			// so "128" becomes 128.
			return Integer.parseInt(event.returnValue);
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}

	public String reverse_translate(String path) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new ReverseTranslateEvent(path);
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode==Gwapi.HTTPD_SUCCESS){
			return event.getReturnValue();
		}
		else if(event.returnCode==Gwapi.HTTPD_FAILURE){
			return null;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}

	public void restart() throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new RestartEvent();
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}
  
  	/**
  	 * Busy loop that checks the queue repeatedly without sleeping. It stops only after alive is
  	 * set false elsewhere, and events queued after that are never handled.
  	 */
  	public void run(){
		alive = true;

                while(alive){
			while(events.size()>0){
				((GwapiEvent)events.elementAt(0)).handleEvent();
				events.removeElementAt(0);
			}
		}

	}

	public void set(String param, String value) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new SetEvent(param, value);
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}
	
	public void supply_label(String label) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new SupplyLabelEvent(label);
		addEvent(event); 
		while(!event.isHandled()){ 	
		}	
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}	
	}

	public String translate(String path) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new TranslateEvent(path);
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode==Gwapi.HTTPD_SUCCESS){
			return event.getReturnValue();
		}
		else if(event.returnCode==Gwapi.HTTPD_FAILURE){
			return null;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}

	public void write(byte[] b, int offset, int length) throws GwapiException{
		if(!alive){
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, "Webserver API handle has expired");
		}
		GwapiEvent event = new WriteEvent(b, offset, length);
		addEvent(event);    
		while(!event.isHandled()){
		}
		if(event.returnCode == Gwapi.HTTPD_SUCCESS){
			return;
		}
		else{
			throw new GwapiException(event.returnCode);
		}
	}

	public void write(String outputString) throws GwapiException{
		// getBytes() encodes with the platform default charset. A null string throws
		// NullPointerException here, before the alive check in write.
		byte[] outputBytes = outputString.getBytes();
		write(outputBytes, 0, outputBytes.length);
	}
}
