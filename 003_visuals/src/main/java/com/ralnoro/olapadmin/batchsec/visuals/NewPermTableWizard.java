package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * New permission table wizard.
 */
public class NewPermTableWizard extends WAWizardDialog {

    private static final long serialVersionUID = 1L;
    private static WAdminResource bundle = new WAdminResource(NewPermTableWizard.class);

    private PermTableGeneralTab generalTab;
    private PermTableImportTab importTab;

    /**
     * Creates a new permission table wizard.
     * @param parentStore the MdObjectStore object that is the parent for the wizard dialog.
     */
    public NewPermTableWizard(MdObjectStore parentStore) {
        super(Workspace.getWorkspace(), bundle.getString("NewPermTableWizard.window.title"), true, parentStore);
        // This must be set before any layout runs. Both preferredLayoutSize and layoutContainer
        // read canFinishEarly to decide whether Next gets its own slot.
        setCanFinishEarly(true);


        generalTab = new PermTableGeneralTab();

        WizardFinishTab finishTab = new WizardFinishTab(bundle.getString("NewPermTableWizard.Finish.instructions.txt"));

        // The final boolean is false only for the General tab. The Cubes and Finish tabs pass
        // true.
        addTab(bundle.getString("NewPermTableWizard.General.top.txt"), "GENERAL", generalTab, null, null, false);
        importTab = new PermTableImportTab();
        addTab(bundle.getString("NewPermTableWizard.Import.top.txt"), "CUBES", importTab, null, null, true);
        addTab("", "FINISH", finishTab, null, null, true);
        finishTab.setHelpProduct("shared");
        finishTab.setHelpTopic("security_batch_finish");
    }

        /**
         * @see com.ralnoro.workspace.WAWizardDialog#initialize()
         */
        protected void initialize() {
            super.initialize();
        }

