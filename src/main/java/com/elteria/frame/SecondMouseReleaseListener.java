package com.elteria.frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse releases to the panel's second release handler with the owning panel.
 */
final class SecondMouseReleaseListener extends MouseAdapter {
	private ImageCapturePanel _this;

	SecondMouseReleaseListener(ImageCapturePanel $this) {
		this._this = $this;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		ImageCapturePanel.startButtonPressed(_this, evt);
	}
}
