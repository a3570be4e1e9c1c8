package com.elteria.frame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards previewPanel resizes to the panel, which refits the embedded FX panel.
 */
final class PreviewPanelResizeListener extends ComponentAdapter {
	private ImageCapturePanel panel;

	PreviewPanelResizeListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void componentResized(ComponentEvent evt) {
		ImageCapturePanel.previewPanelResized(panel, evt);
	}
}
