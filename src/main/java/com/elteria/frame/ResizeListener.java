package com.elteria.frame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards resize events to the panel's static handler along with the owning panel.
 */
final class ResizeListener extends ComponentAdapter {
	private ImageCapturePanel panel;

	ResizeListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void componentResized(ComponentEvent evt) {
		ImageCapturePanel.previewPanelResized(panel, evt);
	}
}
