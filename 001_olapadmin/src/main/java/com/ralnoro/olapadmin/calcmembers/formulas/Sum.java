/*
 * Defines a simple math formula over the given measures that uses the "+" operator, with its
 * default name and label read from this class's resource bundle.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.workspace.WAdminResource;

import java.util.List;

/**
 * Formula class to represent simple sum.
 * 
 */
public class Sum extends AbstractSimpleMathFormula 
{
    private static WAdminResource bundle = new WAdminResource(Sum.class);

    public Sum(List inMeasures) 
    {
        super(inMeasures);
        // Assigned after the super call, so this value replaces anything the superclass
        // constructor set.
        operator = "+";
        defaultName = bundle.getString("SimpleSum.DefaultName.txt");
        label = bundle.getString("SimpleSum.Label.txt");
    }
}
