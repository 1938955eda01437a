package com.mivorio.dev623844.app669307;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the app's asset images through Glide and keeps them in a memory cache.
 */
public final class ImageLoader {
	private static ImageLoader instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
		// An eighth of the heap, counted in bytes.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/**
	 * Gives the cached image at assetPath, or null while it loads; the callback then gets it on
	 * the main thread. Loads are no larger than the recorded TextureLimits.
	 */
	public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
		final BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		final int width = TextureLimits.maxWidth > 0 ? TextureLimits.maxWidth : Target.SIZE_ORIGINAL;
		final int height = TextureLimits.maxHeight > 0 ? TextureLimits.maxHeight : Target.SIZE_ORIGINAL;
		Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().atMost()
				.into(new SimpleTarget<Bitmap>(width, height) {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
						cache.put(assetPath, drawable);
						callback.onImageLoaded(drawable);
					}
				});
		return null;
	}
}
