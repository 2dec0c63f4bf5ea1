/*
 * Defines the command-line options for the cube short-form driver by adding two required,
 * value-taking options, directory and systemtype, to those inherited from the base options.
 */
package com.ralnoro.olapadmin.migration;

import com.ralnoro.metadata.logical.batch.BatchDriverOptions;

import org.apache.commons.cli.Option;

public class CubeShortFormOptions extends BatchDriverOptions {

    /**
     * Protected, yet CubeShortForm.parse can still build this because it sits in the same package.
     */
    protected CubeShortFormOptions()
    {
    	Option option;
  
    	// -directory
    	option = new Option( OPTION_DIRECTORY, true, RB.getStringResource( "BatchOLAPCubeSvrOptions.Directory.Desc.txt" ) ); //$NON-NLS-1$
    	option.setArgName( RB.getStringResource( "BatchOLAPCubeSvrOptions.Directory.ArgName.notrans" ) ); //$NON-NLS-1$
    	// Commons CLI rejects a command line without this option; running with no arguments skips
    	// parsing and prints help.
    	option.setRequired( true );
    	addOption( option );
  
    	// -systemtype
    	option = new Option( OPTION_SYSTEMTYPE, true, RB.getStringResource( "BatchOLAPCubeSvrOptions.SystemType.Desc.txt" ) ); //$NON-NLS-1$
    	option.setArgName( RB.getStringResource( "BatchOLAPCubeSvrOptions.SystemType.ArgName.notrans" ) ); //$NON-NLS-1$
    	// The value "zos" makes the driver append every cube to one Cubes.sas file, and any other
    	// value writes one file per cube.
    	option.setRequired( true );
    	addOption( option );    	        
    }
  
    /**
     * Output directory option
     */
    public final static String OPTION_DIRECTORY = "directory"; //$NON-NLS-1$
    
    /**
     * System type option
     */
    public final static String OPTION_SYSTEMTYPE = "systemtype"; //$NON-NLS-1$
}
