/*
 * Loads inputUrl again in the web view that InitBrowserTask created, then refreshes previewPanel.
 */
package com.elteria.frame;

final class ReloadPageTask implements Runnable {

	private ImageCapturePanel panel;

	ReloadPageTask(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.webView.getEngine().load(panel.inputUrl);
		panel.previewPanel.updateUI();
	}

}
