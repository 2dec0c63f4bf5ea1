package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Wizard-style page for creating a new member authorization condition; the user either builds a
 * basic expression in the embedded panel or opens an advanced expression editor in a modal dialog.
 */
public class NewMemberAuthorizationPanel extends WAPanel 
{
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(NewMemberAuthorizationPanel.class);
	private static final String EMPTY_STRING = "";

	// Components
	private JRadioButton	m_rbnBasicExpr;
	private JRadioButton	m_rbnAdvExpr;
	private JButton			m_btnAdvExpr;
	private AbstractAction	m_actAdvExpr;
	private BasicExpressionPanel m_pnlBasicExpr;


	Cube m_cube;
	Dimension m_dimension;
	OlapServer m_server;
	/**
	 * The expression returned by getExpressionText; it is only set by validateData, so it stays
	 * empty until validation has run.
	 */
	String m_newExpression = EMPTY_STRING;
	/**
	 * Holds the result of the advanced editor; the listener treats a non-empty value as a
	 * condition the user would lose by switching to basic mode.
	 */
	String m_advExpression = EMPTY_STRING;
	/**
	 * Seed text passed to the advanced editor; it may be copied from the basic panel when
	 * switching to advanced mode.
	 */
	String m_strExpression = EMPTY_STRING;

	public NewMemberAuthorizationPanel(Cube incube,OlapServer  inserver,
									  Dimension dim) 
	{
		super();
		setHelpProduct("olapprmcnd");
		setHelpTopic("add_authorization");

		m_cube = incube;
		m_dimension = dim;
		m_server = inserver ;
				
		initialize();
	}

	/**
	* Build the internal data objects from the information we have recorded.
	*/
	public void populateStore() throws MdException, RemoteException
	{
		// Guard so the basic panel's store is built only once per panel, however many times this
		// is called.
		if (isStorePopulated())
			return;

		if (m_rbnBasicExpr.isSelected())
			m_pnlBasicExpr.populateStore();

		setStorePopulated(true);
	}



	/**
	* Place data from the internal store into GUI fields.
	*/
	public void moveDataToView() throws MdException, RemoteException
	{
		// Listening is switched off while fields are filled, so the programmatic updates are not
		// counted as user edits.
		setListeningForChanges(false);

		if (m_rbnBasicExpr.isSelected())
			m_pnlBasicExpr.moveDataToView();

		setListeningForChanges(true);
	}


	/**
	* Move data from the panel into the store.
	*/
	public void moveDataToStore() throws MdException, RemoteException
	{
		if (m_rbnBasicExpr.isSelected())
			m_pnlBasicExpr.moveDataToStore();
	}

	/**
	* Validate the data the user gave to us, in preparation of reading it.
	*/
	public boolean validateData() 
	{
		// In advanced mode the expression is accepted without any checks, even when it is empty.
		boolean valid = false;

        if (m_rbnBasicExpr.isSelected())
		{
            valid = m_pnlBasicExpr.validateData();
			m_newExpression = m_pnlBasicExpr.getExpression() ;
		}
		else
		{
			valid = true;
			m_newExpression = m_advExpression;
		}

		return valid;
	}
	
	public String getExpressionText()
	{
		return m_newExpression ;
	}



