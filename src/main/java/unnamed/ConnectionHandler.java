/*
 * Contract for a protocol object: reports its id, consumes incoming messages and receives
 * connection errors.
 */
package unnamed;

public interface ConnectionHandler {
    public byte getId();
    public boolean handleMessage(byte[] incoming, int size);
    public void handleError(Exception e);
}
