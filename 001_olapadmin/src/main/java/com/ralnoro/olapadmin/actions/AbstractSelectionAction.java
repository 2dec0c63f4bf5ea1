package com.ralnoro.olapadmin.actions;

import com.ralnoro.olapadmin.designer.model.VersionValidator;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**
* com.ralnoro.olapadmin.actions.AbstractSelectionAction
*/
public abstract class AbstractSelectionAction extends WsAbstractAction implements WsSelectionChangedListener, WsAbstractApplicationActionsManager.ContextualAction, WsAbstractApplicationActionsManager.SelectionAction, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * The selection provider associated to the action
     */
    protected WsSelectionProvider m_provider;

    /**
     * Listens to versionable object model changes
     */
    protected VersionValidator m_validator;

    /**
     * Current Selected objects
     */
    private Object[] selected = null;

    /**
     * Indicates that the selection is containing alien versionable object
     * or versionable from an unkown version of the object model
     */
    private boolean selectedObjectsCompatible;


    /**
     * Constructor
     */
    public AbstractSelectionAction() {
        setEnabled(isEnabledWhenNoSelectionProvider());
        m_validator = VersionValidator.getInstance();
        selectedObjectsCompatible = true;
    }

    /**
     * Constructor
     * @param bundle The WAdminResource from which to retrieve the
     *                actiondefinition
     * @param sResourceKey The key in the bundle to retrieve the action
     *                      definitions for
     * @param fFlags Default flags for the action
     */
    public AbstractSelectionAction(WAdminResource bundle, String sResourceKey, int fFlags) {
        super(bundle, sResourceKey, fFlags);
        setEnabled(isEnabledWhenNoSelectionProvider());
        m_validator = VersionValidator.getInstance();
        selectedObjectsCompatible = true;
    }
    /**
     * Present the action performed by the action
     * @param e Event launching the action
     */
    public void actionPerformed(ActionEvent e) {
        // With neither a cached selection nor a provider there is nothing to act on, so this fails
        // loudly instead of passing null on.
        if(selected == null && m_provider == null)
            throw new UnsupportedOperationException("Action performed occurred when no action is attached");

        // A cached non-empty selection takes precedence; otherwise the provider is asked at the
        // time of the event.
        if (selected != null && selected.length>0)
            actionPerformed(selected);
        else
            actionPerformed(m_provider.getSelectedObjects());
    }

    /**
     * Actually perform the action for a given object selection
     * @param aSelectedObjects The selected objects for which the
     *  action should be peformed
     */
    protected abstract void actionPerformed(Object[] aSelectedObjects);

    /**
     * @return The selection provider attached to this action
     */
    public WsSelectionProvider getSelectionProvider() {
        return m_provider;
    }

    /**
     * @return Return true if current selection is compatible with
     * the object model version
     * @see VersionValidator
     */
    protected boolean isSelectionCompatible() {
        // Without a provider, the selection counts as compatible whatever the flag last held.
        boolean ret_val = true;
        if (m_provider != null) {
            ret_val = selectedObjectsCompatible;
        }
        return ret_val;
    }

    /**
     * An action can override this method to accept to be enabled while some of its action target
     * are not compatibles with the current object model.
     * 
     * @return true if this action can be used even while some of its selection are not compatible
     */
    protected boolean isEnabledForIncompatibleObjects() {
        return isEnabledWhenNoSelectionProvider();
    }

    /**
     * Override this method if you want the action to be enables upon creation (without attachment
     * to a selection provider)
     * @return true if the action should bu enabled upon creation
     */
    protected boolean isEnabledWhenNoSelectionProvider() {
        return false;
    }

    /**
     * Check if the given selection object are compatible with
     * the object model version
     * @param aObjects some model object
     * @return true if the selection objects are compatible
     */
    protected boolean isSelectionCompatible(Object[] aObjects) {
        boolean newValue = true;
        // The listener is detached during the scan and attached again afterwards, so version
        // events are not handled while the flag is being recomputed; the add also registers this
        // action the first time.
        m_validator.removePropertyChangeListener(this);
        for (int iObject=0; iObject<aObjects.length;iObject++) {
            if (aObjects[iObject] instanceof SimpleObject) {
                SimpleObject sObject = (SimpleObject) aObjects[iObject];
                // Objects that do not take part in versioning never make the selection
                // incompatible; the first unsupported version ends the scan.
                if (m_validator.isSupportedForVersioning(sObject)) {
                    if (!m_validator.isVersionSupported(sObject)) {
                        newValue = false;
                        break;
                    }
                }
            }
        }
        if (newValue != selectedObjectsCompatible) {
            selectedObjectsCompatible = newValue;
        }
        m_validator.addPropertyChangeListener(this);
        return selectedObjectsCompatible;
    }

    /**
     * Test if a given selection is valid
     * @param aSelectedObjects Selected object
     * @return Return true if the current object is valid
     */
    protected abstract boolean isSelectionValid(Object[] aSelectedObjects);
    
    /**
     * Returns true if the action is valid for this context
     * This method only checks the object types are valid. If additional permissions
     * need to be checked, then this should be done in the actionPerformed method
     * @param context The current selected context.
     * @return true if the object is valid for this context, false if not
     */
    public boolean isValidForContext(WsActionContextInterface context) {
        Object[] selectedObjects = context.getSelectedObjects();
        return isValidForObjects(selectedObjects);
        
    }
    
    /**
     * Checks that the context objects are wadmin objects
     * @param selectedObjects the currently selected object(s)
     *           
     * @return true if valid
     */
    protected boolean isValidForObjects(Object[] selectedObjects){
        // An empty selection is never valid; every element must be a SimpleObject.
        if (selectedObjects.length == 0)
            return false;
        // If we have other than wadmin objects, disable
        for (int i = 0; i <selectedObjects.length; i++){
            if (!((selectedObjects[i]) instanceof SimpleObject))
                return false;
        }
        
        return true;
    }
    /**
     * This method is to be notified when the version of the object model is changing
     * It uses the object model version number to check if the selection is
     * now compatible or not.
     * If the  version number is lower than the one required, the action becomes disabled.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        Object source = ev.getSource();
        String propertyName = ev.getPropertyName();

        if (source instanceof VersionValidator && ("VersionIncompatibleEvent".equals(propertyName))) {
            Object newValue = ev.getNewValue();
            if (newValue instanceof SimpleObject) {
                // Only a transition from compatible to incompatible for an object in the current
                // selection changes the enabled state; other events are ignored.
                if (isSelectionCompatible()) {
                    if (selected != null) {
                        for (int i=0;i< selected.length;i++) {
                            if (selected[i].equals(newValue)) {
                                selectedObjectsCompatible = false;
                                setEnabled(isEnabledForIncompatibleObjects());
                                return;
                            }
                        }
                    }
                }
            }
        } else if (source instanceof VersionValidator && ("VersionCompatibleEvent".equals(propertyName))) {
            Object newValue = ev.getNewValue() ;
            if (!isSelectionCompatible()) {
                if (selected != null) {
                    for (int i=0;i< selected.length;i++) {
                        if (selected[i].equals(newValue)) {
                            selectedObjectsCompatible = true;
                            // When the object becomes compatible again, enabling falls back to the
                            // normal selection validity check.
                            setEnabled(isSelectionValid(selected));
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Notifies the action of selection changes
     * @param ev Selection changed event
     */
    public void selectionChanged(WsSelectionChangedEvent ev) {
        Object[] aObjects = m_provider.getSelectedObjects();
        setSelectedObjects(aObjects);
    }

    /**
     * Attaches the given selected objects to the action
     * @param objects The object(s) selected
     */
    private void setSelectedObjects(Object[] objects){

        // Arrays.equals compares element by element, so re-sending an equal selection does no
        // version or permission work.
        if (Arrays.equals(objects, selected))
            return;

        selected=objects;
        // The selection is stored before this check, so a null provider still replaces the cached
        // selection before the exception.
        if( m_provider == null) {
            throw new IllegalStateException("Provider should not be null when calling setSelectedObjects()");
        }

        // Incompatible objects disable the action unless the subclass opts in; the compatibility
        // scan runs even when the action opts in.
        if (!isSelectionCompatible(objects) && !isEnabledForIncompatibleObjects())
            setEnabled(false);
        else    
            setEnabled(isSelectionValid(objects));       
    }

    /**
     * Sets the selection provide for this action
     * @param aProvider the selection provider
     */
    public void setSelectionProvider(WsSelectionProvider aProvider) {
        if (m_provider == aProvider) {
            return;
        }
        // The cached selection is dropped first so the new provider's selection is never ignored
        // as equal to the old one.
        selected = null;
        if (m_provider != null) {
            m_provider.removeSelectionChangedListener(this);
            m_validator.removePropertyChangeListener(this);
        }
        if (aProvider != null) {
            m_provider = aProvider;
            m_provider.addSelectionChangedListener(this);
            setSelectedObjects(m_provider.getSelectedObjects());
        }
        else {
            // Calls the overloadable  isEnabledWhenNoSelectionProvider() to determine, if
            // the action is enable even when no selection provider is found. (Default is false)
            setEnabled( isEnabledWhenNoSelectionProvider() );
            // Enabling is set before the provider is cleared, and compatibility is reset so a
            // later provider starts from a compatible state.
            m_provider = null;
            selectedObjectsCompatible = true;
        }
    }

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // Listeners are detached so a validator or provider does not keep notifying this action;
        // super.finalize runs even if detaching throws.
        try {
            if (m_validator != null) {
                m_validator.removePropertyChangeListener(this);
                m_validator = null;
            }
            if (m_provider != null) {
                m_provider.removeSelectionChangedListener(this);
                m_provider = null;
            }
            selected = null;
        } finally {
            super.finalize();
        }
    }
}
