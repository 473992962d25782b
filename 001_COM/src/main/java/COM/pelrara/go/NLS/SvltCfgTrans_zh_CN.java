/*
 * Supplies Simplified Chinese text for the servlet configuration pages as a key-to-string table
 * that java.util.ResourceBundle selects for the zh_CN locale. ListResourceBundle calls getContents
 * to build its lookup map, and callers then fetch each title, label, instruction or link caption
 * by its ES_ key. A key absent here falls back to a parent bundle in the usual ResourceBundle
 * chain.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class through the _zh_CN suffix on the base name, so the
 * class name has to keep that suffix.
 */
public class SvltCfgTrans_zh_CN extends ListResourceBundle
{
    /**
     * Returns the static array itself rather than a copy; ListResourceBundle reads it once, on the
     * first lookup, to fill its internal map.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row is a key followed by its text. A null key or value makes the first lookup fail with
     * NullPointerException. Some values carry HTML <b> tags inline. In ES_EXMP_PARMS the doubled
     * backslashes are Java escapes, so the runtime text is count=1,list=d:\w3\list. The comma
     * after the last row is legal in an array initializer.
     */
    static final Object[][] contents = {
        { "ES_EXTTITLE",        "WebServer 外部小服务程序配置"},
        { "ES_INTTITLE",        "WebServer 内部小服务程序配置"},
        { "ES_LIST1_ETEXT1",    "在定义 Java 外部小服务程序支持时，你可以："},
        { "ES_LIST1_ITEXT1",    "在定义 Java 内部小服务程序支持时，你可以："},
        { "ES_LIST1_ITEM1",     "指定启动 JVM 的 JDK 可执行文件所在的目录"},
        { "ES_LIST1_ITEM2",     "指定 JDK 共享库所在的目录"},
        { "ES_LIST1_ITEM3",     "指定小服务程序 JVM 的类路径"},
        { "ES_LIST1_ITEM4",     "指定可分配的 Java 线程的最大数目"},
        { "ES_LIST1_ITEM5",     "定义小服务程序消息日志" },
        { "ES_LIST1_ITEM6",     "定义小服务程序初始化参数"},
        { "ES_LIST1_ITEM7",     "定义用于调用小服务程序的 URL"},
        { "ES_JVM_CONFIG",      "Java 虚拟机配置"},
        { "ES_JAVA_EX_DIR",     "Java 可执行文件目录"},
        { "ES_JAVA_SHRD_LIB",   "Java 共享库目录"},
        { "ES_JAVA_CLASS_PATH", "Java 类路径"},
        { "ES_JAVA_COMPILER",   "Java 编译器 (JIT)"},
        { "ES_SVLT_CONFIG",     "小服务程序配置"},
        { "ES_MAX_THREADS",     "Java 线程的最大数目"},
        { "ES_SVLT_MSG_LOG",    "小服务程序消息日志" },
        { "ES_SVLT_INDEX",      "索引"},
        { "ES_SVLT_INIT_PARMS", "当前小服务程序定义"},
        { "ES_INST_NAME",       "实例名"},
        { "ES_CLASS_NAME",      "类名"},
        { "ES_INIT_PARMS",      "调用参数"},
        { "ES_PARMS",           "参数"},
        { "ES_URLS",            "URL"},
        { "ES_EXAMPLE",         "示例："},
        { "ES_SVLT_ONE",        "ServletOne"},
        { "ES_MY_SVLT",         "MyServlet"},
        { "ES_EXMP_PARMS",      "count=1,list=d:\\w3\\list"},
        { "ES_EXMP_URLS",       "/servlet/ServletOne"},
        { "ES_RADIO_ADD",       "添加"},
        { "ES_RADIO_REMOVE",    "除去"},
        { "ES_SVLT_DEF",        "新的小服务程序定义"},
        { "ES_CFG_INSTRUCT1E",  "输入新的小服务程序<b>实例名称</b>、<b>类名</b>和调用<b>参数</b>。"},
        { "ES_CFG_INSTRUCT1I",  "输入新的小服务程序<b>实例名称</b>、<b>类名</b>、调用<b>参数</b>和 <b>URL</b> 。"},
        { "ES_CFG_INSTRUCT2",   "用一个逗号 (,) 或行中断来分隔调用<b>参数</b>字段中的多个项。"},
        { "ES_CFG_INSTRUCT3",   "用一个行中断来分隔 <b>URL</b> 字段中的多个项。"},
        { "ES_PUSH_APPLY",      "应用"},
        { "ES_PUSH_RESET",      "复位"},
        { "ES_ANCHOR1",         "配置和管理页"},
        { "ES_ANCHOR2",         "帮助"},
        { "ES_REL_TASKS",       "相关任务："},
        { "ES_ANCHOR3",         "重新启动 JVM"},
        { "ES_ANCHOR4",         " - 关机并重新启动外部 JVM 引擎。"},
        { "ES_ANCHOR5",         "内部 Java 小服务程序配置"},
        { "ES_ANCHOR5I",        "外部 Java 小服务程序配置"},
        { "ES_ANCHOR6",         " - 指定服务器的内部 Java 小服务程序设置。"},
        { "ES_ANCHOR6I",        " - 指定服务器的外部 Java 小服务程序设置。"},
    };
}
