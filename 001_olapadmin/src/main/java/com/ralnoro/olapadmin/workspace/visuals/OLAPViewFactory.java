package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.etl.models.job.IJobTransform;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.models.SimpleObject;

/**
 * Factory for creating views. This class extends the WAdmin version of the class to add OLAPAdmin specific views.
 *   
 *
 */
public class OLAPViewFactory extends AppViewFactory {

  /**
   * Returns whether a selected metadata object should support opening a view
   * of the metadata object's properties.
   * <br>
   * For objects with types of "Job.CubeBuild"
   * or "Job" we do not support property dialogs.
   * <br>
   * @return whether this selected object supports an open view operation
   */
  public boolean isOpenViewSupported(SimpleObject oInput) 
  {
    // Job transforms are judged by their base job.
    Object oObject;

    // A job transform is replaced by its base job, so the type test below sees the job's public
    // type, not the transform's.
    oObject = oInput;
    
    if (oObject instanceof IJobTransform)
      oObject = ((IJobTransform) oObject).getBaseJob();

    // Any input that is not a transform is used as it is; a base job must also be a SimpleObject
    // or this cast fails.
    SimpleObject oSimple = (SimpleObject) oObject;
    
    String sType = oSimple.getPublicType();

    // To determine whether or not if we want to hide the
    // Properties... ToolBar button and Menu item.
    if ("Job".equals(sType)
        || "Job.CubeBuild".equals(sType)) {
      return false;
    }
    return super.isOpenViewSupported(oSimple);
  }
}
