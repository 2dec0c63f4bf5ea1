/*
 * Puts CubeGeneralLanguagePanel under an instruction text area and passes data exchange,
 * validation, save and cancel straight to it. When the cube has shared dimensions, an information
 * message about the missing multiple-language support appears on the first doDataExchange call of
 * each tab instance. messageCounter tracks this.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class CubeGeneralLanguageTab extends WAPropertyTab
{
    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(CubeGeneralLanguageTab.class);

    private CubeGeneralLanguagePanel m_appPanel;
    public OLAPList listOfShared;
    /**
     * Starts at 1 and drops to 0 once the shared-dimension message has been shown, so the message
     * appears at most once per tab instance.
     */
    public int messageCounter;

    /**
     * Creates and initializes the tab
     *
     * @param   CM the cube being edited
     *
     */
    public CubeGeneralLanguageTab(OLAPCube CM) throws OLAPException
    {
        // The panel is built before _layoutWidgets because the layout adds m_appPanel to the tab.
        m_appPanel = new CubeGeneralLanguagePanel(CM);
        setHelpProduct("olapadmin");
        setHelpTopic("cd_general_translation");

        setLayout(new GridBagLayout());
        _layoutWidgets();
        DimensionSet dimensionSet = CM.getDimensionSet();
        listOfShared = dimensionSet.getSharedDimensions();
        messageCounter = 1;

    }// end constructor

    public boolean doDataExchange(boolean bSaveToModel)
    {
        // The message depends only on the counter, not on the exchange direction, so the first
        // load or save call shows it.
        if (listOfShared.size() > 0 && messageCounter == 1){
           MessageUtil.displayMessage( bundle.formatString( "CubeDesigner.Advanced.NoMLS.fmt.txt",
                                                            null),
                                 bundle.getString("CubeDesigner.MLSCaptions.NoMLS.window.title"),
                                 JOptionPane.INFORMATION_MESSAGE,
                                 JOptionPane.DEFAULT_OPTION);
           messageCounter = 0;
        }
        // The panel's result, including a failed load, is ignored; the tab always reports success.
        m_appPanel.doDataExchange(bSaveToModel);
        return true;
    }// end doDataExchange

    public void saveDataToCubeModel()
    {
        m_appPanel.saveDataToCubeModel();
    }

    public void _layoutWidgets()
    {
        // Setup the instructions Text area's field
        WATextArea m_instructions = new WATextArea();
        JLabel label = new JLabel();
        // Borrowing a JLabel's font makes the instruction text look like the other labels rather
        // than like an editable field.
        m_instructions.setFont(label.getFont());
        m_instructions.setColumns(30);
        m_instructions.setText(bundle.getString("CubeDesigner.TranslationPanel.Title.txt"));
        m_instructions.setBehavior(1);
        m_instructions.setBackground( SystemColor.control );
        m_instructions.setAutosize(true);


        // Setup the grid bag layout constraints
        this.add(m_instructions,
                 new GridBagConstraints( 0, 0, 1, 1, 1D, 0D,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets( 0, 0, 5, 0 ), 0, 0 ) );

        // The panel row has vertical weight 1 and the instructions row has 0, so all extra height
        // goes to the language selector.
        this.add(m_appPanel,
                 new GridBagConstraints( 0, 1, 1, 1, 1D, 1D,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                         new Insets( 5 , 0 , 0 , 0 ), 0, 0 ) );
    }//layoutWidgets


    public boolean validateData()
    {
        return m_appPanel.validateData();
    }// end validateData

    public void onCancel()
    {
        m_appPanel.onCancel();
    }
}
