/*
 * Edits the applet's list of servlet definitions: a shared vector of SCAParmStruct entries, each
 * with a name, class, type and parameter text, shown one at a time in the name choice, class
 * field, type choice and parameter area. Selecting another name first writes the form back into
 * the previously shown entry through applyCurFields, then loads the new one with resolveToName.
 * lastSvlt remembers which entry the form currently holds. Deletion removes the entry here and its
 * entries in the applet's dirPanel, then rebuilds the name choice from the vector. SCASvltCom
 * fills the vector through addNewParm, and both it and SCAStepSetWin read parmVector directly.
 */
package COM.pelrara.go.admin;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

public class SCAParmPanel extends Panel {
    // Instance Variables
	SConApplet scApp;
	GridBagLayout gBag;
    Choice instanceName;
    TextField className;
    Choice servletType;
    TextArea servletParms;
    /**
     * Holds one SCAParmStruct per servlet, in the order they were added. The name choice lists
     * them in this same order, so choice index 0 is the first element.
     */
    Vector parmVector = new Vector();
    /**
     * Name of the servlet whose values the form currently shows. handleEvent saves the form into
     * this entry before loading a newly chosen one, so it must stay in step with the selection.
     */
    String lastSvlt;
                        
    // Constructor
    SCAParmPanel(SConApplet app) {
        scApp=app;                              // pointer to applet for callbacks
        // One constraints object is reused for every component, so each field set for one control
        // stays in force for the next until it is set again. The later fill and gridheight resets
        // depend on this.
        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 100;
        c.weighty = 100;
        gBag = new GridBagLayout();
        setFont(scApp.scFont);
        setLayout(gBag);
        // Name label
        Label labelField1 = new Label("Servlet Name:");
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(labelField1,c);
        add(labelField1);
        // Name field
        instanceName = new Choice();
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gBag.setConstraints(instanceName,c);
        add(instanceName);
        // Class label
        Label labelField2 = new Label("Servlet Class:");
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(labelField2,c);
        add(labelField2);

        // Class field
        className = new TextField(30);
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        gBag.setConstraints(className,c);
        add(className);
        // Type label
        Label labelField3 = new Label("Servlet Type:");
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(labelField3,c);
        add(labelField3);
        // Type field
        servletType = new Choice();
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        gBag.setConstraints(servletType,c);
        add(servletType);
        servletType.addItem("ADMINSERVLET");
        servletType.addItem("SERVLET");
        // Parms labels
        Label labelField4 = new Label("Parameters:");
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHEAST;
        gBag.setConstraints(labelField4,c);
        add(labelField4);
        // Parms field
        servletParms = new TextArea();
        // Only the parameter area stretches in both directions, spanning three rows and three
        // columns, so it takes the panel's spare space.
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 3;
        c.gridheight = 3;
        c.anchor = GridBagConstraints.NORTHWEST;
        gBag.setConstraints(servletParms,c);
        add(servletParms);


        // New Button
        Button newButton = new Button("  New   ");
        // fill and gridheight go back to NONE and 1 here; otherwise the buttons would inherit the
        // parameter area's BOTH fill and three-row height.
        c.fill = GridBagConstraints.NONE;
        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(newButton, c);
        add(newButton);

        // Delete Button
        Button deleteButton = new Button("Delete");
        c.gridx = 4;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        gBag.setConstraints(deleteButton, c);
        add(deleteButton);

        // Save Button
        Button  saveButton = new Button("Save Configuration");
        c.gridx = 0;
        c.gridy = 8;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;
        gBag.setConstraints(saveButton,c);
        add(saveButton);
        // Directives Button
        Button  dirButton = new Button("Directives");
        c.gridx = 4;
        c.gridy = 8;
        c.anchor = GridBagConstraints.EAST;
        // weightx stays 30 for this last button only; every earlier control was laid out with 100.
        c.weightx = 30;
        c.gridwidth = 1;
        gBag.setConstraints(dirButton,c);
        add(dirButton);
    }

    /**
     * Leaves a 10-pixel margin at the top, left and right and none at the bottom.
     */
    public Insets insets() {
        return new Insets(10,10,0,10);
    }

    // Replaces the servlet name choice with a fresh one filled from the parm vector
    public void resetNameChoices() {
        // The new Choice gets the same cell as in the constructor (column 1, row 0, two columns
        // wide) so the layout does not shift.
        this.remove(instanceName);
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 100;
        c.weighty = 100;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        instanceName = new Choice();
        gBag.setConstraints(instanceName,c);
        this.add(instanceName);
        // The fresh choice is empty, so filling it here lists each vector entry exactly once.
        fillChoices();
        }

    /**
     * Appends each entry's name in vector order without clearing first, so on a choice that
     * already holds names it adds them again. resetNameChoices calls it only on a new, empty
     * choice.
     */
    public void fillChoices() {
        for(int i = 0; i < this.parmVector.size(); i++) {
            SCAParmStruct ps = (SCAParmStruct)parmVector.elementAt(i);
            this.instanceName.addItem(ps.name);
            }
        }

    public void resolveToName() {
        // Copies the selected entry's class, type and parameters into the form. The type choice
        // changes only if the stored type equals one of its two items, ADMINSERVLET or SERVLET.
        SCAParmStruct ps = findParm(this.instanceName.getSelectedItem());
        this.className.setText(ps.sClass);
        this.servletType.select(ps.type);
        this.servletParms.setText(ps.parms);
        }

