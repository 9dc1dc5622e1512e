/*
 * Checks that AsyncExecutor runs the job's background step off the main thread, while a runnable
 * posted through runOnOwnThread and the final runOnOwnThread callback both run on the main thread,
 * in that order. The list is synchronized because both threads append to it.
 */
package tj.zar.android.util.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTest {

	@Test
	public void runsJobInBackgroundAndReportsOnStartingThread() throws InterruptedException {
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		AsyncExecutor executor = new AsyncExecutor(new IAsyncRunnable() {
			public void runOnBackgroundThread(IAsyncExecutor executor) {
				events.add("background on main " + Looper.getMainLooper().isCurrentThread());
				executor.runOnOwnThread(() -> events.add("posted on main "
						+ Looper.getMainLooper().isCurrentThread()));
			}

			public void runOnOwnThread(IAsyncExecutor executor) {
				events.add("complete on main " + Looper.getMainLooper().isCurrentThread());
			}
		});
		executor.start();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds for three events, idling the main looper so the queued
		// main-thread work runs; the expected list shows the posted runnable runs before
		// completion.
		while (events.size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("background on main false", "posted on main true",
				"complete on main true"), events);
	}

	@Test(expected = IllegalStateException.class)
	public void startWithoutRunnableThrows() {
		// An executor built without a runnable throws IllegalStateException on start.
		new AsyncExecutor().start();
	}
}
