/*
 * Runs a crawl on its own thread, downloading the image URLs that the panel's fetcher returns and
 * numbering the files from 1 in list order. Stopping is cooperative: another thread sets stopped,
 * and the loops check it between downloads, so a download already in progress always finishes
 * first.
 */
package com.elteria.frame;

import java.io.File;
import java.util.List;

import com.elteria.data.ItemImageFetcher;

/**
 * Downloads main, SKU and detail images in that order into subfolders of savePath; the page
 * address comes from inputUrl.
 */
final class ImageCrawler extends Thread {

	/**
	 * Volatile so that a stop set from another thread is seen by the loops here; run also sets it
	 * true when it ends.
	 */
	volatile boolean stopped = false;
	private String savePath;
	private ImageCapturePanel panel;

	public ImageCrawler(ImageCapturePanel panel, String savePath) {
		this.panel = panel;
		this.savePath = savePath;
	}

	@Override
	public final void run() {
		panel.startButton.setText("停止采集");

		panel.statusLabel.setText("正在采集主图");

		List<String> mainPicUrls = panel.fetcher
				.fetchThumbnailUrls(panel.inputUrl);
		// The check comes only after each download, so a non-empty main list still gets one image
		// even if stop was already requested.
		for (int i = 0; i < mainPicUrls.size(); i++) {
			panel.statusLabel.setText("正在下载主图，" + (i + 1) + "/"
					+ mainPicUrls.size());
			ItemImageFetcher.downloadFile(mainPicUrls.get(i), "主图" + (i + 1)
					+ ".jpg", this.savePath + File.separator + "主图");
			if (stopped)
				break;
		}

		List<String> skuImageUrls;
		// The address decides which fetcher method supplies the SKU list; this branch passes an
		// item id taken from the address by the panel.
		if (panel.inputUrl.contains("tmall.com")) {
			skuImageUrls = panel.fetcher.fetchComboImageUrls(ImageCapturePanel
					.itemIdOf(panel, panel.inputUrl));
		} else {
			skuImageUrls = panel.fetcher.fetchColorImageUrls(panel.inputUrl);
		}

		// After a stop, this list is still fetched, but this check skips its downloads.
		for (int i = 0; !stopped && i < skuImageUrls.size(); i++) {
			panel.statusLabel.setText("正在下载SKU，" + (i + 1) + "/"
					+ skuImageUrls.size());
			ItemImageFetcher.downloadFile(skuImageUrls.get(i),
					"SKU" + (i + 1) + ".jpg", this.savePath + File.separator + "SKU");
			if (stopped)
				break;
		}

		List<String> detailImageUrls;
		if (panel.inputUrl.contains("tmall.com")) {
			detailImageUrls = panel
					.fetcher.fetchDetailImagesFromSetup(panel.inputUrl);
		} else {
			detailImageUrls = panel.fetcher
					.fetchDetailImagesFromDesc(panel.inputUrl);
		}

		for (int i = 0; !stopped && i < detailImageUrls.size(); i++) {
			panel.statusLabel.setText("正在下载详情图，" + (i + 1) + "/"
					+ detailImageUrls.size());
			ItemImageFetcher.downloadFile(detailImageUrls.get(i), "详情图"
					+ (i + 1) + ".jpg", this.savePath + File.separator + "详情图");
			if (stopped)
				break;
		}

		panel.statusLabel.setText("就绪");
		panel.startButton.setText("开始采集");

		stopped = true;
	}

}
