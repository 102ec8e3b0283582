package unnamed;

/**
 * The texts of the update check and of a failed request, lines separated by ';'.
 */
final class ServerMessages {
	static String startText = "CHECKING FOR UPDATES...";
	static String successAText = "YOUR VERSION IS UP TO DATE.";
	static String successYText = "A NEW VERSION IS OUT.;SELECT DOWNLOAD TO GET IT.";
	static String successNText = "NO VERSION IS KNOWN;FOR THIS GAME.";
	static String errorText = "THE SERVER CANNOT;BE REACHED.";
}
