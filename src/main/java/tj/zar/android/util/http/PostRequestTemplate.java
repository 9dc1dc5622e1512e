package tj.zar.android.util.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import tj.zar.android.util.thread.AsyncExecutor;
import tj.zar.android.util.thread.IAsyncExecutor;
import tj.zar.android.util.thread.IAsyncRunnable;

public abstract class PostRequestTemplate implements IAsyncRunnable,
		IPostRequestListener {

	private ByteArrayOutputStream output;
	private Exception lastExeception;

	private AsyncExecutor asyncExecutor;

	private boolean isRunning = false;

	private int progressTotal;
	private long progressLoaded;

	private String cookie;

	/**
	 * Starts the request on a background thread, so no network call is made
	 * on the calling thread.
	 */
	public final void run() {
		// Must be called on a thread with a Looper, because start() builds a Handler there and
		// every callback arrives on that thread. Each call makes a new executor.
		this.lastExeception = null;
		this.asyncExecutor = new AsyncExecutor(this);
		this.asyncExecutor.start();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setCookies(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public void runOnBackgroundThread(IAsyncExecutor executor) {
		// run on background thread! start the network call!
		isRunning = true;
		// isRunning turns true only once the background thread runs, so it can still be false
		// right after run() returns.
		try {
			URL url = new URL(getRequestUrl());
			{
				// open url
				URLConnection connection = url.openConnection();
				// if we have cookie we set it in out request
				if (!TextUtils.isEmpty(cookie))
					connection.setRequestProperty("Cookie", cookie);
				// if we have params we add to the body of POST request
				if (getQueryParams() != null) {
					// These are default-charset bytes. Content-Length uses the same array, so
					// header and body agree: "a=1&b=2" gives 7.
					byte[] queryStringBytes = getQueryParams().getBytes();
					// the body is sent as application/x-www-form-urlencoded
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					connection.setRequestProperty("Content-Length",
							String.valueOf(queryStringBytes.length));
					// Headers must be set before getOutputStream, which opens the connection.
					OutputStream connectionOutput = connection
							.getOutputStream();
					try {
						// write the params as bytes
						connectionOutput.write(queryStringBytes);
					} finally {
						connectionOutput.close();
					}
				}
				// read response buffer
				byte buffer[] = new byte[1024];
				// get the response stream
				InputStream input = connection.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				int read;
				progressLoaded = 0;
				progressTotal = connection.getContentLength();
				try {
					while ((read = input.read(buffer)) != -1) {
						progressLoaded = progressLoaded + read;
						output.write(buffer, 0, read);
						// Posted once per chunk of at most 1024 bytes. The runnable reads the fields
						// when it runs, so it may show a later count.
						asyncExecutor.runOnOwnThread(loadProgressRunnable);
					}

					this.output = output;
				} finally {
					// clean up, also when the read fails
					input.close();
				}
				output.close();

			}
		} catch (MalformedURLException e) {
			// Only these two are caught. Any other exception leaves the thread before stop(), so
			// no callback runs.
			lastExeception = e;
			e.printStackTrace();
		} catch (IOException e) {
			lastExeception = e;
			e.printStackTrace();
		}

	}

	@Override
	public void runOnOwnThread(IAsyncExecutor executor) {
		// once our thread finish his job we change the value of isRunning and
		// call the callback depending if we have error or not
		isRunning = false;
		// Queued on the same Handler after every progress post, so onComplete or onError always
		// follows the last onLoading.
		if (lastExeception != null || output == null) {
			// error
			onError(lastExeception);
		} else {
			// no error
			onComplete(output);
		}
	}

	public abstract String getRequestUrl();

	public abstract String getQueryParams();

	private Runnable loadProgressRunnable = new Runnable() {

		@Override
		public void run() {
			onLoading(progressLoaded, progressTotal);
		}
	};

}
