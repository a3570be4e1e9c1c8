package com.toolbox.common;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Shared look of the tool windows.
 */
public final class Utils {

    /**
     * Dark background that the white labels of the panels stand on.
     */
    public static final Color panelBackGroundColor = new Color(45, 52, 61);

    private Utils() {
    }

    /**
     * Sets the image named on the class path as the frame's icon.
     */
    public static void setFrameIcon(JFrame frame, String name) {
        frame.setIconImage(new ImageIcon(Utils.class.getResource("/" + name)).getImage());
    }
}
