package com.ralnoro.olapadmin.utilities;

import com.ralnoro.expressions.visuals.DistinctValuesInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

//represents the child members of a member tree node as distinct values

public class MemberDistinctValues implements DistinctValuesInterface {
    
    private MemberTreeNode thisnode = null;
    
    public MemberDistinctValues(MemberTreeNode node){
      thisnode = node;
    }
    
    //always returns 0
    public int getDataType(){
        return 0;
    }
    
    public List getDistinctValues(){
        // return the child member nodes
        ArrayList values = new ArrayList();
        // Returns the node's direct children only, as MemberTreeNode objects, not their
        // descendants.
        Enumeration childMembers = thisnode.children();
        while ( childMembers.hasMoreElements() ){
            values.add(childMembers.nextElement());
        }
        return values;     
        
    }
    
    /**
     * The set size is ignored; all children are always returned.
     */
    public List getDistinctValueSet(int nSetSize){
        return getDistinctValues();
    }
    
    //inserts the member node's insert name
    public String getInsertValue( Object distinctValue ){
        String insertValue = "";
        // Values other than MemberTreeNode insert an empty string.
        if (distinctValue instanceof MemberTreeNode){
            insertValue = ((MemberTreeNode)distinctValue).getInsertName(); 
        }
        return insertValue;
    }
    
    //always return 0
    public int getLength(){
        return 0;
    }
    
    //always return false;
    public boolean isNullable(){
        return false;
    }
    
    //must always have distinct values
    public boolean supportsDistinctValues(){
        return true;
    }
    
    //these 2 methods are needed for the interface, but should never be used in this class
    public  boolean isThereAnotherDistinctValue(){
        // The full child list comes from getDistinctValues, so there is never a further batch to
        // fetch.
        return false;
    }
    public List getNextDistinctValueSet(int nSetSize){
        return new ArrayList();
    }

    
}
