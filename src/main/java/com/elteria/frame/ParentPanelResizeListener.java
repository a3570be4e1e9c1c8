/*
 * Forwards parentPanel resizes to PaiLiDeFrame.parentPanelComponentResized, which stretches the
 * image panel to match.
 */
package com.elteria.frame;

final class ParentPanelResizeListener extends java.awt.event.ComponentAdapter {

    private PaiLiDeFrame frame;

    ParentPanelResizeListener(PaiLiDeFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentResized(java.awt.event.ComponentEvent evt) {
        frame.parentPanelComponentResized(evt);
    }

}
