/* Stand-in for the framework's View Data options tab: the number of rows to show, kept in the
   preferences under ViewData.RowCount. */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ViewDataGlobalOptionsTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    private final JTextField rows = new JTextField(6);

    public ViewDataGlobalOptionsTab() {
        setName("View Data");
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Rows to show:"));
        add(rows);
        rows.setText(String.valueOf(Workspace.getWorkspace() != null
                ? Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("ViewData.RowCount", 100) : 100));
    }

    public boolean validateData() {
        try {
            return Integer.parseInt(rows.getText().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean doDataExchange(boolean toModel) {
        if (toModel && Workspace.getWorkspace() != null) {
            if (!validateData()) return false;
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt("ViewData.RowCount", Integer.parseInt(rows.getText().trim()));
        }
        return true;
    }
}
