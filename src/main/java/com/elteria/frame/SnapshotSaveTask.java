/*
 * Writes the web view's current rendering as a PNG into savePath, naming the file after the
 * current time in milliseconds.
 */
package com.elteria.frame;

import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

final class SnapshotSaveTask implements Runnable {
	private ImageCapturePanel panel;

	private String savePath;

	SnapshotSaveTask(ImageCapturePanel panel, String savePath) {
		this.panel = panel;
		this.savePath = savePath;
	}

	@Override
	public final void run() {
		// With null arguments, default snapshot parameters are used and a new image is allocated.
		WritableImage image = panel.webView.snapshot(null, null);

		System.out.println(panel.fxPanel.getRootPane());

		try {
			ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png",
					new File(savePath, System.currentTimeMillis()
							+ ".png"));
		} catch (IOException e) {
			// On a failed write, the stack trace is printed and no file is left.
			e.printStackTrace();
		}
	}

}
