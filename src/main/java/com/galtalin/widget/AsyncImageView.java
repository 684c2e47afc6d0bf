/*
 * ImageView that shows a default resource, then loads a bitmap from a URL on its own thread. url
 * holds the latest requested address; the download result is posted to the main looper and only
 * applied if url still matches, so a slow reply for an older address cannot overwrite a newer
 * image. setDefaultImageResource should come before setUrl, since setUrl resets the view to that
 * resource.
 */
package com.galtalin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 先显示默认图片，在后台线程中取得网络图片后再显示
 */
public class AsyncImageView extends ImageView {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private int defaultImageResource;
	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		defaultImageResource = resId;
		setImageResource(resId);
	}

	public void setUrl(final String newUrl) {
		// A null or repeated URL is ignored, so rebinding the same address does not download
		// again.
		if (newUrl == null || newUrl.equals(url)) {
			return;
		}
		url = newUrl;
		setImageResource(defaultImageResource);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(newUrl);
				if (bitmap != null) {
					MAIN.post(new Runnable() {
						public void run() {
							if (newUrl.equals(url)) {
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}).start();
	}

	private static Bitmap download(String address) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// decodeByteArray returns null for data it cannot decode, which the caller treats like
			// a failed download.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.d("AsyncImageView", address, e);
			return null;
		}
	}
}
