/*
 * Forwards each resize of the frame's bottom panel to PaiLiDeFrame.bottomPanelComponentResized,
 * which refits the inner panel.
 */
package com.elteria.frame;

final class BottomPanelResizeListener extends java.awt.event.ComponentAdapter {

    private PaiLiDeFrame frame;

    BottomPanelResizeListener(PaiLiDeFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentResized(java.awt.event.ComponentEvent evt) {
        frame.bottomPanelComponentResized(evt);
    }

}
