/*
 * Reports an OLAP server failure by passing the exception and a localized server-error text to
 * ExceptionHandler.showMessage and returning that call's result.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.WAdminResource;

/**
 * Cause handler that reports an OLAP server error.
 */
final class StorageOlapCauseHandler extends MdOlapCauseHandler {
         
   /**
    * Built from ExceptionHandler.class, so the message key is looked up in that class's resources.
    */
   private static WAdminResource bundle = new WAdminResource(ExceptionHandler.class);
   
    @Override
    public boolean showMessage(String messageTitle, Exception exception) {
        boolean returnValue = true;  
        returnValue = ExceptionHandler.showMessage(messageTitle,exception,bundle.getString("ExceptionHandler.OlapServerError.txt"),1, 1);           
        return returnValue;
    }
    
}// class StorageOlapCauseHandler
