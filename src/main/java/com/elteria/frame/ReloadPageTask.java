package com.elteria.frame;

/**
 * Loads inputUrl again, so a changed address takes effect.
 */
final class ReloadPageTask implements Runnable {

	private ImageCapturePanel _this;

	ReloadPageTask(ImageCapturePanel $this) {
		this._this = $this;
	}

	@Override
	public final void run() {
		_this.webView.getEngine().load(_this.inputUrl);
		_this.previewPanel.updateUI();
	}

}
