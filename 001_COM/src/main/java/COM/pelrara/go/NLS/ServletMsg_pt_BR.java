/*
 * Supplies Brazilian Portuguese text for servlet-engine messages as a java.util resource bundle,
 * keyed by strings such as Internal.SERVLET_ERROR or External.SC_OK. ResourceBundle.getBundle
 * picks this class by its _pt_BR suffix when the requested locale is pt_BR. It creates the class
 * through the public no-argument constructor, after which ListResourceBundle calls getContents
 * once to build its key lookup. The values are java.text.MessageFormat patterns whose {0} and {1}
 * placeholders the caller fills in. Keys under Internal cover configuration, loading and execution
 * errors, while keys under External hold HTTP status phrases and monitor-thread errors.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Lookups by key go through the inherited getString or getObject. If a key is absent here,
 * ResourceBundle falls back to whatever parent bundle getBundle linked in. It throws
 * MissingResourceException only when no bundle in that chain has the key.
 */
public class ServletMsg_pt_BR extends ListResourceBundle
{

  /**
   * getBundle instantiates this class reflectively, so the constructor must stay public and take
   * no arguments. It has nothing to set up because every entry lives in the static contents array.
   */
  public ServletMsg_pt_BR()
  {
  }

  /**
   * ListResourceBundle calls this lazily on the first lookup and copies the pairs into its own
   * table. Entries changed in the array after that first lookup are therefore not seen by the
   * already-loaded bundle instance. A null key or null value in any row makes that loading step
   * throw NullPointerException.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy. Each row must be a two-element pair of a
    // String key followed by its value. The inherited lookup relies on that shape when it reads
    // row[0] and row[1].
    return contents;
  }

  static final Object contents[][] = {
     {"Internal._NON_NUMERIC_HTTP_RESP", "HTTP_RESPONSE n\u00c6o cont\u0082m um valor num\u0082rico--> HTTP_RESPONSE={0}"}
    ,{"Internal.SSI_ERROR", "Erro no Servlet SSI {0} durante a execu\u0087\u00c6o da fun\u0087\u00c6o de servi\u0087o"}
    ,{"Internal.SERVLET_INIT_WARNING", "Aviso de inicializa\u0087\u00c6o do servlet: n\u00c6o foi atribu\u00a1do um nome de arquivo da configura\u0087\u00c6o, portanto ser\u00a0 assumido {0}"}
    ,{"Internal.INVALID_CONFIG_FILE_NOT_EXIST", "{0} n\u00c6o \u0082 um arquivo de configura\u0087\u00c6o v\u00a0lido, ele n\u00c6o existe"}
    ,{"Internal.INVALID_CONFIG_FILE_DIR", "{0} n\u00c6o \u0082 um arquivo de configura\u0087\u00c6o v\u00a0lido, \u0082 um diret\u00a2rio"}
    ,{"Internal.SERVER_CANT_READ", "O servidor n\u00c6o tem autoriza\u0087\u00c6o de leitura para o arquivo de configura\u0087\u00c6o: {0}"}
    ,{"Internal.SERVER_INIT_EXCEPTION_THROWN", "A exce\u0087\u00c6o foi lan\u0087ada durante a Inicializa\u0087\u00c6o do Servidor"}
    ,{"Internal.SERVLET_ERROR", "Erro no Servlet {0} durante a execu\u0087\u00c6o da fun\u0087\u00c6o de servi\u0087o"}
    ,{"Internal.CANT_OPEN_SERVLET_DEBUGLOG", "Imposs\u00a1vel abrir registro de depura\u0087\u00c6o do servlet"}
    ,{"Internal.CANT_REDIRECT_ERROR_STREAM", "JVM interno n\u00c6o p\u0093de redirecionar o fluxo de erros padr\u00c6o"}
    ,{"Internal.CANT_REDIRECT_OUTPUT_STREAM", "JVM interno n\u00c6o p\u0093de redirecionar o fluxo de sa\u00a1da padr\u00c6o"}
    ,{"Internal.SERVLET_NOT_FOUND", "Erro do Servlet: imposs\u00a1vel encontrar o Servlet {0}"}
    ,{"Internal.COULDNT_CREATE_SERVLET", "N\u00c6o foi poss\u00a1vel criar um Servlet a partir do seguinte bloco:\n {0}"}
    ,{"Internal.SSI_DIRECTIVE_FAILED", "N\u00c6o h\u00a0 servlet com nome {0} foi configurado" }
    ,{"Internal.MALFORMED_SERVLET_CONFIG", "Bloco de configura\u0087\u00c6o do servlet com erro encontrado no arquivo de configura\u0087\u00c6o:"}
    ,{"Internal.SERVLET_CONFIG_ERROR", "Erro encontrado no bloco de configura\u0087\u00c6o do servlet a partir do arquivo de configura\u0087\u00c6o:"}
    ,{"Internal.READ_CONFIG_IO_ERROR", "Erro de E/S ao ler arquivo de configura\u0087\u00c6o do servlet"}
    ,{"Internal.INVALID_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Diretriz de configura\u0087\u00c6o do servlet inv\u00a0lida: {0}"}
    ,{"Internal.NO_ARGUMENTS_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum argumento foi fornecido na diretriz Servlet"}
    ,{"Internal.NO_CLASSNAME_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum nome de classe encontrado na linha da diretriz Servlet"}
    ,{"Internal.NO_OPEN_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhuma chave de abertura ({) foi encontrada na linha da diretriz Servlet"}
    ,{"Internal.NO_PARAM_VAL_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum valor de par\u0083metro foi fornecido na lista de par\u0083metros"}
    ,{"Internal.NO_PARAM_NAME_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum nome de par\u0083metro foi fornecido na lista de par\u0083metros"}
    ,{"Internal.NO_EQUALS_SERVLET_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum equivalente foi encontrado na lista de par\u0083metros"}
    ,{"Internal.NO_ARGUMENTS_DIRECTIVE", "Erro de configura\u0087\u00c6o do servlet - Nenhum argumento foi fornecido para a diretriz: {0}"}
    ,{"Internal.SERVLET_DIRECTIVE_NO_BRACE", "Erro de configura\u0087\u00c6o do servlet - Fim de arquivo detectado logo. A diretriz Servlet n\u00c6o terminou com uma chave de fechamento:"}
    ,{"Internal.INVALID_SSI_CONFIG", "Erro de configura\u0087\u00c6o do servlet - Configura\u0087\u00c6o SSI inv\u00a0lida: {0}"}
    ,{"Internal.INTERNAL_SERVLET_ALIAS_FAILED", "Erro de configura\u0087\u00c6o do servlet - Alias para {0} falhou: servlet {0} n\u00c6o existe"}
    ,{"Internal.SERVLET_LOADING_ERROR", "Erro ocorrido ao carregar o Servlet {0}" }
    ,{"Internal.FILE_NOT_FOUND", "O arquivo {0} n\u00c6o foi encontrado"}
    ,{"Internal.SERVLET_LOADING_ERROR_INVALID", "Erro ao carregar o Servlet ({0}): {1} n\u00c6o \u0082 um nome de classe v\u00a0lido"}
    ,{"Internal.SERVLET_LOADING_ERROR", "Erro ocorrido ao carregar o Servlet ({0})"}
    ,{"Internal.SERVLET_CLASS_NOT_FOUND", "A classe {0} n\u00c6o foi encontrada: verifique o CLASSPATH"}
    ,{"Internal.BAD_INSTANCE", "N\u00c6o foi poss\u00a1vel criar uma ocorr\u0088ncia da classe {0}"}
 	,{"Internal.CORRUPT_SER_FILE",	"O arquivo de numera\u0087\u00c6o consecutiva est\u00a0 danificado"}
 	,{"Internal.IO_ERROR",	"Erro de E/S ao carregar a classe {0}"}
    ,{"Internal.SERVLET_INIT_ERROR", "Erro ocorrido durante a inicializa\u0087\u00c6o do Servlet {0}"}
    ,{"Internal.INVALID_SERVLET", "{0} n\u00c6o \u0082 um servlet v\u00a0lido"}
    ,{"Internal.SERVLET_EXEC_EXCEPTION", "Exce\u0087\u00c6o detectada durante a execu\u0087\u00c6o do Servlet {0}"}

    ,{"External.SC_OK", "OK"}
    ,{"External.SC_CREATED", "Criado"}
    ,{"External.SC_ACCEPTED", "Aceito"}
    ,{"External.SC_NO_CONTENT", "Sem Conte\u00a3do"}
    ,{"External.SC_MOVED_PERMANENTLY", "Movido permanentemente"}
    ,{"External.SC_MOVED_TEMPORARILY", "Movido temporariamente"}
    ,{"External.SC_NOT_MODIFIED", "N\u00c6o Modificado"}
    ,{"External.SC_BAD_REQUEST", "Pedido incorreto"}
    ,{"External.SC_UNAUTHORIZED", "N\u00c6o autorizado"}
    ,{"External.SC_FORBIDDEN", "Proibido"}
    ,{"External.SC_NOT_FOUND", "N\u00c6o encontrado"}
    ,{"External.SC_INTERNAL_SERVER_ERROR", "Erro interno do servidor"}
    ,{"External.SC_NOT_IMPLEMENTED", "N\u00c6o implementado"}
    ,{"External.SC_BAD_GATEWAY", "Gateway incorreto"}
    ,{"External.SC_SERVICE_UNAVAILABLE", "Servi\u0087o n\u00c6o-dispon\u00a1vel"}

    ,{"External.ERROR", "Erro" }

    ,{"External.ERROR_SERVLET_TAG", "<!--[um erro ocorreu durante o processamento deste c\u00a2digo do servlet] {0,number,integer}: {1} -->"}

    ,{"External.Init.host_not_found", "Erro interno: n\u00c6o \u0082 poss\u00a1vel obter o sistema central local durante a inicializa\u0087\u00c6o de IcsjMonitor"}
    ,{"External.Exception", "Exce\u0087\u00c6o ocorrida:"}
    ,{"External.Init.Redirect_Err_Failed", "Erro interno: Tentando redirecionar System.err para registro de erro do httpd utilizando porta, {0, number, integer} - capturada BindException:"}
    ,{"External.Init.Redirect_Out_Failed", "Erro interno: Tentando redirecionar System.out para registro de rastreamento do httpd utilizando porta, {0, number, integer} - capturada BindException:"}
    ,{"External.Init.Redirect_Log_Failed", "Erro interno: Tentando redirecionar m\u0082todo de registro para registro de rastreamento do httpd utilizando porta, {0, number, integer} - capturada BindException:"}
    ,{"External.Init.Interrupted_Controller", "Erro interno: Subtarefa do controlador interrompida"}
    ,{"External.Run.ServerSocket_Error", "Erro interno: N\u00c6o \u0082 poss\u00a1vel criar o soquete do servidor, suspendendo a subtarefa IcsjMonitor"}
    ,{"External.Run.host_not_found", "Erro interno: n\u00c6o \u0082 poss\u00a1vel obter o sistema central local durante a configura\u0087\u00c6o de IcsjMonitor"}
    ,{"External.Run.Request_Error", "Erro interno: Exce\u0087\u00c6o ocorrida durante o processamento do pedido"}
    ,{"External.Run.Send_Error_IO_Exception", "Erro interno: Exce\u0087\u00c6o ES ocorrida ao enviar o c\u00a2digo de resposta de erro"}
    ,{"External.Run.Request_Accept_Error", "Erro interno: Exce\u0087\u00c6o ocorrida ao tentar aceitar o pedido"}
    ,{"External.Run.Interrupt_Join", "Erro interno: Exce\u0087\u00c6o de interrup\u0087\u00c6o ao tentar anexar a subtarefa"}
    ,{"External.Run.Servlet_Destroy", "Erro interno: capturada exce\u0087\u00c6o lan\u0087ada pela destrui\u0087\u00c6o do servlet"}
    ,{"External.Run.Thread_Stop", "Erro interno: Exce\u0087\u00c6o ao tentar parar a subtarefa"}
    ,{"External.Run.Loaded_Servlet_Destroy", "Erro interno: capturada exce\u0087\u00c6o lan\u0087ada pela destrui\u0087\u00c6o do servlet carregado"}
    ,{"External.Run.Cfg_File_Not_Found", "Erro interno: arquivo de configura\u0087\u00c6o do servlet {0} n\u00c6o encontrado"}
    ,{"External.Run.Cfg_IO_Exception", "Erro interno: Capturada exce\u0087\u00c6o de ES ao tentar ler o arquivo de configura\u0087\u00c6o do servlet {0}"}
    ,{"External.Run.Invalid_Servlet_Arg", "Erro interno: Par\u0083metro inicial do Servlet inv\u00a0lido - capturada NoSuchElementException:"}
    ,{"External.Run.Closing_Streams", "Erro interno: Exce\u0087\u00c6o ao fechar as seq\u0081\u0088ncias"}
    ,{"External.Run.Killthd_Servlet_Destroy", "Erro interno: capturada exce\u0087\u00c6o lan\u0087ada pela destrui\u0087\u00c6o do servlet ao cancelar o m\u0082todo de termina\u0087\u00c6o iniciado pela subtarefa"}
    ,{"External.JThdApp.Noclass", "NoClassDefFoundError ao tentar carregar/instantiate class, {0}"}
    ,{"External.JThdApp.Class_Cast_Exception", "ClassCastException ao tentar carregar/instantiate class, {0}"}
    ,{"External.JThdApp.Internal_Hashtable_Error", "Erro interno da tabela hash"}
    ,{"External.JThdApp.Instantiation_Exception", "InstantiationException: {0} "}

  };
}
