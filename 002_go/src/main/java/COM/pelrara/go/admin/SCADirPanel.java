/*
 * Builds an AWT panel that lists the steps of the SERVICE directive, each shown as a servlet name
 * plus extra info, and lets the user add, edit, remove and reorder them. The steps live in
 * dirVector, which holds one SCADirStruct per entry of SConTrans.STEP_STRINGS, each with a Vector
 * of SCAStepStruct. stepList is a display copy of the SERVICE vector in the same order. Button
 * presses reach handleEvent, which calls the step methods; these either change the vector and the
 * list together or rebuild the list from the vector with resolveToDir. Removal is confirmed
 * through an SCAMsgWin, whose Yes button calls back into removeStep.
 */
package COM.pelrara.go.admin;

import java.awt.Button;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

/**********************************************************************
**
**	SCADirPanel.java
**
**	The directive panel for the 
**	ServletConfig admin console.
**
*/

public class SCADirPanel extends Panel
{
	SConApplet scApp;
	GridBagLayout gBag;
	Label			dirName;
	/**
	 * Row i of this list stands for element i of the SERVICE stepInfo vector, and the move methods
	 * rely on that match. Any change to one must be made to the other as well, or be followed by
	 * resolveToDir.
	 */
	List				stepList;
	/**
	 * Holds one SCADirStruct per STEP_STRINGS entry, in that order, filled by the constructor; the
	 * list methods here use only the SERVICE entry, though addStepVectorEntry takes any step name.
	 */
	Vector		dirVector = new Vector();

