/*
 * Checked exception type that adds no fields or behavior beyond Exception.
 */
package app.util;

public class AppException extends Exception {
	private static final long serialVersionUID = 979765029533038899L;

}
