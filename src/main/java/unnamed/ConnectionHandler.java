package unnamed;

public interface ConnectionHandler {
    public byte getType();
    public boolean handle(byte[] incoming, int size);
    public void onError(Exception e);
}
