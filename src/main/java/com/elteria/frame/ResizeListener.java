package com.elteria.frame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards resize events to the panel's static handler along with the owning panel.
 */
final class ResizeListener extends ComponentAdapter {
	private ImageCapturePanel _this;

	ResizeListener(ImageCapturePanel $this) {
		this._this = $this;
	}

	@Override
	public final void componentResized(ComponentEvent evt) {
		ImageCapturePanel.previewPanelResized(_this, evt);
	}
}
