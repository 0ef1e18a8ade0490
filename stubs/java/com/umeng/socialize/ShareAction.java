// Stand-in for the UMeng share SDK (no share app here): open() reports the error to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private SHARE_MEDIA[] platforms;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	/**
	 * Dropped here, as are the link, title and text; the UMeng SDK shares them.
	 */
	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		if (listener != null) {
			listener.onError(platforms[0], new Throwable("没有安装分享应用"));
		}
	}
}
