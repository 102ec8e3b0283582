package unnamed;

/**
 * Stand-in: passes the bytes through unchanged, both ways. It decodes nothing; the resources ship
 * as plain text and the score goes as its plain bytes.
 */
public final class Cipher {

	public Cipher(byte[] key) {
	}

	public byte[] encrypt(byte[] data) {
		return data;
	}

	public byte[] decrypt(byte[] data) {
		return data;
	}
}
