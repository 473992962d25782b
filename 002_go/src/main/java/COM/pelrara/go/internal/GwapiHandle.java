/*
 * Turns webserver API requests into queued events that whatever thread executes run() will handle,
 * while each calling thread blocks until its own event reports handled. Each request method checks
 * alive, builds the matching event, appends it to the shared events Vector, spins on isHandled and
 * then maps event.returnCode to a return value, null or a GwapiException. run() takes events from
 * the front of the queue, so requests are handled in the order they were added. log_error and
 * log_trace only enqueue and return without waiting.
 */
package COM.pelrara.go.internal;

import java.util.Vector;

/** @ignore */
class GwapiHandle implements Runnable 
{
	/**
	 * Read by every request method and by run(). When it is false, request methods throw
	 * HTTPD_EXPIRED_HANDLE instead of queuing, and the log methods drop their message.
	 */
	public boolean alive = false;
	public int returnCode;
	
	/**
	 * Pending GwapiEvent objects in first-in, first-out order: callers append at the end and run()
	 * takes from index 0.
	 */
	Vector events;

	public GwapiHandle()
	{
		alive = true;
		events = new Vector();
		returnCode = Gwapi.HTTPD_SUCCESS;
	}

	public void addEvent(GwapiEvent event)
	{
		events.addElement(event);
	}
	
	public String attributes(String name) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new AttributesEvent(name);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}

		// HTTPD_SUCCESS yields returnValue and HTTPD_FAILURE yields null. Any other code, for
		// example HTTPD_STATE_CHECK (4), becomes a GwapiException.
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)		
			return event.returnValue;
		else
		if (event.returnCode == Gwapi.HTTPD_FAILURE)
			return null;
		else
			throw new GwapiException(event.returnCode);
	}
	public boolean authenticate() throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new AuthenticateEvent();
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}

		// HTTPD_AUTHENTICATE_FAILED (7) is an ordinary false result here, not an exception.
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return true;
		else
		if (event.returnCode == Gwapi.HTTPD_AUTHENTICATE_FAILED)
			return false;
		else
			throw new GwapiException(event.returnCode);
	}

	public void exec(String servletName) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new ExecEvent(servletName);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return;

		throw new GwapiException(event.returnCode);
	}
	
	public String extract(String name) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new ExtractEvent(name);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}

		// Every code except HTTPD_SUCCESS throws, so a missing variable arrives as a
		// GwapiException rather than as null.
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)		
			return event.getReturnValue();
	
		throw new GwapiException(event.returnCode);
	}

	public void file(String fileName) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new FileEvent(fileName);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return;

		throw new GwapiException(event.returnCode);
	}


	/**
	 * Does not wait on isHandled, so the caller never learns the log result. On an expired handle
	 * the message is dropped with no error.
	 */
	public void log_error(String errorMessage)
	{
		if (!alive)
			return;
								
		GwapiEvent event = new LogErrorEvent(errorMessage);
		addEvent(event);
	}
	
	public void log_trace(String traceMessage)
	{
		if (!alive)
			return;
								
		GwapiEvent event = new LogTraceEvent(traceMessage);
		addEvent(event);
	}
	
	public void proxy(String templateName) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new ProxyEvent(templateName);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return;

		throw new GwapiException(event.returnCode);
	}
	
	/**
	 * Only HTTPD_SUCCESS returns the body. Any other code stored on the event, HTTPD_EOF included,
	 * throws.
	 */
	public String read() throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new ReadEvent();
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return event.returnValue;

		throw new GwapiException(event.returnCode);
	}

	public String reverse_translate(String input) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new ReverseTranslateEvent(input);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return event.getReturnValue();

		else
			if (event.returnCode == Gwapi.HTTPD_FAILURE)
				return null;
			else
				throw new GwapiException(event.returnCode);
		
	}
	
	public void restart() throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new RestartEvent();
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}

		if (event.returnCode != Gwapi.HTTPD_SUCCESS)
			throw new GwapiException(event.returnCode);
	}

	/**
	 * With an empty queue this loop keeps spinning until alive becomes false. The shown code has
	 * no sleep or wait.
	 */
	public void run()
	{
		alive = true;
		while (alive)
		{
			while (events.size() > 0)
			{
				// The event stays at the head of the queue while handleEvent runs and is removed
				// only afterward, so later events wait behind it.
				GwapiEvent currEvent = (GwapiEvent)events.elementAt(0);
				currEvent.handleEvent();
				events.removeElementAt(0);
			}
		}
	}
	
	public void set(String name, String value) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new SetEvent(name, value);
		addEvent(event);

		// block
		while (!event.isHandled()){}

		// A successful call returns nothing. Any other code, such as HTTPD_READ_ONLY (5), becomes
		// a GwapiException.
		if (event.returnCode != Gwapi.HTTPD_SUCCESS)
			throw new GwapiException(event.returnCode);
	}

	public void supply_label(String input) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new SupplyLabelEvent(input);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}

		if (event.returnCode != Gwapi.HTTPD_SUCCESS)
			throw new GwapiException(event.returnCode);
	}

	public String translate(String input) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new TranslateEvent(input);
		addEvent(event);

		// block
		while (!event.isHandled())
		{}

		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return event.getReturnValue();
		else
			if (event.returnCode == Gwapi.HTTPD_FAILURE)
				return null;
			else
				throw new GwapiException(event.returnCode);
	}

	public void write(String value) throws GwapiException
	{
		if (!alive)
			throw new GwapiException(Gwapi.HTTPD_EXPIRED_HANDLE, 
								"Webserver API handle has expired");
								
		GwapiEvent event = new WriteEvent(value);
		addEvent(event);

		// block
		while (!event.isHandled())
		{
		}
			
		if (event.returnCode == Gwapi.HTTPD_SUCCESS)
			return;

		throw new GwapiException(event.returnCode);
	}
}
