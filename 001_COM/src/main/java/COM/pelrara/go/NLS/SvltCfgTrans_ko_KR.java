/*
 * Holds the Korean strings for the servlet configuration pages, using the same key set as the
 * other SvltCfgTrans bundles and served by ListResourceBundle when a ko_KR locale is requested.
 * Keys stay in English and only the second element of each row is translated, so page code can
 * fetch a label by key whatever the locale.
 */
package COM.pelrara.go.NLS;

import java.util.ListResourceBundle;

/**
 * The "_ko_KR" suffix after the base name is what lets ResourceBundle.getBundle pick this class
 * for Korean.
 */
public class SvltCfgTrans_ko_KR extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // ListResourceBundle reads this array once and builds its lookup table from it; a null key
        // or value in any row makes that step throw NullPointerException.
        return contents;
    }

    /**
     * The Java escapes in ES_EXMP_PARMS yield the single backslashes of count=1,list=d:\w3\list,
     * the same sample as in the Japanese and Portuguese bundles.
     */
    static final Object[][] contents = {
	{ "ES_EXTTITLE", "WebServer 외부 Servlet 구성" },
         { "ES_INTTITLE", "WebServer 내부 Servlet 구성" },
          { "ES_LIST1_ETEXT1", "Java 외부 Servlet 지원을 정의하면, 다음 작업을 할 수 있습니다." },
  
          { "ES_LIST1_ITEXT1", "Java 내부 Servlet 지원을 정의하면, 다음 작업을 할 수 있습니다." },
  
          { "ES_LIST1_ITEM1", "JVM을 시작할 JDK 실행 파일이 있는 디렉토리 지정" },
     	{ "ES_LIST1_ITEM2", "JDK 공유 라이브러리가 위치한 디렉토리 지정" },
    	{ "ES_LIST1_ITEM3", "Servlet JVM의 클래스 경로 지정" },
	{ "ES_LIST1_ITEM4", "할당할 최대 Java 스레드 수 지정" },
	{ "ES_LIST1_ITEM5", "Servlet 메시지 로그 정의" },
	{ "ES_LIST1_ITEM6", "Servlet 초기설정 매개변수 정의" },
	{ "ES_LIST1_ITEM7", "Servlet을 호출하는 데 사용되는 URL 정의" },

	{ "ES_JVM_CONFIG", "Java 가상 머신 구성" },
	{ "ES_JAVA_EX_DIR", "Java 실행 디렉토리" },
	{ "ES_JAVA_SHRD_LIB", "Java 공유 라이브러리 디렉토리" },
	{ "ES_JAVA_COMPILER", "Java 컴파일러 (JIT)" },
	{ "ES_JAVA_CLASS_PATH", "Java 클래스 경로" },

	{ "ES_SVLT_CONFIG", "Servlet 구성" },
	{ "ES_MAX_THREADS", "Java 스레드 최대 수" },
	{ "ES_SVLT_MSG_LOG", "Servlet 메시지 로그" },
	{ "ES_SVLT_INDEX", "색인 " },
	{ "ES_SVLT_INIT_PARMS", "현재 Servlet 정의" },
	{ "ES_INST_NAME", "인스턴스 이름" },
	{ "ES_CLASS_NAME", "클래스 이름" },
	{ "ES_INIT_PARMS", "호출 매개변수" },
	{ "ES_PARMS", "매개변수" },
	{ "ES_URLS", "URL" },
	{ "ES_EXAMPLE", "예:" },
	{ "ES_SVLT_ONE", "ServletOne" },
	{ "ES_MY_SVLT", "MyServlet" },
	{ "ES_EXMP_PARMS", "count=1,list=d:\\w3\\list" },
	{ "ES_EXMP_URLS", "/servlet/ServletOne" },
	{ "ES_RADIO_ADD", "추가" },
	{ "ES_RADIO_REMOVE", "제거" },
	{ "ES_SVLT_DEF", "새로운 Servlet 정의" },
 
	{ "ES_CFG_INSTRUCT1E", "새로운 Servlet <b>인스턴스 이름</b>, <b>클래스 이름</b> 및 호출 <b>매개변수</b>를 입력하십시오." },

	{ "ES_CFG_INSTRUCT1I", "새로운 Servlet <b>인스턴스 이름</b>, <b> 클래스 이름</b> 및 호출 <b>매개변수</b> 및 URL을 입력하십시오." },

	{ "ES_CFG_INSTRUCT2", "호출 <b>매개변수</b> 필드에 있는 여러 행은 쉼표 또는 행으로 구분하십시오." },

	{ "ES_CFG_INSTRUCT3", "<b>URL</b> 필드에 있는 여러 항목을 행으로 구분하십시오." },

	{ "ES_PUSH_APPLY", "적용" },
	{ "ES_PUSH_RESET", "재설정" },
	{ "ES_ANCHOR1", "구성 및 관리 페이지" },
	{ "ES_ANCHOR2", "도움말" },
	{ "ES_REL_TASKS", "관련 작업:" },
	{ "ES_ANCHOR3", "JVM 재시작" },
	{ "ES_ANCHOR4", " - 외부 JVM 엔진을 종료하고 재시작합니다." },
	{ "ES_ANCHOR5", "내부 Java Servlet 구성" },
	{ "ES_ANCHOR5I", "외부 Java Servlet 구성" },
	{ "ES_ANCHOR6", " - 서버에 대한 내부 Java Servlet 설정을 지정합니다." },
	{ "ES_ANCHOR6I", " - 서버에 대한 외부 Java Servlet 설정을 지정합니다." },
    };
}
