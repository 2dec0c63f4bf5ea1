/* Stand-in for the framework's library server dialog of a table: lists the libraries (with
   their librefs) that hold the table, each with the server contexts it is assigned to (its
   DeployedComponents) or that it is assigned to none. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

public class SASLibraryServerDialog extends WAStandardDialog {
    private static final long serialVersionUID = 1L;

    public SASLibraryServerDialog(PhysicalTable table) {
        super(Workspace.getWorkspace(), "Library", true, new TextPanel(text(table)));
    }

    static String text(PhysicalTable table) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("Table: ").append(table.getName()).append('\n');
            for (Object o : table.getTablePackages()) {
                if (!(o instanceof SASLibrary))
                    continue;
                sb.append("Library: ").append(((SASLibrary) o).getName()).append(" (").append(((SASLibrary) o).getLibref()).append(")\n");
                StringBuilder servers = new StringBuilder();
                for (Object c : ((SASLibrary) o).getDeployedComponents())
                    servers.append(servers.length() == 0 ? "" : ", ").append(((CMetadata) c).getName());
                sb.append(servers.length() == 0 ? "  Assigned to no server context\n" : "  Server context: " + servers + "\n");
            }
        } catch (Exception e) {
            sb.append(e.getLocalizedMessage());
        }
        return sb.toString();
    }
}
