package com.elteria.frame;

import java.io.File;
import java.util.List;

import com.elteria.data.ItemImageFetcher;

/**
 * Downloads main, SKU and detail images in that order. url is the local folder root; the page
 * address comes from inputUrl.
 */
final class ImageCrawler extends Thread {

	volatile boolean stopped = false;
	private String url;
	private ImageCapturePanel _this;

	public ImageCrawler(ImageCapturePanel $this, String url) {
		this._this = $this;
		this.url = url;
	}

	@Override
	public final void run() {
		_this.startButton.setText("停止采集");

		_this.statusLabel.setText("正在采集主图");

		List<String> mainPicUrls = _this.fetcher
				.fetchThumbnailUrls(_this.inputUrl);
		for (int i = 0; i < mainPicUrls.size(); i++) {
			_this.statusLabel.setText("正在下载主图，" + (i + 1) + "/"
					+ mainPicUrls.size());
			ItemImageFetcher.downloadFile(mainPicUrls.get(i), "主图" + (i + 1)
					+ ".jpg", this.url + File.separator + "主图");
			// The flag is read only after a download completes, so the current file always
			// finishes.
			if (stopped)
				break;
		}

		List<String> skuImageUrls;
		// tmall.com items fetch SKU images by extracted item id; other pages use color images from
		// the page address.
		if (_this.inputUrl.contains("tmall.com")) {
			skuImageUrls = _this.fetcher.fetchComboImageUrls(ImageCapturePanel
					.itemIdOf(_this, _this.inputUrl));
		} else {
			skuImageUrls = _this.fetcher.fetchColorImageUrls(_this.inputUrl);
		}

		for (int i = 0; !stopped && i < skuImageUrls.size(); i++) {
			String localFileName;
			String remoteUrl;
			_this.statusLabel.setText("正在下载SKU，" + (i + 1) + "/"
					+ skuImageUrls.size());
			ItemImageFetcher.downloadFile(remoteUrl = skuImageUrls.get(i),
					localFileName = "SKU" + (i + 1) + ".jpg", this.url + File.separator + "SKU");
			if (stopped)
				break;
		}

		List<String> detailImageUrls;
		if (_this.inputUrl.contains("tmall.com")) {
			detailImageUrls = _this
					.fetcher.fetchDetailImagesFromSetup(_this.inputUrl);
		} else {
			detailImageUrls = _this.fetcher
					.fetchDetailImagesFromDesc(_this.inputUrl);
		}

		for (int i = 0; !stopped && i < detailImageUrls.size(); i++) {
			_this.statusLabel.setText("正在下载详情图，" + (i + 1) + "/"
					+ detailImageUrls.size());
			ItemImageFetcher.downloadFile(detailImageUrls.get(i), "详情图"
					+ (i + 1) + ".jpg", this.url + File.separator + "详情图");
			if (stopped)
				break;
		}

		_this.statusLabel.setText("就绪");
		_this.startButton.setText("开始采集");

		// Set on every exit path, whether finished or stopped early.
		stopped = true;
	}

}
