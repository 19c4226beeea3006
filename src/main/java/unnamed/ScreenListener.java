package unnamed;

public interface ScreenListener extends ClientListener {}
