/* Stand-in for the ONTAPI SDK's base exception (netapp.manage.NaException): a call to the filer that could
 * not be made or whose answer could not be read. */
package netapp.manage;

public class NaException extends Exception {
	private static final long serialVersionUID = 1L;

	public NaException(String message) {
		super(message);
	}

	public NaException(String message, Throwable cause) {
		super(message, cause);
	}
}
