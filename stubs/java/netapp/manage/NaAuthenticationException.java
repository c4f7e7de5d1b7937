/* Stand-in for the ONTAPI SDK's login failure (netapp.manage.NaAuthenticationException): the filer refused
 * the user and password (HTTP 401). */
package netapp.manage;

public class NaAuthenticationException extends NaException {
	private static final long serialVersionUID = 1L;

	public NaAuthenticationException(String message) {
		super(message);
	}
}
