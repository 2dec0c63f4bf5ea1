/*
 * Wizard tab that places a text of instructions above the member-property mapping panel and passes
 * data exchange, validation and saving on to that panel.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * Class for mapping columns to member properties when using an existing table. 
 * This class supports the tabbed interface for the panel component. 
 *
 */
public class MapLoadTableOLAPMemberPropertiesTab extends WsDescriptionWizardTab
{
   private static final long serialVersionUID = 1L;
   private OLAPMemberPropertySet propertySet;
   private PhysicalTable mappedTable;
   /**
    * Created in layoutWidgets, so propertySet and mappedTable must be set before that method is
    * called.
    */
   private MapLoadTableOLAPMemberPropertiesPanel m_Panel;

   private static WAdminResource bundle = new WAdminResource(MapLoadTableOLAPMemberPropertiesTab.class);

   public MapLoadTableOLAPMemberPropertiesTab(OLAPMemberPropertySet inputPropertySet,
                                              PhysicalTable inputMappedTable)
   {
      propertySet = inputPropertySet;
      mappedTable = inputMappedTable;
      layoutWidgets();
   }

   /**
    * The panel acts only on a load. This method returns true whatever the panel returns.
    */
   public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
   {
      m_Panel.doDataExchange(saveToModel);
      return true;
   }

   public void layoutWidgets()
   {
      setLayout(new GridBagLayout());

      m_Panel = new MapLoadTableOLAPMemberPropertiesPanel(propertySet, mappedTable);

      // Instructions text
      WATextArea m_instructions;
      m_instructions = new WATextArea();
      JLabel l = new JLabel();
      // Borrows a plain JLabel's font so the instructions match the standard label text.
      m_instructions.setFont(l.getFont());
      m_instructions.setColumns(30);

      m_instructions.setText(bundle.getString("MapLoadTable.MemberProperties.desc.txt"));
      m_instructions.setBehavior(1);
      // The system control colour makes the text area blend into the dialog background.
      m_instructions.setBackground(SystemColor.control);
      m_instructions.setAutosize(true);

      // Row 0 with weighty 0 and HORIZONTAL fill keeps the instructions at their natural height,
      // with a 10-pixel gap below.
      add(m_instructions, 
         new GridBagConstraints(0, 0, 1, 1, 1.0, .0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

      // Row 1 with weights 1.0/1.0 and BOTH fill gives all the remaining space to the mapping
      // panel.
      add(m_Panel, 
         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

   }    // End of layoutWidgets() method


   /**
    * Function to save the member property mappings to the model.
    */
   void saveToModel()
   {
      // SharedDimTableMapDialog calls this from its OK handler.
      m_Panel.saveToModel();
   }

   public boolean validateData()
   {
      // The panel stops any active cell edit and always reports true.
      return m_Panel.validateData();
   }

}
