/*
 * Supplies the cube designer wizard. The no-argument constructor reads the title, tooltip,
 * description, category and a 16-pixel icon from the localized bundle. initializeWizard builds or
 * reuses an OLAPCube, adds one page per step to the given dialog with every page sharing that
 * cube, and hands the Transitions table to the model. Each row of that table is {from page,
 * condition, to page} and uses the same keys the pages are registered under, so the condition a
 * page reports selects its successor. The wizard starts at GENERAL and ends at OLAPFINISH.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CubeDesignerPlugin 
{
    
    /**
     * Shared by all instances; it supplies both the plugin's own strings and each page's title,
     * image and image string.
     */
    private static WAdminResource bundle = new WAdminResource(CubeDesignerPlugin.class);

    protected String              m_name;
    protected String              m_label;
    protected ImageIcon           m_icon;
    protected String              m_tooltip;
    protected String              m_desc;
    protected String              m_category;
    protected WAWizardDialog      m_wizardDialog;
    protected WATransitionWizardModel m_wizardModel;
    protected OLAPCube             m_cubeModel;
    
    /**
     * Rows read {source key, condition, target key}. For example, CubeDimensionTab reports HOLAP
     * when tableSet.isLoadClassicSAS() is true and the cube type is HOLAP, so DIMENSIONS goes to
     * HMEASURES and then through ASGDETAIL, HDERIVED and HDETAIL to AGGRTABLES; otherwise it
     * reports NEXT and goes to MMEASURES. Adding a page needs both an addTab call with its key and
     * rows here that reach it and leave it.
     */
    public String [] [] Transitions = 
        {{ "GENERAL", "NEXT"  , "INPUT"  },
         { "INPUT"  , "NEXT"  , "DIMENSIONS"  },
         { "INPUT"  , "STAR"  , "DIMTABLES" },
         { "DIMTABLES", "NEXT", "DIMENSIONS" },
         { "DIMENSIONS", "NEXT", "MMEASURES" },         
         { "DIMENSIONS", "HOLAP", "HMEASURES" },
         { "MMEASURES", "NEXT",  "USERAGGS" },         
         { "MMEASURES", "HOLAP", "AGGRTABLES" },        
         { "HMEASURES", "NEXT", "ASGDETAIL" },   
         { "ASGDETAIL", "NEXT", "HDERIVED" },           
         { "HDERIVED", "NEXT", "HDETAIL" },
         { "HDETAIL", "NEXT", "AGGRTABLES" },   
         { "AGGRTABLES", "NEXT", "RUSERAGGS" },         
         { "AGGRTABLES", "NOAGGRS", "USERAGGS" },  
         { "AGGRTABLES", "NOTNWAY", "MEASUREMAP" },           
         { "MEASUREMAP", "NEXT", "RUSERAGGS" },       
         { "RUSERAGGS", "NEXT", "USERAGGS" },           
         { "USERAGGS", "NEXT", "OLAPFINISH" },
         { "USERAGGS",  "MLSCAPTIONS", "MLSCAPTIONS" },      
         { "MLSCAPTIONS","NEXT",     "OLAPFINISH" },
    };
    
    /**
     * Loads every display field from the bundle and leaves the cube null, so initializeWizard
     * creates a new one.
     */
    public CubeDesignerPlugin() 
    {

        m_name        = bundle.getString("CubeDesigner.title.txt");
        
        m_label    = bundle.getString("CubeDesigner.label.txt");
        
        m_icon        = Resources.getImageIcon("OLAPCube.gif", 16);

        m_tooltip = bundle.getString("CubeDesigner.tooltip.txt");
        m_desc = bundle.getString("CubeDesigner.desc.txt");             
        m_category = bundle.getString("CubeDesigner.category.txt");
        m_cubeModel = null;
    }
    
    /**
     * Edits an existing cube. Only the cube is set here, so for an instance built this way the
     * name, icon, tooltip, description and category getters return null.
     */
    public CubeDesignerPlugin(OLAPCube incube) 
    {

        m_cubeModel = incube;
    }
    
    public String getDescription()
    {
        return m_desc;
    }
    
    public void initPlugin()
    {
    }
    
    public void dispose()
    {
    }
    
    public String getName()
    {
        return m_name;
    }

    public Icon getIcon()
    {
        return m_icon;
    }
    
    public String getCategory()
    {
        return m_category;
    }

    public String getToolTip()
    {
        return m_tooltip;
    }
    
    

    /**
     * Registers all pages and the transition table on the dialog and model given. Returns
     * false, with no pages added, when the cube cannot be created.
     */
    public boolean initializeWizard(WAWizardDialog wizardDialog, WATransitionWizardModel wizardModel)
    {
        m_wizardDialog = wizardDialog;
        m_wizardDialog.setCanFinishEarly(true);
        m_wizardModel = wizardModel;
        OLAPCube olapCube = null;
        // Without a cube from the constructor, a new one is created here; a supplied cube is used
        // unchanged and no object store is read.
        if
           (m_cubeModel == null)
        {
            // The object store comes from wizard data stored under the "OBJECTSTORE" key. A
            // creation failure returns false before any tab is built.
            MdObjectStore MdOS = (MdObjectStore)m_wizardDialog.getWizardData("OBJECTSTORE");
            try {
                olapCube = new OLAPCube(MdOS);
            }
            catch(OLAPException e)
            {
                return false;
            }
        }
        else
        {
            olapCube = m_cubeModel;
        }
        

        
        // The same .image keys are read both as icons and as strings; the strings become the
        // fourth addTab argument, and DIMTABLES and AGGRTABLES reuse the input page's string and
        // icon.
        ImageIcon image1 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.General.image");
       
        String general = CubeDesignerPlugin.bundle.getString("CubeDesigner.General.image");
       
       ImageIcon image2 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.Input.image");
       ImageIcon image3 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.Dimensions.image");
       ImageIcon image4 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.Measures.image");
       ImageIcon image7 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.Aggregations.image");
       ImageIcon image9 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.Finish.image");
       ImageIcon image11 = CubeDesignerPlugin.bundle.getImageIcon("CubeDesigner.MeasuresDetail.image");
       
       
       String input = CubeDesignerPlugin.bundle.getString("CubeDesigner.Input.image");
       String dimension = CubeDesignerPlugin.bundle.getString("CubeDesigner.Dimensions.image");
       String measure = CubeDesignerPlugin.bundle.getString("CubeDesigner.Measures.image");
       String aggregation = CubeDesignerPlugin.bundle.getString("CubeDesigner.Aggregations.image");
       String measuredetail = CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresDetail.image");
       String finish = CubeDesignerPlugin.bundle.getString("CubeDesigner.Finish.image");
       
       // Every page receives the same olapCube, so all of them read and change one model. Every
       // page except the finish page is also registered for cleanup when the wizard is cancelled.
       WsDescriptionWizardTab tab = null;
        tab = new CubeGeneralTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.General.top.txt"), "GENERAL", tab, general, image1, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeInputTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.Input.top.txt"), "INPUT", tab, input, image2, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeDimensionTablesTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.DimensionTables.top.txt"), "DIMTABLES", tab, input, image2, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeDimensionTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.Dimensions.top.txt"), "DIMENSIONS", tab, dimension, image3, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeMeasuresSelectTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresSelect.top.txt"), "MMEASURES", tab, measure, image4, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeMeasuresHolapSelectTab((olapCube));
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresSelectStored.top.txt"), "HMEASURES", tab, measure, image4, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeMeasuresHolapAssignStatGroupTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresAssignStored.top.txt"), "ASGDETAIL", tab, measure, image4, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);      
        tab = new CubeMeasuresHolapDerivedTab((olapCube));
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresSelectDerived.top.txt"), "HDERIVED", tab, measure, image4, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);         
        tab = new CubeMeasuresHolapDetailTab((olapCube));
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasuresEditDetails.top.txt"), "HDETAIL", tab, measuredetail, image11, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeAggregationTablesTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.AggregationTables.top.txt"), "AGGRTABLES", tab, input, image2, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeUserAggregationsTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.UserAggregations.top.txt"), "USERAGGS", tab, aggregation, image7, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeMeasureMapTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MeasureMap.top.txt"), "MEASUREMAP", tab, aggregation, image7, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new CubeUserAggregationsHolapTab(olapCube);
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.UserAggregationsHolap.top.txt"), "RUSERAGGS", tab, aggregation, image7, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);
        tab = new MLSCaptionsTab(olapCube);
        // The MLS captions page is added with an empty image string and no icon.
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.MLSCaptions.top.txt"), "MLSCAPTIONS", tab, "", null, true);
        m_wizardDialog.addTabToCleanupOnCancel(tab);        
        // The finish page is added last and is not put on the cancel cleanup list.
        m_wizardDialog.addTab(CubeDesignerPlugin.bundle.getString("CubeDesigner.Finish.top.txt"), "OLAPFINISH", new CubeFinishTab(olapCube), finish, image9, true);
        // Registered only after every page exists, so each key in the table already names an added
        // page.
        m_wizardModel.addTransitions(Transitions);
        return true;
    }
    
    /**
     * Matches the key of the first page added and the first source key in Transitions.
     */
    public String getInitialTabName()
    {
        return "GENERAL"; 
    }
    
    /**
     * Returns a new one-element array on each call; OLAPFINISH is the target of both USERAGGS and
     * MLSCAPTIONS.
     */
    public String [] getLastTabNames()
    {
        String [] value = { "OLAPFINISH" };
        return value;
    }
    
    public String getCMetadataType()
    {
        return "Cube";
    }

}
