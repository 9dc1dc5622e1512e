package tj.zar.android.util.thread;

/**
 * In AsyncExecutor, "own thread" means the thread that called start().
 */
public interface IAsyncExecutor {
	/** start thread */
	void start();

	/** stop thread */
	void stop();

	/**
	 * @param r
	 *            runnable
	 */
	void runOnOwnThread(Runnable r);

}
