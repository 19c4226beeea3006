/*
 * Base for two-player game screens. It builds the chat form, win and lose alerts and play-again
 * dialogs, routes their commands to its commandAction, creates the protocol object for a
 * connection type, and runs the play-again handshake with the opponent. The flags
 * restartRequested, playAgainOffered and gameEnded record how far that handshake has gone; they
 * decide which screens are shown or popped and whether a decline message is still owed.
 * initScreens must run before commands arrive, and startGame takes a new connection from
 * connectionList only when no restart is pending.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class MultiplayerGameScreen extends ConnectedGameMidlet implements ScreenListener{

    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    public Command restartCommand = new Command("Restart", Command.SCREEN, 2);

    public Command otherOpponentCommand = new Command("Other opponent", Command.SCREEN, 3);

    public ConfirmForm playAgainForm;

    public boolean restartRequested;

    public HelpForm restartingAlert;

    public MultiplayerGameScreen() {
        // Created empty; offerAnotherGame fills its title and message before showing it.
        playAgainForm = new ConfirmForm("", "", this);
        restartRequested = false;
        restartingAlert = new HelpForm("Restarting", ImageAssets.notificationIcon, "Waiting for the opponent to answer for your restart request!");
        opponentAgreedAlert = new HelpForm("Notification", ImageAssets.notificationIcon, "Opponent has agreed to play with you!");
        opponentDeclinedAlert = new HelpForm("Notification", null, "Opponent doesn't want to play with you again!");
        opponentClosedAlert = new HelpForm("Notification", null, "Opponent has closed the connection!");
    }

    /**
     * Two OK commands are used: okCmd on the won, lost and agreed alerts, okCommand on the
     * declined and closed alerts, and commandAction tells them apart.
     */
    public final void initScreens() {
        super.initScreens();
        getChatScreen().addCommand(backCommand);
        getChatScreen().addCommand(sendCommand);
        getChatScreen().setCommandListener(this);
        wonAlert.addCommand(okCmd);
        wonAlert.setCommandListener(this);
        lostAlert.addCommand(okCmd);
        lostAlert.setCommandListener(this);
        restartingAlert.addCommand(cancelCommand);
        restartingAlert.setCommandListener(this);
        opponentAgreedAlert.addCommand(okCmd);
        opponentAgreedAlert.setCommandListener(this);
        opponentDeclinedAlert.setCommandListener(this);
        opponentDeclinedAlert.addCommand(okCommand);
        opponentClosedAlert.setCommandListener(this);
        opponentClosedAlert.addCommand(okCommand);
    }

    /**
     * Type 2 builds an EnemyMessage and type 3 a ProtocolTarget; each is registered with
     * protocolManager and given the manager back. Any other type is logged, and whatever protocol
     * the manager already holds is returned.
     */
    public final ConnectionHandler createProtocol(int connectionType) {
        switch (connectionType) {
            case 2:
                EnemyMessage protocol = new EnemyMessage(this, (byte)protocolId);
                protocolManager.setProtocol(protocol);
                protocol.parser = protocolManager;
                break;
            case 3:
                ProtocolTarget targetServer = new ProtocolTarget(this, (byte)protocolId);
                protocolManager.setProtocol(targetServer);
                targetServer.dispatcher = protocolManager;
                break;
            default:
                LogForm.log("Unknown protocol requested");

        }
        return protocolManager.getProtocol();
    }

    public ChatForm chatScreen = new ChatForm("Chat with opponent!");

    public final ChatForm getChatScreen() {
        return chatScreen;
    }

    public abstract void endGame();

    public boolean gameFinished = false;
    public boolean gameEnded = false;
    public boolean playAgainOffered = false;
    public HelpForm wonAlert;
    public HelpForm lostAlert;
    public HelpForm opponentAgreedAlert;
    public HelpForm opponentDeclinedAlert;
    public HelpForm opponentClosedAlert;
    public Command okCommand = new Command("Ok", Command.OK, 1);

    /**
     * During a restart the current connection is kept; otherwise the one chosen in connectionList
     * is adopted. All handshake flags are then cleared.
     */
    public void startGame() {
        if (!restartRequested) {
            connection = connectionList.connection;
        }
        gameFinished = false;
        restartRequested = false;
        gameEnded = false;
        playAgainOffered = false;
    }

    /**
     * The superclass handles the command first; after that only the first matching branch here
     * acts.
     */
    public void commandAction(Command c, Displayable d) {
        Form nextScreen;
        super.commandAction(c, d);
        if (c == sendCommand && d == chatScreen) {
            // Empty chat input is ignored; sent text is echoed locally as "Me" and the input field
            // cleared.
            if (chatScreen.getInput().length() > 0) {
                connection.send(protocolManager.encodeText(chatScreen.getInput()));
                chatScreen.addMessage("Me", chatScreen.getInput());
                chatScreen.setInput("");
            }
        } else if (c == restartCommand) {
            sendRestartRequest(true);
        } else if (c == otherOpponentCommand) {
            abandonGame();
        } else if (c == cancelCommand) {
            cancelRestart();
            restartRequested = false;
        } else if (c == okCommand) {
            // okCommand is attached only to the declined and closed alerts, so any other screen is
            // left alone.
            if (d == opponentDeclinedAlert) {
                nextScreen = opponentDeclinedAlert;
            } else if (d == opponentClosedAlert) {
                nextScreen = opponentClosedAlert;
            } else {
                return;
            }
            ScreenNavigator.popScreen(nextScreen);
        } else {
            if (c == okCmd && d == opponentAgreedAlert) {
                onRestartAccepted();
            } else if (c == backCommand && d == chatScreen) {
                ScreenNavigator.popScreen(chatScreen);
            }
        }
    }

    /**
     * gameFinished is set before endGame so the subclass sees the finished state.
     */
    public final void onGameWon() {
        gameFinished = true;
        endGame();
        ScreenNavigator.showScreen(wonAlert);
    }

    public final void onGameLost() {
        gameFinished = true;
        endGame();
        ScreenNavigator.showScreen(lostAlert);
    }

    public void resetSession() {
        gameFinished = false;
        chatScreen.clear();
        LogForm.log("reseted");
    }

    /**
     * If we had already asked for a restart, the opponent's request means both agree, so the
     * agreed alert is shown instead of the question.
     */
    public final void offerAnotherGame() {
        Form nextScreen;
        if (!restartRequested) {
            playAgainForm.setMessage("Do you want to play another game with the current opponent? ((S)He would like to!)");
            playAgainForm.setTitle("Another game?");
            nextScreen = playAgainForm;
        } else {
            nextScreen = opponentAgreedAlert;

        }
        ScreenNavigator.showScreen(nextScreen);
        // Recorded so onOpponentDeclined knows the question form is on screen and must be popped.
        playAgainOffered = true;
    }

    public void onOpponentDeclined() {
        gameEnded = true;
        // When our own request was declined, the waiting alert is removed from under the decline
        // notice.
        if (restartRequested) {
            ScreenNavigator.showScreen(opponentDeclinedAlert);
            ScreenNavigator.popScreen(restartingAlert);
        } else {
            if (playAgainOffered) {
                ScreenNavigator.popScreen(playAgainForm);
            }
            ScreenNavigator.showScreen(opponentDeclinedAlert);
        }
        restartRequested = false;
        playAgainOffered = false;
        connection.restart(false);
    }

    /**
     * gameEnded is set so a later abandonGame does not send a second decline.
     */
    public void cancelRestart() {
        ScreenNavigator.popScreen(restartingAlert);
        restartRequested = false;
        connection.send(protocolManager.makeDeclineMessage());
        gameEnded = true;
        connection.restart(false);
    }

    public boolean onAlertResult(boolean yes, ConfirmForm cf) {
        if (super.onAlertResult(yes, cf)) {
            return true;
        }
        // Accepting the opponent's offer sends our own request without the waiting screen and
        // starts at once, since both sides now agree; refusing sends a decline.
        if (yes) {
            if (cf == playAgainForm) {
                sendRestartRequest(false);
                onRestartAccepted();
                return true;
            }
        } else {
            if (cf == playAgainForm) {
                cancelRestart();
                return true;
            }
        }
        return false;
    }

    /**
     * The decline is sent only if no decline or end has already been recorded; the connection is
     * restarted with true, where the other paths pass false.
     */
    public final void abandonGame() {
        resetSession();
        if (!gameEnded) {
            connection.send(protocolManager.makeDeclineMessage());
        }
        connection.restart(true);
    }

    public void sendRestartRequest(boolean showScreen) {
        restartRequested = true;
        if (showScreen) {
            ScreenNavigator.showScreen(restartingAlert);
        }
        connection.send(protocolManager.makeRestartMessage());
    }

    /**
     * sendRestartRequest has set restartRequested before this, so startGame keeps the current
     * connection.
     */
    public void onRestartAccepted() {
        ScreenNavigator.popScreen(restartingAlert);
        resetSession();
        startGame();
    }

    /**
     * Only logs the event; no screen or flag changes.
     */
    public final void onOpponentLoggedOut() {
        LogForm.log("OpponentLoggedOut");
    }

}
