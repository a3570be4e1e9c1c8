package com.elteria.frame;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

/**
 * Runs the one-time browser setup: creates the embedded JavaFX panel and web view, attaches them
 * to the preview panel, then loads the page.
 */
final class InitBrowserTask implements Runnable {

	private ImageCapturePanel _this;

	InitBrowserTask(ImageCapturePanel $this) {
		this._this = $this;
	}

	@Override
	public final void run() {
		// JFXPanel is built first because constructing it starts the JavaFX runtime, which WebView
		// needs.
		_this.fxPanel = new JFXPanel();
		_this.webView = new WebView();

		StackPane rootPane = new StackPane();
		Scene scene = new Scene(rootPane);
		rootPane.getChildren().addAll(_this.webView);

		_this.fxPanel.setScene(scene);
		_this.fxPanel.setVerifyInputWhenFocusTarget(true);
		_this.previewPanel.add(_this.fxPanel);
		_this.previewPanel.updateUI();

		// Loading comes last, after the view is attached to the preview panel.
		_this.webView.getEngine().load(_this.inputUrl);
	}

}
