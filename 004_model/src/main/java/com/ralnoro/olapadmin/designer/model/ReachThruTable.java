/*
 * Models a cube's drill-through table as a member of the cube's table set. The constructor appends
 * the new object to the set's table list. The table options are read from and written to the
 * owning cube. updateMetadata replaces the cube's reach-thru association list with this single
 * physical table.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The cube's drill-through (reach-thru) table. Its options are kept by the owning cube.
 */
public class ReachThruTable extends OLAPTable {
	/**
	 * Taken from the table set when the object is constructed.
	 */
	private OLAPCube owningCube;

	ReachThruTable(TableSet inputOLAPTableSet, PhysicalTable inputTable)
		throws OLAPException {
		tableSet = inputOLAPTableSet;
		owningCube = tableSet.getOwningCube();
		table = inputTable;
		List tables = tableSet.getTables();
		tables.add(this);
	}

	@Override
	public boolean isLoadTable() {
		// Never counted as a load table, unlike the other tables in the set.
		return false;
	}

	public void setTable(PhysicalTable inTable) throws OLAPException {
		try {
			table = inTable;
			// The name follows the physical table. If reading it fails remotely, the new table is
			// already assigned while the old name stays.
			this.name = table.getSASTableName();
		} catch (RemoteException e) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"),
				e,
				OLAPException.SEVERE);
		}
	}

	public String getTableOptions() throws OLAPException {
		return owningCube.getReachThruTableOptions();
	}

	public void setTableOptions(String options) throws OLAPException {
		owningCube.setReachThruTableOptions(options);
	}

	void updateMetadata() throws OLAPException {
		try {
			AssociationList reachthruTables =
				((Cube) owningCube.metadataObject).getReachThruTables(false);
			// The list is cleared before adding, so afterwards the cube lists exactly this one
			// table. Remote errors go to the workspace handler and are not rethrown.
			reachthruTables.clear();
			reachthruTables.add(table);
		} catch (MdException error) {
			throw new OLAPException(
				bundle.getString("MdException.GenericError.txt"),
				error,
				OLAPException.SEVERE);
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}
}
