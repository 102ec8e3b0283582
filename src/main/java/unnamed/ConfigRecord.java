/*
 * Holds four public string fields that neither constructor sets, so each starts null.
 */
package unnamed;

final class ConfigRecord {
	public String url;
	public String user;
	public String password;
	public String token;

	private ConfigRecord() {
	}

	ConfigRecord(final FontConfig config) {
		this();
	}
}
