/*
 * Supplies the Spanish (Spain) text for the servlet engine's messages as a ListResourceBundle, so
 * a ResourceBundle lookup for the es_ES locale resolves each key to a string held here. Its only
 * logic is handing its key/value table to the base class, which indexes the table on first lookup
 * and then answers getString or getObject calls from that index. Keys starting with Internal.
 * describe configuration, loading and execution failures, while External. keys hold HTTP status
 * phrases and runtime error texts. Many values carry MessageFormat placeholders such as {0} or
 * {0,number,integer}, which the caller fills in when formatting.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class through its name suffix: a request for base name
 * COM.pelrara.go.NLS.ServletMsg with locale es_ES loads it, and keys missing here are looked up in
 * whatever parent bundles getBundle chains above it. getBundle creates the instance by reflection,
 * so the class must stay public and keep its implicit public no-argument constructor.
 */
public class ServletMsg_es_ES extends ListResourceBundle
{
	/**
	 * Get the contents of the Resources
	 */
	public Object[][] getContents()
	{
		// Hands back the shared static array itself, not a copy. ListResourceBundle reads it to
		// build its own lookup map and throws NullPointerException if any key or value is null.
		// Because the map is built from the rows, changing the array after the first lookup does
		// not change what that bundle instance returns.
		return contents;
	}