        /**
         * Updates the buttons panel by reinitializing the layout manager for the wizard
         * buttons pane and adding the Help, Cancel, Back, Next, and Finish buttons in
         * the appropriate order.
         * @see com.ralnoro.workspace.WAWizardDialog#updateButtonsPanel()
         */
        protected void updateButtonsPanel() {
            // Setup a container to do some reordering of the buttons.
            if (isUsingNewStyle())
                m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12)); 

            // The buttons are moved into a new sub-panel each time this runs, so clearing the pane
            // first keeps them from being held by two parents.
            m_pnlButtons.removeAll();
            JPanel subPanel1 = new JPanel(new cWizardButtonsPaneLayout());

            subPanel1.add(m_btnHelp);
            subPanel1.add(m_btnCancel);
            subPanel1.add(m_btnBack);
            subPanel1.add(m_btnNext);
            subPanel1.add(m_btnFinish);

            m_pnlButtons.setLayout(new BorderLayout());
            // In the EAST region the sub-panel keeps its preferred width and is pushed to the
            // right side of the pane.
            m_pnlButtons.add(subPanel1, BorderLayout.EAST);

            // Now force the navigation buttons to update:
            updateNavigationButtons();
    }
        
        /**
         * Updates the enabled states for the Back, Next and Finish buttons, updates the default
         * button, and focuses on the default component.
         * @see com.ralnoro.workspace.WAWizardDialog#updateNavigationButtons()
         */
        protected void updateNavigationButtons() {
            m_btnBack.setEnabled(m_WizardModel.hasPrev());
            m_btnNext.setEnabled(m_WizardModel.hasNext());
            m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
            // When Next is disabled, Enter goes to Finish. Otherwise Enter moves to the next page.
            if (m_btnNext.isEnabled() != true)
                ((WARootPane)getRootPane()).setRealDefaultButton(m_btnFinish);
            else
                ((WARootPane)getRootPane()).setRealDefaultButton(m_btnNext);
            
            // Give focus to the default component:
            Component cmp = getDefaultFocusComponent();
            // getDefaultFocusComponent may return null, and in that case focus is left where it
            // is.
            if (cmp != null)
                cmp.requestFocus();
        }
    
        /**
         * This inner sub-class of the LayoutManager interface customizes the layout for
         * the wizard buttons pane.  This layout handles the positioning of all buttons.  Note that
         * this button pane differs from the model pane of the Wizard, which contains the
         * navigation buttons that affect the wizard workflow, and is placed above this
         * pane (so this pane has the dialog's Cancel button).
         */
        protected class cWizardButtonsPaneLayout implements LayoutManager {
            /**
             * Gap between the Back and Next buttons.  This value is use to define the
             * preferred button pane size.
             */
            protected static final int cxSmallButtonGap = 7;
    
            /**
             * Gap between the Finish and Next buttons and between the Back and Cancel
             * buttons.  This value is use to define the preferred button pane size.
             */
            protected static final int cxLargeButtonGap = 20;
    
            /**
             * Total button gap.  This value is use to
             * define the preferred button pane size.
             */
            protected static final int cxTotalButtonGap = 67;
            
            private static final int wTinyButtonGap = 1;
            private static final int wLargeButtonGap = 12;
            private static final int wSmallButtonGap = 5;
            
                // ********************** Interface LayoutManager **********************
    
                /**
                 * Adds the specified component (button) with the specified name.  This method is not called.
                 * @param name The name of the button to add.
                 * @param c  The component (button) to add.
                 * 
                 * @see java.awt.LayoutManager#addLayoutComponent(String,Component)
                 */
                public void addLayoutComponent(String name, Component c) { }
    
                /**
                 * Removes the specified component (button) from the layout.  This method is not called.
                 * @param c The component (button) to remove.
                 * 
                 * @see java.awt.LayoutManager#removeLayoutComponent(Component)
                 */
                public void removeLayoutComponent(Component c) { }
    
                /**
                 * Gives the declared preferred size of the component (buttons pane) using
                 * this layout manager.  Note that this size also declares the preferred
                 * width of the dialog since the buttons pane stretches across the entire
                 * width.
                 * @param c  The container of the control buttons pane.
                 *
                 * @return The Dimension object that contains the preferred size of the
                 * component (buttons pane) using this layout manager.
                 * @see java.awt.LayoutManager#preferredLayoutSize(Container)
                 */
                public Dimension preferredLayoutSize(Container c) {
                    // Six button slots are reserved, one more than the five buttons added, and
                    // cxTotalButtonGap is not used, so 67 is repeated here. In the new style a
                    // wizard that cannot finish early drops a slot because Next then sits where
                    // Finish is.
                    int nButtons = 6;
                    int wTotalButtonGap = 67;
        if (isUsingNewStyle()) {
            if (canFinishEarly() == false) {
                nButtons--;
                // With canFinishEarly false only three gaps remain between four distinct
                // positions: Help to Cancel (5), Cancel to Finish and Next (12), and Next to Back
                // (1), for 18 pixels in total.
                wTotalButtonGap = wTinyButtonGap + wLargeButtonGap + wSmallButtonGap;
            }   else
                wTotalButtonGap = 2 * wLargeButtonGap + wSmallButtonGap + wTinyButtonGap;
                    }

                    Dimension dimButton = getPreferredButtonSize();
                    // All buttons share one size, the largest preferred size among them. For
                    // example, a widest button of 80 pixels gives 6*80 + 67 = 547 pixels in the
                    // old style, before insets.
                    Dimension dimLayout = new Dimension(dimButton.width*nButtons + wTotalButtonGap, dimButton.height);
    
                    // Account for container borders.
                    Insets insContainer = c.getInsets();
                    dimLayout.width += insContainer.left + insContainer.right;
                    dimLayout.height += insContainer.top + insContainer.bottom;

                    return dimLayout;
                }

                /**
                 * Gives the declared minimum size of the component (buttons pane) using
                 * this layout manager.
                 * @param c  The container of the control buttons pane.
                 *
                 * @return The Dimension object that contains the minimum size of the
                 * component (buttons pane) using this layout manager.
                 * @see java.awt.LayoutManager#minimumLayoutSize(Container)
                 */
                public Dimension minimumLayoutSize(Container c) {
                    // The minimum is the preferred size, so the pane never asks to be shrunk below
                    // room for every button at full width.
                    return preferredLayoutSize(c);
                }

    
                /**
                 * Lays out the specified container (buttons pane) using the preferred
                 * size and layout algorithms of this layout.  This is the workhorse of
                 * the wizard dialog button order and layout programming.
                 * @param c  The container of the component (buttons pane).
                 * @see java.awt.LayoutManager#layoutContainer(Container)
                 */
                public void layoutContainer(Container c) {
                    Insets insContainer = c.getInsets();
                    // The orientation is taken from the dialog, not from the container c. In
                    // right-to-left mode every step below runs the other way, from the left inset
                    // toward the right.
                    boolean bLeftToRight = getComponentOrientation().isLeftToRight();

                    int cxPanel = c.getWidth();
        Dimension dimButton = getPreferredButtonSize();
    
                    int cxButton = dimButton.width;
                    int cyButton = dimButton.height;

        // In the old style Help is pinned to the leading edge, and Finish, Next, Back and Cancel
        // step inward from the trailing edge.
        if (isUsingNewStyle() == false) {
            int xBtn = bLeftToRight ? insContainer.left                :
                                       (cxPanel - insContainer.right - cxButton);
            m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);
    
            /*-- Back now has a separate control to the left of Next --*/
            xBtn = bLeftToRight ? (cxPanel - insContainer.right - cxButton)   :
                                   insContainer.left;
            m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            // Each step moves by one button width plus a gap. The subtraction applies when laying
            // out left to right, and the addition when laying out right to left.
            xBtn += bLeftToRight ? -(cxLargeButtonGap + cxButton) : cxLargeButtonGap + cxButton;
            m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            xBtn += bLeftToRight ? -(cxSmallButtonGap + cxButton) : cxSmallButtonGap + cxButton;
            m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            xBtn += bLeftToRight ? -(cxLargeButtonGap + cxButton) : cxLargeButtonGap + cxButton;
            m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);

        } else { // new free flow button pane layout.  All buttons each have their own positioning logic:
            // In the new style Help takes the trailing corner, and every other button is placed
            // relative to the one placed before it.
            int xBtn = bLeftToRight ? (cxPanel - insContainer.right - cxButton)   :
                                      insContainer.left;
            m_btnHelp.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            // next step, always cancel and preceeds finish and next:
            xBtn += bLeftToRight ? -(wSmallButtonGap + cxButton) : wSmallButtonGap + cxButton;
            m_btnCancel.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            xBtn += bLeftToRight ? -(wLargeButtonGap + cxButton) : wLargeButtonGap + cxButton;
            m_btnFinish.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            // Next is either to the left of Finish or where finish is:
            if (canFinishEarly()) // finish occupies the next step position:
                xBtn += bLeftToRight ? -(wLargeButtonGap + cxButton) : wLargeButtonGap + cxButton;
            m_btnNext.setBounds(xBtn, insContainer.top, cxButton, cyButton);

            // Always back button to the left of Finish or Next:
            xBtn += bLeftToRight ? -(wTinyButtonGap + cxButton) : wTinyButtonGap + cxButton;
            m_btnBack.setBounds(xBtn, insContainer.top, cxButton, cyButton);
                }
                }

        /**
         * Gets the preferred size for the control pane buttons, which is the maximum
         * of all the buttons.
         *
         * @return The Dimension object that contains the preferred size for the buttons.
         */
                protected Dimension getPreferredButtonSize() {
                    // The size starts at 0 by 0, so the result is the largest preferred width and
                    // the largest preferred height, which may come from different buttons.
                    cMaxDimension dim = new cMaxDimension(0,0);

                    dim.max(m_btnHelp.getPreferredSize());
                    dim.max(m_btnNext.getPreferredSize());
                    dim.max(m_btnBack.getPreferredSize());
                    dim.max(m_btnFinish.getPreferredSize());
                    dim.max(m_btnCancel.getPreferredSize());
                    return dim;
                }

        /**
         * Inner sub-class of the Dimension class to add a method that keeps the dimension
         * as the maximum of itself and a second dimension object.
         */
                protected class cMaxDimension extends Dimension {
        	private static final long serialVersionUID = 1L;
			/**
                     * Creates a dimension object and sets its size.   
                     * @param Width The width to assign to the dimension object.
                     * @param Height The height to assign to the dimension object.
                     */     
                    public cMaxDimension(int Width, int Height) {
                        super(Width, Height);
                    }
                    
                    /**
                     * Sizes the dimension object to the maximum of itself and another
                     * dimension object.
                     * @param dim The second dimension object that is compared to this
                     * dimension object.
                     */
                    public void max(Dimension dim) {
                        // Width and height are each raised on their own and are never lowered, so
                        // the order of the max calls does not change the result.
                        width = Math.max(width, dim.width);
                        height = Math.max(height, dim.height);
                    }
                } // End Inner class cMaxDimension
            } // End Inner class cWizardButtonsPaneLayout
}
