/* Replacement for Luban (not served): compresses each picture on a background thread into a JPEG
 * in the target dir, scaled down so that its longer side is at most MAX_SIDE; a picture the filter
 * refuses, or of ignoreBy KB or less, comes back as it is. Results reach the listener on the main thread. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Luban {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

	private final List<String> mPaths = new ArrayList<String>();
	private int mIgnoreBy = 100;
	private String mTargetDir;
	private CompressionPredicate mFilter;
	private OnCompressListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Luban(Context context) {
		mTargetDir = context.getCacheDir().getAbsolutePath();
	}

	public static Luban with(Context context) {
		return new Luban(context);
	}

	public Luban load(List<String> paths) {
		mPaths.addAll(paths);
		return this;
	}

	/** pictures of this many KB or less are not compressed */
	public Luban ignoreBy(int kb) {
		mIgnoreBy = kb;
		return this;
	}

	public Luban setTargetDir(String dir) {
		mTargetDir = dir;
		return this;
	}

	public Luban filter(CompressionPredicate filter) {
		mFilter = filter;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		mListener = listener;
		return this;
	}

	public void launch() {
		for (final String path : mPaths) {
			EXECUTOR.execute(new Runnable() {
				public void run() {
					mHandler.post(new Runnable() {
						public void run() {
							mListener.onStart();
						}
					});
					try {
						final File file = compress(path);
						mHandler.post(new Runnable() {
							public void run() {
								mListener.onSuccess(file);
							}
						});
					} catch (final IOException e) {
						mHandler.post(new Runnable() {
							public void run() {
								mListener.onError(e);
							}
						});
					}
				}
			});
		}
	}

	private File compress(String path) throws IOException {
		File source = new File(path);
		if (mFilter != null && !mFilter.apply(path)) {
			return source;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not a picture: " + path);
		}
		if (source.length() <= mIgnoreBy * 1024L) {
			return source;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// The sample size here doubles until the longer side is at most 1280, e.g. 3000 px needs
		// 4, giving 750 px. Luban itself picks the sample size from the sides' ratio by its own
		// rule, so output sizes differ.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can't decode " + path);
		}
		File target = new File(mTargetDir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
		OutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return target;
	}
}
