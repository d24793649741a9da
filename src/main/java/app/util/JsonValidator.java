package app.util;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Tells whether a text is one whole JSON value.
 */
public class JsonValidator {

	public boolean isValid(String text) {
		if (text == null)
			return false;
		try {
			JSONTokener tokener = new JSONTokener(text);
			tokener.nextValue();
			return tokener.nextClean() == 0;
		} catch (JSONException e) {
			return false;
		}
	}
}
