import COM.pelrara.go.NLS.MsgCatalog;
import COM.pelrara.go.NLS.MsgWriter;
import COM.pelrara.go.external.IcsHttpServletResponse;
import COM.pelrara.go.external.IcsServletConfig;
import COM.pelrara.go.external.IcsServletContext;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the thread class for the jMonitor.
 */
class JThdApp implements Runnable {
    JThdInfo jThdData;
	boolean KeepRunning;
    public Hashtable failedHashTable = new Hashtable();

    public JThdApp(JThdInfo info) {
 		jThdData = info;
		KeepRunning = true;
    }

    

    public void run() {
			IcsServletContext servletctxt;
			int req_type;
			IcsHttpServletResponse res;
			Servlet servlet = null;
			String servletname;
			String classname;
			String initparams;

			while (KeepRunning) {
				// put the thread into wait
				// get the servlet context from the jMonitor
				// check if thread suppose to die
				// assign thread request info
				// switch (request type)
				// ..for the user request case:
				// .......assign the response object
				// .......Assign servlet name
				// ........Change servlet name to lowercase if operating in a
				// ......windows environment and the name is not found as given
				// ......in the configuration - otherwise leave name as is.
				// .......Assign class name
				// .......Assign servlet arguments
				// .......Debug information
				// .......Synchronize (monitor)
				// servletctxt
				// ..........if servlet name length > 0
				// .............get servlet from servlet context
				// ..........if the servlet has not been previously loaded into
				// ..........system
				// ....................check if servlet name can be found in
				//                     configuration file
				// ......................yes: get class name and servlet
				// ......................arguments from the configuration
				// .............load the servlet from the class name
				// .............assign servlet instance name to servlet name if
				// .............no servlet name was given
				// .............put servlet instance name in the sevlet context
				// .............hashtable, servlet and servlet name are the
				// .............objects in the hashtable
				// .............put servlet arguments in appropriate hashtable
				// ..............initialize the servlet
				// .......service the servlet
				// .......close the thread's socket
				// .......reinitialize the thread info
				// case (shutdown signal received):
				// .....set that we are no longer suppose to run
				// .....close the thread's socket
				// .....set the thread's priority to a higher value
				// .....call the graceful shutdown method
				// default:
				// .....close the thread's socket
				// .....reinitialize the thread info
			jThdData.PutThdIntoWait();
			servletctxt = jThdData.GetMonitor().getServletContext();

			if (jThdData.CheckThdDie())
	    		break;

			req_type = jThdData.AssignThdReqInfo();
				switch (req_type) {
				case 1: { // user request

	            
				res = jThdData.GetResponseObject();
				servletname = "";
				classname   = null;
				initparams  = null;
				boolean isSNUnique = false;
				
		        try {
					final String OS_NAME  = "os.name";
					final String WINDOWS_NT = "Windows NT";
					final String WINDOWS_95 = "Windows 95";
					String currentPlatform = System.getProperty(OS_NAME);
					boolean isGivenOSWindows = (currentPlatform.equals(WINDOWS_NT) || 
						currentPlatform.equals(WINDOWS_95)); 
					// check if the ServletName is really in the config file rather than rely on platform
					boolean isDefServeltName;
					isDefServeltName = jThdData.GetMonitor().getServletClass().containsKey(jThdData.GetServletname());
					                
									 	
					if((isGivenOSWindows) && (!isDefServeltName)) {
					   // We are on windows and since windows is case insensitive, we need to convert servlet names to lower case
						servletname = jThdData.GetServletname().toLowerCase(); 
					}
					else
						servletname = jThdData.GetServletname();

					classname = jThdData.GetClassname();
					initparams = jThdData.GetInitparams();
					
					if (jThdData.GetMonitor().getGlobalTraceFlag())  
						MsgWriter.out.println("JThdApp: sn="+servletname+" cn="+classname+" ip="+initparams); 		

					synchronized (servletctxt) {
						servlet = null;							
						
		    			if (servletname.length() > 0) {
							servlet = servletctxt.getServlet(servletname);
						}    

						if (jThdData.GetMonitor().getGlobalTraceFlag())  	
							if (servlet==null) { 
								MsgWriter.out.println("JThdApp: servlet has not been previously loaded.");
							}
							else { 
								MsgWriter.out.println("JThdApp: servlet has been previously loaded, instance="+servlet);
							}


						// Check if servlet is in the list of servlets to be loaded
						if (servlet == null) {
							if (servletname.length() > 0) {
								if(jThdData.GetMonitor().getServletClass().containsKey(servletname)) {
									classname = jThdData.GetMonitor().getServletClass().get(servletname).toString();
									if (jThdData.GetMonitor().getGlobalTraceFlag())
										MsgWriter.out.println("JThdApp: found servlet in config. file, cn="+classname);
									//get initparams from the config file
									Hashtable servletInitParams = (Hashtable)jThdData.GetMonitor().getServletArgs().get(servletname);
									if (servletInitParams != null) {
										if (!servletInitParams.isEmpty()) {
											String cfgparams = "";
											boolean first = true;
											for (Enumeration e = servletInitParams.keys(); e.hasMoreElements();)
											{
												if (first) first = false; else cfgparams = cfgparams+"\t";
												Object key = e.nextElement();
												cfgparams = cfgparams + key.toString() + "\t" + servletInitParams.get(key).toString();
											}

											// add initparams only if exists
											if(initparams.length() != 0)   
												initparams = cfgparams+"\t"+initparams;
											else
												initparams = cfgparams;
										}
									}
								}
							}
							else {
								isSNUnique = true;   
							}
							
						
							if (classname.length() == 0)  {
								try {
									res.sendError(HttpServletResponse.SC_NOT_FOUND);

									jThdData.CloseThdSocket();
									jThdData.ReinitThdInfo();
									continue;
								}
								catch(IOException ioex) {
									MsgWriter.printMessage("External.Run.Send_Error_IO_Exception"); 
									MsgWriter.printMessage("External.Exception"); 
									ioex.printStackTrace(MsgWriter.err);
									jThdData.CloseThdSocket();
									jThdData.ReinitThdInfo();
									continue;
								}

							}
 
							if (failedHashTable.contains(classname)) {
								MsgWriter.out.println("No way, that was hashed somewhere");
								String str;    
								try {
									str = MsgCatalog.getMessage(
										"External.JThdApp.Internal_Hashtable_Error",
										classname);
								} catch (Exception ex)   {
									str = "Internal hash table error";
								}
							 	res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,str);
						
								jThdData.CloseThdSocket();
								if (isSNUnique) RemoveServlet(servletname, servletctxt);
								jThdData.ReinitThdInfo();
								
								continue;
							}
						
							try {
								if (jThdData.GetMonitor().getGlobalTraceFlag()) 
									MsgWriter.out.println("JThdApp: will attempt to load and instantiate classname, "+classname);
    							Class classobject = Class.forName(classname, false, JThdApp.class.getClassLoader());
    							if (!Servlet.class.isAssignableFrom(classobject))
    								throw new ClassCastException(classname);
    							servlet = jThdData.SetServlet((Servlet) classobject.newInstance());
							
								if (jThdData.GetMonitor().getGlobalTraceFlag()) 
									MsgWriter.out.println("JThdApp: servlet has been loaded... instance name="+servlet);

								if (isSNUnique == true) {
									servletname = servlet.toString();	//use instance name as servletname
									if (jThdData.GetMonitor().getGlobalTraceFlag())
										MsgWriter.out.println("JThdApp: creating a unique servletname="+servletname);
								}
							
								jThdData.GetMonitor().setServletArgs(servletname,classname,initparams);  
								servlet.init(new IcsServletConfig(servletctxt, (Hashtable) jThdData.GetMonitor().getServletArgs().get(servletname)));
								servletctxt.putServlet(servlet, servletname);
							}
							catch (NoClassDefFoundError nocl) {
								failedHashTable.put(classname, classname);
								String str;
								try {
									str = MsgCatalog.getMessage("External.JThdApp.Noclass", classname);
								} catch (Exception ex) {
									str = "NoClassDefFoundError while trying to load/instantiate class, " + classname;
								}
								res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,str);
								jThdData.CloseThdSocket();
								
								if (isSNUnique) RemoveServlet(servletname, servletctxt);
								jThdData.ReinitThdInfo();
								continue;
							}
							catch (ClassNotFoundException cnfe) {
								String str;
								try {
									str = MsgCatalog.getMessage("External.SC_NOT_FOUND");
								}
								catch (Exception ex) {
									str = "Not Found";
								}
								res.sendError(HttpServletResponse.SC_NOT_FOUND,str);
								jThdData.CloseThdSocket();
								if (isSNUnique) RemoveServlet(servletname, servletctxt);					
								jThdData.ReinitThdInfo();
								continue;
							}
							catch (InstantiationException iex) {
								String str;
								try {
									str = MsgCatalog.getMessage("External.JThdApp.Instantiation_Exception",iex);
								}
								catch (Exception ex) {
									str = "InstantiationException:" + iex;
								}   
								try {   
									res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,str);
									MsgWriter.printMessage("External.Exception");
									iex.printStackTrace(MsgWriter.err);
								}
								catch(IOException ioe) {
									MsgWriter.printMessage("External.Run.Send_Error_IO_Exception");
									MsgWriter.printMessage("External.Exception");
									ioe.printStackTrace(MsgWriter.err);
								}							
								jThdData.CloseThdSocket();
								if (isSNUnique) RemoveServlet(servletname,servletctxt);							
								jThdData.ReinitThdInfo();
								continue;
							}
							catch (ClassCastException cex) { 
								String str;
								try {
									str = MsgCatalog.getMessage("External.JThdApp.Class_Cast_Exception", classname);
								} catch (Exception ex) {
									str = "ClassCastException while trying to load/instantiate class, " + classname;
								}
								res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,str);
								jThdData.CloseThdSocket();
								if (isSNUnique) RemoveServlet(servletname, servletctxt);
								jThdData.ReinitThdInfo();
								continue;
							}

						}
						else {
							jThdData.SetServlet(servlet);
						}
					}
					servlet.service(jThdData.GetRequestObject(), res);

					res.getOutputStream().flush();
                
				}
		        catch (IllegalAccessException e) {
			        try {
				        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

						MsgWriter.printMessage("External.Exception"); 
						e.printStackTrace(MsgWriter.err);
					}
					catch(IOException ioex) {
						MsgWriter.printMessage("External.Run.Send_Error_IO_Exception");
						MsgWriter.printMessage("External.Exception");
						ioex.printStackTrace(MsgWriter.err);
					}
		        } 
		        catch (Throwable t)  {
	        	    MsgWriter.printMessage("External.Exception"); 
			        t.printStackTrace(MsgWriter.err);
		        }
	        	jThdData.CloseThdSocket();
				if (isSNUnique) RemoveServlet(servletname, servletctxt);			
				jThdData.ReinitThdInfo();

				   		break;                        
					}
					// shutdown requests
					case 50:
					case 75:
					case 99: {
						KeepRunning = false;
						jThdData.CloseThdSocket();
						jThdData.GetThd().setPriority(Thread.MAX_PRIORITY);
						jThdData.GetMonitor().GracefulTerm(req_type);
	    				break;
					}
					default: {
						jThdData.CloseThdSocket();
						jThdData.ReinitThdInfo();
					}
				}
		}
	}

	/*
	 *  Remove servlet name from the servlet context hashtable 
	 */

	private void RemoveServlet(String servletName, IcsServletContext servletContext) {

		if(servletName.length() == 0)
			return;
		
		if (jThdData.GetMonitor().getGlobalTraceFlag())  	
			MsgWriter.out.println("JThdApp: removing from context hashtable, servletname="+servletName);

		servletContext.removeServlet(servletName);
		jThdData.GetMonitor().getServletArgs().remove(servletName);
		jThdData.GetMonitor().getServletClass().remove(servletName);

	}
}
