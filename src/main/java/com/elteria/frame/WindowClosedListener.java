/*
 * Forwards the window-closed event to PaiLiDeFrame.formWindowClosed, which clears the frame's
 * singleton.
 */
package com.elteria.frame;

final class WindowClosedListener extends java.awt.event.WindowAdapter {

    private PaiLiDeFrame frame;

    WindowClosedListener(PaiLiDeFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void windowClosed(java.awt.event.WindowEvent evt) {
        frame.formWindowClosed(evt);
    }

}
