/*
 * Runs an IAsyncRunnable's background step on a new thread, then posts its finishing step through
 * a Handler to the thread that called start. start must come first, since it creates the handler
 * the other methods post to.
 */
package tj.zar.android.util.thread;

import android.os.Handler;

/**
 * executor for asyn jobs
 */
public class AsyncExecutor implements IAsyncExecutor {

	private Handler mainThreadHandler;
	private Thread backgroundThread;
	private IAsyncRunnable asyncRunnable;

	public AsyncExecutor() {
	}

	public AsyncExecutor(IAsyncRunnable runnable) {
		setAsyncRunnable(runnable);
	}

	public void setAsyncRunnable(IAsyncRunnable runnable) {
		this.asyncRunnable = runnable;
	}

	@Override
	final public void start() {
		if (asyncRunnable == null) {
			throw new IllegalStateException();
		}
		// Handler() binds to the calling thread's Looper, so start needs a thread with one, such
		// as the main thread.
		mainThreadHandler = new Handler();
		backgroundThread = new Thread(getBackgorundRunnable());
		backgroundThread.start();
	}

	@Override
	final public void stop() {
		if (mainThreadHandler == null) {
			throw new IllegalStateException();
		}

		// Posting keeps runOnOwnThread on the handler's thread rather than the background one.
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (backgroundThread != null) {
					backgroundThread.interrupt();
				}
				if (asyncRunnable != null) {
					asyncRunnable.runOnOwnThread(AsyncExecutor.this);
				}
			}
		});
	}

	@Override
	public void runOnOwnThread(Runnable r) {
		// The handler exists only after start.
		if (asyncRunnable == null) {
			throw new IllegalStateException();
		}
		mainThreadHandler.post(r);
	}

	/**
	 * run and stop
	 */
	protected class ThreadRunAndStopRunnable implements Runnable {

		@Override
		public void run() {
			asyncRunnable.runOnBackgroundThread(AsyncExecutor.this);
			// stop thread
			stop();
		}
	};

	/**
	 * nonstop
	 */
	protected class ThreadNonStopRunnable implements Runnable {
		@Override
		public void run() {
			asyncRunnable.runOnBackgroundThread(AsyncExecutor.this);
		}
	};

	/**
	 * Run-and-stop is the default, so the finishing step fires. With ThreadNonStopRunnable it
	 * fires only on an explicit stop().
	 */
	protected Runnable getBackgorundRunnable() {
		return new ThreadRunAndStopRunnable();
	}

}
