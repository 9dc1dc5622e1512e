/*
 * Exercises PostRequest against an in-process HTTP server on a free loopback port, which records
 * the method, body, Cookie and Content-Type of each request and answers with REPLY. Each test
 * configures a request, and runAndWait attaches a recording Listener, runs the request and keeps
 * idling the Robolectric main looper until a final callback arrives. The recorded server fields
 * and listener state are then compared, covering a form POST with a cookie, a request without
 * parameters, and errors followed by a successful retry on the same instance.
 */
package tj.zar.android.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {

	private static final byte[] REPLY = "Hello, Ann".getBytes();

	private HttpServer server;
	/**
	 * The server's handler thread writes these and the test thread reads them after the callback,
	 * so volatile keeps the latest values visible.
	 */
	private volatile String method, body, cookie, contentType;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and url() reads the chosen one back from the
		// bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			body = new String(exchange.getRequestBody().readAllBytes());
			cookie = exchange.getRequestHeaders().getFirst("Cookie");
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			// Only /reply gets 200; any other path gets 404 with the same body, so the error test
			// depends on the status alone.
			boolean found = exchange.getRequestURI().getPath().equals("/reply");
			// A fixed length of REPLY.length is sent, which is the figure the loading assertions
			// expect for both loaded and total.
			exchange.sendResponseHeaders(found ? 200 : 404, REPLY.length);
			exchange.getResponseBody().write(REPLY);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Records the callbacks, as an app's listener on the main thread would see them. */
	private static class Listener implements IPostRequestListener {
		long loaded;
		int total;
		ByteArrayOutputStream output;
		Exception error;
		/**
		 * onMainThread starts true and check() ANDs in each callback's thread, so one callback off
		 * the main thread leaves it false.
		 */
		boolean done, onMainThread = true;

		private void check() {
			onMainThread &= Looper.getMainLooper().isCurrentThread();
		}

		public void onError(Exception lastExeception) {
			check();
			error = lastExeception;
			done = true;
		}

		public void onLoading(long currentLoaded, int totalLenght) {
			check();
			loaded = currentLoaded;
			total = totalLenght;
		}

		public void onComplete(ByteArrayOutputStream output) {
			check();
			this.output = output;
			done = true;
		}
	}

	private Listener runAndWait(PostRequest request) throws InterruptedException {
		Listener listener = new Listener();
		request.setListener(listener);
		request.run();
		// Polls for up to ten seconds, and idling the main looper runs the callbacks queued on it.
		long end = System.currentTimeMillis() + 10000;
		while (!listener.done && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails both on timeout and when any callback ran off the main thread.
		assertTrue(listener.done && listener.onMainThread);
		return listener;
	}

	@Test
	public void postsFormBodyWithCookie() throws InterruptedException {
		PostRequest request = new PostRequest(url("/reply"), "name=Ann&items=3");
		request.setCookies("session=42");
		Listener listener = runAndWait(request);
		assertEquals("POST", method);
		assertEquals("name=Ann&items=3", body);
		assertEquals("session=42", cookie);
		assertEquals("application/x-www-form-urlencoded", contentType);
		assertEquals(REPLY.length, listener.loaded);
		assertEquals(REPLY.length, listener.total);
		assertArrayEquals(REPLY, listener.output.toByteArray());
	}

	@Test
	public void withoutParamsWritesNoBody() throws InterruptedException {
		// With null params the server sees a GET with an empty body.
		Listener listener = runAndWait(new PostRequest(url("/reply"), null));
		assertEquals("GET", method);
		assertEquals("", body);
		assertArrayEquals(REPLY, listener.output.toByteArray());
	}

	@Test
	public void reportsErrorsAndRecoversOnRetry() throws InterruptedException {
		PostRequest request = new PostRequest();
		// With no URL set, the run reports MalformedURLException; a 404 then surfaces as
		// FileNotFoundException, and the final run shows an earlier error does not stop a later
		// success.
		assertTrue(runAndWait(request).error instanceof MalformedURLException);
		request.setRequestUrl(url("/missing"));
		assertTrue(runAndWait(request).error instanceof FileNotFoundException);
		request.setRequestUrl(url("/reply"));
		Listener retry = runAndWait(request);
		assertNull(retry.error);
		assertArrayEquals(REPLY, retry.output.toByteArray());
	}
}
