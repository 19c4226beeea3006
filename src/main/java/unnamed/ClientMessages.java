package unnamed;

/**
 * Encodes a chat line for the opponent
 */
public interface ClientMessages {
	public byte[] encodeText(String text);
}
