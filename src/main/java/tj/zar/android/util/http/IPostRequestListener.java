package tj.zar.android.util.http;

import java.io.ByteArrayOutputStream;

/**
 * totalLenght is the Content-Length taken from URLConnection, so it is -1 when the server sends
 * none.
 */
public interface IPostRequestListener {
	/**
	 * Called when an POST request  encounters an error
	 * 
	 * @param lastExeception
	 */
	void onError(Exception lastExeception);

	/**
	 * Called when some bytes has been been downloaded
	 * 
	 * @param currentLoaded
	 * @param totalLenght
	 */
	void onLoading(long currentLoaded, int totalLenght);

	/**
	 * Called when an POST request finishes successfully
	 * 
	 * @param output
	 */
	void onComplete(ByteArrayOutputStream output);
}
