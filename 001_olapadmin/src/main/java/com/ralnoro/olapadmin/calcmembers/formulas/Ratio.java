/*
 * Defines a simple math formula over the given measures that uses the "/" operator, with its
 * default name and label read from this class's resource bundle.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.workspace.WAdminResource;

import java.util.List;

/**
 * Class to represent a Ratio formula type.
 */
public class Ratio extends AbstractSimpleMathFormula 
{
    private static WAdminResource bundle =
        new WAdminResource(Ratio.class);

    public Ratio(List inMeasures) 
    {
        super(inMeasures);
        // Assigned after the super call, so this value replaces anything the superclass
        // constructor set.
        operator = "/";
        defaultName = bundle.getString("Ratio.DefaultName.txt");
        label = bundle.getString("Ratio.Label.txt");
    }
}
