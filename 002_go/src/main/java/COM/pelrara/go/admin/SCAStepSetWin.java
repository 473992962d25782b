/*
 * Opens a fixed-size, screen-centred window for adding a directive step, or editing the one passed
 * in, by choosing a servlet from the parameter panel's list and entering a URL. The constructor
 * takes the directive panel's font, and setupWin both builds the controls and computes winWidth
 * and winHeight before reshape uses them. Apply validates the URL, writes the step back through
 * the directive panel as a new SERVICE entry or as a change to the existing step, closes the
 * window and calls resolveToDir on that panel. Cancel just closes the window.
 */
package COM.pelrara.go.admin;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.Vector;

public class SCAStepSetWin extends Frame {
    // Instance Variables
    SCADirPanel dirPan;
    /**
     * Step being edited, or null when the window adds a new one; setupWin and applyCurFields both
     * branch on it.
     */
    SCAStepStruct stepEntry;
    Font font;
    FontMetrics fm;
    Choice svltName;
    TextField addInfo;
    boolean isURL = false;
    boolean isMIME = false;
    boolean isAUTH = false;
    int winWidth;
    int winHeight;
    int charHeight;
    int charWidth;

                        
    // Constructor
    SCAStepSetWin(SCADirPanel dPanel,SCAStepStruct sStep) {
        dirPan=dPanel;
        stepEntry=sStep;

        // Set window attributes
        setResizable(false);
        setTitle("Add/Edit Directive Step for Service");
        
        // Set Font to pane's
        font = dirPan.getFont();
        setFont(font);
        fm = getFontMetrics(font);
        charHeight = fm.getHeight();
        // The width of one X serves as the character width for the sizing rules in setupWin.
        charWidth = fm.stringWidth("X");

        // Get Display size
        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();

        // Set size and position of window and display
        int x, y;
        // Must run before the centring below, since it sets winWidth and winHeight.
        setupWin();                         // Establish proper dimensions
        // Centres the window; for example, a 1024 by 768 screen and a 384 by 133 window give x 320
        // and y 317.
        x = (sd.width - winWidth) / 2;
        y = (sd.height - winHeight) / 2;
        reshape(x, y, winWidth, winHeight);
        show();
        }

    /**
     * Adds the controls and computes the window size. The height is seven character heights plus
     * 28, so a 15-pixel font gives 133.
     */
    public void setupWin() {
        Label labelField;
        Button butt;
        int maxWidth = 0;
        int cWidth;

        // Establish window size
        winHeight = charHeight * 7 + 28;

        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 100;
        c.weighty = 100;
        GridBagLayout gBag = new GridBagLayout();
        setLayout(gBag);
        // Name label
        labelField = new Label("Servlet Name:");
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(labelField,c);
        add(labelField);
        // Name field
        svltName = new Choice();
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gBag.setConstraints(svltName,c);
        add(svltName);
        // Put SCAParms into choice
        Vector sVect = dirPan.scApp.parmPanel.parmVector;
        for (int i = 0; i < sVect.size(); i++) {
            SCAParmStruct ps = (SCAParmStruct)sVect.elementAt(i);
            svltName.addItem(ps.name);
            cWidth = fm.stringWidth(ps.name);
            // Tracks the widest servlet name in pixels. At the end, a widest name under 30
            // X-widths gives a window 48 X-widths wide; otherwise the window is that name plus 18
            // X-widths. With an 8-pixel X, a 200-pixel name gives 384 and a 300-pixel name gives
            // 444.
            maxWidth = (maxWidth < cWidth) ? cWidth : maxWidth;
            }
        // An edited step preselects its servlet; a new step preselects the first servlet in the
        // list.
        if (this.stepEntry != null)
            svltName.select(this.stepEntry.svltName);
        else
            svltName.select(0);
            
        // Directive label
        labelField = new Label("URL:");
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(labelField,c);
        add(labelField);
        // Directive field
        addInfo = new TextField(30);
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gBag.setConstraints(addInfo,c);
        add(addInfo);
        if (this.stepEntry != null)
            addInfo.setText(this.stepEntry.addInfo);

        // Apply button
        butt = new Button("Apply");
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;
        gBag.setConstraints(butt,c);
        this.add(butt);

        // Cancel button
        butt = new Button("Cancel");
        c.gridx = 2;
        c.gridy = 2;
        gBag.setConstraints(butt,c);
        this.add(butt);

        // Set width
        winWidth = (maxWidth < (30 * charWidth)) ? 48 * charWidth : maxWidth + 18 * charWidth;
        }

    /**
     * Returns false with a message, changing nothing, when the URL is blank after trimming.
     * Otherwise the trimmed URL and selected servlet go to the directive panel, as a new SERVICE
     * step or as changes to stepEntry.
     */
    public boolean applyCurFields() {
        String newAddInfo = this.addInfo.getText().trim();

        // Ensure URL entered
        if (newAddInfo.length() < 1) {
            new SCAMsgWin(dirPan.scApp,SCAMsgWin.MSGWIN_OK_BUTTON,"An entry must be made in the URL field.",SCAMsgWin.DEL_FUNC_NONE);
            return(false);
        }

        if (this.stepEntry == null) { // New entry - Add from scratch
            this.dirPan.addStepVectorEntry("SERVICE",this.svltName.getSelectedItem(),newAddInfo);
        }
        else {              // Existing - Edit profile
            this.dirPan.changeStepVectorEntry(this.stepEntry,this.svltName.getSelectedItem(),newAddInfo);
        }
        return(true);
    }

    public boolean action(Event event, Object obj) {
        if (event.target instanceof Button)
        {
            // A button's action argument is its label, so the cast to String holds for button
            // events.
            String s = (String) obj;

            if (s.equals("Apply"))
            {
                // The window stays open when validation fails, so the URL can be corrected. On
                // success it closes and resolveToDir is called on the directive panel.
                if (applyCurFields()) {
                    dispose();
                    dirPan.resolveToDir();
                    }
                return true;
            }
            else if (s.equals("Cancel"))
            {
                dispose();
                return true;
            }
        }
        return false;
    }
}
