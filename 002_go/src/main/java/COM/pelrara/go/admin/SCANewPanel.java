/*
 * Shows a form for defining a new servlet: a name, a class, a type picked from a list, and
 * free-text parameters. Apply checks that the name and class are not blank and hands the values to
 * the parameter panel. It then refreshes that panel on the new servlet, rebuilds the directive
 * list and switches the applet to the parameter view. Cancel empties the form and returns to the
 * parameter view only when at least one servlet already exists.
 */
package COM.pelrara.go.admin;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

/**********************************************************************
**
**	SCANewPanel.java
**
**	The servlet add panel for the 
**	ServletConfig admin console.
**
*/

public class SCANewPanel extends Panel
{
	SConApplet scApp;
	
	TextField		newSvltName;
	TextField		className;
	Choice			servletType;
    TextArea    	servletParms;

	SCANewPanel( SConApplet scAp )
	{
		super();
		
		// One constraints object is reused, and setConstraints keeps a copy, so later edits only
		// shape components set after them. Labels sit in column 0 and inputs span columns 1 to 3.
		GridBagConstraints	gbConstraints = new GridBagConstraints();
		gbConstraints.weightx = 100;
		gbConstraints.weighty = 100;
		GridBagLayout	gBag = new GridBagLayout();

		scApp = scAp;

		setFont( scApp.scFont );
		getFontMetrics( getFont() );
		setLayout( gBag );

		Label	label = new Label( "Servlet Name:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		gbConstraints.gridwidth = 1;
		gbConstraints.gridheight = 1;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.weightx = 20;
		gBag.setConstraints( label, gbConstraints );
		add( label );
			
		newSvltName = new TextField( 30 );
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 3;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.weightx = 100;
	    gBag.setConstraints( newSvltName, gbConstraints );
		add( newSvltName );		

		label = new Label( "Servlet Class:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy++;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.weightx = 20;
		gBag.setConstraints( label, gbConstraints );
		add( label );
			
		className = new TextField( 30 );
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 3;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.weightx = 100;
	    gBag.setConstraints( className, gbConstraints );
		add( className );		

		label = new Label( "Servlet Type:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy++;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.weightx = 20;
		gBag.setConstraints( label, gbConstraints );
		add( label );

		servletType = new Choice();
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 3;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.weightx = 100;
	    gBag.setConstraints( servletType, gbConstraints );
		add( servletType );

		// Item order matters, because clearAllFields resets the choice to index 0, ADMINSERVLET.
		servletType.addItem( "ADMINSERVLET" );
		servletType.addItem( "SERVLET" );
	
		label = new Label( "Parameters:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy++;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.NORTHEAST;
		gbConstraints.weightx = 20;
		gBag.setConstraints( label, gbConstraints );
		add( label );
						
		servletParms = new TextArea( 10, 50 );
		gbConstraints.fill = GridBagConstraints.VERTICAL;
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 3;
		gbConstraints.gridheight = 3;
		gbConstraints.anchor = GridBagConstraints.NORTHWEST;
	    gBag.setConstraints( servletParms, gbConstraints );
		gbConstraints.weightx = 100;
		add( servletParms );

		Button	applyB = new Button( "Apply" );
		gbConstraints.fill = GridBagConstraints.NONE;
		gbConstraints.gridx = 0;
		// The text area starts on row 3 and spans three rows, so the buttons go on row 6; Cancel
		// sits at column 4, past the inputs.
		gbConstraints.gridy += 3; 
		gbConstraints.gridwidth = 1;
		gbConstraints.gridheight = 1;
		gbConstraints.weightx = 20;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gBag.setConstraints( applyB, gbConstraints );
		add( applyB );

		Button	cancelB = new Button( "Cancel" );
		gbConstraints.gridx += 4;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.weightx = 100;
		gBag.setConstraints( cancelB, gbConstraints );
		add( cancelB );
		
	}

	public boolean applyCurFields()
	{
		String sName, cName;
	
		// Both fields are trimmed, so input made only of spaces counts as empty and fails the
		// check; the parameters text is passed untrimmed.
		sName = newSvltName.getText().trim();
		cName = className.getText().trim();

		if ( sName.length() < 1 )
		{
			new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON, 
							"An entry must be made in the Servlet Name field.",
							SCAMsgWin.DEL_FUNC_NONE );
			// Returning false keeps the applet on this panel, since handleEvent switches views
			// only on true.
			return( false );
		}
		  
		if ( cName.length() < 1 )
		{
			new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON, 
							"An entry must be made in the Servlet Class field.",
							SCAMsgWin.DEL_FUNC_NONE );
			return( false );
		}

		// The order matters. The name choices are rebuilt to include the new servlet before it is
		// selected, lastSvlt is read from that selection, and only then are the parameter panel
		// and the directive list redrawn.
		scApp.parmPanel.addNewParm( sName, cName, 
						servletType.getSelectedItem(), servletParms.getText() );

		scApp.parmPanel.resetNameChoices();
		scApp.parmPanel.instanceName.select( sName );
		scApp.parmPanel.lastSvlt = scApp.parmPanel.instanceName.getSelectedItem();
		scApp.parmPanel.resolveToName();

		scApp.dirPanel.resolveToDir();

		return( true );
	}

	public void clearAllFields()
	{
	    
		newSvltName.setText( "" );
		className.setText( "" );
		servletType.select( 0 );
		servletParms.setText( "" );
		
	}
	
	/**
	 * This handler does not call super.handleEvent first; events other than the two buttons return
	 * false and are left to the containing component.
	 */
	public boolean handleEvent( Event evt )
	{
		if ( (evt.target instanceof Button) && (evt.arg != null) )
		{
			if ( evt.arg.equals( "Apply" ) )
				{ 
					if ( applyCurFields() )
						scApp.changeToParms();
					return( true ); 
				}
			if ( evt.arg.equals( "Cancel" ) )
				{ 
					clearAllFields();
					// With no servlets defined there is nothing to select in the parameter panel,
					// so the form stays shown after clearing. Otherwise the first servlet is
					// selected, recorded as lastSvlt and shown.
					if ( scApp.parmPanel.parmVector.size() > 0 )
					{
						scApp.parmPanel.instanceName.select( 0 );
						scApp.parmPanel.lastSvlt = scApp.parmPanel.instanceName.getSelectedItem();
						scApp.parmPanel.resolveToName();
						scApp.changeToParms();
					}
					return( true );  
				}
		}
			
		return( false );
	}
}
