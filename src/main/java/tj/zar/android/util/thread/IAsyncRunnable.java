package tj.zar.android.util.thread;

/**
 * Both methods get the executor that runs them, so they can post further work.
 */
public interface IAsyncRunnable {
	/** Runs on the background thread, before runOnOwnThread is called */
	void runOnBackgroundThread(IAsyncExecutor executor);

	/**
	 * Runs on the executor's own thread once the background job is finished,
	 * so the UI may be changed here
	 */
	void runOnOwnThread(IAsyncExecutor executor);
}
