package COM.pelrara.go.admin;

public class SCAParmStruct {
    // Instance Variables
	String name;        // Servlet actual name
    String sClass;      // Servlet's class
    String type;        // Servlet's type (Servlet, Admin Servlet)
    String parms;       // Servlet's parms
    }
