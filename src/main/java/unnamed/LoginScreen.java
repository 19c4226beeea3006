/*
 * Login form for the game server and the receiver of the server's answers. It sends the version on
 * connect and a login with the typed name and password. After a login it keeps only the status
 * line. Pairing sets socketClient.ready before the handler starts the game: true for the inviter
 * and false for the invited. setSocketClient and handler must be set before any server callback or
 * command arrives.
 */
package unnamed;

import hu.allario.mobile.connection.socket.SocketClient;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Login to the game server; the server's answers about the game's pairing
 */
public class LoginScreen extends Form implements CommandListener {
    public GameCallbacks handler;
    public SocketClient socketClient;
    public Sprite player;
    public boolean loggedIn = false;
    /**
     * A second screen that shares okCmd with this form. commandAction tells the two apart by the
     * Displayable.
     */
    public ChatForm alertForm = new ChatForm("");

    public Command okCmd = new Command("OK", Command.OK, 1);
    public Command backCmd = new Command("Back", Command.BACK, 1);

    public StringItem status = new StringItem("", "");
    public TextField nameField = new TextField("Name:", "", 15, TextField.ANY);
    public TextField passwordField = new TextField("Password:", "", 15, TextField.PASSWORD);

    public LoginScreen() {
        super("Login");
        alertForm.addCommand(okCmd);
        alertForm.setCommandListener(this);
        addCommand(backCmd);
        setCommandListener(this);
        showLoginFields();
    }

    public void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    public void onServerConnected() {
        status.setText("Connected. A name with a password is registered at its first login.");
        socketClient.send(socketClient.session.buildVersion(handler.getVersion()));
    }

    public void onServerUnavailable() {
        status.setText("The server is unavailable!");
    }

    public void onOpponentReset() {
        socketClient.ready = false;
    }

    /**
     * The player is built from whatever the name field holds when the answer arrives, not from a
     * copy taken at send time.
     */
    public void onLoggedIn(byte flags) {
        loggedIn = true;
        player = new Sprite(nameField.getString(), flags);
        removeCommand(okCmd);
        // The items are status at 0, name at 1 and password at 2. Deleting index 2 before 1 keeps
        // the indexes from shifting, and only the status line remains.
        delete(2);
        delete(1);
        status.setText("Logged in as " + player.name);
    }

    /**
     * The inviting side starts with ready set and the invited side without it, so the two phones
     * start the game in different states.
     */
    public void onPairedAsInviter() {
        socketClient.ready = true;
        handler.startGame();
    }

    public void onPairedAsInvited() {
        socketClient.ready = false;
        handler.startGame();
    }

    public void onInvitationDeclined() {
        showWarning("Your invitation has been declined!");
    }

    public void onUserUnavailable() {
        ScreenNavigator.showScreen(this);
        showWarning("The user has left or plays with someone else!");
    }

    /**
     * The alert stays until it is dismissed. Because it is static, other screens can raise it
     * without an instance.
     */
    public static void showWarning(String text) {
        Alert alert = new Alert("Warning", text, null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        ScreenNavigator.display.setCurrent(alert);
    }

    public void resetForm() {
        loggedIn = false;
        showLoginFields();
    }

    private void showLoginFields() {
        // The form is emptied first, so repeated calls after a logout do not append the fields
        // twice.
        deleteAll();
        status.setText("Connecting...");
        append(status);
        append(nameField);
        append(passwordField);
        addCommand(okCmd);
    }

    public void commandAction(Command c, Displayable d) {
        // Both forms fire okCmd, so the source screen decides between sending the login and
        // closing the alert.
        if (c == okCmd && d == this) {
            socketClient.send(socketClient.session.buildLogin(nameField.getString(), passwordField.getString()));
        } else if (c == okCmd && d == alertForm) {
            ScreenNavigator.popScreen(alertForm);
        } else if (c == backCmd && d == this) {
            // Back closes the screen, stops the socket and then tells the handler that the
            // connection was cancelled.
            ScreenNavigator.popScreen(this);
            socketClient.stop();
            handler.onConnectionCancelled();
        }
    }
}
