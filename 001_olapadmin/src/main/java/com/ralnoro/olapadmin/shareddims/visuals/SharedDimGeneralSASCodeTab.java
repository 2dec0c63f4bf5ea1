package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Property tab that shows a shared dimension's SAS code in a wrapping text area and writes the
 * text back to the dimension when saved.
 */
public class SharedDimGeneralSASCodeTab extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
	
	//An OLAPDimension for shared dimensions
	protected OLAPSharedDimension olapDim;
	// Returns the resource bundle for the Shared Dimension property panels
    private static WAdminResource bundle = new WAdminResource(SharedDimGeneralSASCodeTab.class);
    
    private WATextArea inputOptions;
    private String sasCode;

    /**
     * Cube SASCode constructor.
     */
    public SharedDimGeneralSASCodeTab(OLAPSharedDimension sharedDim) 
    {
		olapDim = sharedDim;
		setHelpProduct("olapadmin");
        setHelpTopic("cd_general_sas");
        _initialize();

    }


	/**
	* This method is called during initialization to transfer data from the
	* cube node to the visuals or from the visuals to the cube node.
	*/
	public boolean doDataExchange( boolean bSaveToModel )
	throws MdException, RemoteException
	{
		// Only the load direction is handled here; saving goes through saveDataToCubeModel, so a
		// true argument leaves the model untouched.
		if (!bSaveToModel)
		{
			try 
			{
				inputOptions.setText( olapDim.getSASCode() );
			}
			catch (OLAPException oError)
			{
				// A read failure is reported but the method still returns true, so the tab opens
				// with whatever text the area already held.
				ExceptionHandler.handleException(oError);
			}
		}
		return true;
    }

	public void _initialize() 
	{
		/* Set the layout */
        this.setLayout(new GridBagLayout());
        final JLabel topField = new JLabel(bundle.getString("SharedDimGeneral.Advanced.SASCode.desc.txt"));

        inputOptions = new WATextArea();
        inputOptions.setWrapStyleWord(true);
        inputOptions.setLineWrap(true);
        inputOptions.setToolTipText(bundle.getString("SharedDimGeneral.Advanced.SASCode.tip"));
        inputOptions.setName("SASCodeText");
        final JScrollPane scrollOptions = new JScrollPane(inputOptions);

        scrollOptions.setPreferredSize(new Dimension(300, 300));    
        
 	    // the following GridBagConstraints help put the controls on the panel
	    this.add(topField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,10,0), 0, 0));
	    this.add(scrollOptions, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));        
    }


    /**
     * Validate user entry
     */
    public boolean validateData()
    {
    	return true;
    }

    /**
     * Save the data to the cube.
     */
    public void saveDataToCubeModel()
    {
    	// The whole text is written back as is, with no blank check; an empty area clears the
    	// dimension's SAS code.
    	sasCode = inputOptions.getText();
    	olapDim.setSASCode(sasCode);

    }
 
}
