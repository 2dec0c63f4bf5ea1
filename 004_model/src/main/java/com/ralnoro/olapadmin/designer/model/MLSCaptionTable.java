package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class MLSCaptionTable extends OLAPTable {
	// Variables to represent owning table set and/or owning cube and/or dimension
	private OLAPCube owningCube;
	private OLAPDimension dimension;
	/**
	 * True only when built with a dimension; then updateMetadata attaches the table to the
	 * dimension instead of the cube.
	 */
	private boolean isDimension;
	/**
	 * Constructs an <code>MLSCaptionTable</code> object for an {@link OLAPCube}.
	 * @param inputOLAPTableSet the {@link TableSet} of the model.
	 * @param inputTable the {@link PhysicalTable} to set in the instance.  May be left null.
	 */
	MLSCaptionTable(TableSet inputOLAPTableSet, PhysicalTable inputTable)
		throws OLAPException {
		tableSet = inputOLAPTableSet;
		owningCube = tableSet.getOwningCube();
		table = inputTable;
		List tables = tableSet.getTables();
		// Each instance adds itself to the table set's list on construction, so creating one
		// registers it.
		tables.add(this);
	}

	/**
	 * Constructs an <code>MLSCaptionTable</code> object for an {@link OLAPDimension}.
	 * @param inputOLAPTableSet the {@link TableSet} of the model.
	 * @param inputTable the {@link PhysicalTable} to set in the instance.  May be left null.
	 * @param inputDim the {@link OLAPDimension} with this table instances associated as a caption table.
	 */
	MLSCaptionTable(
		TableSet inputOLAPTableSet,
		PhysicalTable inputTable,
		OLAPDimension inputDim)
		throws OLAPException {
		tableSet = inputOLAPTableSet;
		owningCube = tableSet.getOwningCube();
		isDimension = true;
		dimension = inputDim;
		table = inputTable;
		List tables = tableSet.getTables();
		tables.add(this);
	}

	@Override
	public boolean isLoadTable() {
		return false;
	}

	/**
	 * Sets the {@link PhysicalTable}.
	 * @param inTable the {@link PhysicalTable} to be bound to this instance.
	 * @throws OLAPException if the table association fails.  Usually caused by
	 * an inability to get the name of the <code>inTable</code>.
	 */
	public void setTable(PhysicalTable inTable) throws OLAPException {
		try {
			// Get the list from the tableSet
			List tables = tableSet.getTables();
			// Remove this caption table entry.
			tables.remove(this);
			// Set up the new table and add this entry back.
			table = inTable;
			tables.add(this);
			// Fully qualified table name.
			this.name = table.getSASTableName();
		} catch (RemoteException e) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"),
				e,
				OLAPException.SEVERE);
		}
	}

	void updateMetadata() throws OLAPException {
		try {
			CustomAssociation custom = null;
			AssociationList customs = null;
			String nameOfObject = null;
			Option tableOptions = null;
			if (isDimension) {
				Dimension jomaDim = (Dimension) dimension.metadataObject;
				customs = jomaDim.getCustomAssociations();
				nameOfObject = jomaDim.getName();
				tableOptions =
					owningCube.getOptionsSet().getOption(
						dimension,
						dimension.getName() + "_cappref",
						"OLAP UDT");
			} else {
				Cube jomaCube = (Cube) owningCube.metadataObject;
				customs = jomaCube.getCustomAssociations();
				nameOfObject = jomaCube.getName();
				tableOptions =
					owningCube.getOptionsSet().getOption(
						owningCube,
						owningCube.getName() + "_cappref",
						"OLAP UDT");
			}

			// See if a caption table custom association already exists
			// for this object.
			int size = customs.size();
			// Non-short-circuit & still stops the loop once a match is found, because custom
			// becomes non-null; the first "CaptionTableObject" association wins.
			for (int i = 0; i < size & custom == null; i++) {
				CMetadata object = (CMetadata) customs.elementAt(i);
				if (object
					.getCMetadataType()
					.equalsIgnoreCase("CustomAssociation")) {
					CustomAssociation nextCustom =
						(CustomAssociation) object;
					if (nextCustom.getPartnerName().equals("CaptionTableObject")) {
						custom = nextCustom;
					}
				}
			}
			if (custom == null) {
				// Create one
				custom =
					(CustomAssociation) MetadataTemplate.createMetadata(
						owningCube.getObjectStore(),
						"CustomAssociation",
						getRepositoryShortFQID());
				custom.setName(nameOfObject + "_" + "CaptionTable");
				// Zero marks the association as not owned.
				custom.setisOwned(0);
				custom.setPartnerName("CaptionTableObject");
				customs.add(custom);
			}

			AssociationList associatedObjects =
				custom.getAssociatedObjects();
			// Cleared first so the association points to exactly one table, the current one.
			associatedObjects.clear();
			associatedObjects.add(table);
			// Save all the options.
			if (tableOptions != null) {
				tableOptions.updateMetadata();
			}
		} catch (MdException error) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"),
				error,
				OLAPException.SEVERE);
		}catch(RemoteException re){
			Workspace.handleRemoteException(re);
		}
	}
}
