/* Stand-in for the framework's table General tab: shows and edits the table's name and (when asked)
   its description. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IPhysicalTable;
import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GeneralTab extends ObjectTab {
    private static final long serialVersionUID = 1L;
    private final JTextArea descArea = new JTextArea(4, 30);
    private final boolean showDescription;

    public GeneralTab(IPhysicalTable table, boolean showDescription, boolean editable) {
        super("General", table, editable);
        this.showDescription = showDescription;
        if (showDescription) {
            JPanel desc = new JPanel(new BorderLayout(5, 5));
            desc.add(new JLabel("Description:"), BorderLayout.NORTH);
            desc.add(new JScrollPane(descArea), BorderLayout.CENTER);
            add(desc, BorderLayout.CENTER);
            descArea.setEditable(editable);
            descArea.setText(table.getDesc());
        }
    }

    public boolean doDataExchange(boolean toModel) {
        if (!super.doDataExchange(toModel)) return false;
        if (toModel && showDescription && descArea.isEditable())
            ((IPhysicalTable) object).setDesc(descArea.getText());
        return true;
    }
}
