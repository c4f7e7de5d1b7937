/* Stand-in for the ONTAPI SDK's API failure (netapp.manage.NaAPIFailedException): the filer answered the call
 * with results status="failed", giving a reason and an error number. */
package netapp.manage;

public class NaAPIFailedException extends NaException {
	private static final long serialVersionUID = 1L;

	public NaAPIFailedException(int errno, String reason) {
		super("API failed: " + reason + " (errno " + errno + ")");
	}
}
