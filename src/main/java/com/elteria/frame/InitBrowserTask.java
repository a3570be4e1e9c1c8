/*
 * Builds the embedded browser and loads inputUrl into it. It sets fxPanel and webView, which
 * ReloadPageTask and SnapshotSaveTask read, so it must run before they do.
 */
package com.elteria.frame;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

final class InitBrowserTask implements Runnable {

	private ImageCapturePanel panel;

	InitBrowserTask(ImageCapturePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.fxPanel = new JFXPanel();
		panel.webView = new WebView();

		StackPane rootPane = new StackPane();
		Scene scene = new Scene(rootPane);
		rootPane.getChildren().addAll(panel.webView);

		panel.fxPanel.setScene(scene);
		panel.fxPanel.setVerifyInputWhenFocusTarget(true);
		panel.previewPanel.add(panel.fxPanel);
		panel.previewPanel.updateUI();

		panel.webView.getEngine().load(panel.inputUrl);
	}

}
