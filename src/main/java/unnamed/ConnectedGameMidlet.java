/*
 * Adds networking to the game midlet. A shared protocolManager gets a MessageProcessor or
 * RemotePeer installed by createProtocol, chosen by connection type, and connection outcomes
 * arrive through onConnectionLost, onConnectionFailed and onConnectionCancelled. Failures show
 * connectionErrorForm with its text swapped per case, and showError reuses versionAlert for any
 * message. commandAction lets the superclass act first, then handles feedback sent over the
 * connection and the new-game command, which goes through newGameConfirm and ends in startNewGame
 * via onAlertResult. destroyApp sends a leave message and closes an open connection before ending
 * the midlet.
 */
package unnamed;

import hu.allario.mobile.connection.Connection;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Midlet including connection handling and version checking
 */
public abstract class ConnectedGameMidlet extends GameMidlet implements GameCallbacks {
	public Command backCommand = new Command("Back", Command.BACK, 1);
	public Command feedbackCommand=new Command("Feedback",Command.HELP,2);
	public Command newGameCommand = new Command("New", Command.SCREEN, 3);
	public Command sendCommand = new Command("Send", Command.SCREEN, 1);
	public Command effectsCommand = new Command("Effects", Command.SCREEN, 14);
	public ConfirmForm newGameConfirm=new ConfirmForm("New Game?","Do you really want to start a new game?",this);
	
	public Connection connection;
	
	// Internal alerts
	public HelpForm connectionErrorForm;
	/**
	 * Shown by onConnectionFailed for connection type 2; socketErrorMessage is shown for type 3.
	 */
	public String bluetoothErrorMessage = "The bluetooth cannot be initialized, please turn on bluetooth before connecting!"+"\n Do you want to start a new game or do you want to exit?";
	public String socketErrorMessage = "The socket connection cannot be initialized!" + "\n Do you want to start a new game or do you want to exit?";
	public HelpForm versionAlert=new HelpForm("Wrong version!",null,"");
	
	public ConnectionTypeList connectionList;
	
	/**
	 * createProtocol, destroyApp and the feedback send call methods on it, so it has to be
	 * assigned before any of them runs.
	 */
	public ProtocolHandler protocolManager=null;
	
	public int protocolId;
	
	public String version="0.0";
	
	
	public TextBox feedbackBox=new TextBox("Send feedback","",120,TextField.ANY);
	public EffectsForm effectsForm=new EffectsForm("Effects properties");
	
	public final String getVersion() {
		return version;
	}
	
	public final void showError(String errorMessage) {
		versionAlert.replaceText(errorMessage);
		ScreenNavigator.showScreen(versionAlert);
	}
	
	public ConnectedGameMidlet() {

		feedbackBox.addCommand(backCommand);
		feedbackBox.addCommand(sendCommand);
		feedbackBox.setCommandListener(this);
		
        versionAlert.addCommand(exitCmd);
        versionAlert.setCommandListener(this);
	}

	public void initScreens() {
		super.initScreens();
		
		// onConnectionLost and onConnectionFailed write into this form, so initScreens has to run
		// before a connection can fail.
		connectionErrorForm = new HelpForm("Connection error", ImageAssets.errorIcon, "The connection with your opponent has been lost!\n Do you want to start a new game or do you want to exit?");
		connectionErrorForm.addCommand(newGameCommand);
		connectionErrorForm.addCommand(exitCmd);
		connectionErrorForm.setCommandListener(this);
		
	}
	
	/**
	 * Type 2 installs a MessageProcessor and type 3 a RemotePeer, each linked back to
	 * protocolManager. Any other type only logs, and the protocol already set, if any, is
	 * returned.
	 */
	public ConnectionHandler createProtocol(int connectionType) {
		MessageProcessor dispatcher;
		RemotePeer messenger;
		switch (connectionType) {
			case 2:
				dispatcher=new MessageProcessor(this,(byte)protocolId);
				protocolManager.setProtocol(dispatcher);
				dispatcher.parser=protocolManager;
				break;
			case 3:
				messenger=new RemotePeer(this,(byte)protocolId);
				protocolManager.setProtocol(messenger);
				messenger.dispatcher=protocolManager;
				break;
			default:
				LogForm.log("Unknown protocol requested");
		}
		
		return protocolManager.getProtocol();
	}
	
	public void destroyApp(boolean unconditional) {
		if (connection!=null) {
			// The leave message goes out before close so the peer is told while the link is still
			// open.
			connection.send(protocolManager.makeLeaveMessage());
			connection.close();
		}
		
		notifyDestroyed();
	}
	
	public abstract void startGame();
	
	public void commandAction(Command c, Displayable d) {
	   	// The superclass handles the command first; the checks below still run after it.
	   	super.commandAction(c,d);

		if (c==backCommand && d==feedbackBox) {
			ScreenNavigator.popScreen(feedbackBox);
			return;
		}
		
		if (c==feedbackCommand) {
			ScreenNavigator.showScreen(feedbackBox);
			return;
		}
		
		if (c==sendCommand && d==feedbackBox) {
			// Empty text is not sent, but the box is popped either way.
			if (feedbackBox.getString().length()>0) {
				// Feedback is built by RemotePeer, the protocol createProtocol installs for
				// connection type 3.
				connection.send(((RemotePeer)protocolManager.getProtocol()).buildFeedback(feedbackBox.getString()));
				feedbackBox.setString("");
			}
			ScreenNavigator.popScreen(feedbackBox);
			return;
		}
		
		if (c==newGameCommand) {
			ScreenNavigator.showScreen(newGameConfirm);
			return;
		}
	}
	
    public boolean onAlertResult(boolean result, ConfirmForm src) {
    	
    	// True from the superclass means it already consumed the result.
    	if (super.onAlertResult(result, src)) {
    		return true;
    	}
    	
        if (result) { //OK
        	if (src==newGameConfirm) {
        		startNewGame();
        		return true;
        	}
        }
        else { //Cancel
	        // Cancelling the new-game question is consumed with no further action.
	        if (src==newGameConfirm) {
	        	return true;
	        }
        }
        
        return false;
    }   
    
    public abstract void startNewGame();
	
	public final void onConnectionLost(Exception e) {
		e.printStackTrace();
		
		connectionErrorForm.replaceText("Connection has been lost!");
		
		ScreenNavigator.showScreen(connectionErrorForm);
		LogForm.log("Connection lost");
	}
	
	public final void onConnectionFailed() {
		LogForm.log("Connection init failed");
    	
		// If the failure came before connection was assigned, the one chosen in connectionList is
		// used to pick the message.
		if (connection==null) {
			connection=connectionList.connection;
		}
		// 2: bluetooth, 3: socket connection
		if (connection.getType()==2) {
			connectionErrorForm.replaceText(bluetoothErrorMessage);
		}
		else if (connection.getType()==3) {
			connectionErrorForm.replaceText(socketErrorMessage);
    	}
    	
    	ScreenNavigator.showScreen(connectionErrorForm);
	}

	public abstract void onConnectionCancelled();

}
