/*
 * Background thread that sends the player's name, top score and device details, or in check mode
 * only the game id and version, to each server in turn until one returns a reply. It then reports
 * to the MenuScreen through filterByEvent. A successful submit reply is split on '@' and stored as
 * ranked top-score attributes. Setting the score.server system property replaces the whole server
 * list with that one address.
 */
package unnamed;

import com.jarbull.jbf.jmGlobals;

public final class ScoreSubmitter extends Thread {

	public static String playerName = "";
	public static String lastLabel = "LAST";
	public static String bestLabel = "BEST";
	public static String gameId = "";
	public static String gameVersion = "3";

	private static String[] submitUrls = { "http://203.0.113.10/",
			"http://203.0.113.11/", "http://203.0.113.12/",
			"http://scores.example/" };

	static {
		// the setting score.server points the game at one server of its own
		if (System.getProperty("score.server") != null)
			submitUrls = new String[] { System.getProperty("score.server") };
	}

	private final MenuScreen listener;
	/**
	 * Selects check mode, which sends only the game id and version and reports the raw reply.
	 */
	private final boolean check;

	public ScoreSubmitter(MenuScreen listener) {
		this(listener, false);
	}

	/** check: asks for the newest version of the game instead of sending the score. */
	public ScoreSubmitter(MenuScreen listener, boolean check) {
		super();
		this.listener = listener;
		this.check = check;
	}

	/**
	 * Null or empty input becomes "NA". The Cipher output is written as signed decimal bytes
	 * joined by colons, so the bytes 5 and -3 give "5:-3".
	 */
	private static String encodeScore(String score) {
		if (score == null || score.equals(""))
			score = "NA";
		byte[] token = new Cipher("SECRET_KEY_PLACEHOLDER".getBytes()).encrypt(score
				.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < token.length; i++) {
			sb.append(token[i]);
			if (i != token.length - 1)
				sb.append(":");
		}
		return sb.toString();
	}

	public final void run() {
		FontConfig config = jmGlobals.gc().getFontConfig();
		String result = null;
		// Stops at the first reply. A failed fetch leaves result null, so the loop moves on to the
		// next server.
		for (int i = 0; i < ScoreSubmitter.submitUrls.length && (result == null); i++) {
			// Fields are joined with ':'. A missing attribute appears as the text "null" through
			// string concatenation.
			String score = config.getGameId() + ":" + ScoreSubmitter.gameVersion + ":"
					+ jmGlobals.gc().gameState.getAttribute("score:myname") + ":"
					+ jmGlobals.gc().gameState.getAttribute("score:mytop") + ":" + config.getDeviceName() + ":"
					+ config.getPlatformName() + ":" + config.getVendor() + ":" + config.getLocale() + ":"
					+ config.getDistributor();
			if (check)
				score = config.getGameId() + ":" + ScoreSubmitter.gameVersion;

			String url = new StringBuffer(ScoreSubmitter.submitUrls[i])
					.append(check ? "check_en.jsp?en=" : "submit_en.jsp?en=")
					.append(encodeScore(score)).toString();
			try {
				result = ResourceLoader.fetchText(url).trim();
			} catch (Exception e) {
			}
		}
		// In check mode the reply is passed back as check:success:<reply>; if no server answered,
		// check:error is reported.
		if (check) {
			listener.filterByEvent(result == null ? "check:error" : "check:success:" + result);
			return;
		}
		if (result == null) {
			listener.filterByEvent("top:error");
			return;
		}
		// Each '@' part is stored as score:topN from 1, so "a@b" sets score:top1 to a and
		// score:top2 to b. A storage failure reports top:error.
		String arr[] = ResourceLoader.split(result, '@');
		try {
			for (int i = 0; i < arr.length; i++) {
				jmGlobals.gc().gameState.storeAttribute(
						new StringBuffer().append("score:top").append(i + 1)
								.toString(), arr[i]);
			}
			listener.filterByEvent("top:success");
		} catch (Exception e) {
			listener.filterByEvent("top:error");
			e.printStackTrace();
		}
	}
}
