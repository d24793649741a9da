/*
 * Checked exception type whose four constructors (none, message, cause, message and cause) pass
 * their arguments unchanged to Exception; it adds no fields or behavior.
 */
package cn.com.belrofen.frame.execption;

public class RemoteAccessException extends Exception {

    private static final long serialVersionUID = 5002469622116070587L;

    public RemoteAccessException() {
        super();
    }

    public RemoteAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteAccessException(String message) {
        super(message);
    }

    
    public RemoteAccessException(Throwable cause) {
        super(cause);
    }

}
