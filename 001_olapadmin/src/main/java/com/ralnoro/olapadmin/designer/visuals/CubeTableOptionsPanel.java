/*
 * Shows an instruction text area above a wrapping, scrollable input area where the user types
 * table options, which starts out holding the string passed to the constructor. Callers read the
 * edited text back through getOptions, while the data exchange and validation hooks accept
 * everything and change no model.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JScrollPane;

/**
* This panel provides the UI for allowing the user to enter table options
*/
public class CubeTableOptionsPanel extends WAPanel
{
   private static final long         serialVersionUID = 1L;

   /**
    * Resource bundle bound to this class; it supplies the instruction text and the tooltip.
    */
   static protected WAdminResource   bundle           = new WAdminResource(CubeTableOptionsPanel.class);

   /**
    * Initial options text; it is only copied into the input area and is never updated from the
    * user's edits.
    */
   protected String                  m_options;
   protected WATextArea              m_inputOptions;
   protected WATextArea              m_instructions;

   public CubeTableOptionsPanel(String options)
   {
      super();
      m_options = options;
      setLayout(new GridBagLayout());
      setHelpProduct("olapadmin");
      setHelpTopic("cd_table_options");

      _layoutWidgets();

   }

   /**
    * Returns true in both directions and moves no data, so edited options reach callers only
    * through getOptions.
    */
   public boolean doDataExchange(boolean saveToModel)
   {
      return true;
   }

   private void _layoutWidgets()
   {

      m_instructions = new WATextArea();
      m_instructions.setColumns(30);
      m_instructions.setText(bundle.getString("CubeDesigner.TableOptionsPanel.instructions.txt"));
      m_instructions.setBehavior(1);
      // The instruction area uses the system control colour so it matches the panel background.
      m_instructions.setBackground(SystemColor.control);
      m_instructions.setAutosize(true);
      this.add(m_instructions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      //
      // Build page for Table_Options page
      //
      m_inputOptions = new WATextArea();
      m_inputOptions.setEditable(true);
      m_inputOptions.setWrapStyleWord(true);
      m_inputOptions.setLineWrap(true);
      m_inputOptions.setToolTipText(bundle.getString("CubeDesigner.TableOptionsPanel.tooltip.txt"));
      m_inputOptions.setName("TableOptionsTextArea");
      m_inputOptions.setText(this.m_options);

      JScrollPane scrollOptions = new JScrollPane(m_inputOptions);
      scrollOptions.setPreferredSize(new Dimension(300, 300));
      // Weights of 1.0 with BOTH fill let the scroll pane take all extra space, while the
      // instructions in row 0 keep their natural height.
      this.add(scrollOptions, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 5, 10), 0, 0));

   }

   /**
    * Reads the live text of the input area, so it reflects the user's edits rather than m_options.
    */
   public String getOptions()
   {
      return m_inputOptions.getText();
   }

   /**
   * Validate the data entered in the panel
   * 
   * @return true if validation succeeds, false otherwise
   */
   @Override
   public boolean validateData()
   {
      // No checks are made; any text, empty included, is accepted.
      return true;
   }

}
