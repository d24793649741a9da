/*
 * Checked exception type with constructors taking a message, a cause, or both, each passed
 * unchanged to Exception.
 */
package cn.com.belrofen.frame.execption;

public class ListenerException extends Exception {

	private static final long serialVersionUID = 8189785461954470933L;

	public ListenerException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	public ListenerException(String message) {
		super(message);
	}

	public ListenerException(Throwable cause) {
		super(cause);
	}

}
