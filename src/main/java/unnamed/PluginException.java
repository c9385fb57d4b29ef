/*
 * Checked exception built from a message, a cause, or nothing at all.
 */
package unnamed;

public final class PluginException extends Exception {
	public PluginException(String message) {
		super(message);
	}

	public PluginException() {
	}

	public PluginException(String message, int code) {
		super(message);
	}

	public PluginException(Throwable cause) {
		super(cause);
	}
}
