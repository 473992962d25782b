package COM.pelrara.go.admin;

import java.util.Vector;

/**********************************************************************
**
**	SCADirStruct.java
**
**	These are the directive structure definitions for the HTTP 
**	Admin Console config tool.  
**
*/

public class SCADirStruct
{

	/**
	 * Directive name, compared case-insensitively by SCADirPanel.findDir.
	 */
	String		stepName;
	/**
	 * SCAStepStruct entries in display order.
	 */
	Vector		stepInfo = new Vector();

}
