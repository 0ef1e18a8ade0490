// Replacement for the lazyload demo's ImageLoader2: the same loader as ImageLoader.
package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;

public class ImageLoader2 extends ImageLoader {
	public ImageLoader2(Context context) {
		super(context);
	}
}
