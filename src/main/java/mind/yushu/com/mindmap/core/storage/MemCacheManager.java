/*
 * Holds three in-memory LRU caches in one shared instance. A small-image cache and a large-image
 * cache hold Bitmap, BitmapDrawable or byte[] values sized in bytes, and a text cache holds
 * strings sized in characters. Bitmaps and drawables larger than smallCacheSizeLimit go to the
 * large cache and trigger IOController.callGC; smaller ones go to the small cache, and reads check
 * the small cache before the large one. Bitmap keys are reduced to a file name, with server URLs
 * turned into thumbnail URLs, on both the add and get paths so that they match. clearMemory
 * empties the small and text caches once the app has stayed in the background long enough.
 */
package mind.yushu.com.mindmap.core.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.LruCache;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.core.common.ApplicationStatusManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;

public class MemCacheManager {
	public static final long WEBVIEW_MAX_CACHE_SIZE = 10 * 1024 * 1024;
	private static final int MaxBufferStringLength = 2 * 1024;
	public static int MaxLargeBitmapBufferLength = 6 * 1024 * 1024;
	public static int MaxSmallBitmapBufferLength = 6 * 1024 * 1024;
	private static final int MaxBufferMobileMessageSize = 100;
	static {
		// Budgets scale with the per-app heap from getMemoryClass, in megabytes. With a 64 MB
		// class, 64 / 7 = 9, so the small cache gets min(3, 9) = 3 MB and the large cache min(12,
		// 9) = 9 MB. Before SDK 11 both are fixed at 2 MB. This block runs once when the class
		// loads and needs the application context to be available.
		MaxSmallBitmapBufferLength = Math.min(3, ((ActivityManager) MindMapApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 7) * 1024 * 1024;
		MaxLargeBitmapBufferLength = Math.min(12, ((ActivityManager) MindMapApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 7) * 1024 * 1024;
		if (Build.VERSION.SDK_INT < 11) {
			MaxSmallBitmapBufferLength = 2 * 1024 * 1024;
			MaxLargeBitmapBufferLength = 2 * 1024 * 1024;
		}
	}

	private static final Object sync = new Object();
	private static MemCacheManager sharedInstance;

	private LruCache<String, Object> imageLruCache;
	private LruCache<String, Object> largeImageLruCache;
	private LruCache<String, String> textLruCache;
	private Drawable chatWindowDefaultBackground;
	/**
	 * Derived from the small budget after the static block has run. With 3 MB, 3 * 1024 * 1024 /
	 * 50 = 62914 bytes, so any bitmap larger than that goes to the large cache.
	 */
	private int smallCacheSizeLimit = MaxSmallBitmapBufferLength / 50;
	private static final int BACKGROUND_CLEAR_MEM_CACHE_TIME = 10 * 60 * 1000;
	
	public void clearMemory() {
		// Evicts only when the app is not in the foreground and at least ten minutes have passed
		// since its last status change. The large image cache is left as it is.
		if (!ApplicationStatusManager.getIns().isForeground() && System.currentTimeMillis() - ApplicationStatusManager.getIns().getLastStatusTime() >= BACKGROUND_CLEAR_MEM_CACHE_TIME) {
			if (imageLruCache != null)
				imageLruCache.evictAll();

			if (textLruCache != null)
				textLruCache.evictAll();
		}
	}

	private void putDataForLargeCache(String key, Object value) {
		if (StringUtils.isEmptyCharSequence(key) || value == null) {
			return;
		}

		// LruCache reports a sizeOf that gives inconsistent results with IllegalStateException.
		// The exception is logged here so the caller is not interrupted.
		try {
			largeImageLruCache.put(key, value);
		} catch (IllegalStateException e) {
			LogUtils.e(e);
		}
	}

	private MemCacheManager() {
		imageLruCache = new LruCache<String, Object>(MaxSmallBitmapBufferLength) {
			@Override
			protected int sizeOf(String key, Object value) {
				if (value instanceof Bitmap) {
					return IoUtils.getBitmapSize((Bitmap) value);
				} else if (value instanceof byte[]) {
					return ((byte[]) value).length;
				} else if (value instanceof BitmapDrawable) {
					return IoUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
				} else {
					return 1;
				}
			}
		};

		largeImageLruCache = new LruCache<String, Object>(MaxLargeBitmapBufferLength) {
			@Override
			protected int sizeOf(String key, Object value) {
				if (value instanceof Bitmap) {
					return IoUtils.getBitmapSize((Bitmap) value);
				} else if (value instanceof byte[]) {
					return ((byte[]) value).length;
				} else if (value instanceof BitmapDrawable) {
					return IoUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
				} else {
					return 1;
				}
			}
		};

        textLruCache = new LruCache<String, String>(MaxBufferStringLength) {
			@Override
			protected int sizeOf(String key, String value) {
				// An empty string still weighs 1, so every entry counts against the 2048-character
				// budget.
				return (StringUtils.isEmptyCharSequence(value)) ? 1 : value.length();
			}
		};
    }
	
	public static synchronized MemCacheManager get() {
		if (sharedInstance == null) {
			sharedInstance = new MemCacheManager();
		}

		return sharedInstance;
	}

	public void addBitmapToMemCache(String bitmapId, Bitmap bitmap) {
		if (StringUtils.isEmptyCharSequence(bitmapId) || bitmap == null) {
			return;
		}

        // This uses the same key normalization as getBitmapFromMemCache. Changing one without the
        // other makes stored bitmaps unreachable.
        String key = ResourceUrls.getFileName(bitmapId);
		if (CacheFileManager.get().isServerUrl(key))
			key = ResourceUrls.toThumbnailUrl(key);

		if (IoUtils.getBitmapSize(bitmap) > smallCacheSizeLimit) {
			putDataForLargeCache(key, bitmap);
			IOController.get().callGC();
		} else {
			imageLruCache.put(key, bitmap);
		}
	}

	public void addBytesToMemCache(String bitmapId, byte[] bytes) {
		if (StringUtils.isEmptyCharSequence(bitmapId) || bytes == null)
			return;

		// The id is used unchanged and the value always goes to the small cache, which is the only
		// cache getBytesFromMemCache looks in.
		imageLruCache.put(bitmapId, bytes);
	}

	public void addDrawableToMemCache(int resId, BitmapDrawable drawable) {
		// Resource drawables share the image caches under keys such as "resid5" for resource id 5.
		addDrawableToMemCache("resid" + resId, drawable);
	}

	public void addDrawableToMemCache(String bitmapId, BitmapDrawable drawable) {
		if (drawable == null)
			return;

		// Any exception while sizing or storing is caught and logged, and the drawable is then not
		// cached.
		try {
			if (IoUtils.getBitmapSize(drawable.getBitmap()) > smallCacheSizeLimit) {
				putDataForLargeCache(bitmapId, drawable);
				IOController.get().callGC();
			} else {
				imageLruCache.put(bitmapId, drawable);
			}
		} catch (Exception e) {
			LogUtils.d(bitmapId + ".sizeOf() is reporting inconsistent results!");
		}
	}

	public void addStringToMemCache(String key, String value) {
        if (StringUtils.isEmptyCharSequence(key) || value == null)
            return;

        textLruCache.put(key, value);
    }

	public Bitmap getBitmapFromMemCache(String bitmapId) {
		if (StringUtils.isEmptyCharSequence(bitmapId))
			return null;

		Bitmap bitmap = null;

        String key = ResourceUrls.getFileName(bitmapId);
		if (CacheFileManager.get().isServerUrl(key))
			key = ResourceUrls.toThumbnailUrl(key);
		Object object = imageLruCache.get(key);
		if (object == null)
			object = largeImageLruCache.get(key);

		if (object != null && object instanceof Bitmap) {
			bitmap = (Bitmap) object;
		}

		return bitmap;
	}

	public byte[] getBytesFromMemCache(String bitmapId) {
		if (StringUtils.isEmptyCharSequence(bitmapId)) {
			return null;
		}

		byte[] bytes = null;
		Object object = imageLruCache.get(bitmapId);
		if (object != null && object instanceof byte[])
			bytes = (byte[]) object;

		return bytes;
	}

	public BitmapDrawable getDrawableFromMemCache(int resId) {
		return getDrawableFromMemCache("resid" + resId);
	}

	public String getKeyBySize(String bitmapId, int width, int height) {
		// Both dimensions must be positive. For example, "icon", 100, 50 gives "icon_100_50",
		// while a width of zero returns the id unchanged.
		if (!StringUtils.isEmptyCharSequence(bitmapId)
				&& width > 0 & height > 0) {
			bitmapId = bitmapId + "_" + width + "_" + height;
		}

		return bitmapId;
	}
	
	public String getStringFromMemCache(String bitmapId) {
		if (StringUtils.isEmptyCharSequence(bitmapId))
			return null;

		return textLruCache.get(bitmapId);
	}

	public BitmapDrawable getDrawableFromMemCache(String bitmapId) {
		// Unlike the bitmap lookup, the key is used as given, with no file name or thumbnail
		// normalization.
		Object object = imageLruCache.get(bitmapId);
		if (object == null) {
			object = largeImageLruCache.get(bitmapId);
		}

		return object instanceof BitmapDrawable ? (BitmapDrawable) object : null;
	}
}
