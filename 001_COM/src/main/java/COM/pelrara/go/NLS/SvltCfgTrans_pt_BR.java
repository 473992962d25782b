/*
 * Provides the Brazilian Portuguese strings for the web server's internal and external servlet
 * configuration pages, keyed the same as the other SvltCfgTrans bundles. ResourceBundle.getBundle
 * picks this class for a pt_BR locale, and ListResourceBundle builds its key lookup from
 * getContents. Key pairs ending in E and I, such as ES_CFG_INSTRUCT1E and ES_CFG_INSTRUCT1I, hold
 * external and internal variants of the same text; the internal instruction also names the URLs
 * field.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * Keys missing here are resolved from the parent bundle in the locale chain, if it has them;
 * otherwise getString throws MissingResourceException.
 */
public class SvltCfgTrans_pt_BR extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Hands back the static array itself, not a copy.
        return contents;
    }

    /**
     * Sample values such as ServletOne, /servlet/ServletOne and count=1,list=d:\w3\list stay
     * untranslated because they are literal input examples. The comma in the parameter sample
     * matches ES_CFG_INSTRUCT2, which allows a comma or a line break between parameters. Several
     * values end in a trailing space, which is kept as is in the output.
     */
    static final Object[][] contents = {
	{ "ES_EXTTITLE", "Configuração do Servlet Externo do Servidor da Web"},
         { "ES_INTTITLE", "Configuração do Servlet Interno do Servidor da Web" },
          { "ES_LIST1_ETEXT1", "Ao definir o suporte do servlet externo Java, você pode:" },
  
          { "ES_LIST1_ITEXT1", "Ao definir o suporte do servlet interno Java, você pode:" },
  
          { "ES_LIST1_ITEM1", 
	   "Especificar os diretórios onde a executável JDK de início do JVM está localizada" },
     	{ "ES_LIST1_ITEM2", 
	   "Especificar o diretório onde as bibliotecas compartilhadas JDK estão localizadas" },
    	{ "ES_LIST1_ITEM3", 
	   "Especificar o caminho da classe do JVM do servlet" },
	{ "ES_LIST1_ITEM4", 
	   "Especificar o número máximo de subtarefas Java a serem alocadas" },
	{ "ES_LIST1_ITEM5", "Definir o registro de mensagens do servlet " },
	{ "ES_LIST1_ITEM6", "Definir os parâmetros de inicialização do servlet" },
	{ "ES_LIST1_ITEM7", "Definir as URL utilizadas para chamar o servlet" },
	{ "ES_JVM_CONFIG", "Configuração da Máquina Virtual Java " },
	{ "ES_JAVA_EX_DIR", "Diretório executável de Java" },
	{ "ES_JAVA_SHRD_LIB", "Diretório da biblioteca compartilhada de Java" },
	{ "ES_JAVA_COMPILER", "Compilador Java (JIT)" },
	{ "ES_JAVA_CLASS_PATH", "Caminho da classe Java" },
	{ "ES_SVLT_CONFIG", "Configuração do Servlet" },
	{ "ES_MAX_THREADS", "Número máximo de subtarefas Java" },
	{ "ES_SVLT_MSG_LOG", "Registro de mensagens do servlet " },
	{ "ES_SVLT_INDEX", "Índice" },
	{ "ES_SVLT_INIT_PARMS", "Definições Atuais do Servlet" },
	{ "ES_INST_NAME", "Nome da ocorrência" },
	{ "ES_CLASS_NAME", "Nome da classe" },
	{ "ES_INIT_PARMS", "Parâmetros de chamada" },
	{ "ES_PARMS", "Parâmetros" },
	{ "ES_URLS", "URL" },
	{ "ES_EXAMPLE", "Exemplo:" },
	{ "ES_SVLT_ONE", "ServletOne" },
	{ "ES_MY_SVLT", "MyServlet" },
	{ "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
	{ "ES_EXMP_URLS", "/servlet/ServletOne" },
	{ "ES_RADIO_ADD", "Incluir" },
	{ "ES_RADIO_REMOVE", "Remover" },
	{ "ES_SVLT_DEF", "Definição do Novo Servlet" },
	{ "ES_CFG_INSTRUCT1E", "Digite o novo servlet <b>Nome da Ocorrência</b>, <b>Nome da Classe</b> e os <b>Parâmetros</b> de chamada." },
	{ "ES_CFG_INSTRUCT1I", "Digite o novo servlet <b>Nome da Ocorrência</b>, <b>Nome da Classe</b>, <b>Parâmetros</b> de chamada e as <b>URLs</b>." },
	{ "ES_CFG_INSTRUCT2", "Separe várias entradas no campo <b>Parâmetros</b> chamados com uma vírgula (,) ou uma quebra de linha." },
	{ "ES_CFG_INSTRUCT3", "Separe várias entradas no campo <b>URLs</b> com uma quebra de linha." },
	{ "ES_PUSH_APPLY", "Aplicar" },
	{ "ES_PUSH_RESET", "Restaurar" },
	{ "ES_ANCHOR1", "Página de Configuração e Administração" },
	{ "ES_ANCHOR2", "Auxílio" },
	{ "ES_REL_TASKS", "Tarefas relacionadas:" },
	{ "ES_ANCHOR3", "Reiniciar JVM" },
	{ "ES_ANCHOR4", " - Encerrar e reiniciar o recurso JVM externo." },
	{ "ES_ANCHOR5", "Configuração do Java Servlet Interno" },
	{ "ES_ANCHOR5I", "Configuração do Java Servlet Externo" },
	{ "ES_ANCHOR6", " - Especificar as definições do java servlet interno para o servidor." },
	{ "ES_ANCHOR6I", " - Especificar as definições do java servlet externo para o servidor." },
    };
}
