/* Stand-in for the framework's image resources: no art ships, so every icon is a blank
   transparent placeholder of the asked size. */
package com.ralnoro.visuals;

import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

public class Resources {
    public static ImageIcon getImageIcon(String name, int size) {
        int s = size > 0 ? size : 16;
        ImageIcon icon = new ImageIcon(new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(name);
        return icon;
    }
}
