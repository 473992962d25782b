/*
 * Opens a centred, fixed-size message window that is a third of the screen wide and whose height
 * follows the number of wrapped text lines plus an optional button row. The constructor measures
 * the font, wraps the message into lineStrings, sizes and places the window, lays out the labels
 * and buttons, and shows it. Any button closes the window, and Yes first runs the delete chosen by
 * delFunc on the servlet or directive panel.
 */
package COM.pelrara.go.admin;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

/**********************************************************************
**
**	SCAMsgWin.java
**
**	A popup message window for the 
**	ServletConfig admin console.
**
*/

public class SCAMsgWin extends Frame
{
	/**
	 * Button layout codes; any value above MSGWIN_NO_BUTTON adds a button row.
	 */
	public static final byte	MSGWIN_NO_BUTTON = 0;
	public static final byte	MSGWIN_OK_BUTTON = 1;
	public static final byte	MSGWIN_YES_NO_BUTTONS = 2;
	
	/**
	 * Selects which panel's delete the Yes button triggers.
	 */
	public static final byte	DEL_FUNC_NONE = 0;
	public static final byte	DEL_FUNC_SVLT = 1;
	public static final byte	DEL_FUNC_DIR = 2;

	SConApplet scApp;
	Font		font;
	FontMetrics	fm;
	Panel		msgPanel;
	Panel		buttonPanel;

	int			winWidth;
	int			winHeight;
	int			msgPanelWidth;
	int			msgPanelHeight;
	int			buttonPanelHeight;
	int			charHeight;
	int			charWidth;
	int			stringLines;
	int			delFunc;
	
	Vector		lineStrings = new Vector();

	SCAMsgWin( SConApplet scAp, int btType, String msgString, int dFunc )
	{
		super();
		
		scApp = scAp;
		delFunc = dFunc;
		
		setResizable( false );
		String  message = msgString;
		setTitle( "Servlet Configuration Message" );
		
		font = scApp.scFont;
		setFont( font );
		fm = getFontMetrics( font );
		charHeight = fm.getHeight();
		// The width of X serves as the character width, both for margins and for the space between
		// words when wrapping.
		charWidth = fm.stringWidth( "X" );
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		
		winWidth = screen.width / 3;
		msgPanelWidth = winWidth - (4 * charWidth);
		
		// Wrapping needs fm, charWidth and msgPanelWidth, so it must come after they are set.
		tokenizeString( message );
		stringLines = lineStrings.size();
			
		msgPanelHeight = ( stringLines + 1 ) * charHeight;		
		
		if ( btType > MSGWIN_NO_BUTTON )
			buttonPanelHeight = 2 * charHeight;
		else
			buttonPanelHeight = 0;

		// For example, 3 lines with charHeight 15 and a button row give (3 + 1) * 15 + 2 * 15 + 3
		// * 15 = 135 pixels.
		winHeight = msgPanelHeight + buttonPanelHeight + ( 3 * charHeight );
		
		reshape(	( screen.width - winWidth ) / 2, 
					(screen.height - winHeight) / 2, 
					winWidth, winHeight );

		msgPanel = new Panel();
		setupMsgPanel();
		add( "Center", msgPanel );
			
		if ( btType > MSGWIN_NO_BUTTON )
		{
			buttonPanel = new Panel();
			setupButtonPanel( btType );
			add( "South", buttonPanel );
		}
			

		show();

	}

	// Splits the message into lines that fit the message panel width.
	public void tokenizeString( String mString )
	{
		String	nextLine = new String();
		StringTokenizer tok = new StringTokenizer( mString );

		// A message with no tokens makes this first nextToken throw NoSuchElementException.
		nextLine = tok.nextToken();		
		
		while( tok.hasMoreTokens() )
		{
			String curToken = tok.nextToken();
			// Wraps greedily: a word starts a new line when the current line, the word and one
			// charWidth for the space would reach the panel width. A single word wider than the
			// panel still gets a line of its own.
			if ( fm.stringWidth( nextLine ) +
					fm.stringWidth( curToken ) + charWidth >= msgPanelWidth) 
			{
				lineStrings.addElement( nextLine );
				nextLine = new String();
				nextLine = curToken;
			}
			
			else
			{	nextLine = nextLine + " " + curToken;	}
		}
		
		// The last partial line is added after the loop.
		lineStrings.addElement( nextLine );

	}
	
	public void setupMsgPanel()
	{
		int		yLoc = charHeight;
		
		// With no layout manager each label is placed by hand: indented two character widths, the
		// first one character height down, and each next one a line lower.
		msgPanel.setLayout( null );
		msgPanel.setFont( font );
		msgPanel.resize( winWidth, msgPanelHeight );
		
		for( int i = 0; i < lineStrings.size(); i++ )
		{
			Component c = 
				new Label( ( String) lineStrings.elementAt(i) );
			msgPanel.add( c );
			c.reshape( charWidth * 2, yLoc, msgPanelWidth, charHeight );
			yLoc = yLoc + charHeight;
		}
		
	}
	
	public void setupButtonPanel( int btType )
	{
		GridBagConstraints	gbConstraints = new GridBagConstraints();
		gbConstraints.weightx = 1.0;
		gbConstraints.fill = GridBagConstraints.CENTER;
		gbConstraints.insets = new Insets( 2, 2, 2, 2 );
		gbConstraints.gridwidth = gbConstraints.gridheight = 1;

		GridBagLayout gBag = new GridBagLayout();

		buttonPanel.setFont( font );
		buttonPanel.resize( winWidth, buttonPanelHeight );
		buttonPanel.setLayout( gBag );
		
		if ( btType == MSGWIN_OK_BUTTON )
		{
			Button	okB = new Button( "OK" );

			gBag.setConstraints( okB, gbConstraints );
			buttonPanel.add( okB );
			return;
		}
		
		if ( btType == MSGWIN_YES_NO_BUTTONS )
		{
			Button	okB = new Button( "Yes" );

			gBag.setConstraints( okB, gbConstraints );
			buttonPanel.add( okB );

			okB = new Button( "No" );
			gBag.setConstraints( okB, gbConstraints );
			buttonPanel.add( okB );
		}
		
	}
	
	public boolean action( Event evt, Object arg )
	{
		if ( evt.target instanceof Button )
		{
			String butString = (String)arg;
			
			if ( butString.equals( "OK" ) )
				{
					dispose();
				}
			else if ( butString.equals( "Yes" ) )
			{
				// Yes calls back into the panel named by delFunc before closing; with
				// DEL_FUNC_NONE it only closes.
				if ( delFunc == DEL_FUNC_SVLT )
					scApp.parmPanel.removeServlet();
				else if ( delFunc == DEL_FUNC_DIR )
					scApp.dirPanel.removeStep();

				dispose();
			}
			else if ( butString.equals( "No" ) )
			{
				dispose();
			}

			return( true );
		}
		
		else
		{
			// Actions that do not come from a button are not handled and return false.
			System.out.println( "Other action." );
			return( false );
		}
	}
}