	SCADirPanel( SConApplet scAp )
	{
		super();
		
		// The same constraints object is reused for every component, and
		// GridBagLayout.setConstraints stores a copy, so each later change only shapes components
		// set after it. Column 0 holds the labels, columns 1 to 3 the content, and column 4 the
		// Up, Down and Servlets buttons.
		GridBagConstraints	gbConstraints = new GridBagConstraints();
		gbConstraints.weightx = 100;
		gbConstraints.weighty = 100;
		gBag = new GridBagLayout();

		scApp = scAp;

		setFont( scApp.scFont );
		setLayout( gBag );

		Label	label = new Label( "Directive:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 0;
		gbConstraints.gridwidth = 1;
		gbConstraints.gridheight = 1;
		gbConstraints.weightx = 20;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gBag.setConstraints( label, gbConstraints );
		add( label );
		
		dirName = new Label( "Service" );
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 3;
		gbConstraints.weightx = 100;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gBag.setConstraints( dirName, gbConstraints );
		add( dirName );
		
		label = new Label( "Servlets/URLs:" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy++;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.NORTHEAST;
		gbConstraints.weightx = 20;
		gBag.setConstraints( label, gbConstraints );
		add( label );
			
		// The list spans rows 1 to 5 and fills both ways, so the Up button on row 1 and Down on
		// row 5 sit beside its top and bottom.
		stepList = new List( 15, false );
		gbConstraints.gridx++;
		gbConstraints.gridy = 1;
		gbConstraints.gridwidth = 3;
		gbConstraints.gridheight = 5;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.fill = GridBagConstraints.BOTH;
		gbConstraints.weightx = 100;
		gBag.setConstraints( stepList, gbConstraints);
		add( stepList );
			
		// Button labels, padding spaces included, are the exact strings handleEvent compares
		// against, so a label change must be made in both places.
		Button		pushB = new Button( "   Add   " );
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 6;
		gbConstraints.gridwidth = 1;
		gbConstraints.gridheight = 1;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.fill = GridBagConstraints.NONE;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "  Edit   " );
		gbConstraints.gridx++;
		gbConstraints.gridwidth = 1;
		gbConstraints.gridheight = 1;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.fill = GridBagConstraints.NONE;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "Remove" );
		gbConstraints.gridx++;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "Save Configuration" );
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 8;
		gbConstraints.gridwidth = 2;
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.weightx = 100;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "  Up   " );
		gbConstraints.gridx = 4;
		gbConstraints.gridy = 1;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.CENTER;
		gbConstraints.weightx = 20;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "Down" );
		gbConstraints.gridx = 4;
		gbConstraints.gridy = 5;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );

		pushB = new Button( "Servlets" );
		gbConstraints.gridx = 4;
		gbConstraints.gridy = 8;
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gBag.setConstraints( pushB, gbConstraints );
		add( pushB );
	
		// Creates an empty step vector for each known step name; findDir returns null for any name
		// not in STEP_STRINGS, and the methods that look up SERVICE assume it is one of them.
		for( int i = 0; i < SConTrans.STEP_STRINGS.length; i++ )
		{
			SCADirStruct dStruct = new SCADirStruct();
			dStruct.stepName = SConTrans.STEP_STRINGS[i];

			dirVector.addElement( dStruct );

		}
	}

	/**
	 * Leaves a 10-pixel margin at the top, left and right and none at the bottom.
	 */
	public Insets insets()
		{    return (new Insets(10,10,0,10));      }

	/**
	 * Clears the list and refills it from the SERVICE steps in vector order; each row is the
	 * servlet name, five spaces, then the extra info, which is the form splitStepInfo takes apart.
	 * Clearing also drops the selection.
	 */
	public void resolveToDir()
	{		
		stepList.clear();

		SCADirStruct dstr = findDir("SERVICE");
		for( int i = 0; i < dstr.stepInfo.size(); i++ )
		{
			SCAStepStruct sStr = (SCAStepStruct)dstr.stepInfo.elementAt(i);
			String sn = sStr.svltName + "     " + sStr.addInfo;
			stepList.addItem( sn );
		}
	}
	
	public void addStep()
	{

		// Opens the step window only when the parameter panel holds at least one servlet, passing
		// null where editStep passes the step to edit.
		if ( scApp.parmPanel.parmVector.size() > 0 ) 
			new SCAStepSetWin( this, null );

	}
		
	public void editStep()
	{
		if ( stepList.getSelectedIndex() != -1 )
		{
			SCADirStruct dstr = findDir("SERVICE");
			for( int i = 0; i < dstr.stepInfo.size(); i++ )
			{
				SCAStepStruct sStr = 
						(SCAStepStruct)dstr.stepInfo.elementAt(i);
			
				// Rows are matched back to vector entries by name and info rather than by index,
				// so every entry equal to the selected row opens its own window. The list is then
				// rebuilt from the vector, which clears the selection.
				String[] sInfo = splitStepInfo( stepList.getSelectedItem() );
				if ( sStr.svltName.equals(sInfo[0]) &&
						sStr.addInfo.equals(sInfo[1]) )
							new SCAStepSetWin( this, sStr );
			}
		}
			
		resolveToDir();
			
	}
		
	public void removeStep()
	{
		// Runs after the user answers Yes in the confirmation SCAMsgWin, so it acts on whatever
		// row is selected at that moment. Only the first vector entry matching the row's name and
		// info is removed, and the row at the same index is deleted from the list.
		int sel = stepList.getSelectedIndex();
		if ( sel != -1 )
		{
			String[] sInfo = splitStepInfo( stepList.getSelectedItem() );
			removeStepVectorEntry( sInfo[0], sInfo[1] );
			stepList.delItem( sel );
		}

	}
		
	public void moveStepUp()
	{
		int sel = stepList.getSelectedIndex();

		// Index 0 cannot move up. Otherwise the vector entry moves one place up and the row is
		// reinserted one higher and reselected, keeping the list and the vector in the same order.
		if ( sel > 0 )
		{
			String stp = stepList.getSelectedItem();
			String[] sInfo = splitStepInfo( stepList.getSelectedItem() );
			moveStepVectorEntry( sInfo[0], sInfo[1], true );
			stepList.delItem( sel );
			stepList.addItem( stp, sel - 1 );
			stepList.select( sel - 1 );
		}


	}
		
	public void moveStepDown()
	{
		int sel = stepList.getSelectedIndex();

		// The last row cannot move down; for example, with three rows only indexes 0 and 1 pass
		// this check.
		if ( sel != -1 && sel < stepList.countItems() - 1 )
		{
			String stp = stepList.getSelectedItem();
			String[] sInfo = splitStepInfo( stepList.getSelectedItem() );
			moveStepVectorEntry( sInfo[0], sInfo[1], false );
			stepList.delItem( sel );
			stepList.addItem( stp, sel + 1 );
			stepList.select( sel + 1 );
		}


	}
		
	/**
	 * Appends a new step to the named directive's vector. The name must match a STEP_STRINGS
	 * entry, ignoring case, or findDir yields null. The list is not updated here.
	 */
	public void addStepVectorEntry(	String direc, 
							String svltName, 
							String stepInfo )
	{
		SCADirStruct dstr = findDir( direc );
		SCAStepStruct sstr;
		
		sstr = new SCAStepStruct();
		sstr.svltName = svltName;
		sstr.addInfo = stepInfo;

		dstr.stepInfo.addElement( sstr );

	}
		
	public void removeStepVectorEntry( String svltName, String info )
	{
		SCADirStruct dstr = findDir( "SERVICE" );
		
		for( int i = 0; i < dstr.stepInfo.size(); i++ )
		{
			SCAStepStruct estr = 
						(SCAStepStruct)dstr.stepInfo.elementAt(i);
						
			if ( estr.svltName.equals( svltName ) && estr.addInfo.equals( info ) )
			{
				dstr.stepInfo.removeElement( estr );
				break;
			}
		}

	}
		
	/**
	 * Changes the step in place, so its position in the vector is kept; the list shows the new
	 * values only after resolveToDir.
	 */
	public void changeStepVectorEntry( 	SCAStepStruct sStr,
							String svltName, 
							String stepInfo )
	{
		sStr.svltName = svltName;
		sStr.addInfo = stepInfo;

	}
		
	public void moveStepVectorEntry( 	String svltName, 
							String info, 
							boolean up )
	{
		SCADirStruct dstr = findDir( "SERVICE" );
		
		for( int i = 0; i < dstr.stepInfo.size(); i++ )
		{
			SCAStepStruct estr = 
						(SCAStepStruct)dstr.stepInfo.elementAt(i);
						
			if ( estr.svltName.equals( svltName ) && estr.addInfo.equals( info ) )
			{
				// After the removal the vector is one shorter, so inserting at i + 1 puts the
				// entry after its old successor: moving B down in [A, B, C] gives [A, C] and then
				// [A, C, B]. The callers' index checks keep i - 1 and i + 1 within range.
				dstr.stepInfo.removeElementAt( i );
				if ( up ) 
					dstr.stepInfo.insertElementAt( estr, i - 1 );
				else
					dstr.stepInfo.insertElementAt( estr, i + 1 );
				break;
			}
		}

	}

	public String[] splitStepInfo( String stepStr )
	{
		String	st1 = null, st2 = null;
		String[] stp = new String[2];
		// Splits on whitespace. The first token is the servlet name, and the second is used only
		// when exactly one token remains; otherwise the info is empty. An item with no tokens
		// makes nextToken throw NoSuchElementException.
		StringTokenizer tok = new StringTokenizer( stepStr );

		st1 = tok.nextToken();
		if ( tok.countTokens() == 1 )
			st2 = tok.nextToken();
		else
			st2 = "";
		
		stp[0] = st1;
		stp[1] = st2;
		
		return( stp );
	}

	public void deleteServlet( String sName )
	{
		// Matches are gathered first and removed in a second pass, because removing inside the
		// index loop would shift the next element into index i and skip it, as with two X steps in
		// [X, X, Y].
		Vector sVect = new Vector();
		SCADirStruct dirStr = findDir("SERVICE");
		
		for( int i = 0; i < dirStr.stepInfo.size(); i++ )
		{
			SCAStepStruct sStr = 
					(SCAStepStruct)dirStr.stepInfo.elementAt(i);
			
			if ( sStr.svltName.equals( sName ) )
				sVect.addElement( sStr );
		}
		
		for( int i = 0; i < sVect.size(); i++ )
		{
			SCAStepStruct sStr = (SCAStepStruct)sVect.elementAt(i);
			dirStr.stepInfo.removeElement( sStr );
		}

		resolveToDir();

	}

	public SCADirStruct findDir( String directName )
	{
		for( int i = 0; i < dirVector.size(); i++ )
		{
			SCADirStruct dstr;
			dstr = (SCADirStruct)dirVector.elementAt( i );
			// Names are compared ignoring case, so SERVICE matches a step name written in any
			// case; null comes back when nothing matches.
			if ( dstr.stepName.equalsIgnoreCase( directName ) )
				return( dstr );
		}
		
		return( null );
	}
	
	public boolean handleEvent( Event evt )
	{
		// Presses of buttons not listed here, such as Save Configuration and Servlets, fall
		// through to return false, which in this AWT event model passes them on to the containing
		// component.
		super.handleEvent( evt );
		
		if ( (evt.target instanceof Button) && (evt.arg != null) )
		{
			if ( evt.arg.equals( "   Add   " ) )
				{  addStep();  return( true );  }
			if ( evt.arg.equals( "  Edit   " ) )
				{  
					// With nothing selected, Edit, Remove, Up and Down each open an OK-only
					// message; its OK button only closes the window, so the delete code passed
					// along has no effect there.
					if ( stepList.getSelectedIndex() == -1 )
					{
						new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON,
								"You must make a selection in the URL list in order to perform this action" +
								".", SCAMsgWin.DEL_FUNC_DIR );
					}
					else
						editStep();
				 return( true );    
				}
			// Remove only asks for confirmation here; the deletion itself happens in removeStep
			// when the user presses Yes, because the message carries DEL_FUNC_DIR.
			if ( evt.arg.equals( "Remove" ) )
				{ 
					if ( stepList.getSelectedIndex() == -1 )
					{
						new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON,
								"You must make a selection in the URL list in order to perform this action" +
								".", SCAMsgWin.DEL_FUNC_DIR );
					}
					else
						new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_YES_NO_BUTTONS,
									"Are you sure that you want to remove the selected step?",
									SCAMsgWin.DEL_FUNC_DIR );
					return( true );   
				}
			if ( evt.arg.equals( "  Up   " ) )
				{  
					if ( stepList.getSelectedIndex() == -1 )
					{
						new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON,
								"You must make a selection in the URL list in order to perform this action" +
								".", SCAMsgWin.DEL_FUNC_DIR );
					}
					else
						moveStepUp();
				 return( true );    
				}

			if ( evt.arg.equals( "Down" ) )
			{
					if ( stepList.getSelectedIndex() == -1 )
					{
						new SCAMsgWin(	scApp, SCAMsgWin.MSGWIN_OK_BUTTON,
								"You must make a selection in the URL list in order to perform this action" +
								".", SCAMsgWin.DEL_FUNC_DIR );
					}
					else
						moveStepDown();
				 return( true );   
			}

		}
		return( false );
	}

}
