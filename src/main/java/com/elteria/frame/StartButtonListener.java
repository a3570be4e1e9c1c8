package com.elteria.frame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse releases on the 开始采集 label to the panel, which starts or stops a crawl.
 */
final class StartButtonListener extends MouseAdapter {
	private ImageCapturePanel panel;

	StartButtonListener(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		ImageCapturePanel.startButtonPressed(panel, evt);
	}
}
