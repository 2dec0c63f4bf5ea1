/*
 * Runs the last step of a wizard that adds source data to an OLAP cube. It shows the generated
 * code in a scroll pane, lets the user export that code through a save dialog, and carries out the
 * update when the wizard finishes. validateData must run before a saving doDataExchange, because
 * it finds the server and creates the WsRunCode used to submit code. initialize needs the tab to
 * sit inside its WAWizardDialog, so it waits until the first non-saving exchange. A saving
 * exchange may first write metadata through OpRequestUI, then submits the add-data code and tells
 * metadata listeners that the cube and its load job changed; cleanup then disposes the wizard's
 * shared object store and ends the server session.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 This class displays SAS code associated with source data that needs to be added/coalesced to an OLAP cube
 */

public class CubeUpdateFinishTab extends WizardFinishTab
{
   private static final long serialVersionUID = 1L;
   protected static WAdminResource bundle = new WAdminResource(CubeUpdateFinishTab.class);
   /**
    * Guards initialize so the save listener is attached once; without it, each non-saving exchange
    * would add another SaveButtonListener, and one click would open the dialog several times.
    */
   private boolean initialized;
   private JButton saveProcCode;
   private WAWizardDialog parent;
   /**
    * Set by validateData and cleared by cleanup; wsRunCode is used only while this is non-null.
    */
   private WsAppServer server;
   private AddDataModel dataModel;
   private WsRunCode wsRunCode;

   //constructor
   public CubeUpdateFinishTab(AddDataModel inputDataModel)
   {
      // calling the superclass's constructor with the bundle title
      super(bundle.getString("CubeUpdate.Finish.groupbox.title"));
      dataModel = inputDataModel;
      // setting the help topic
      setHelpProduct("olapadmin");
      setHelpTopic("cube_update_finish");
      // calling the private helper method _layoutWidgets to layout the UI
      _layoutWidgets();
   }

   /**
    Completes the setup of the tab once it is placed in the wizard dialog.
    */
   protected void initialize()
   {
      // The cast needs the tab to be inside its wizard dialog already, which is why this setup is
      // not done in the constructor.
      parent = (WAWizardDialog) getTopLevelAncestor();
      saveProcCode.setName("UpdateFinishSaveProcCode");
      saveProcCode.setToolTipText(bundle.getString("CubeDesigner.Finish.saveProcCode.tooltip.txt"));
      saveProcCode.addActionListener(new SaveButtonListener());
      initialized = true;
   }

   /**
    Used for validation of the current state of the UI.
    
    @return true/false to indicate validation
    */

   public boolean validateData()
   {
      // The wait cursor covers the server lookup and is restored before any message is shown.
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      server = WsRunCode.getServer();
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (server != null)
      {
         wsRunCode = new WsRunCode(server);
         // A submit error reported while the WsRunCode is built fails validation here without a
         // message from this method.
         if(wsRunCode.hasSubmitError)
            return false;
         else
            return true;
      }
      else
      {
         MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.ServerNeeded.txt"));
         return false;
      }
   }
   
