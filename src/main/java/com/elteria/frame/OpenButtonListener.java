package com.elteria.frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse releases on the 打开 label to the panel, which loads the typed address.
 */
final class OpenButtonListener extends MouseAdapter {
	private ImageCapturePanel panel;

	OpenButtonListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		ImageCapturePanel.openButtonPressed(panel, evt);
	}
}
