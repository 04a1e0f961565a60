// Stand-in for the RongCloud IM kit photo viewer fragment (chat service). Plain: shows the picture
// at the given Uri in an ImageView built in code. A file: or content: Uri is read at once; an
// http(s) Uri is downloaded on a background thread into the cache directory first. The listener
// learns the Uri of the local copy (for a local Uri, that Uri itself) or of the failure.
package io.rong.imkit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoFragment extends Fragment {

	private ImageView mImageView;
	private Bitmap mBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(inflater.getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setBackgroundColor(Color.BLACK);
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
		return mImageView;
	}

	public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
		final Context context = getActivity().getApplicationContext();
		String scheme = photo.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					final File file = download(photo, context.getCacheDir());
					final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
					handler.post(new Runnable() {
						@Override
						public void run() {
							show(bitmap, bitmap == null ? null : Uri.fromFile(file), listener);
						}
					});
				}
			}).start();
		} else {
			show(decodeLocal(context, photo), photo, listener);
		}
	}

	/** Shows the bitmap and reports the local Uri, or reports an error when there is no bitmap. */
	private void show(Bitmap bitmap, Uri local, PhotoDownloadListener listener) {
		if (bitmap == null) {
			if (listener != null)
				listener.onDownloadError();
			return;
		}
		mBitmap = bitmap;
		if (mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
		if (listener != null)
			listener.onDownloaded(local);
	}

	private static Bitmap decodeLocal(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static File download(Uri uri, File dir) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = new File(dir, "photo_" + Integer.toHexString(uri.toString().hashCode()));
		try {
			conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	public interface PhotoDownloadListener {

		void onDownloaded(Uri uri);

		void onDownloadError();
	}
}
