/*
 * Holds the defined members of one OLAP cube and keeps them in step with its metadata. On the
 * first call to getDefinedMembers, the class loads the cube's formulas, its calculated measures,
 * and its notes whose role is calculated member or named set. Three filtered views (calculated
 * measures, calculated members, named sets) are built from that master list only while their
 * fields are null, then reused. Deletions and reset queue metadata objects in a delete list, which
 * updateMetadata drains after pushing each changed member. verifyUniqueName checks a member's name
 * against the measure set and those cached views.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CalculatedMeasure;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.GlobalFormula;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DefinedMemberSet {
    
    /**
     * Supplies the localized message text used when metadata errors are wrapped in OLAPException.
     */
    private static WAdminResource bundle = new WAdminResource(DefinedMemberSet.class);
    
    /**
     * Metadata objects waiting to be deleted; created on demand by getDeleteList, filled by delete
     * and reset, and emptied by updateMetadata.
     */
    private List deleteList;
    private OLAPCube owningCube;
    /**
     * Master list of members; stays null until getDefinedMembers first runs, so other methods
     * reach it through that getter.
     */
    private OLAPList definedMembers;
    /**
     * The three view fields below are filled once from the master list and afterwards only cleared
     * in place by reset, never set back to null.
     */
    private OLAPList calculatedMembers;
    private OLAPList calculatedMeasures;
    private OLAPList namedSets;
    /**
     * Overwritten with the cube's current measure set by getMeasuresDimensionName and
     * verifyUniqueName on each call.
     */
    private MeasureSet measureSet;
    
    /**
     * Nothing is loaded here, but owningCube must not be null by the time getDefinedMembers runs,
     * since that method dereferences it.
     */
    public DefinedMemberSet(OLAPCube inputOwningCube) {
        this.owningCube = inputOwningCube;
    }
    
    /**
     * Creates a new OLAPDefinedMember. A new OLAPDefinedMember that is empty and not associated with any
     * metadata is created and added to the defined members.
     */
    public OLAPDefinedMember createOLAPDefinedMember() throws OLAPException {
        OLAPDefinedMember newMember = new OLAPDefinedMember(this);
        // Going through getDefinedMembers loads the cube's existing members first, so the new
        // member is appended after them.
        this.getDefinedMembers().add(newMember);
        return newMember;
    }
    
    /**
     * This overload and the two below only build a member; the caller must add it to a list, as
     * getDefinedMembers does.
     */
    private OLAPDefinedMember createOLAPDefinedMember(CalculatedMeasure measure) {
        return new OLAPDefinedMember(measure, this);
    }
    
    public OLAPDefinedMember createOLAPDefinedMember(GlobalFormula  formula) {
        return new OLAPDefinedMember(formula,this);
    }
    
    public OLAPDefinedMember createOLAPDefinedMember(TextStore inStore) {
        return new OLAPDefinedMember(inStore,this);
    }
    
    /**
     * Deletes the defined member from the OLAPCube. The defined member is removed from the
     * list and its metadata object, if any, is deleted when the metadata is updated.
     *
     * @param memberToDelete OLAPDefinedMember object to be deleted from the <code>List</code>.
     */
    public void delete(OLAPDefinedMember memberToDelete) throws OLAPException {
        // Only a member backed by a metadata object queues anything; the metadata delete itself
        // happens later in updateMetadata.
        if (memberToDelete.metadataObject != null)
            this.getDeleteList().add(memberToDelete.metadataObject);
        
        // Calling getDefinedMembers first guarantees the definedMembers field is non-null for the
        // remove; the cached views are not touched here.
        if (this.getDefinedMembers().contains(memberToDelete))
            definedMembers.remove(memberToDelete);
    }
    
    /**
     * Generates a code representation of all defined members in the cube.
     */
    public StringBuffer generateCode() throws OLAPException {
        // Each member's code is followed by two newlines, so two members give A, newline, newline,
        // B, newline, newline, and an empty list gives an empty buffer.
        StringBuffer alldefineMemberStatement = new StringBuffer();
        OLAPList definedMemberList = this.getDefinedMembers();
        int size = definedMemberList.size();
        for (int i = 0; i < size; i++) {
            OLAPDefinedMember member = (OLAPDefinedMember)definedMemberList.get(i);
            alldefineMemberStatement.append(member.generateCode());
            alldefineMemberStatement.append(ModelUtilities.newline).append(ModelUtilities.newline);
        }
        return alldefineMemberStatement;
    }
    
    public OLAPList getCalculatedMeasures()throws OLAPException {
        if (calculatedMeasures == null) {
            calculatedMeasures = new OLAPList(OLAPDefinedMember.class);
            // The view is marked unmodifiable, and members are placed through getTheList() rather
            // than through add.
            calculatedMeasures.setModifiable(false);
            OLAPList allDefinedMembers = this.getDefinedMembers();
            int size = allDefinedMembers.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember member = (OLAPDefinedMember)allDefinedMembers.get(i);
                // Members are chosen by comparing getType() with a fixed string, so a null type
                // would throw here.
                if (member.getType().equals("Calculated Measure"))  //$NON-NLS-1$
                    calculatedMeasures.getTheList().add(member);
            }
        }        
        return calculatedMeasures;
    }

    /**
     * Gets an <code>List</code> of all calculated members in the cube.
     */
    public OLAPList getCalculatedMembers()throws OLAPException {        
        if (calculatedMembers == null) {
            calculatedMembers = new OLAPList(OLAPDefinedMember.class);
            calculatedMembers.setModifiable(false);
            OLAPList allDefinedMembers = this.getDefinedMembers();
            int size = allDefinedMembers.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember member = (OLAPDefinedMember)allDefinedMembers.get(i);
                String type = member.getType();
                // Calculated measures are included as well, so this view contains everything in
                // getCalculatedMeasures.
                if (type.equals("Calculated Measure") || type.equals("Calculated Member")) //$NON-NLS-1$
                    calculatedMembers.getTheList().add(member);
            }
        }
        return calculatedMembers;
    }

    /**
     * Returns the <code>List</code> with calculated members defined on the specified dimension.
     * @param dimension OLAPDimension object to be used as a filter.
     */
    public OLAPList getCalculatedMembersByDimension(OLAPDimension dimension) throws OLAPException {
        // A null dimension yields null rather than an empty list, so callers must check.
        if (dimension == null)
            return null;
            
        OLAPList list = new OLAPList(OLAPDefinedMember.class);
        // Called only to make sure the calculatedMembers field is filled; the loop then reads that
        // field, and each call returns a fresh list.
        this.getCalculatedMembers();        
        for (int i = 0; i < calculatedMembers.size(); i++) {
            OLAPDefinedMember member = (OLAPDefinedMember)calculatedMembers.get(i);
            // Equality is tested from the dimension side, so a member whose dimension is null is
            // skipped without error.
            if (dimension.equals(member.getDimension())) {
                list.add(member);
            }
        }
        return list;
    }

    /**
     * Finds and returns the defined member with the specified name. Returns null if the
     * defined member does not exist in the OLAPCube.
     */
    public OLAPDefinedMember getDefinedMember(String name) throws OLAPException {
        OLAPDefinedMember member = null;
        OLAPList definedMemberList = this.getDefinedMembers();
        int size = definedMemberList.size();
        // The loop ends at the first hit, because a mismatch resets member to null; matching is
        // exact and case-sensitive, so "Profit " does not find "Profit".
        for (int i = 0; i < size && member == null; i++) {
            member = (OLAPDefinedMember)definedMemberList.get(i);
            if(!member.getName().equals(name))
                member = null;
        }
        return member;
    }

    /**
     * Gets a List view of the defined members in the OLAPCube. The List contains
     * OLAPDefinedMember objects.
     */
    public OLAPList getDefinedMembers() throws OLAPException {
        // Loading order is formulas, then calculated measures, then qualifying notes, and the
        // master list keeps that order.
        if (definedMembers == null) {
            definedMembers = new OLAPList(OLAPDefinedMember.class);
            try {
                // A cube without a metadata object leaves the list empty but non-null.
                if (owningCube.metadataObject != null) {
                    Cube jomaCube = (Cube)owningCube.metadataObject;
                    AssociationList formulas = jomaCube.getFormulas(false);
                    int size = formulas.size();
                    for (int i = 0; i < size; i++) {
                        GlobalFormula  formula = (GlobalFormula)formulas.get(i);
                        definedMembers.getTheList().add(createOLAPDefinedMember(formula));
                    }


                    // The measure association holds several kinds, and only CalculatedMeasure
                    // instances become defined members.
                    AssociationList measures = jomaCube.getMeasures(false);
                    int size1 = measures.size();

                    for (int i = 0; i < size1; i++) {
                        Object measure = measures.get(i);
                        if (measure instanceof CalculatedMeasure)
                            definedMembers.getTheList().add(createOLAPDefinedMember((CalculatedMeasure)measure));
                    }

                    AssociationList jomaNotes = jomaCube.getNotes(false);
                    int size2 = jomaNotes.size();
                    for (int i = 0; i < size2; i++) {
                        TextStore store = (TextStore)jomaNotes.elementAt(i);
                        String role = store.getTextRole();
                        // Notes with any other role are skipped.
                        if (role.equals("Calculated Member") || role.equals("Named Set"))  //$NON-NLS-1$ //$NON-NLS-2$
                            definedMembers.getTheList().add(createOLAPDefinedMember(store));
                    }
                }
            } catch (MdException mdError) {
              // Metadata errors become SEVERE OLAPExceptions; definedMembers is already assigned,
              // so whatever loaded before the error stays and is never reloaded.
              throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE); //$NON-NLS-1$
            } catch (RemoteException re)  {
			  // A remote failure is passed to Workspace instead of thrown, and the list keeps the
			  // members added so far.
			  Workspace.handleRemoteException(re);
            }
        }
        return definedMembers;
    }
    
    /**
     * Package-private so that other model classes can add to or read the same queue.
     */
    List getDeleteList() {
        if (deleteList == null)
            deleteList = new ArrayList();
        
        return deleteList;
    }

    /**
     * Return the name of the Measure Dimension
     * @return name of the Measure Dimension specified in this measureSet
     */
    public String getMeasuresDimensionName() {
        String dimName = ""; //$NON-NLS-1$
        try {
            measureSet = owningCube.getMeasureSet();
            dimName =  measureSet.getMeasuresDimensionName();
        } catch (OLAPException e) {
            // If the measure set cannot be obtained or read, the name falls back to "Measures".
            dimName = "Measures"; //$NON-NLS-1$
    }
        return dimName;
    }
        
    /**
     * Gets an <code>List</code> of all named sets in the cube.
     */
    public OLAPList getNamedSets()throws OLAPException {
        if (namedSets == null) {
            namedSets = new OLAPList(OLAPDefinedMember.class);
            namedSets.setModifiable(false);            
            OLAPList allDefinedMembers = this.getDefinedMembers();
            int size = allDefinedMembers.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember member = (OLAPDefinedMember)allDefinedMembers.get(i);               
                if (member.getType().equals("Named Set") )  //$NON-NLS-1$
                    namedSets.getTheList().add(member);
            }
        }
        return namedSets;
    }
    /**
     * Gets the owning <code>OLAPCube</code> object.
     */
    public OLAPCube getOwningCube() {
        return this.owningCube;
    }
        
    public void reset() throws OLAPException{
        OLAPList definedMemberList = this.getDefinedMembers();
        List deleteDefinedMemberList = this.getDeleteList();
        OLAPDefinedMember member;
        int size = definedMemberList.size();
        for (int i = 0; i < size; i++) {
            member = (OLAPDefinedMember)definedMemberList.get(i);
            // Members that are not new have metadata behind them, so their metadata objects are
            // queued for deletion before the list is emptied.
            if (!member.isNewObject()) {
                deleteDefinedMemberList.add(member.metadataObject);
            }
        }
        // The views are cleared rather than nulled, so afterwards they return empty instead of
        // rebuilding from metadata.
        definedMemberList.clear();
        if(calculatedMeasures != null)
            calculatedMeasures.getTheList().clear();
        if(calculatedMembers != null)
            calculatedMembers.getTheList().clear();
        if(namedSets != null)
            namedSets.getTheList().clear();
    }
    
    void updateMetadata() throws OLAPException {
        OLAPList definedMemberList = this.getDefinedMembers();
        int size = definedMemberList.size();
        for (int i = 0; i < size; i++) {
            OLAPDefinedMember member = (OLAPDefinedMember)definedMemberList.get(i);
            // Only members flagged as updated write to metadata; the deletes run after this loop.
            if (member.isMetadataUpdated())
                member.updateMetadata();
        }
        List deleteMemberObjectList = this.getDeleteList();
        try {
            Root metadataObject;
            // Walking from the last entry down keeps the lower indices valid while entries are
            // removed; with three entries, i takes 2, 1 and 0.
            for (int i = deleteMemberObjectList.size() - 1; i >= 0; i--) {
                metadataObject = (Root)deleteMemberObjectList.get(i);
                // The object leaves the queue before its delete runs, so if that delete throws,
                // the object is not retried.
                deleteMemberObjectList.remove(metadataObject);
                metadataObject.delete();
            }
        } catch (RemoteException re) {
            // Only RemoteException is caught here; OLAPException from member updates propagates
            // unchanged.
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, OLAPException.SEVERE); //$NON-NLS-1$
        }
    }

    /** 
     * Verify there are no duplicate defines in the cube
     */
    void verifyUniqueName(OLAPDefinedMember member) throws OLAPException {
        // The candidate name is trimmed, and each comparison below also trims the other name and
        // ignores case.
        String membername = member.getName().trim();
        // A calculated measure may not share a name with any stored measure or any other
        // calculated measure, so "sales" clashes with a measure named "Sales ".
        if (member.getType().equals("Calculated Measure") ){    //$NON-NLS-1$
            // Confirm the member does not exist on the measureSet
            measureSet = owningCube.getMeasureSet();
            OLAPList measures = measureSet.getMeasures();
            int size = measures.size();
            for (int i = 0; i < size; i++) {             
                OLAPMeasure measure = (OLAPMeasure)measures.get(i);
                if (measure.getName().trim().equalsIgnoreCase(membername))
                    throw new OLAPException(bundle.getString("OLAPDefinedMember.DuplicateName.txt"), OLAPException.ERROR); //$NON-NLS-1$
            }   
            // Confirm the member does not exist on the calculated measures
            this.getCalculatedMeasures();
            size = this.calculatedMeasures.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember calcMeasure = (OLAPDefinedMember)this.calculatedMeasures.get(i);
                // The equals check skips the member itself, so re-verifying an existing member
                // does not report it as its own duplicate.
                if (!calcMeasure.equals(member) && calcMeasure.getName().trim().equalsIgnoreCase(membername))
                    throw new OLAPException(bundle.getString("OLAPDefinedMember.DuplicateName.txt"), OLAPException.ERROR); //$NON-NLS-1$
            }               
        }
        else if (member.getType().equals("Named Set")) {    //$NON-NLS-1$
            this.getNamedSets();
            int size = this.namedSets.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember set = (OLAPDefinedMember)namedSets.get(i);
                if (!set.equals(member) && set.getName().trim().equalsIgnoreCase(membername))
                    throw new OLAPException (bundle.getString("OLAPDefinedMember.DuplicateName.txt"), OLAPException.ERROR); //$NON-NLS-1$
            }            
        }
        else if (member.getType().equals("Calculated Member") ) {    //$NON-NLS-1$
            this.getCalculatedMembers();
            int size = this.calculatedMembers.size();
            for (int i = 0; i < size; i++) {
                OLAPDefinedMember calcmember = (OLAPDefinedMember)this.calculatedMembers.get(i);
                // Calculated members are compared by getUniqueName, ignoring case; only the other
                // member's unique name is trimmed, and the scan includes calculated measures.
                if (!calcmember.equals(member) && calcmember.getUniqueName().trim().equalsIgnoreCase(member.getUniqueName()))
                    throw new OLAPException(bundle.getString("OLAPDefinedMember.DuplicateName.txt"), OLAPException.ERROR); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Synchronize the defined members with the rest of the cube.  
     */    
    public void synchDefinedMembers() throws OLAPException {
        // Each calculated member whose parent hierarchy is no longer among the cube's hierarchies
        // is deleted through its own delete method.
        List calcMbrs = this.getCalculatedMembers();   
        OLAPList allHierarchies = this.owningCube.getDimensionSet().getHierarchies();
    
        // Iterating backward keeps the remaining indices valid if a deletion shrinks this list.
        for (int i = calcMbrs.size()-1; i >= 0; i--) {
            OLAPDefinedMember mbr = (OLAPDefinedMember)calcMbrs.get(i);
                // Members with no parent hierarchy are kept.
                OLAPHierarchy owningHier = mbr.getParentHierarchy();
                // If the list of hierarchies doesn't contain the defined member's 
                // owning hierarchy anymore, 
                // get rid of it.
                if (owningHier != null && !allHierarchies.contains(owningHier))
                        mbr.delete();
            }
    }
}
