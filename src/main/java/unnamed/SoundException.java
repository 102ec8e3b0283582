package unnamed;

public final class SoundException extends Exception {

	/**
	 * Constructs a SoundException with the specified detail message.
	 */
	public SoundException(SoundManager obj, String msg) {
		super(msg);
	}
}
