/*
 * Label whose font is the inherited one made bold and scaled by 1.5, so a 12-point font becomes
 * 18-point.
 */
package com.ralnoro.olapadmin.calcmembers;

import java.awt.Font;

import javax.swing.JLabel;

public class BoldLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public BoldLabel (String text, int horizontalAlignment ) {
		super(text, horizontalAlignment);
		// Change font size and style to BOLD
		Font font = getFont();
		float size = font.getSize2D() * 1.5f; 
		Font boldFont = font.deriveFont( Font.BOLD, size );
		setFont( boldFont );
	}

}
