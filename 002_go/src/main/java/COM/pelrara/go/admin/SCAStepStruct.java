package COM.pelrara.go.admin;

public class SCAStepStruct {
    // Instance Variables
	String svltName;     // Name of servlet for directive
	String addInfo;      // URL or other directive info (may be empty)
    }
