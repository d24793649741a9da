/*
 * Unchecked exception whose message is either passed in, or built by appending, each followed by a
 * newline, the messages that every non-null NetworkErrorDetail returns for the given options.
 */
package com.esri.core.tasks.na;

class NAException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	private String message = null;
	
	public NAException(NetworkErrorDetail[] errorDetails, RouteParameters2 options) {
		StringBuilder builder = new StringBuilder();
		for (NetworkErrorDetail detail : errorDetails) {
			if (detail != null) {
				String[] messages = detail.getMessages(options);
				if (messages != null) {
					for (String msg : messages) {
						builder.append(msg + "\n");
					}
				}
			}
		}
		
		this.message = builder.toString();
	}
	
	public NAException(String msg) {
		this.message = msg;
	}
	
	@Override
	public String getMessage() {
		// getMessage returns this field, not the message held by the superclass.
		return this.message;
	}

	
}
