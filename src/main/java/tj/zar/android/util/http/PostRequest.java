/*
 * Holds the URL and url-encoded form body that PostRequestTemplate reads on the background thread,
 * and passes its three callbacks on to an optional listener. Set the URL, body and listener before
 * run(), because the background thread reads them through the getters.
 */
package tj.zar.android.util.http;

import java.io.ByteArrayOutputStream;

/**
 * @usage
 * 
 *        PostRequest request = new PostRequest(); request.setListener(this);
 *        request.setQueryParams(params); request.setRequestUrl(url);
 *        request.run();
 */
public class PostRequest extends PostRequestTemplate {

	private String requestUrl;
	private String queryParams;

	private IPostRequestListener listener;

	public PostRequest() {
	}

	public PostRequest(String requestUrl, String queryParams) {
		this(requestUrl, queryParams, null);
	}

	/**
	 * Listener may be null, as the two-argument form passes. Callbacks are then silently dropped.
	 */
	public PostRequest(String requestUrl, String queryParams,
			IPostRequestListener listener) {
		this.requestUrl = requestUrl;
		this.queryParams = queryParams;
		this.listener = listener;
	}

	/**
	 * @return the lIstener
	 */
	public IPostRequestListener getListener() {
		return listener;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(IPostRequestListener listener) {
		this.listener = listener;
	}

	/**
	 * @param requestUrl
	 *            the requestUrl to set
	 */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * @param queryParams
	 *            the url-encoded form body to set
	 */
	public void setQueryParams(String queryParams) {
		this.queryParams = queryParams;
	}

	/**
	 * The argument is null when no exception was recorded but output is still unset.
	 */
	@Override
	public void onError(Exception lastExeception) {
		if (listener != null) {
			listener.onError(lastExeception);
		}
	}

	@Override
	public void onLoading(long currentLoaded, int totalLenght) {
		if (listener != null) {
			listener.onLoading(currentLoaded, totalLenght);
		}
	}

	@Override
	public void onComplete(ByteArrayOutputStream output) {
		if (listener != null) {
			listener.onComplete(output);
		}
	}

	@Override
	public String getRequestUrl() {
		return this.requestUrl;
	}

	/**
	 * Null means the template writes no body and sets no Content-Type.
	 */
	@Override
	public String getQueryParams() {
		return this.queryParams;
	}

}
