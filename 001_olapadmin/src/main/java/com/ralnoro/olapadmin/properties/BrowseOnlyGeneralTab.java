package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

/**
 * The BrowseOnlyGeneralTab is a subclass of WAGeneralPropertyTab.  This class,
 * in essence, calls the parent super constructor passing false for the
 * newMetadataObject.  It also disables name and description changes too.
 *
 */
public class BrowseOnlyGeneralTab extends WAGeneralPropertyTab
{	
	private static final long serialVersionUID = 1L;
	
	public BrowseOnlyGeneralTab( CMetadata oMetadata )
	{
		// Passes false for the new-object flag and the other options, so the tab only browses an
		// existing object.
		super( oMetadata, null, false, false, false, false );
	}

	public void setEditable( boolean bEditable )
	{
		// The requested value is ignored, so the tab never becomes editable whatever the property
		// sheet asks.
		super.setEditable( false );
		
		// Behavior 2 makes the name and description read-only.
		((WATextField)(getNameComponent())).setBehavior( 2 );
		((WATextArea)(getDescriptionComponent())).setBehavior( 2 );
	}
}