    /**
     * Writes the form back into the entry named chkName, normally the previously shown servlet.
     * Returns false, leaving every entry unchanged, when the class field is blank after trimming.
     */
    public boolean applyCurFields(String chkName) {
        String newClass = this.className.getText().trim();
        // Ensure class entered
        if (newClass.length() < 1) {
            // Moves the name choice back to chkName so the selection still matches the form that
            // failed to save.
            this.instanceName.select(chkName);
            new SCAMsgWin(scApp,SCAMsgWin.MSGWIN_OK_BUTTON,"An entry must be made in the Servlet Class field.",SCAMsgWin.DEL_FUNC_NONE);
            return(false);
            }

        // If chkName is not in the vector nothing is stored, but true is still returned, so the
        // caller goes on to the new selection.
        SCAParmStruct ps = findParm(chkName);
        if (ps != null) {                   // Found - update class, type and parms
            ps.sClass = newClass;
            ps.type = this.servletType.getSelectedItem();
            ps.parms = this.servletParms.getText();
            }

        return(true);
        }

    public void removeServlet() {
        // The selected name is read twice before the choice is rebuilt, so both calls get the same
        // servlet: its definition here and its entries in the directives panel.
        this.deleteServlet(this.instanceName.getSelectedItem());
        scApp.dirPanel.deleteServlet(this.instanceName.getSelectedItem());

        // Rebuilding the choice drops the deleted name, since the list is refilled from the
        // vector.
        resetNameChoices();
        // If servlets remain, the first becomes current, and lastSvlt is set before the form and
        // directives panel are refreshed so the next selection change saves into the right entry.
        // If none remain, the applet's changeToNew is called instead.
        if (this.parmVector.size() > 0) {
            this.instanceName.select(0);
            this.lastSvlt = this.instanceName.getSelectedItem();
            resolveToName();
            scApp.dirPanel.resolveToDir();
            }
        else
            scApp.changeToNew();
            
        // Repaints the panel and all its children so the replaced choice and refreshed fields are
        // drawn.
        this.paintAll(this.getGraphics());
        }

    /**
     * Removes the first entry whose name matches exactly; an unknown name leaves the vector as it
     * is.
     */
    public void deleteServlet(String srchName) {
        SCAParmStruct ps = findParm(srchName);
        if (ps != null)
            parmVector.removeElement(ps);
        }

    /**
     * Acts as an upsert keyed by name: an existing entry has its other three fields overwritten,
     * otherwise a new entry is appended, so this method never creates two entries with the same
     * name. For example, loading servlet a twice keeps one entry holding the second load's class
     * and parameters.
     */
    public void addNewParm(String name, String cClass, String cType, String cParms) {
        SCAParmStruct ps = findParm(name);

        if (ps != null) {                   // Found - update class, type and parms
            ps.sClass = cClass;
            ps.type = cType;
            ps.parms = cParms;
            }
        else {                              // Servlet not found - Add to PARMS vector
            SCAParmStruct newps = new SCAParmStruct();
            newps.name = name;
            newps.sClass = cClass;
            newps.type = cType;
            newps.parms = cParms;
            parmVector.addElement(newps);
            }
        }

    /**
     * Linear scan in vector order with case-sensitive equals; returns the first match, or null
     * when nothing matches.
     */
    public SCAParmStruct findParm(String sName) {
        int i;

        for (i = 0; i < this.parmVector.size(); i++) {
            SCAParmStruct ps = (SCAParmStruct)this.parmVector.elementAt(i);
            if (ps.name.equals(sName))
                return(ps);
            }
        return(null);
        }
        
    public boolean handleEvent(Event event)   {
        // The superclass runs first and its result is ignored; what this method returns depends
        // only on the checks below.
        super.handleEvent(event);
        // check if Panel controls were actually pressed
        if (event.target instanceof Choice) {
            // Both the name and type controls are Choices, so the name choice is told apart by its
            // y position: it sits in row 0 and the type choice in row 2. A type change falls
            // through and returns false.
            if ((event.y == this.instanceName.location().y) && (event.arg != null))  {
                // The form is saved into the previously shown servlet first. Only if that succeeds
                // does lastSvlt move to the new selection and the form load its values.
                if (this.applyCurFields(this.lastSvlt)) {
                    this.lastSvlt = this.instanceName.getSelectedItem();
                    this.resolveToName();
                    }
                return(true);
                }
            }
        else if ((event.target instanceof Button) && (event.arg != null))  {
            // Buttons are identified by their label, so these strings must match the constructor's
            // labels exactly, including the padding spaces around New.
            if (event.arg.equals("  New   ")) { // Add button pressed
                scApp.changeToNew();
                return(true);
                }
            else if (event.arg.equals("Delete")) {  // Delete button pressed
                String confirm = new StringBuffer("Are you sure that you want to delete Servlet ")
                                                                .append(this.instanceName.getSelectedItem())
                                                                    .append("?").toString();
                // Nothing is deleted here; only the yes/no message window is opened, with
                // DEL_FUNC_SVLT.
                new SCAMsgWin(scApp,SCAMsgWin.MSGWIN_YES_NO_BUTTONS,confirm,SCAMsgWin.DEL_FUNC_SVLT);
                return(true);
                }
            else {
                return(false);
                }
            }
        // A Choice event that is not from the name choice, or that has no argument, ends here with
        // false.
        return(false);
        }
    }
