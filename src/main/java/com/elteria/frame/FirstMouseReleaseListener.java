package com.elteria.frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse releases to the panel's first release handler with the owning panel.
 */
final class FirstMouseReleaseListener extends MouseAdapter {
	private ImageCapturePanel panel;

	FirstMouseReleaseListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		ImageCapturePanel.openButtonPressed(panel, evt);
	}
}
