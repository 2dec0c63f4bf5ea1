/*
 * Drives one wizard page on which the user defines a calculated member or measure: a dimension, a
 * parent member, a name, a format, a solve order, an optional MLS id and a free-text formula. The
 * constructor builds the widgets once. doDataExchange(false) fills the dimension list the first
 * time the page is loaded, and doDataExchange(true) copies every field into the shared
 * OLAPDefinedMember and rebuilds its expression. A verifiedOK flag is cleared by edits to the name
 * or formula, by a dimension change and by a parent picked in the browse dialog; validateData
 * calls verify again whenever the flag is false. verify writes the fields into the member, checks
 * the name and, for a cube that exists on the server, checks the syntax there, putting earlier
 * member values back when a check fails.
 */
package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MDXExpressionBuilder;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.BrowseMemberTreeDialog;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.sasmdx.Metadata;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides the user-defined (custom) page of the new member wizard
 */
public class NewMemberCustomTab extends WsDescriptionWizardTab
										implements ActionListener, DocumentListener
{
	private static final long		serialVersionUID = 1L;
	/**
	 * One resource bundle, shared by all instances, supplies every label, tooltip, message and
	 * finish-text format on the page.
	 */
	private static WAdminResource 	bundle = new WAdminResource(NewMemberCustomTab.class);

	private WATextArea				formula;
	private JButton					buildButton;
	private JButton			    	verifyButton;
	private JButton			    	clearButton;
	/**
	 * The member being edited; verify, the expression builder, the dimension combo and
	 * doDataExchange(true) all write into it directly.
	 */
	private OLAPDefinedMember		calculation;
	private WAComboBox			    dimension;
	private WATextField				parentMember;
	private JButton			    	browseButton;
	/**
	 * Set on the first doDataExchange(false) so the dimension combo is filled only once, even if
	 * the page is loaded again.
	 */
	private boolean					initialized;
	private WATextField		    	name;
	/**
	 * Null while the measures entry (a String) is selected, otherwise the OLAPDimension chosen in
	 * the combo; this decides between measure and member handling elsewhere.
	 */
	private OLAPDimension			lastSelectedDimension;
	/**
	 * True once the current field values have passed verify or been accepted anyway; validateData
	 * skips verification while it stays true.
	 */
	private boolean					verifiedOK;
	private WAComboBox			    format;
	private JSpinner	 			solveOrder;
	private OlapServer				olapServer;
	private OLAPCube				olapCube;
	/**
	 * Name of the measures dimension, added as the first combo item and used in the finish text
	 * when no real dimension is selected.
	 */
	private String					measureDimensionName;
	/**
	 * Only created when isMLS is true, so every use is placed behind an isMLS check or
	 * short-circuits on it.
	 */
	private WAIntTextField          mlsid;
	private boolean                 isMLS;

	/**
	 * Creates a new custom capable wizard page
	 * @param calcObject		         - Calculation object being edited
	 * @param server                     - The OLAP Server
     * @param isMLS                      - true if this is an MLS cube
	 */
	public NewMemberCustomTab(OLAPDefinedMember calcObject, OlapServer server, boolean isMLS)
	{
		super(bundle.getString("NewMemberWizard.Custom.Instructions.txt"));
		calculation = calcObject;
		olapServer = server;
		// Cached owning cube; its physicallyExists() result decides throughout the page whether
		// server connection and syntax checking happen.
		olapCube = calculation.getOwningCube();
		// Must be assigned before layoutWidgets runs, because the layout reads isMLS to decide
		// whether to build the MLS id row and field.
		this.isMLS = isMLS;
		setHelpProduct("olapadmin");
		setHelpTopic("calculate_member_cust_calc");
		// All widgets exist after this call, so the listener and exchange methods can rely on the
		// fields being non-null (except mlsid when isMLS is false).
		layoutWidgets();
	}

	/**
	 * Handles user click events
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Dispatches on the event source; the dimension combo also reports selection changes here,
		// which re-derives the parent defaults for the new choice.
		if (e.getSource().equals(verifyButton))
		{
			// Passing false means a failed check from the Verify button never offers the
			// save-anyway prompt; only validateData asks that.
			verify(false);
		}
		else if (e.getSource().equals(clearButton))
		{
			// Clearing the text fires the document listener, so verifiedOK becomes false as a side
			// effect.
			formula.setText("");
		}
		else if (e.getSource().equals(dimension))
		{
			setParentDefaults();
		}
		else if (e.getSource().equals(browseButton))
		{
			browseForParentMember();
		}
		else if (e.getSource().equals(buildButton))
		{
			displayExpressionBuilder();
		}
	}

	/**
	 * Displays the member selection dialog
	 */
	private void browseForParentMember()
	{
		try
		{
			// Connects only when the cube exists on the server and a server was supplied;
			// otherwise the dialog works from the cube model alone.
			if (calculation.getOwningCube().physicallyExists() && olapServer != null)
				olapServer.connect();
			
			WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
			// Wait cursor covers building the member tree dialog and is reset as soon as the
			// dialog is constructed.
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			BrowseMemberTreeDialog dialog = new BrowseMemberTreeDialog(parent, bundle.getString("BrowseMember.Title.txt"),
														calculation.getOwningCube(), olapServer, lastSelectedDimension, false);
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dialog.setResizable(true);
			String currentMember = parentMember.getText();
			// Preselects whatever parent is already typed so the tree opens on it.
			if (!ModelUtilities.isBlank(currentMember))
				dialog.setSelectedMember(currentMember);

			dialog.show();
			// A return value of 1 means the user accepted; the parent field has no document
			// listener, so verifiedOK must be cleared here by hand.
			if (dialog.getReturnValue() == 1)
			{		
				verifiedOK = false;
				parentMember.setText(dialog.getSelectedMember());
			}
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
		}
	}	

    /**
     * Creates the finish string for this page
     */
    public String createFinishString()
    {
        // Builds the summary text for the wizard's finish page from the current widget values, not
        // from the member object.
        String lineSeparator = System.getProperty("line.separator");
        String dimName = "";
        // Falls back to the measures dimension name when no real dimension is selected, so the
        // dimension line is never left without a name.
        if (lastSelectedDimension != null)
        	dimName = lastSelectedDimension.getName();
        else
        	dimName = measureDimensionName;
        String finishString0 = bundle.formatString("NewMemberWizard.General.FinishInfo.Dimension.fmt.txt", dimName);

        String finishString1 = bundle.formatString("NewMemberWizard.General.FinishInfo.ParentMember.fmt.txt",
                                				   parentMember.getText());

        String finishString2 = bundle.formatString("NewMemberWizard.General.FinishInfo.Name.fmt.txt", 
        									       name.getText());

        String finishString3 = bundle.formatString("NewMemberWizard.General.FinishInfo.Format.fmt.txt",
            								       format.getSelectedItem());
       
        String finishString4 = bundle.formatString("NewMemberWizard.General.FinishInfo.SolveOrder.fmt.txt",
                                				   solveOrder.getValue().toString());
		
		String formulaText = formula.getText();
        
        String finishString5 = bundle.formatString("NewMemberWizard.Custom.FinishInfo.Formula.fmt.txt",
            										formulaText);

        String finishString6 = null;
        // The MLS line appears only for MLS cubes with an id above zero; an id of 0 or an empty
        // field leaves it out.
        if ( isMLS && mlsid.getValue() > 0)
			finishString6 = bundle.formatString("NewMemberWizard.General.FinishInfo.MLSID.fmt.txt",
												String.valueOf(mlsid.getValue()));


        // Order is dimension, parent, name, format, solve order, optional MLS id, then the formula
        // last, each followed by a blank line; a non-MLS cube yields five blocks plus the formula.
        StringBuffer finishString = new StringBuffer();
        finishString.append(finishString0).append(lineSeparator).append(lineSeparator);
        finishString.append(finishString1).append(lineSeparator).append(lineSeparator);
        finishString.append(finishString2).append(lineSeparator).append(lineSeparator);
        finishString.append(finishString3).append(lineSeparator).append(lineSeparator);
        finishString.append(finishString4).append(lineSeparator).append(lineSeparator);
        if ( finishString6 != null )
			finishString.append(finishString6).append(lineSeparator).append(lineSeparator);
        finishString.append(finishString5);

        return finishString.toString();
    }

    /**
     * Launches the MDX expression builder dialog
     */
    private void displayExpressionBuilder()
    {
		// Refuses to open the builder when the name is blank, or when a real dimension is selected
		// but no parent is given; for measures the parent may be blank.
		if ((lastSelectedDimension != null && ModelUtilities.isBlank(parentMember.getText())) || ModelUtilities.isBlank(name.getText()))
		{
			MessageUtil.displayMessage(bundle.getString("NewMemberWizard.Custom.NoBuild.Error.txt"), JOptionPane.ERROR_MESSAGE);
		}
		else
	    {
			try
	        {
	        	// The builder reads cube metadata from the server, so a connection is opened first
	        	// if needed.
	        	if (!olapServer.isConnected())
	        		olapServer.connect();
				WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
				// set the existing text from the page into the calc object
				calculation.setParentMember(parentMember.getText());
				calculation.setName(name.getText());
				calculation.setFormat(format.getText());
				Integer value = ((Integer) solveOrder.getValue()).intValue();
				// A solve order of 0 is stored as null; for example a spinner value of 5 is stored
				// as 5, while 0 clears it.
				if (value.intValue() != 0)
					calculation.setSolveOrder(value);
				else
				    calculation.setSolveOrder(null);

                // MLS id is stored only when positive, otherwise cleared; non-MLS cubes leave the
                // member's MLS id untouched.
                if (isMLS)
                {
                   if (mlsid.getValue() > 0)
                       calculation.setMLSID(mlsid.getValue());
                   else
                       calculation.setMLSID(null);
                }

				// The builder receives the create clause, the formula already typed and the
				// properties clause, so it can show the full statement around the editable
				// expression.
				MDXExpressionBuilder panel = new MDXExpressionBuilder(calculation.getOwningCube(), olapServer, null,
														  calculation.generateCreateClause(), formula.getText(),
													      calculation.generatePropertiesClause(), false);
				WAStandardDialog dialog = new WAStandardDialog(parent, bundle.getString("NewMemberWizard.Custom.BuildFormula.Title.txt"),
																							   true, panel);
				dialog.setResizable(true);
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				dialog.show();
				// On acceptance the formula text is replaced, which fires the document listener
				// and clears verifiedOK.
				if (dialog.getReturnValue() == 1)
				{		
					formula.setText(panel.getExpressionText());
				}
			}
			catch (OLAPException e)
			{
				ExceptionHandler.handleException(e);
			}	
	    }
    }

	/**
	 * Handles the transfer of data between the calculation member object to be created and the
	 * dialog itself. If you pass in false, the dialog is initialized from the cube; if you pass
	 * in true, the data stored in the dialog is transferred to the member object.
	 * 
	 * @param saveToModel indicates the direction the data should go, TRUE is dialog->model;
	 *                    FALSE initializes the dialog
	 * 
	 * @return true
	 * @throws MdException 
	 * @throws RemoteException 
	 */
	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
	{

		// False loads the page; true saves the page into the member.
		if (!saveToModel)
		{
			try
			{
				// With no cube on the server there is nothing to verify against, so Verify and
				// Build are disabled and the page starts out verified.
				if (!olapCube.physicallyExists())
				{
					verifyButton.setEnabled(false);
					buildButton.setEnabled(false);
					verifiedOK = true;
				}
				if(!initialized)
				{
					initialized = true;
	
					// Dimension list comes from the cube model rather than the server.
					List dimensions = olapCube.getDimensionSet().getAllCubeDimensions();
	                measureDimensionName = olapCube.getMeasureSet().getMeasuresDimensionName();
					// The measures entry is added first as a plain String; setParentDefaults tells
					// it apart from real dimensions by instanceof.
					dimension.addItem(measureDimensionName);
					dimension.setSelectedIndex(0);
	
					// Each cube dimension is added as its OLAPDimension object, so the combo's
					// selected item can be passed straight to calculation.setDimension.
					for (int i = 0; i < dimensions.size(); i++)
					{
						OLAPDimension dim = (OLAPDimension)dimensions.get(i);				
						dimension.addItem(dim);
					}																													
				}
			}
			catch (OLAPException e)
			{
				ExceptionHandler.handleException(e);
			}
		}
		else
		{
			try
			{
				// Level and hierarchy information is looked up from the parent text before the
				// parent itself is stored.
				String parent = parentMember.getText();
				calculation.setParentMemberInfo(getParentMemberInfo(parent));
				calculation.setParentMember(parent);
				calculation.setFormula(formula.getText());
				calculation.setName(name.getText());
				// Format is read from the selected item here, which for an editable combo is the
				// text the user typed or picked.
				calculation.setFormat(format.getSelectedItem().toString());
				Integer value = (Integer) solveOrder.getValue();
				if (value.intValue() != 0)
					calculation.setSolveOrder(value);
				else
				    calculation.setSolveOrder(null);

                if (isMLS)
                {
                    int mlsidvalue = mlsid.getValue();
					if (mlsidvalue > 0)
                        calculation.setMLSID(mlsidvalue);
                    else
                        calculation.setMLSID(null);
                }
                // The expression is rebuilt only after every field has been set, since it is
                // derived from them.
                calculation.setExpression(calculation.buildExpression());
			}
			catch (OLAPException e)
			{
				ExceptionHandler.handleException(e);
			}
		}
		// Always returns true; failures are reported through ExceptionHandler rather than the
		// return value.
		return true;
	}

	/**
	 * Looks up the level and hierarchy names of the given parent member on the server
	 */
	private Map getParentMemberInfo(String parent)
	{
		// Returns an empty map when the cube is not on the server, the parent is blank, no member
		// is found, or any of the three caught exceptions occurs.
		Map parentMemberInfo = new HashMap();
		try
		{
			if (olapCube.physicallyExists() && !Utilities.isBlank(parent))
			{
				if (!olapServer.isConnected())
	        		olapServer.connect();
				
				// The lookup is made against server metadata, filtered by cube, schema (when the
				// cube has one) and the parent's unique member name.
				Metadata cubeMetadata = olapServer.getCubeMetadataSet();
			
				Filter filter = new Filter();
				filter.setCubeName(olapCube.getName());
				OLAPSchema schema = olapCube.getAssociatedOLAPSchema();
				if (schema != null)
					filter.setSchemaName(schema.getName());
				filter.setUniqueMemberName(parent);
				// Only the first member returned is used.
				MemberInterface[] members = cubeMetadata.getMembers(filter, 0, 1);
				if (members == null || members.length == 0)
					return parentMemberInfo;
				MemberInterface mbr = members[0];
				LevelInterface level = mbr.getLevel();
				HierarchyInterface hier = level.getHierarchy();
				String levelname = level.getName();
				String hiername = hier.getName();
				// Callers receive the two names under the keys levelName and hierarchyName.
				parentMemberInfo.put("levelName", levelname);
				parentMemberInfo.put("hierarchyName", hiername);
			}
		}
		catch (OLAPException e)
		{
		}
		catch (RemoteException e)
		{
		}
		catch (com.ralnoro.storage.olap.OLAPException e)
		{
		}
		return parentMemberInfo;
	}
	/**
	 * Layout of the GUI components
	 */
	protected void layoutWidgets()
	{
		// Grid rows: 0 dimension, 1 parent with Browse, 2 name, 3 format, 4 solve order, 5 MLS id
		// (only for MLS cubes), 6 formula label, 7 formula, 8 buttons.
		setLayout(new GridBagLayout());

		// The page listens to the combo so selection changes reach actionPerformed and then
		// setParentDefaults.
		dimension = new WAComboBox(true,true);
		dimension.addActionListener(this);
		dimension.setToolTipText(bundle.getString("NewMemberWizard.Custom.Dimension.Tooltip.txt"));
		dimension.setName("NewMemberCustomDimensionComboBox");

		JLabel dimensionLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(dimensionLabel, bundle.getString("NewMemberWizard.Custom.Dimension.txt"));
		dimensionLabel.setLabelFor(dimension);
		dimensionLabel.setName("NewMemberCustomDimensionComboBoxLabel");		
		add(dimensionLabel,new GridBagConstraints(0, 0, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
		add(dimension,new GridBagConstraints(1, 0, 1, 1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),0, 0));

		parentMember = new WATextField();
		parentMember.setToolTipText(bundle.getString("NewMemberWizard.Custom.ParentMember.Tooltip.txt"));
		parentMember.setName("NewMemberCustomParentMemberField");		

		JLabel parentMemberLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(parentMemberLabel, bundle.getString("NewMemberWizard.Custom.ParentMember.txt"));	
		parentMemberLabel.setLabelFor(parentMember);
		parentMemberLabel.setName("NewMemberCustomParentMemberLabel");		
		browseButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(browseButton,	bundle.getString("NewMemberWizard.Custom.BrowseButton.txt"));
		browseButton.addActionListener(this);
		browseButton.setToolTipText(bundle.getString("NewMemberWizard.Custom.BrowseButton.Tooltip.txt"));
		add(parentMemberLabel,new GridBagConstraints(0, 1, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
		add(parentMember,new GridBagConstraints(1, 1, 1, 1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),0, 0));
		add(browseButton,new GridBagConstraints(2, 1, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),0, 0));
				
		name = new WATextField();
		// Name is limited to 256 characters by the field itself.
		name.setMaxCharacters(256);
		name.setToolTipText(bundle.getString("NewMemberWizard.Custom.Name.Tooltip.txt"));
		name.setName("NewMemberNameField");		
	
		// Name edits clear verifiedOK through the document listener methods at the end of the
		// class.
		name.getDocument().addDocumentListener(this);
	
		JLabel nameLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(nameLabel, bundle.getString("NewMemberWizard.Custom.Name.txt"));	
		nameLabel.setLabelFor(name);
		nameLabel.setName("NewMemberNameLabelField");
		add(nameLabel,new GridBagConstraints(0, 2, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
		add(name,new GridBagConstraints(1, 2, 1, 1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),0, 0));

		format = new WAComboBox();
		format.setEditable(true);
		format.addItems(ModelUtilities.formats);
		// Starts on the second entry of ModelUtilities.formats; the combo is editable, so any
		// other format text may be typed.
		format.setSelectedIndex(1);
		format.setToolTipText(bundle.getString("NewMemberWizard.General.Format.Tooltip.txt"));
		format.setName("NewMemberFormatField");		
		
		JLabel formatLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(formatLabel, bundle.getString("NewMemberWizard.General.Format.txt"));	
		formatLabel.setLabelFor(format);
		formatLabel.setName("NewMemberFormatLabelField");
		
		add(formatLabel,new GridBagConstraints(0, 3, 1, 1, 0.0,0.0,
				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
		add(format,new GridBagConstraints(1, 3, 1, 1, 0.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),0, 0));

		// Spinner starts at 0 and accepts -8191 to 65535 in steps of 1; 0 is the value later
		// stored as no solve order.
		solveOrder = new JSpinner(new SpinnerNumberModel(0, -8191, 65535, 1));
		solveOrder.setToolTipText(bundle.getString("NewMemberWizard.General.SolveOrder.Tooltip.txt"));
		solveOrder.setName("NewMemberSolveOrderField");
		
		JLabel solveOrderLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(solveOrderLabel, bundle.getString("NewMemberWizard.General.SolveOrder.txt"));	
		solveOrderLabel.setLabelFor(solveOrder);
		solveOrderLabel.setName("NewMemberSolveOrderLabel");

		add(solveOrderLabel,new GridBagConstraints(0, 4, 1, 1, 0.0,0.0,
				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
		add(solveOrder,new GridBagConstraints(1, 4, 1, 1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),0, 0));

		// Without this row mlsid stays null, which is why all later MLS code checks isMLS first.
		if (isMLS)
		{
            mlsid = new WAIntTextField(false);
            mlsid.setColumns(6);
            mlsid.setMaxCharacters(10);
            mlsid.setToolTipText(bundle.getString("NewMemberWizard.General.MLSID.Tooltip.txt"));

            JLabel mlsidLabel = new JLabel();
            VisualUtilities.setLabelTextAndMnemonic(mlsidLabel, bundle.getString("NewMemberWizard.General.MLSID.txt"));
            mlsidLabel.setLabelFor(mlsid);

			add(mlsidLabel,new GridBagConstraints(0, 5, 1, 1, 0.0,0.0,
				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
			add(mlsid,new GridBagConstraints(1, 5, 1, 1, 1.0,0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),0, 0));
		}
        
        JLabel editBoxLabel = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(editBoxLabel, bundle.getString("NewMemberWizard.Custom.EditBoxLabel.txt"));
		add(editBoxLabel,new GridBagConstraints(0, 6, 1, 1, 0.0,0.0,
				   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
        formula = new WATextArea();
        editBoxLabel.setLabelFor(formula);
		formula.setWrapStyleWord(true);
		formula.setLineWrap(true);
		formula.setToolTipText(bundle.getString("NewMemberWizard.Custom.EditBox.Tooltip.txt"));
		formula.setName("NewMemberWizardCustomFormula");			
		// Formula edits also clear verifiedOK, like name edits.
		formula.getDocument().addDocumentListener(this);

		JScrollPane scrollPane = new JScrollPane(formula);
		scrollPane.setPreferredSize(new Dimension(350,75));

		// Spans all three columns with a vertical weight of 0.75, so the formula area takes most
		// of the extra height when the dialog is resized.
		add(scrollPane,new GridBagConstraints(0, 7, 3, 1, 1.0,0.75,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),0, 0));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buildButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(buildButton, bundle.getString("NewMemberWizard.Custom.BuildButton.txt"));
		buildButton.setToolTipText(bundle.getString("NewMemberWizard.Custom.BuildButton.Tooltip.txt"));
		buildButton.addActionListener(this);
		buttonPanel.add(buildButton, new GridBagConstraints(0, 0, 1, 1, 1.0,1.0, 
								                            GridBagConstraints.WEST, GridBagConstraints.NONE,
								                            new Insets(5, 0, 0, 5),0, 0));
		verifyButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(verifyButton, bundle.getString("NewMemberWizard.Custom.VerifyButton.txt"));
		verifyButton.setToolTipText(bundle.getString("NewMemberWizard.Custom.VerifyButton.Tooltip.txt"));
		verifyButton.addActionListener(this);
		buttonPanel.add(verifyButton, new GridBagConstraints(1, 0, 1, 1, 1.0,1.0,
										GridBagConstraints.EAST, GridBagConstraints.NONE,
										new Insets(5, 5, 0, 0),0, 0));		
		clearButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(clearButton, bundle.getString("NewMemberWizard.Custom.ClearButton.txt"));
		clearButton.setToolTipText(bundle.getString("NewMemberWizard.Custom.ClearButton.Tooltip.txt"));
		clearButton.addActionListener(this);
		buttonPanel.add(clearButton, new GridBagConstraints(2, 0, 1, 1, 1.0,1.0, 
								                            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
								                            new Insets(5, 5, 0, 0),0, 0));
									
		// Buttons sit under the input column and Browse column, anchored to the right.
		add(buttonPanel, new GridBagConstraints(1, 8, 2, 1, 0.0,0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),0, 0));
	}
	
	/**
	 * Updates the calculation type and the parent member field for the selected dimension
	 */
	private void setParentDefaults()
	{
		// The combo holds one String (the measures entry) and OLAPDimension objects; the item's
		// type picks the branch.
		Object obj = dimension.getSelectedItem();
		if (obj instanceof OLAPDimension)
		{
			// Selecting the dimension that is already current does nothing, so a typed parent is
			// not overwritten.
			if (!((OLAPDimension)obj).equals(lastSelectedDimension))
			{
				verifiedOK=false;
				lastSelectedDimension = (OLAPDimension) obj;
				try
				{
					calculation.setDimension(lastSelectedDimension);
					// A real dimension makes the member a calculated member and enables parent
					// entry and browsing.
					calculation.setType("Calculated Member");
				}
				catch (OLAPException e)
				{
					ExceptionHandler.handleException(e);
				}
				parentMember.setEnabled(true);
				parentMember.setEditable(true);
				browseButton.setEnabled(true);		
				// Shows whatever parent the member reports after its dimension was changed.
				parentMember.setText(calculation.getParentMember());
			}
		}
		else if (obj instanceof String)
		{
			// The measures entry always resets the member to a calculated measure, with parent
			// entry and browsing disabled, even when it was already selected.
			verifiedOK=false;
			lastSelectedDimension=null;
			try
			{
				calculation.setDimension(null);
				calculation.setType("Calculated Measure");
			}
			catch (OLAPException e)
			{
				ExceptionHandler.handleException(e);
			}
			parentMember.setEnabled(false);
			parentMember.setEditable(false);
			browseButton.setEnabled(false);		
			parentMember.setText(calculation.getParentMember());
		}
	}
	/**
	 * Validates the data entered on this page
	 * @return true unless there was an error 
	 */	
	public boolean validateData()
	{
		boolean dataOK = true;
		// Verification runs only when something changed since the last successful check.
		if (verifiedOK == false)
		{
			// Passing true lets a failed server check offer the save-anyway prompt.
			dataOK = verify(true);
			// For a cube not on the server, verify checks only the name and formula presence, so
			// the user must confirm keeping an unchecked formula.
			if (dataOK && !olapCube.physicallyExists())
			{
				int choice = 	MessageUtil.displayMessage(bundle.getString("NewMemberWizard.Custom.NoVerification.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION)
				{
					dataOK = true;
				}
				else
				{
					dataOK = false;
				}
			}
		}
		
		// The result is cached so later calls pass without asking again until a field changes.
		verifiedOK = dataOK;
		return verifiedOK;
	}

	/**
	 * Verifies the custom calculated member's name and syntax and (optionally) 
	 * confirms save in the case of a verification error if the server is not connected.
	 *
	 * @param askToSave - indicates whether or not the user should be asked if they want to save
	 * their entry anyway in the case of a verification failure
	 */
	private boolean verify(boolean askToSave)
	{
        // Starts unverified and snapshots the member's current values so they can be put back if a
        // check fails.
        verifiedOK = false;
		String oldName = calculation.getName();
        String oldParent = calculation.getParentMember();
        String oldValue = calculation.getFormula();
        String oldFmt = calculation.getFormat();
        String oldExpression = calculation.getExpression();
        int oldOrder = 0;
        Integer oldmlsid = null;
        boolean dataok = false;

		try
		{
			oldOrder = calculation.getSolveOrder();
			if (isMLS)
                oldmlsid = calculation.getMLSID();

			// Name and parent are set on the member first because verifyName checks the member's
			// own state.
			calculation.setName(name.getText());
			calculation.setParentMember(parentMember.getText());
			calculation.verifyName();

			// A blank formula is reported and only the name is put back; dataok stays false, so no
			// syntax check follows.
			if (ModelUtilities.isBlank(formula.getText()))
			{
				MessageUtil.displayMessage(bundle.getString("CalculatedMember.NoFormula.txt"), JOptionPane.ERROR_MESSAGE);
				calculation.setName(oldName);
			}
			else
			{
                if (isMLS)
                {
                    // An MLS id is checked only when positive; 0 means none.
                    int mlsidvalue = mlsid.getValue();
					if (mlsidvalue > 0)
                    {
					    Integer newmlsid = mlsidvalue;
                        calculation.verifyMLSId(newmlsid);
                    }
                }
                dataok = true;
			}
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
			// When verifyName or verifyMLSId throws, the name and parent are both put back.
			calculation.setName(oldName);
			calculation.setParentMember(oldParent);
		}

		if (dataok)
		{
			try
			{

				// Only a cube that exists on the server gets a syntax check; otherwise passing the
				// name checks is enough.
				if (olapCube.physicallyExists())
				{
					calculation.setFormula(formula.getText());
					calculation.setFormat(format.getText());
					Integer value = ((Integer) solveOrder.getValue()).intValue();
					if (value.intValue() != 0)
						calculation.setSolveOrder(value);
					else
					    calculation.setSolveOrder(null);

                    if (isMLS)
                    {
                        int mlsidvalue = mlsid.getValue();
					    if (mlsidvalue > 0)
                            calculation.setMLSID(mlsidvalue);
                        else
                            calculation.setMLSID(null);
                    }
                    // The expression must be rebuilt from the new fields before verifySyntax so
                    // the server checks the current formula.
                    calculation.setExpression(calculation.buildExpression());

					WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    if (!olapServer.isConnected())
                        olapServer.connect();

					// Syntax is checked on the server; on success the user sees the full create
					// statement in the details message.
					calculation.verifySyntax(olapServer);
					String mdxString = calculation.generateCreateStatement();
					MessageUtil.displayDetailsMessage(bundle.getString("CalculatedMember.FormulaVerified.txt"),
                                                    JOptionPane.INFORMATION_MESSAGE, mdxString);
					verifiedOK = true;
				}
				else
				{
					verifiedOK = true;				
				}
			}
			catch (OLAPException e)
			{
				ExceptionHandler.handleException(e);
				// When the check failed while disconnected, and the caller allows it, the user may
				// keep the unchecked values.
				if (!olapServer.isConnected() && askToSave)
				{
					int response = 	MessageUtil.displayMessage(bundle.getString("Verification.SaveAnyway.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (response == JOptionPane.YES_OPTION)
					{
						verifiedOK = true;
					}
				}
			
				// Unless the user chose to keep them, every field snapshotted above is written
				// back, including the solve order (0 restored as null) and the expression.
				if (!verifiedOK)
				{
					try
					{
						calculation.setName(oldName);
			        	calculation.setParentMember(oldParent);
				        calculation.setFormat(oldFmt);
						calculation.setFormula(oldValue);	
						if (oldOrder != 0)
	        				calculation.setSolveOrder(oldOrder);
	        			else 
	        				calculation.setSolveOrder(null);
	        				
                        calculation.setMLSID(oldmlsid);
                        calculation.setExpression(oldExpression);
					}
					catch (OLAPException e1)
					{
						ExceptionHandler.handleException(e1);
					}	
				}
			}
			finally
			{
				// Runs on every path of the second phase, so the wait cursor set before the server
				// check is always reset.
				WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		return verifiedOK;
	}

	/**
	 * Listens for changes in the name field and the editbox
	 */	
	public void insertUpdate(DocumentEvent e)
	{
		// Registered on the name and formula documents only; any insertion there forces
		// verification again.
		verifiedOK = false;
	}
	
	/**
	 * Listens for changes in the name field and the editbox
	 */	
	public void removeUpdate(DocumentEvent e)
	{
		// Deletions in the name or formula likewise force verification again.
		verifiedOK = false;
	}
	
	/**
	 * Listens for changes in the name field and the editbox
	 */	
	public void changedUpdate(DocumentEvent e)
	{
		// Attribute changes on either document also clear the flag.
		verifiedOK = false;
	}
}
