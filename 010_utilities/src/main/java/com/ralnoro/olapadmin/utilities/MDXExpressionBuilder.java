package com.ralnoro.olapadmin.utilities;

import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.DefaultOperationList;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.expressions.visuals.ExpressionTextPane;
import com.ralnoro.expressions.visuals.Operation;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *  Panel for building and validating MDX expressions.
 *
 */
public class MDXExpressionBuilder extends WAPanel implements ActionListener,
													  DocumentListener
{
  
	private static final long serialVersionUID = 1L;

	/**
	 *  The resource bundle for MDXExpressionBuilder.java
	 */
	private static WAdminResource bundle = new WAdminResource(MDXExpressionBuilder.class);

  /*-----------------------------------------*\
   *                                         *
   *  Private (Instance) fields              *
   *                                         *
  \*-----------------------------------------*/
  /**
   *  MDX Expression Builder Panel
   */
  private ExpressionBuilderPanel expressionBuilderPanel;

  // Source tree
  private ExpressionTreeModel sourceTree;
  /**
   * Cached result of the last successful check; document edits reset it so validateData re-runs
   * the server check only after the text changes.
   */
  private boolean verifiedOK;

  private Cube cube;
  private OLAPCube olapCube;
  private Dimension dimension;
  private OLAPDimension olapDimension;
  private OlapServer olapServer;
  /**
   * Prefix and suffix wrapped around each clause before it is sent to the server; blank values are
   * skipped rather than appended.
   */
  private String beginning, expression, ending;
  private boolean showIdentities = false;


  /*-----------------------------------------*\
   *                                         *
   *  Constructors (Protected and Public)    *
   *                                         *
  \*-----------------------------------------*/
  public MDXExpressionBuilder( Cube inCube,OlapServer inServer, Dimension inDim,String inStart, String inExpression,String inEnd, boolean showId ){
  	  cube = inCube;
      olapServer = inServer;
      dimension = inDim;
      beginning = inStart;
      expression= inExpression;
      ending = inEnd;
      showIdentities = showId;
      layoutWidgets(); 
  }
  
  public MDXExpressionBuilder( OLAPCube inCube,OlapServer inServer, OLAPDimension inDim,String inStart, String inExpression,String inEnd, boolean showId ){
      olapCube = inCube;
      olapServer = inServer;
      olapDimension = inDim;
      beginning = inStart;
      expression= inExpression;
      ending = inEnd;
      showIdentities=showId;
      layoutWidgets(); 
  }

  /**
   * Connects only when the metadata server is reachable, then rebuilds the member tree root so it
   * can show members fetched after the connection.
   */
  private void connectToServer(){
      if (!olapServer.isConnected() && Utilities.isConnectedToMetadataServer(true)){
  		   try{
  		    olapServer.connect();
  		    MemberTreeNode node = sourceTree.getMemberTreeRoot();
  		    node.initializeRoot();  	      
  		   }catch (OLAPException e){
  		 	  ExceptionHandler.handleException(e);
  		   }
  	  }
   }
  
 
  /*-----------------------------------------*\
   *                                         *
   *  Private Methods                        *
   *                                         *
  \*-----------------------------------------*/

  /**
   *  Lay out the visual elements 
   */
  protected void layoutWidgets()
  {
    // Set the model and some of the look and feel
    setLayout( new GridBagLayout() );

    // The panel must exist before the operation list, function tree and source tree are attached
    // to it below.
    this.expressionBuilderPanel = new ExpressionBuilderPanel();
    expressionBuilderPanel.setOpaque( false );
    expressionBuilderPanel.setExpressionLabelVisible( true );
    expressionBuilderPanel.setValidationButtonVisible(true);

    expressionBuilderPanel.setSingleButtonInsertInToolBar(false);
    expressionBuilderPanel.setSingleButtonInsertMode(true);
    expressionBuilderPanel.setSourceDescriptionEnabled(true);
    setHelpProduct(expressionBuilderPanel.getDefaultHelpProduct());
    setHelpTopic(expressionBuilderPanel.getDefaultHelpMapID());
// set up the operations
    DefaultOperationList operations =
      new DefaultOperationList( "MDX" );

    // Add one for comma that takes no parameters
    List ops = new ArrayList( operations.getOperations() );
    String commaName = bundle.getString("MDXExpressionBuilder.Comma.txt");
    // The comma operation takes an empty parameter list, so it inserts a bare "," with no argument
    // placeholders.
    ops.add( new Operation(commaName,commaName, ",",bundle.getString("MDXExpressionBuilder.Comma.tip"), ",", new ArrayList() )); 

    // The list is rebuilt from the copied operations so the comma entry is included with the
    // default MDX operations.
    operations = new DefaultOperationList( ops );

    expressionBuilderPanel.setOperationList( operations );

    // Set the functions
    DefaultFunctionTree mdxFunctions =
      new DefaultFunctionTree( 1 );
    expressionBuilderPanel.setFunctionListTreeModel( mdxFunctions );

    // Source tree of the cube's members
    if (olapCube != null){
    	// Only the OLAPCube constructor sets olapCube, so a null here means the Cube constructor
    	// was used.
    	sourceTree = new ExpressionTreeModel(olapCube,olapServer,olapDimension,true,showIdentities,this);
    }
    else 	  
    	sourceTree = new ExpressionTreeModel(cube,olapServer,dimension,true,showIdentities,this);
    expressionBuilderPanel.setDataSourceTreeModel( sourceTree );

    
    // The expansion listener is added only when the server starts disconnected, so the connection
    // can wait until a member node is first opened.
    if (olapServer != null && !olapServer.isConnected()){
      JTree tree = sourceTree.getTree();
      tree.addTreeWillExpandListener( new cTreeWillExpandListener());
    }

	expressionBuilderPanel.setPreferredSize(new java.awt.Dimension(500, 400));
	expressionBuilderPanel.addValidateActionListener(this);
	// The initial expression is set before moveDataToView adds the document listener, so loading
	// it does not clear verifiedOK.
	expressionBuilderPanel.setExpressionText(expression);
    add( expressionBuilderPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    return;
  }

  /**
   *  Enables changes to the data store                
   *
   * @exception  MdException  If a Metadata exception has occurred
   * @exception  RemoteException If a remote exception has occurred
   */
  public void moveDataToStore()
    throws MdException, RemoteException
  {
    // The expression is ready to retrieve as soon as the data is requested
    return;
  }


  /**
   *  Populates the GUI with data from the underlying data store.
   *
   * @exception  MdException  If a Metadata exception has occurred
   * @exception  RemoteException If a remote exception has occurred
   */
  public void moveDataToView()
    throws MdException, RemoteException
  {
	 //use document listener
     ExpressionTextPane textPane = expressionBuilderPanel.getExpressionTextPane();
     // Any later edit to the text fires a listener method below that resets verifiedOK.
     textPane.getDocument().addDocumentListener(this);
  }
  
  
  /**
   *  Fetch the data from the underlying data store
   *
   * @exception  MdException  If a Metadata exception has occurred
   * @exception  RemoteException If a remote exception has occurred
   */
  public void populateStore()
    throws MdException, RemoteException
  {
    // The expression is always "populated"
    setStorePopulated( true );
    return;
  }


  /**
   *  See if the data is valid
   *
   * @return    See if the data is valid
   */
  public boolean validateData()
  {
	  
	  String text;
	  // With no cube, clauses cannot be checked against a server, so the user's answer decides: 0
	  // accepts, 1 rejects, and any other answer falls through to the normal check.
	  if (cube == null && olapCube == null){
		  int answer = MessageUtil.displayMessage(bundle.getString("MDXExpressionBuilder.SharedDimensionYesNo.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
		  if (answer == JOptionPane.YES_OPTION)
			  return true;
		  else 
			  if (answer == JOptionPane.NO_OPTION)
				  return false;
	  }
	  //should go through the MDX part and run it to make sure that it validates OK
	  //if it's good return true
	  //get a copy of the main part of the thing.
	  text = expressionBuilderPanel.getExpressionText();
	  // Blank text is treated as valid without contacting the server.
	  if (!ModelUtilities.isBlank(text)){
		  //make sure wasn't just called, if it was return true
		  if (verifiedOK)
			  return true;
		  String temp = text;
		  int newpos = 0;
		  int numClause = 0;
		  int numValid = 0;
		  //find all the "<!--CONDITION-->"
		  while (newpos >= 0 && temp.length()>0){
		     // Clauses are separated by the 16-character marker, hence the skip of 16 below. For
		     // example, "A<!--CONDITION-->B" gives clause "A", then "B".
		     newpos =  temp.indexOf("<!--CONDITION-->",0);
		     if (newpos == 0){
		    	 temp = temp.substring(16);
		    	 continue;
		     }
		     String clause = temp;
		     numClause ++;
		     // A marker at position 0 is skipped above, so no empty clause is checked; the loop
		     // relies on newpos becoming -1 on the last clause.
		     if (newpos > 0 && newpos < temp.length() ){
		    	 clause = temp.substring(0,newpos);
		    	 temp = temp.substring(newpos+16);
		     }
		     String mdxText = "";
		     if (!ModelUtilities.isBlank(beginning))
		    	 mdxText = beginning;
		     mdxText = mdxText + clause;
		     if (!ModelUtilities.isBlank(ending))
		    	 mdxText = mdxText + ending;
		     // A connection is attempted for each clause; if it fails the clause is counted but
		     // not verified, so validation fails.
		     connectToServer();
		     if (olapServer.isConnected()){
		    	 try{
		    		 olapServer.verifyMdx(mdxText);
		    		 numValid++;
		    	 } catch (OLAPException e){
		    		 //it's not valid
		    		 ExceptionHandler.handleException(e);
		    	 }
		     }
		     
		  }
		  // Succeeds only if every clause passed verifyMdx; a success message is shown only in
		  // that case.
		  if (numClause == numValid){
			 verifiedOK = true;
		     MessageUtil.displayMessage(bundle.getString("MDXExpression.ValidatedOK.txt"), JOptionPane.INFORMATION_MESSAGE);
		  }
		  else{
			  verifiedOK = false;
		  }
	  }
	  else
		  verifiedOK = true;
	  return verifiedOK;
  }


  /**
   *  Get the text for the expression
   *
   */
  public String getExpressionText(){
	  return expressionBuilderPanel.getExpressionText();
  }
  
  /**
   *  Get the ExpressionBuilderPanel
   *
   */
  public ExpressionBuilderPanel getExpressionBuilderPanel(){
	  return this.expressionBuilderPanel;
  }
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
public void actionPerformed(ActionEvent e) { 
  	// this event comes from the Validate button
  	WAStandardDialog parent = ((WAStandardDialog)getTopLevelAncestor());
	// A wait cursor is shown because validation may connect to the server and verify each clause
	// remotely.
	parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// The top-level ancestor is cast to WAStandardDialog, so this panel must be hosted in that
	// dialog type.
	verifiedOK = validateData();
	parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}

/* (non-Javadoc)
 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
 */
public void insertUpdate(DocumentEvent e) {
	verifiedOK = false;
	return;
}

/* (non-Javadoc)
 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
 */
public void removeUpdate(DocumentEvent e) {
	verifiedOK = false;
	return;
}

/* (non-Javadoc)
 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
 */
public void changedUpdate(DocumentEvent e) {
	verifiedOK = false;
	return;
}

//Inner Class to know when to connect to the server
public class cTreeWillExpandListener implements TreeWillExpandListener{

    public void treeWillExpand( TreeExpansionEvent event )
      throws ExpandVetoException{
    	// Only expansion of a member node triggers a connection; other nodes expand without
    	// contacting the server.
    	if (!olapServer.isConnected()){
    	    // Get the node to operate on
    	    TreePath selectedPath = event.getPath();
    	    if (selectedPath != null )
    	    {
    	      TreeNode selectedNode = (TreeNode)selectedPath.getLastPathComponent();
    	      // Connect only when a member node is being expanded
    	      if ( selectedNode instanceof MemberTreeNode )
    	      {
    	    	  connectToServer(); 
    	      }
    	    }

         	
    	}
    	      
    }

    public void treeWillCollapse( TreeExpansionEvent event ){}

  }
}
