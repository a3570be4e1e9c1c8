package com.toolbox.common;

import javax.swing.JLabel;

/**
 * A label used as a clickable button; its callers set colours, font, cursor and listener.
 */
public class MyButtonLabel extends JLabel {
}
