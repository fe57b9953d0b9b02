package app;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/** Loads pictures in the background and keeps those loaded. */
public class ImageDownload {

	public interface Callback {
		void imageLoaded(String path, Bitmap bm);
	}

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Set<String> loading = new HashSet<String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The picture if it is loaded already; else null, and the callback gets it on the main thread
	 * once it has been fetched.
	 */
	public Bitmap loadImage(final String path, final Callback callback) {
		if (cache.containsKey(path)) {
			return cache.get(path);
		}
		if (path == null || !loading.add(path)) {
			return null;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = GetPictureTool.getImage(path);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loading.remove(path);
						if (loaded != null) {
							cache.put(path, loaded);
							callback.imageLoaded(path, loaded);
						}
					}
				});
			}
		}.start();
		return null;
	}
}
