package com.esri.core.map;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonParser;

public class ServiceError {

	private long code;
	private String message;
	private Throwable cause;

	/**
	 * Used only by fromJson. The message starts empty so the first appended text gets no leading
	 * separator.
	 */
	private ServiceError() {
		message = "";
	}

	public ServiceError(Exception ex) {
		message = ex.getMessage();
		cause = ex;
	}

	public ServiceError(String msg) {
		this(new Exception(msg));
	}

	public long getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Creates a new service error from the provided JSON response.
	 * 
	 * @param p
	 *            The JSON response.
	 * @return An new service error.
	 * @exception Exception
	 *                If creation process fails unexpectedly.
	 */
	public static ServiceError fromJson(JsonParser p) throws Exception {
		if (!EsriJsonUtils.atObjectStart(p)) {
			return null;
		}

		ServiceError se = new ServiceError();

		while (p.nextToken() != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			p.nextToken(); // go to the value
			if (name.equals("code")) {
				se.code = p.getLongValue();
			} else if ((name.equals("description")) || (name.equals("message"))) {
				if (!se.message.isEmpty()) {
					se.message += ", ";
				}
				se.message += p.getText();
			} else if (name.equals("details")) {
				// Each array entry is appended the same way. A 'details' value that is not an
				// array adds nothing.
				if (p.getCurrentToken() == JsonToken.START_ARRAY) {
					while (p.nextToken() != JsonToken.END_ARRAY) {
						if (!se.message.isEmpty()) {
							se.message += ", ";
						}
						se.message += p.getText();
					}
				}
			} else {
				p.skipChildren(); // unexpected, try to go to the next name
			}
		}
		return se;
	}

	/**
	 * An error built from an exception returns that exception. A parsed error gets a new Throwable
	 * holding the joined message.
	 */
	public Throwable toThrowable() {
		return cause == null ? new Throwable(message) : cause;
	}

}
