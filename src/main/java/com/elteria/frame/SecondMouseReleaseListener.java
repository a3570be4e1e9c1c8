package com.elteria.frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse releases to the panel's second release handler with the owning panel.
 */
final class SecondMouseReleaseListener extends MouseAdapter {
	private ImageCapturePanel panel;

	SecondMouseReleaseListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		ImageCapturePanel.startButtonPressed(panel, evt);
	}
}