	/**
	* This Action is performed when the user wants to edit an advanced expression.
	* It simply displays the expression edit panel in a modal dialog box.
	*/
	private class cAdvExprAction extends AbstractAction 
	{
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) 
		{
			String newCondition;
			
			if (Utilities.isConnectedToMetadataServer(true))
			{
				// Assumes this panel sits inside a WAStandardDialog; any other top-level ancestor
				// fails the cast.
				WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();
				// The wait cursor covers building the editor panel, which may contact the server,
				// and is reset before the modal dialog blocks.
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				MemberAuthorizationPropertiesPanel panel = new MemberAuthorizationPropertiesPanel(m_cube,m_server,m_dimension,m_strExpression) ;
				
				panel.setHelpProduct("olapprmcnd");
		        panel.setHelpTopic("build_formula");
		        
				WAStandardDialog dialog = new WAStandardDialog(parent, 
						bundle.getString("OLAPMemberAuthorizationImpl.EditCondition.Title.txt"),
						true, panel);
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				dialog.setResizable(true);
		        dialog.setHelpProduct("olapprmcnd");
		        dialog.setHelpTopic("build_formula");
				dialog.show();
				
				// A return value of 1 means the dialog was confirmed; a cancel keeps both the
				// advanced expression and the seed text as they were.
				if (dialog.getReturnValue()== 1)
				{
					newCondition = panel.getExpressionText();
				}
				else
					return ;
				
			}
			else
			{
				// When there is no metadata server connection, any earlier advanced expression is
				// kept as well.
				return ;
			}
			
			m_advExpression = newCondition ;
			m_strExpression = newCondition ;
		}
	}

	/**
	* One listener for both radio buttons.
	*
	* Selecting the "advanced" button offers to copy an existing basic
	* expression into the advanced editor and disables the "basic" panel.
	*
	* Selecting the "basic" button asks before discarding an existing
	* advanced expression; if the user declines, the "advanced" button is
	* selected again and the "basic" panel stays disabled.
	*/
	private class cCommonItemListener implements ItemListener 
	{
		public void itemStateChanged(ItemEvent e) 
		{
			// Turned off so the enable and selection changes made below are not reported as user
			// edits.
			setListeningForChanges (false);
			JRadioButton rbn = (JRadioButton)e.getSource();
			boolean bSelected = rbn.isSelected();
	
			if (rbn==m_rbnAdvExpr)
			{
				if (bSelected)
				{
					// Not offered while an advanced expression exists, as when the user declines
					// to discard it in basic mode.
					if(m_advExpression.length() == 0 && m_pnlBasicExpr.expressionExists())
					{
						// A Cancel answer matches neither branch, so the seed text stays as it
						// was.
						int answer = MessageUtil.displayMessage(bundle.getString("NewMemberAuthorizationPanel.AskCopyExpression.txt"),JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_OPTION);
						if(answer == JOptionPane.YES_OPTION)
						{
							m_strExpression = m_pnlBasicExpr.getExpression();
						}
						else if(answer == JOptionPane.NO_OPTION)
						{
							m_strExpression = EMPTY_STRING;
						}
					}
					m_pnlBasicExpr.setEnabled(false);
				}
				// The advanced editor button is enabled only while advanced mode is selected, and
				// it is disabled again on deselection.
				m_actAdvExpr.setEnabled(bSelected);
			}
			else if (rbn==m_rbnBasicExpr)
			{
				if (bSelected)
				{
					// No prompt is shown when there is no advanced expression, so the basic panel
					// is enabled straight away.
					if(m_advExpression.length() > 0)
					{
						int answer = MessageUtil.displayMessage(bundle.getString("NewMemberAuthorizationPanel.AskContinue.txt"),JOptionPane.INFORMATION_MESSAGE,JOptionPane.YES_NO_CANCEL_OPTION);
						if(answer == JOptionPane.YES_OPTION)
						{
							
							m_advExpression = EMPTY_STRING;
							refreshBasicPanel();
							m_pnlBasicExpr.setEnabled(true);
							m_pnlBasicExpr.setEditable(true);
						
						}
						else
						{
							// The group deselects the basic button only when the advanced one is
							// selected, which also enables the advanced editor button again.
							m_rbnAdvExpr.setSelected(true);
							m_pnlBasicExpr.setEnabled(false);
							m_pnlBasicExpr.setEditable(false);
						}
					}
					else
					{
						refreshBasicPanel();
						m_pnlBasicExpr.setEnabled(true);
						m_pnlBasicExpr.setEditable(true);
					}
				}
				
				
			}
			setListeningForChanges (true);
		}
	}

	private void refreshBasicPanel()
	{
		try
		{
			// The basic panel's tree is loaded lazily, only the first time basic mode is entered.
			if(!m_pnlBasicExpr.isTreeInitialized()){
				m_pnlBasicExpr.moveDataToView();
			}
		}
		catch(RemoteException exc)
		{ 
		}catch(MdException exc1)
		{
			bundle.formatString("NewMemberAuthorizationPanel.ErrorCube.txt",exc1.getLocalizedMessage());
					
		}
	}

	/**
	* Build the GUI interface and lay it out on the page.
	*/
	protected void initialize() 
	{
		m_rbnBasicExpr = new JRadioButton();
        ModelUtilities.setButtonTextAndMnemonic(m_rbnBasicExpr,
        		bundle.getString("NewMemberAuthorizationPanel.CreateBasic.RadioButton.txt"));
		m_rbnBasicExpr.setToolTipText(bundle.getString("NewMemberAuthorizationPanel.CreateBasic.RadioButton.ToolTip.txt"));
		
		m_rbnAdvExpr = new JRadioButton();
        ModelUtilities.setButtonTextAndMnemonic(m_rbnAdvExpr,
         		bundle.getString("NewMemberAuthorizationPanel.CreateAdvanced.RadioButton.txt"));
        m_rbnAdvExpr.setToolTipText(bundle.getString("NewMemberAuthorizationPanel.CreateAdvanced.RadioButton.ToolTip.txt"));
		
		// The two radio buttons are added to two groups; each group enforces that only one of them
		// is selected.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add (m_rbnBasicExpr);
		btnGroup.add (m_rbnAdvExpr);
		
		ItemListener lsnr = new cCommonItemListener();
		m_rbnAdvExpr.addItemListener(lsnr);
        m_rbnBasicExpr.addItemListener(lsnr);
		
		m_actAdvExpr = new cAdvExprAction();
        m_btnAdvExpr = new JButton(m_actAdvExpr);
        ModelUtilities.setButtonTextAndMnemonic(m_btnAdvExpr,
        		bundle.getString("NewMemberAuthorizationPanel.AdvancedExpression.Button.txt"));
        m_btnAdvExpr.setToolTipText(bundle.getString("NewMemberAuthorizationPanel.AdvancedExpression.Button.ToolTip.txt"));
        
		ButtonGroup grp = new ButtonGroup();
		grp.add(m_rbnBasicExpr);
	    grp.add(m_rbnAdvExpr);
	    
		
		// Create the various sub-panels of this page.
        //Here create MDX Statement panel as basic visual panel.
		m_pnlBasicExpr = new BasicExpressionPanel(m_cube,m_server,m_dimension);

		
		Insets IN_0000 = new Insets (0,0,0,0);
		Insets IN_0KLI = new Insets (0,10,0,10);
		Insets IN_0ILO = new Insets (10,21,10,10);
		// Build and lay-out the GUI.
		setLayout (new GridBagLayout());
		//Row 1
		add (m_rbnAdvExpr,		   new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,  IN_0000, 0,0));
		add (m_btnAdvExpr,		   new GridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,  IN_0KLI, 0,0));
		//Row 2
		add (m_rbnBasicExpr,	   new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,  IN_0000, 0,0));
		//Row 3
		add (m_pnlBasicExpr,		   new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, IN_0ILO, 0,0));
		
		//setting initial selections.
		m_rbnAdvExpr.setSelected(true);
		m_rbnBasicExpr.setSelected(true);
	}
	
	
}