   /**
    Exchanges data between the model and this finish tab. 
    When saving, the metadata is updated if requested and the 
    generated code is run on the server.
    
    @param bSaveToModel Indicates whether to save data 
    from this finish tab to the model
    @return true if the exchange was successful
    @throws MdException
    @throws RemoteException
    */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      // A non-saving exchange loads the display through the superclass and completes the one-time
      // setup.
      if (!bSaveToModel)
      {
         super.doDataExchange(bSaveToModel);

         if (!initialized)
            initialize();
      }
      else
      {
        
         // Update type 0 writes metadata before the cube code runs, type 1 runs format code after
         // it, and any other value does neither.
         if(dataModel.getTypeOfUpdate()==0)
         {
            String metadataTitle = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Title.txt");
            String metadataMessage = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Message.txt");
            UpdateMetadata updateMetadata = new UpdateMetadata();
            OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), metadataMessage, metadataTitle);
            request.setProgressShownOnStatusBar(false);
            request.execute(updateMetadata);
            // The flag stays true unless dataModel.updateMetadata threw and ExceptionHandler
            // returned false; in that case resources are released and the exchange reports
            // failure.
            if (!updateMetadata.getReturnValue())
            {
               cleanup();
               return false;
            }
         }
         String updateCubeTitle = bundle.getString("UpdateCubeProgressIndicator.Msg.Title.txt");
         String updateCubeMessage = bundle.getString("UpdateCubeProgressIndicator.Msg.Message.txt");
         // server is non-null only after a successful lookup in validateData, and wsRunCode exists
         // whenever it is.
         if (server != null)
         {
            try
            {
               wsRunCode.executeCode(dataModel.generateAddDataCode(true), updateCubeMessage, updateCubeTitle);
               if(dataModel.getTypeOfUpdate()==1)
               {
                  String metadataTitle = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Title.txt");
                  String metadataMessage = bundle.getString("CubeUpdate.WriteMetadataProgressIndicator.Msg.Message.txt");
                  StringBuffer updateFormatSASCode = dataModel.generateUpdateFormatSASCode();
                  // Format code is submitted only when it is not blank, so no empty submission is
                  // sent.
                  if (!ModelUtilities.isBlank(updateFormatSASCode.toString()))
                     wsRunCode.executeCode(updateFormatSASCode, metadataMessage, metadataTitle);
               }
               Cube jomaCube = ModelUtilities.getCube(dataModel.getName(), dataModel.getOLAPSchema());
               // If no cube matches the model's name and schema, no modification event is fired.
               if(jomaCube!=null)
               {
                  Job jomaJob = getJob(jomaCube);
                  MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                  // Maps each object's FQID to its type label; there are at most two entries, the
                  // cube and its optional job.
                  HashMap map = new HashMap(2);
                  map.put(jomaCube.getFQID(),"Cube");
                  if (jomaJob != null)
                     map.put(jomaJob.getFQID(), "Job");
                  try
                  {
                     Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(factory,map));
                  }
                  catch (RemoteException e)
                  {
                     // The RemoteException is wrapped so that the surrounding catch reports it
                     // through ExceptionHandler.
                     throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e,OLAPException.SEVERE);
                  }
               }
            }
            catch (OLAPException error)
            {
               // Failures in running code or firing the event are reported, but the exchange still
               // returns true.
               ExceptionHandler.handleException(error);
            }
            finally {cleanup();} 

         }
         else
         {
            MessageUtil.displayMessage(bundle.getString("CubeUpdate.Finish.NoUpdate.txt"));
            cleanup();
         }
         cleanup();
         
      }
      return true;
   }
   
   /**
    * Follows the chain from cube to classifier maps, then the first step, first activity and first
    * job. The maps are searched from last to first, so the last map named "Load Map" is used.
    * Returns null if no such map exists or any list along the way is empty.
    */
   private Job getJob(Cube cube)throws RemoteException, MdException
   {
      Job job = null;

      AssociationList maps = cube.getTargetClassifierMaps(true);

      ClassifierMap classifierMap = null;
      // The loop runs while the index is valid and nothing has been found; a map that does not
      // match is reset to null so the search goes on. Example: with three maps where index 2 is
      // "Load Map", it stops after one pass.
      for (int i = maps.size()-1; ((i >= 0) & (classifierMap == null)); i--)
      {
         classifierMap = (ClassifierMap) maps.get(i);
         if (!classifierMap.getName().equals("Load Map")) 
            classifierMap = null;
      }

      if (classifierMap != null) 
      {
         AssociationList steps = classifierMap.getSteps(true);
         if(!steps.isEmpty())
         {
            TransformationStep step = (TransformationStep) steps.get(0);
            AssociationList activities = step.getActivities(true);
            if (!activities.isEmpty())
            {
               TransformationActivity activity = (TransformationActivity) activities.get(0);
               AssociationList jobs = activity.getJobs(true);
               if (!jobs.isEmpty())
                  job = (Job) jobs.get(0); 
            }
         }
      } 
      return job;
   }

   /**
    Lays out widgets on the finish tab
    */
   
   protected void _layoutWidgets()
   {
      // Relies on the superclass having placed a JScrollPane as child 0. It is taken before
      // removeAll and re-added at row 0, spanning two columns and taking all extra space.
      Component component = getComponent(0);
      JScrollPane componentPanel = (JScrollPane)component;
      removeAll();
      componentPanel.setPreferredSize(new Dimension(300, 200));
      componentPanel.setName("FinishStringTextArea");
      add(componentPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, // weightx
         1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      JLabel bottomLabel = new JLabel(bundle.getString("CubeUpdate.Finish.Instructions.txt"));
      add(bottomLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, // weightx
         0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
         new Insets(5, 0, 0, 0), 0, 0)); // top,left,bottom,right
      saveProcCode = new JButton();
      VisualUtilities.setButtonTextAndMnemonic(saveProcCode, bundle.getString("CubeDesigner.Finish.saveProcCode.txt"));
      saveProcCode.setToolTipText(bundle.getString("Update.Finish.saveProcCode.tooltip.txt"));
      // Anchored southeast in column 1, so the button sits at the lower right below the
      // instruction label.
      add(saveProcCode, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
         GridBagConstraints.NONE,
         new Insets(5, 5, 2, 0), 0, 0));
   }

   private final class SaveButtonListener implements ActionListener
   {
      public void actionPerformed(ActionEvent ev)
      {
         // A new modal dialog is built on each click and given this tab's model, so the exported
         // code matches the current add-data settings.
         final Workspace m_workspace = Workspace.getWorkspace();

         //Call CubeUpdateSaveProcOlapDialog method
         CubeUpdateSaveProcOlapDialog saveProcDialog = new CubeUpdateSaveProcOlapDialog(m_workspace, bundle
            .getString("SaveProcCode.Title.txt"), CubeUpdateFinishTab.this.dataModel);
         //Show save proc code dialog
         saveProcDialog.show();
      }
   }

   private void cleanup()
   {
      // The shared "OBJECTSTORE" entry is disposed and then cleared, so a later cleanup finds
      // null. A RemoteException from dispose is ignored, and the entry is cleared either way.
      MdObjectStore objectStore = (MdObjectStore) parent.getWizardData("OBJECTSTORE");
      try
      {
         if (objectStore !=null)
            objectStore.dispose();
            objectStore = null;
      }
      catch (RemoteException e)
      {}
      parent.addWizardData("OBJECTSTORE",null);


      // term is called only while server is set, and server is then nulled, so calling cleanup
      // again does not end the session a second time.
      if (server != null)
         wsRunCode.term();
      server = null;
   }
   
   /**
    * Runnable handed to OpRequestUI; returnValue starts true, so success needs no assignment, and
    * an OLAPException replaces it with ExceptionHandler's result.
    */
   class UpdateMetadata implements Runnable
   {
      // Field to hold the return value.
      public boolean returnValue;

      // Constructor
      public UpdateMetadata()
      {
         returnValue = true;
      }

      // The run method which updates the metadata of the model
      public void run()
      {
         try
         {
            dataModel.updateMetadata();
         }
         catch (OLAPException OLAPError)
         {
            // Handle the exception and set the return value.
            returnValue = ExceptionHandler.handleException(OLAPError);
         }
      }

      // Gets the return value of the run method.
      public boolean getReturnValue()
      {
         return returnValue;
      }
   }

}
