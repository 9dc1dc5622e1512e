package tj.zar.java.patterns.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * decodeJSON fills the existing instance in place rather than returning one. JSONException from
 * either method reaches the caller.
 */
public interface Jsonable {

	/**
	 * Serialize class to json
	 * 
	 * @return The JSONObject represents the data in the class.
	 * @throws JSONException
	 *             Thrown if a problem occurs creating the JSONObject.
	 */
	JSONObject encodeJSON() throws JSONException;

	/**
	 * Get data from a JSONObject.
	 * 
	 * @param object
	 *            The JSONObject containing the data of interest.
	 * @throws JSONException
	 *             Thrown if any problem occurs getting the data.
	 */
	void decodeJSON(JSONObject object) throws JSONException;

}