	/**
	 * Each row is a two-element pair, key first and value second. Row order does not affect
	 * lookup, but when a key repeats, the later row overwrites the earlier one in the map, so
	 * Internal.SERVLET_LOADING_ERROR resolves to the second text, the one with the name in
	 * parentheses. Placeholders are numbered from zero by argument position. For example,
	 * Internal.SERVLET_NOT_FOUND with argument Foo yields a sentence ending in el Servlet Foo, and
	 * Internal.INTERNAL_SERVLET_ALIAS_FAILED puts that same argument into both of its {0} slots.
	 * The \n in Internal.COULDNT_CREATE_SERVLET starts the quoted block on its own line.
	 */
	static final Object[][] contents =
	{

		{"Internal._NON_NUMERIC_HTTP_RESP",
		"HTTP_RESPONSE no contiene un valor numérico--> HTTP_RESPONSE={0}"},
		
		{"Internal.SSI_ERROR",
		"Error en el servlet SSI {0} al ejecutar la función de servicio"},
		
		{"Internal.SERVLET_INIT_WARNING",
		 "Aviso de inicialización del servlet: " +
		 "no se ha proporcionado ningún nombre de archivo de configuración, se asume {0}"},
		
		{"Internal.INVALID_CONFIG_FILE_NOT_EXIST",
		 "{0} no es un archivo de configuración válido, no existe"},
		
		{"Internal.INVALID_CONFIG_FILE_DIR",
		 "{0} no es un archivo de configuración válido, es un directorio"},
		 
		{"Internal.SERVER_CANT_READ",
		"El servidor no tiene permisos de lectura para el archivo de configuración: {0}"},
		
		{"Internal.SERVER_INIT_EXCEPTION_THROWN",
		 "Se ha producido una excepción durante la inicializacion del servidor"},
		
		{"Internal.SERVLET_ERROR",
		"Error en el servlet {0} al ejecutar una función de servicio"},
		
		{"Internal.CANT_OPEN_SERVLET_DEBUGLOG",
		 "No se ha podido abrir el registro de depuración del servlet"},
		
		{"Internal.CANT_REDIRECT_ERROR_STREAM",
		 "La JVM interna no ha podido redirigir la corriente de errores estándar"},
		
		{"Internal.CANT_REDIRECT_OUTPUT_STREAM",
		 "La JVM interna no ha podido redirigir la corriente de salida estándar"},
		
		{"Internal.SERVLET_NOT_FOUND",
		 "Error del servlet: no se ha podido encontrar el Servlet {0}"},
		
		{"Internal.COULDNT_CREATE_SERVLET",
		 "Error de configuración del servlet - No se ha podido crear un servlet a partir " +
		 "del bloque siguiente:\n {0}"},
		
		{"Internal.SSI_DIRECTIVE_FAILED",
		 "Error de configuración del servlet - No se ha configurado ningún servlet con nombre: {0}"},
		
		{"Internal.MALFORMED_SERVLET_CONFIG",
		 "Error de configuración del servlet - Se ha hallado un bloque de configuración del servlet " +
		 "mal formado en el archivo de configuración:"},
		
		{"Internal.SERVLET_CONFIG_ERROR",
		 "Se ha hallado un error en el archivo de configuración del servlet:"},
		
		{"Internal.READ_CONFIG_IO_ERROR",
		 "Error de E/S al leer el archvio de configuración del servlet"},
		
		{"Internal.INVALID_DIRECTIVE",
		 "Error de configuración del servlet - Directriz de configuración del servlet no válida: {0}"},
		
		{"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se han proporcionado argumentos en la directriz Servlet"},
		
		{"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se ha encontrado un nombre de archivo class en la " +
		 "línea de la directriz Servlet"},
		
		{"Internal.NO_OPEN_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se ha encontrado una llave de apertura ({) en la " +
		 "línea de la directriz Servlet"},
		
		{"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se ha proporcionado ningún valor de parámetro en " +
		 "la lista de parámetros"},
		
		{"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se ha proporcionado ningún nombre de parámetro " +
		 "en la lista de parámetros"},
		
		{"Internal.NO_EQUALS_SERVLET_DIRECTIVE",
		 "Error de configuración del servlet - No se han encontrado iguales en la lista de parámetros"},
		
		{"Internal.NO_ARGUMENTS_DIRECTIVE",
		 "Error de configuración del servlet - No se han proporcionado argumentos para la directriz: {0}"},
		
		{"Internal.SERVLET_DIRECTIVE_NO_BRACE",
		 "Error de configuración del servlet - Se ha detectado el final del archivo previamente. La directriz " +
		 "Servlet no termina con una llave final:"},
		
		{"Internal.INVALID_SSI_CONFIG",
		 "Error de configuración del servlet - Configuración SSI no válida: {0}"},
		
		{"Internal.INTERNAL_SERVLET_ALIAS_FAILED",
		 "Error de configuración del servlet - El alias para {0} no ha sido satisfactorio: " +
		 "el servlet {0} no existe"},
		
		{"Internal.SERVLET_LOADING_ERROR",
		 "Error al cargar el servlet {0}"},

		{"Internal.FILE_NOT_FOUND",
		"No se ha hallado el archivo {0}"},
		
		{"Internal.SERVLET_LOADING_ERROR_INVALID",
		 "Error al cargar el servlet ({0}): {1} no es un classname válido"},
		
		{"Internal.SERVLET_LOADING_ERROR",
		"Error al cargar el servlet ({0})"},

		{"Internal.SERVLET_CLASS_NOT_FOUND",
		 "No se ha hallado la clase {0}: compruebe CLASSPATH"},
		
		{"Internal.BAD_INSTANCE",
		 "No se ha podido crear una instancia de la clase {0}"},
		
		{"Internal.CORRUPT_SER_FILE",
		 "El archivo de serialización está dañado"},
		
		{"Internal.IO_ERROR",
		 "Error de E/S al cargar la clase {0}"},
		
		{"Internal.SERVLET_INIT_ERROR",
		 "Error al inicializar el servlet {0}"},
		
		{"Internal.INVALID_SERVLET",
		 "{0} no es un servlet válido"},
		
		{"Internal.SERVLET_EXEC_EXCEPTION",
		 "Se ha detectado una excepción al ejecutar el servlet {0}"},

		{"External.SC_OK", "Aceptar"},
		{"External.SC_CREATED", "Creado"},
		{"External.SC_ACCEPTED", "Aceptado"},
		{"External.SC_NO_CONTENT", "Sin contenido"},
		{"External.SC_MOVED_PERMANENTLY", "Trasladado permanentemente"},
		{"External.SC_MOVED_TEMPORARILY", "Trasladado temporalmente"},
		{"External.SC_NOT_MODIFIED", "No modificado"},
		{"External.SC_BAD_REQUEST", "Petición incorrecta"},
		{"External.SC_UNAUTHORIZED", "Sin autorización"},
		{"External.SC_FORBIDDEN", "Prohibido"},
		{"External.SC_NOT_FOUND", "No se ha encontrado"},
		{"External.SC_INTERNAL_SERVER_ERROR", "Error interno del servidor"},
		{"External.SC_NOT_IMPLEMENTED", "No implantado"},
		{"External.SC_BAD_GATEWAY", "Pasarela incorrecta"},
		{"External.SC_SERVICE_UNAVAILABLE", "Servicio no disponible"},
		{"External.ERROR", "Error"},
		{"External.ERROR_SERVLET_TAG", "<!--[se ha producido un error al procesar este identificador de servlet] {0,number,integer}: {1} -->"},

		{"External.Init.host_not_found", "Error interno: no se puede acceder al sistema principal local durante la inicialización de IcsjMonitor"},
		{"External.Exception", "Exception occurred:"},
		{"External.Init.Redirect_Err_Failed", "Error interno: intentando redirigir el archivo System.err al registro de errores de httpd utilizando la puerta, {0, number, integer} - BindException retenida:"},
		{"External.Init.Redirect_Out_Failed", "Error interno: intentando redirigir el archivo System.out al registro de rastreo de httpd utilizando la puerta, {0, number, integer} - BindException retenida:"},
		{"External.Init.Redirect_Log_Failed", "Error interno: intentando redirigir el método log() al registro de rastreo de httpd utilizando la puerta, {0, number, integer} - BindException retenida:"},
		{"External.Init.Interrupted_Controller", "Error interno: hebra de controlador interrumpida"},
		{"External.Run.ServerSocket_Error", "Error interno: no se puede crear el socket para el server, se suspende la hebra de IcsjMonitor"},
		{"External.Run.host_not_found", "Error interno: no se puede acceder al sistema principal local durante la configuración de IcsjMonitor"},
		{"External.Run.Request_Error", "Error interno: se ha producido una excepción al procesar la petición"},
		{"External.Run.Send_Error_IO_Exception", "Error interno: se ha producido una excepción de E/S al enviar el código de respuesta de error"},
		{"External.Run.Request_Accept_Error", "Error interno: se ha producido una excepción al aceptar la petición"},
		{"External.Run.Interrupt_Join", "Error interno: se ha producido una excepción de interrupción al intentar unir la hebra"},
		{"External.Run.Servlet_Destroy", "Error interno: excepción retenida emitida por servlet destroy"},
		{"External.Run.Thread_Stop", "Error interno: se ha producido una excepción al intentar detener la hebra"},
		{"External.Run.Loaded_Servlet_Destroy", "Error interno: excepción retenida emitida por servlet destroy cargado"},
		{"External.Run.Cfg_File_Not_Found", "Error interno: no se ha hallado el archivo de configuración del servlet {0}"},
		{"External.Run.Cfg_IO_Exception", "Error interno: excepción de E/S retenida al intentar leer el archivo de configuración del servlet {0}"},
		{"External.Run.Invalid_Servlet_Arg", "Error interno: parámetro inicial de servlet no válido - NoSuchElementException retenido:"},
		{"External.Run.Closing_Streams", "Error interno: se ha producido una excepción al cerrar corrientes"},
		{"External.Run.Killthd_Servlet_Destroy", "Error interno: excepción retenida emitida por servlet destroy en método de terminación kill thread iniciado"},
		{"External.JThdApp.Noclass", "NoClassDefFoundError al intentar cargar/instantiate class, {0}"},
		{"External.JThdApp.Class_Cast_Exception", "ClassCastException al intentar cargar/instantiate class, {0}"},
		{"External.JThdApp.Internal_Hashtable_Error", "Error interno de la tabla hash"},
		{"External.JThdApp.Instantiation_Exception", "InstantiationException: {0} "}

	};
}
