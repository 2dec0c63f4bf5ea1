package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * This panel displays a combo box for choosing the OLAP schema of a cube
 * or a shared dimension.
 */

public class ChangeOLAPSchemaPanel extends WAPanel{

	private static final long serialVersionUID = 1L;
	
	/** Resource bundle associated with ChangeOLAPSchemaPanel */
	private static WAdminResource bundle = new WAdminResource( ChangeOLAPSchemaPanel.class );	
	
	/** Combobox displaying the list of OLAP schemas */
	private WAComboBox schemas;
	
	/** The list of objects to change the OLAP schema for */
	private Object[] olapObjects;
	
	/** The olap cube */
	private OLAPCube olapCube;
	
	/** The olap shared dimension */
	private OLAPSharedDimension	 olapDim;

	/**
	 * Constructor
	 * @param inputOLAPObjects - the OLAP objects (cubes or shared dimensions) associated with the panel
	 */
	public ChangeOLAPSchemaPanel( Object[] inputOLAPObjects){
		olapObjects = inputOLAPObjects;
		
		// get the first object only, the assumption is that all objects passed in are of the same
		// type
		AbstractOLAPModel object = (AbstractOLAPModel)olapObjects[0];
		if (object instanceof OLAPCube) {
			this.olapCube = (OLAPCube)object;
		} else if (object instanceof OLAPSharedDimension) {
			this.olapDim =  (OLAPSharedDimension)object;
		}
		
		this.setLayout(new GridBagLayout());
		layoutWidgets();
	}
	


	/**
	* Layout the widgets on the panel.
	*/
	protected void layoutWidgets(){
		// get the associated information
		if (Utilities.isConnectedToMetadataServer(true))	{
			try {
				//Now, deal with the OLAP Schema.  Usually, the model should have an associated OLAPSchema
				if (this.olapCube != null){
					//get the list of available schemas
					schemas = ModelUtilities.getOLAPSchemaSelections(this.olapCube.getObjectStore());
					// check to see if there is an OLAP Schema associated with this cube
					if (!this.olapCube.isNewObject()){
						OLAPSchema cubeSchema = this.olapCube.getAssociatedOLAPSchema();
						schemas.setSelectedItem(cubeSchema);
					}
				} else if ( this.olapDim != null ) {
					schemas = ModelUtilities.getOLAPSchemaSelections(this.olapDim.getObjectStore());
					// check to see if there is an OLAP Schema associated with this dimension
					if (!this.olapDim.isNewObject()){
						OLAPSchema cubeSchema = this.olapDim.getAssociatedOLAPSchema();
						schemas.setSelectedItem(cubeSchema);
					}
					
				}
			}
			catch ( OLAPException error ) {  
				// Do not display an exception; fall back to an empty combo.
				if (schemas == null)
					schemas = new WAComboBox();
			}	
		}
		else {
			// connection was not made, just make an empty combo.
			schemas = new WAComboBox();
		}				
		// Set the combo box width.
		Dimension size = schemas.getPreferredSize();
		// Width is fixed at 200 pixels while keeping the computed height, so long schema names do
		// not widen the layout.
		size.setSize(200, size.getHeight());
		schemas.setPreferredSize(size);
		schemas.setName("cubeOlapSchemaField");
		schemas.setToolTipText(bundle.getString("OLAPSchema.olapschemaToolTip.txt"));
				
		// Put it all together.
		this.add(schemas, new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0 ) );	
	}
	
	/**
	 * Get the selected OLAPSchema from the schemas Combo box 
	 * @return the selected OLAPSchema object.
	 */
	public OLAPSchema getSelectedOLAPSchema(){
		// The cast assumes every item added is an OLAPSchema. Items added through
		// addOLAPSchemaToList with other types would cause a ClassCastException here.
		return (OLAPSchema)this.schemas.getSelectedItem();
	}
	
	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean inputEnable) {
		// Only the combo is enabled or disabled; the panel's own enabled state is not changed.
		schemas.setEnabled(inputEnable);
	}
	
	/**
	 * Set an OLAPSchema as the selected object
	 * @param selectedObject the selected object.
	 */
	public void setSelectedOLAPSchema(Object selectedObject){
		schemas.setSelectedItem(selectedObject);
	}
	
	/**
	 * Add an OLAPSchema to the Combo Box
	 * @param newObject the new object to add to the schemas field.
	 */
	public void addOLAPSchemaToList(Object newObject){
		schemas.addItem(newObject);
	}
}
