/*
 * Runs a 10 by 10 battleships game on two canvases, one showing the player's own fleet and one for
 * attacking the opponent, in single-player, against-computer or two-player mode as chosen in
 * GameTypeMenu. In two-player mode shots, results, ready, restart, board and tracking messages are
 * built by ProtocolHandler and sent through the inherited connection, and incoming events are
 * handled by onOpponentShot, onOpponentReady and similar methods. Against the computer, AiPlayer
 * gets the shot results instead. Boolean flags track the start and tracking handshakes, and
 * updateCommands swaps the canvas commands at each step of a game.
 */
package hu.allario.mobile.games.battleships;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.AiPlayer;
import unnamed.AttackCanvas;
import unnamed.Board;
import unnamed.BoardCanvas;
import unnamed.ScrollingBoardCanvas;
import unnamed.ConfirmForm;
import unnamed.ScreenNavigator;
import unnamed.ConnectionTypeList;
import unnamed.MultiplayerGameScreen;
import unnamed.GameTypeMenu;
import unnamed.HelpForm;
import unnamed.BoardManager;
import unnamed.ImageUtil;
import unnamed.LogForm;
import unnamed.ProtocolHandler;
import unnamed.MinesweeperBoard;
import unnamed.PlayerBoardCanvas;
import unnamed.Sprite;
import unnamed.ScoreScreen;
import unnamed.Settings;
import unnamed.StorageScreen;

public class BattleShips extends MultiplayerGameScreen {

	public Command startCommand = 
		new Command("Start", Command.SCREEN, 2);
	public Command switchCommand = 
		new Command("Switch", Command.EXIT, 1);
	public Command highScoreCommand = 
		new Command("High Score", Command.SCREEN, 1);
	public Command loadShipsCommand = 
		new Command("Load ships", Command.SCREEN, 3);
	public Command saveShipsCommand = 
		new Command("Save ships", Command.SCREEN, 4);
	public Command trackingOnCommand = 
		new Command("Tracking On", Command.SCREEN, 5);
	public Command trackingOffCommand = 
		new Command("Tracking Off", Command.SCREEN, 5);

    /**
     * Shared by the player's own tracking request and the opponent's; onAlertResult recognizes it
     * by identity.
     */
    public ConfirmForm trackingDialog = new ConfirmForm("", "", this);

	public MinesweeperBoard ownBoard;
	public PlayerBoardCanvas ownCanvas;
	public MinesweeperBoard opponentBoard;
	public AttackCanvas opponentCanvas;

	public BoardManager logic;
	public StorageScreen shipList = new StorageScreen(this);

	/**
	 * True between startGame (or Start against the computer) and endGame; sendCursor sends only
	 * while it holds.
	 */
	public boolean started = false;
	public boolean opponentReady = false;
	/**
	 * Set when this player presses Start during a restart; whichever of startRequested and
	 * opponentReady is set second triggers startGame.
	 */
	public boolean startRequested = false;
	/**
	 * trackingEnabled is this player's consent and opponentTrackingRequested the opponent's;
	 * setTracking(true) runs only once both are true.
	 */
	public boolean trackingEnabled = false;
	public boolean opponentTrackingRequested = false;
	public GameTypeMenu menu = new GameTypeMenu(this);
	public ScoreScreen highScores;

	public HelpForm trackingOnNotice = new HelpForm ("Notification", null, 
		"Tracking is switched on! It increases network traffic, not recommended if GPRS is used!");
	public HelpForm trackingOffNotice = new HelpForm ("Notification", null, 
		"Tracking is switched off!");
	public HelpForm opponentReadyNotice = new HelpForm ("Notification", null,
		"Opponent is ready to play with you!");
	public HelpForm gameStartedNotice = new HelpForm ("Notification", null,
		"The game is started!");
	public HelpForm opponentExitedNotice = new HelpForm ("Notification", null,
		"Opponent is exited!");
	/**
	 * Created by showBoard on first use in against-computer mode and kept for later rounds.
	 */
	public AiPlayer computerPlayer = null;

	/**
	 * Field initializers such as shipList and menu have already run here, which updateCommands(14)
	 * relies on when it reads shipList.noSavedFleets.
	 */
	public BattleShips() {
    	LogForm.loggingEnabled = false;
		version = "1.2";
		// SocketClient reads these keys with Settings.get("host") and Settings.getInt("port").
		Settings.setDefault("host", "games.example");
		Settings.setDefault("port", "8765");
		this.protocolId = 1;
		
		trackingOnNotice.setCommandListener(this);
		trackingOffNotice.setCommandListener(this);
		opponentReadyNotice.setCommandListener(this);
		gameStartedNotice.setCommandListener(this);
		opponentExitedNotice.setCommandListener(this);
		mainScreen = new HelpForm("About", BoardManager.splash, 
				"Battleships\n" +
				"Written by Alex Morgan\n" +
				"e-mail: author@mail.example\n" +
				"Pictures created by Sam Taylor\n" +
				"For more info and games visit http://mobile.games.example");
		helpScreen = new HelpForm("Help", BoardManager.shipGreen, 
				"BattleShips game\n\n" +
				"The goal of the game is to find all the enemy's ships and sink them.\n\n" +
				"Game controls:\n" +
				"Arrows - up (2), down (8), right (6), left (4)\n" +
				"Game A (usually 1 or 7) - rotate ship\n" +
				"Fire (5)- fire or place/pick up ship\n" +
				"# - chat in multiplayer game\n\n" +
				"In multiplayer game, first place your ships, they cannot be adjacent to eachother, then start the game, select the connection type:\n" +
				"* Bluetooth server: wait for client to connect\n" +
				"* Bluetooth client: search for games and select opponent\n" +
				"* Internet: login to the server, get users, and select opponent or wait for others to invite you to a game. Registered users can add/remove other registered users as friends. Friends are shown everytime with their status, when you log in.\n\n" +
				"Have fun and send me feedback via Feedback command (only available in Internet mode) or via e-mail: author@mail.example, visit http://mobile.games.example with web browser or http://www.games.example/games.wml with wap browser for more games.\n\n" +
				"If you have problems with the game please report them or check the web site for solution.\n\n" +
				"The games are for free, but if you like them please donate through the web page to help developing other games and you can get a dedicated version for yourself!;-)\n" +
				"THANK YOU!");
		wonAlert = new HelpForm("Won", BoardManager.shipGreen,
					"You have won the match!");
		lostAlert = new HelpForm("Lost", BoardManager.shipRed, 
				"You have lost the match!");
		// These image paths, the board size and the layout offsets are static, so they apply to
		// every board and canvas, and they are set before rescaleImages and before the boards
		// below are built.
		Sprite.defaultImage = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/miss.png");
		Sprite.imagePaths[0] = null;
		Sprite.imagePaths[1] = "/hu/allario/mobile/games/battleships/icons/ship.png";
		Sprite.imagePaths[2] = "/hu/allario/mobile/games/battleships/icons/hitr.png";
		Sprite.imagePaths[3] = "/hu/allario/mobile/games/battleships/icons/hit.png";
		Sprite.imagePaths[4] = "/hu/allario/mobile/games/battleships/icons/shipr.png";
		Sprite.imagePaths[5] = "/hu/allario/mobile/games/battleships/icons/shipg.png";
		Sprite.imagePaths[6] = "/hu/allario/mobile/games/battleships/icons/shipr.png";
		Sprite.imagePaths[7] = "/hu/allario/mobile/games/battleships/icons/shipg.png";
		Sprite.imagePaths[8] = "";
		Board.WIDTH = 10;
		Board.HEIGHT = 10;
		ScrollingBoardCanvas.boardOffsetX = 1;
		ScrollingBoardCanvas.boardOffsetY = 1;
		ScrollingBoardCanvas.cellGap = 1;
		ScrollingBoardCanvas.infoBarHeight = ScrollingBoardCanvas.labelFont.getHeight() + 2;
		BoardManager.rescaleImages();

		ownBoard = new MinesweeperBoard((byte) 0);
		ownCanvas = new PlayerBoardCanvas(this, ownBoard);
		ownCanvas.setCommandListener(this);
		ownCanvas.addCommand(effectsCommand);

		opponentBoard = new MinesweeperBoard((byte) 1);
		opponentCanvas = new AttackCanvas(this, opponentBoard);
		opponentCanvas.setCommandListener(this);
		opponentCanvas.addCommand(effectsCommand);
		
		// BoardManager gets the same board objects the two canvases draw.
		logic = new BoardManager((MinesweeperBoard) ownCanvas.board, (MinesweeperBoard) opponentCanvas.board);

		this.protocolManager = new ProtocolHandler(this);

		// Runs after both canvases exist, since code 14 adds commands to them.
		updateCommands(14);
		initScreens();
	}
	public final void showStartMenu() {
		updateCommands(12);
	}
	public final void hideStartMenu() {
		updateCommands(13);
	}
	/**
	 * In single-player mode the result goes nowhere.
	 */
	public final void sendShotResult(byte result, byte sunk) {
		if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
			connection.send(ProtocolHandler.makeShotResultMessage(result, sunk));
		} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
			computerPlayer.receiveResult(result, sunk);
		}
	}
	public final void sendShot(byte column, byte row) {
		connection.send(ProtocolHandler.makeFireMessage(column, row));
	}
	/**
	 * After the opponent's shot is applied to the own board, attack is enabled on the opponent
	 * canvas; the backlight flashes for 2000 ms if effects allow it.
	 */
	public final void onOpponentShot(byte column, byte row) {
		BoardCanvas.setCursorVisible(true);
		ScreenNavigator.showScreen(ownCanvas);
		ownCanvas.repaint();
		ownCanvas.fireAt(column, row);
		opponentCanvas.enableAttack();
		if (effectsForm.backlightEnabled)
			Display.getDisplay(this).flashBacklight(2000);
	}
	public final void onOwnShotResult(byte result, byte sunk) {
		opponentCanvas.applyShot(result, sunk);
		if (effectsForm.backlightEnabled)
			Display.getDisplay(this).flashBacklight(2000);
	}
	/**
	 * getReady decides who opens: if true this player starts on the attack canvas, otherwise on
	 * the own board with the cursor hidden. Clearing opponentReady and startRequested lets the
	 * next restart handshake start fresh.
	 */
	public final void startGame() {
		super.startGame();
		updateCommands(11);
		started = true;
		opponentReady = false;
		startRequested = false;
		Canvas screen;
		if (connection.getReady()) {
			opponentCanvas.enableAttack();
			BoardCanvas.setCursorVisible(true);
			ScreenNavigator.showScreen(opponentCanvas);
			screen = opponentCanvas;
		} else {
			BoardCanvas.setCursorVisible(false);
			ScreenNavigator.showScreen(ownCanvas);
			screen = ownCanvas;
		}
		screen.repaint();
	}
	public void commandAction(Command command, Displayable screen) {
		super.commandAction(command, screen);
		if (command == switchCommand) {
			// Any screen other than ownCanvas, a notice included, switches to ownCanvas.
			Displayable s = screen;
			if (s == ownCanvas)
				s = opponentCanvas;
			else
				s = ownCanvas;
			ScreenNavigator.showScreen(s);

		} else if (command == startCommand) {
			updateCommands(10);
			if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
				// During a restart: if the opponent's ready message already arrived, startGame
				// runs at once; otherwise onOpponentReady starts the game when it comes. Without a
				// restart, a connection type list is created once with 3 and reused.
				if (restartRequested) {
					startRequested = true;
					if (opponentReady)
						startGame();
					connection.send(ProtocolHandler.makeReadyMessage());
				} else {
					if(connectionList == null)
			            connectionList = new ConnectionTypeList(this, 3);
					ScreenNavigator.showScreen(connectionList);
				}
			} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
				BoardCanvas.setCursorVisible(true);
				ScreenNavigator.showScreen(opponentCanvas);
				opponentCanvas.repaint();
				opponentCanvas.enableAttack();
				started = true;
				restartRequested = false;
				gameFinished = false;
			}

			// Runs for every selected type, locking the own board as soon as Start is pressed.
			ownCanvas.lockInput();

		} else if (command == okCmd) {
			if (screen == wonAlert) {
				BoardCanvas.setCursorVisible(false);
				opponentCanvas.repaint();
				// The single-player score is the number of still-closed cells on the attacked
				// board.
				if (menu.selectedType == GameTypeMenu.ALONE) {
					if (highScores == null)
						highScores = new ScoreScreen(false);
					highScores.promptName(((MinesweeperBoard) opponentCanvas.board).countClosed());
					ScreenNavigator.popScreen(wonAlert);
				} else {
					ownCanvas.repaint();
					ScreenNavigator.popScreen(wonAlert);
				}
			} else if (screen == lostAlert) {
				BoardCanvas.setCursorVisible(false);
				opponentCanvas.repaint();
				ownCanvas.repaint();
				ScreenNavigator.popScreen(lostAlert);
			} else if (screen == trackingOnNotice) {
				ScreenNavigator.popScreen(trackingOnNotice);
			} else if (screen == trackingOffNotice) {
				ScreenNavigator.popScreen(trackingOffNotice);
			} else if (screen == opponentReadyNotice) {
				ScreenNavigator.popScreen(opponentReadyNotice);
			} else if (screen == gameStartedNotice) {
				ScreenNavigator.popScreen(gameStartedNotice);
			} else if (screen == opponentExitedNotice) {
				ScreenNavigator.popScreen(opponentExitedNotice);
			}

		} else if (command == highScoreCommand) {
			if (highScores == null)
				highScores = new ScoreScreen(false);
			highScores.loadScores();
			ScreenNavigator.showScreen(highScores);
		} else if (command == loadShipsCommand) {
			shipList.setLoadMode();
			ScreenNavigator.showScreen(shipList);
		} else if (command == saveShipsCommand) {
			shipList.setSaveData(BoardManager.serializeFleets(true));
			ScreenNavigator.showScreen(shipList);
		
		} else if (command == trackingOnCommand) {
			askTrackingOn();
		} else if (command == trackingOffCommand) {
			disableTracking();
		
		} else if (command == effectsCommand) {
			ScreenNavigator.showScreen(effectsForm);
		}
	}
	public final void onOkPressed() {
		ScreenNavigator.showScreen(menu);
	}
	/**
	 * Sends leave, sleeps one second on the calling thread, then closes and drops the connection
	 * before resetting boards and tracking flags.
	 */
	public final void startNewGame() {
		updateCommands(9);
		if (connection != null) {
			connection.send(protocolManager.makeLeaveMessage());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			connection.close();
			connection = null;
		}
		resetSession();
		trackingEnabled = false;
		opponentTrackingRequested = false;
		ScreenNavigator.showScreen(menu);
	}

	/**
	 * Fleets from data replace the boards, then Start and Save ships are offered.
	 */
	public final void receiveBoard(byte[] data) {
		BoardManager.deserializeFleets(data);
		showStartMenu();
	}

	/**
	 * Single-player places enemy ships randomly and goes straight to attack; the other two modes
	 * show the own board, and against the computer the AI is made on first use and enemy ships are
	 * placed. Any other type changes nothing.
	 */
	public final void showBoard() {
		Canvas screen;
		updateCommands(8);
		if (menu.selectedType == GameTypeMenu.ALONE) {
			BoardCanvas.setCursorVisible(true);
			opponentCanvas.repaint();
			BoardManager.placeOpponentShipsRandomly();
			opponentCanvas.enableAttack();
			screen = opponentCanvas;
		} else if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
			screen = ownCanvas;
		} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
			if (computerPlayer == null)
				computerPlayer = new AiPlayer(this);
			BoardManager.placeOpponentShipsRandomly();
			screen = ownCanvas;
		} else
			return;
		ScreenNavigator.showScreen(screen);
	}

	/**
	 * Reveals the opponent's ships here and, in two-player mode, sends this player's fleets in a
	 * board message.
	 */
	public final void endGame() {
		started = false;
		opponentCanvas.hideShips = false;
		updateCommands(7);
		if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
			sendShips();
		}
	}
	public final void resetSession() {
		super.resetSession();
		BoardCanvas.setCursorVisible(false);
		opponentCanvas.repaint();
		BoardManager.resetBoards();
		if (computerPlayer != null) {
			computerPlayer.reset();
		}
		if (ownCanvas != null) {
			ownCanvas.board.markCursor();
			ownCanvas.refresh();
			ownCanvas.repaint();
		}
		opponentCanvas.board.markCursor();
		opponentCanvas.refresh();
	}
	private void sendShips() {
		connection.send(ProtocolHandler.makeBoardMessage(
				BoardManager.serializeFleets(false)));
	}
	public final void receiveShips(byte[] data, int offset, int end) {
		opponentCanvas.revealShips(data, offset, end);
	}
	public final void onOpponentDeclined() {
		super.onOpponentDeclined();
		updateCommands(6);
	}
	public final void cancelRestart() {
		super.cancelRestart();
		updateCommands(6);
	}
	/**
	 * Turns restartingAlert back into a waiting dialog with Cancel instead of OK, removes it from
	 * view and resets the boards.
	 */
	public final void onRestartAccepted() {
		restartingAlert.setTitle("Restarting");
		restartingAlert.replaceText("Waiting for the opponent to answer for your restart request!");
		restartingAlert.removeCommand(okCmd);
		restartingAlert.addCommand(cancelCommand);
		ScreenNavigator.popScreen(restartingAlert);
		ScreenNavigator.showScreen(ownCanvas);
		resetSession();
	}
	/**
	 * Shows the ready notice, or the started notice when this player had already pressed Start and
	 * the game begins here.
	 */
	public final void onOpponentReady() {
		opponentReady = true;
		HelpForm notice = opponentReadyNotice;
		if (startRequested) {
			startGame();
			notice = gameStartedNotice;
		}
		ScreenNavigator.showScreen(notice);
	}
	/**
	 * The superclass gets the first chance; only trackingDialog is handled here, and false means
	 * unhandled. Accepting sends tracking-on and switches tracking on only if the opponent already
	 * asked; declining sends tracking-off only if the opponent had asked, then forgets the
	 * request.
	 */
	public final boolean onAlertResult(boolean result, ConfirmForm alert) {
		if(super.onAlertResult(result, alert)) {
			return true;
		} else if(result) {
			if(alert == trackingDialog) {
		        ScreenNavigator.popScreen(trackingDialog);
			    trackingEnabled = true;
			    connection.send(ProtocolHandler.makeTrackingOnMessage());
			    if (opponentTrackingRequested)
			    	setTracking(true);
			    return true;
			}
		} else {
			if(alert == trackingDialog) {
		        ScreenNavigator.popScreen(trackingDialog);
			    trackingEnabled = false;
                if (opponentTrackingRequested)
                	connection.send(ProtocolHandler.makeTrackingOffMessage());
                opponentTrackingRequested = false;
				return true;
			}
		}
		return false;
	}
	/**
	 * In two-player mode, wait only decides whether restartingAlert is shown; the request is sent
	 * and the screen is left as it is.
	 */
	public final void sendRestartRequest(boolean wait) {
		restartRequested = true;
		updateCommands(5);
		resetSession();
		Canvas screen;
		if (menu.selectedType == GameTypeMenu.ALONE) {
			BoardManager.placeOpponentShipsRandomly();
			opponentCanvas.enableAttack();
			BoardCanvas.setCursorVisible(true);
			opponentCanvas.repaint();
			screen = opponentCanvas;
		} else if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
			if (wait)
				ScreenNavigator.showScreen(restartingAlert);
			connection.send(protocolManager.makeRestartMessage());
			return;
		} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
			BoardManager.placeOpponentShipsRandomly();
			screen = ownCanvas;
		} else
			return;
		ScreenNavigator.showScreen(screen);
	}
	private void askTrackingOn() {
		trackingDialog.setMessage("Switch on tracking increases network traffic. Not recommended if GPRS is used for connection!!! Do you really want to enable tracking?");
		trackingDialog.setTitle("Tracking on?");
		ScreenNavigator.showScreen(trackingDialog);
	}
	private void disableTracking() {
		trackingEnabled = false;
		opponentTrackingRequested = false;
		connection.send(ProtocolHandler.makeTrackingOffMessage());
	    setTracking(false);
	}
	/**
	 * Code 4 or 3 swaps the tracking commands, and canSend on both canvases follows the new state.
	 */
	private void setTracking(boolean i) {
		if (i)
			ScreenNavigator.showScreen(trackingOnNotice);
		else
			ScreenNavigator.showScreen(trackingOffNotice);
		updateCommands(i ? 4 : 3);
		ownCanvas.canSend = i;
		opponentCanvas.canSend = i;
	}

	/**
	 * If this player already agreed, tracking starts now; otherwise the dialog asks and
	 * onAlertResult finishes the handshake.
	 */
	public final void onOpponentTrackingRequested() {
		opponentTrackingRequested = true;
		if (trackingEnabled)
			setTracking(true);
		else {
			trackingDialog.setMessage("Opponent would like to switch on tracking! It increases traffic. Not recommended if GPRS is used for connection!!! Do you enable tracking?");
			trackingDialog.setTitle("Tracking on?");
			ScreenNavigator.showScreen(trackingDialog);
		}
	}
	/**
	 * A cancel before this player agreed only clears the request.
	 */
	public final void onTrackingCancelled() {
		opponentTrackingRequested = false;
		if (trackingEnabled) {
			trackingEnabled = false;
			setTracking(false);
		}
	}
	public final void onOpponentShotMarked(byte column, byte row) {
		ScreenNavigator.showScreen(ownCanvas);
		ownCanvas.updateCell(column, row);
	}
	public final void sendCursor(int x, int y) {
		if (started && !gameFinished)
			connection.send(ProtocolHandler.makeCursorMessage(x, y));
	}
	public final void onComputerTurn() {
		computerPlayer.takeShot();
	}
	/**
	 * Load ships is offered only while stored fleets exist; does nothing while shipList is null.
	 */
	public final void updateSetupCommands() {
		if (shipList == null)
			return;
		if (!shipList.noSavedFleets) {
			if(ownCanvas != null)
				ownCanvas.addCommand(loadShipsCommand);
		} else {
			if(ownCanvas != null) {
				ownCanvas.removeCommand(loadShipsCommand);
			}
		}
	}
	public final void onConnectionCancelled() {
		ownCanvas.unlockInput();
		updateCommands(2);
	}
	/**
	 * Clears the restart flags, strips the restart and tracking commands, shows the exit notice,
	 * then stops the connection and sets it to null.
	 */
	public final void closeGame() {
		restartRequested = false;
		gameEnded = false;
		playAgainOffered = false;
		updateCommands(1);
		ScreenNavigator.showScreen(opponentExitedNotice);
		connection.stop();
		connection = null;
	}
	// Adds and removes the screen commands that belong to the given UI state.
	private void updateCommands(int com) {
		// Codes and callers: 14 constructor, 13 hideStartMenu, 12 showStartMenu, 11 startGame, 10
		// Start, 9 startNewGame, 8 showBoard, 7 endGame, 6 restart declined or cancelled, 5
		// restart request, 4 and 3 tracking on and off, 2 connection cancelled, 1 opponent exited.
		// Cases ending in break add the chosen command to the chosen screen after the switch; the
		// others make all their changes inline.
		Displayable screen;
		Command command;
		switch(com) {
		// Returns the own canvas to ship placement, offering Load ships only if stored fleets
		// exist.
		case 5:
			if(ownCanvas != null) {
				ownCanvas.removeCommand(restartCommand);
				ownCanvas.removeCommand(otherOpponentCommand);
				ownCanvas.removeCommand(switchCommand);
				if (!shipList.noSavedFleets) {
					ownCanvas.addCommand(loadShipsCommand);
				}
				ownCanvas.removeCommand(saveShipsCommand);
				ownCanvas.removeCommand(startCommand);
			}
			opponentCanvas.removeCommand(restartCommand);
			opponentCanvas.removeCommand(otherOpponentCommand);
			return;

		case 10:
			ownCanvas.removeCommand(startCommand);
			ownCanvas.removeCommand(loadShipsCommand);
			ownCanvas.removeCommand(saveShipsCommand);
			if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
				ownCanvas.addCommand(switchCommand);
			} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
				ownCanvas.addCommand(switchCommand);
			}
			return;

		// Feedback is offered only on connections of type 3 and left unchanged during a restart;
		// both canvases get the tracking command matching whether both sides agreed.
		case 11:
			if (!restartRequested) {
				if (connection.getType() == 3) {
					ownCanvas.addCommand(feedbackCommand);
					opponentCanvas.addCommand(feedbackCommand);
				} else {
					ownCanvas.removeCommand(feedbackCommand);
					opponentCanvas.removeCommand(feedbackCommand);
				}
			}
			if (trackingEnabled && opponentTrackingRequested) {
				ownCanvas.addCommand(trackingOffCommand);
				screen = opponentCanvas;
				command = trackingOffCommand;
			} else {
				ownCanvas.addCommand(trackingOnCommand);
				screen = opponentCanvas;
				command = trackingOnCommand;
			}
			break;

		// Two-player gets restart and other-opponent on both canvases and loses tracking; against
		// the computer restart goes on both; single-player gets it on the attack canvas only.
		case 7:
			opponentCanvas.addCommand(restartCommand);
			if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
				ownCanvas.addCommand(restartCommand);
				ownCanvas.addCommand(otherOpponentCommand);
				opponentCanvas.addCommand(otherOpponentCommand);
				ownCanvas.removeCommand(trackingOnCommand);
				ownCanvas.removeCommand(trackingOffCommand);
				opponentCanvas.removeCommand(trackingOnCommand);
				opponentCanvas.removeCommand(trackingOffCommand);
				return;
			} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
				screen = ownCanvas;
				command = restartCommand;
			} else
				return;
			break;

		// Single-player gets High Score on the attack canvas, two-player Switch and Tracking On,
		// against the computer Switch.
		case 8:
			if (menu.selectedType == GameTypeMenu.ALONE) {
				ownCanvas.removeCommand(switchCommand);
				opponentCanvas.removeCommand(switchCommand);
				opponentCanvas.removeCommand(trackingOnCommand);
				screen = opponentCanvas;
				command = highScoreCommand;
			} else if (menu.selectedType == GameTypeMenu.TWO_PLAYERS) {
				opponentCanvas.addCommand(switchCommand);
				screen = opponentCanvas;
				command = trackingOnCommand;
			} else if (menu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
				opponentCanvas.removeCommand(trackingOnCommand);
				screen = opponentCanvas;
				command = switchCommand;
			} else
				return;
			break;

		case 3:
			ownCanvas.addCommand(trackingOnCommand);
			ownCanvas.removeCommand(trackingOffCommand);
			opponentCanvas.addCommand(trackingOnCommand);
			opponentCanvas.removeCommand(trackingOffCommand);
			return;

		// Tracking Off replaces Tracking On on both canvases; the attack canvas gets it through
		// the final addCommand.
		case 4:
			ownCanvas.removeCommand(trackingOnCommand);
			ownCanvas.addCommand(trackingOffCommand);
			opponentCanvas.removeCommand(trackingOnCommand);
			screen = opponentCanvas;
			command = trackingOffCommand;
			break;

		case 9:
			if(ownCanvas != null) {
				ownCanvas.removeCommand(restartCommand);
				ownCanvas.removeCommand(otherOpponentCommand);
				ownCanvas.removeCommand(switchCommand);
				ownCanvas.removeCommand(trackingOnCommand);
				ownCanvas.removeCommand(trackingOffCommand);
				if (!shipList.noSavedFleets) {
					ownCanvas.addCommand(loadShipsCommand);
				}
				ownCanvas.removeCommand(saveShipsCommand);
				ownCanvas.removeCommand(startCommand);
			}
			opponentCanvas.removeCommand(restartCommand);
			opponentCanvas.removeCommand(otherOpponentCommand);
			opponentCanvas.removeCommand(highScoreCommand);
			opponentCanvas.removeCommand(trackingOnCommand);
			opponentCanvas.removeCommand(trackingOffCommand);
			return;

		case 6:
			ownCanvas.removeCommand(restartCommand);
			opponentCanvas.removeCommand(restartCommand);
			return;

		case 1:
			ownCanvas.removeCommand(restartCommand);
			opponentCanvas.removeCommand(restartCommand);
			ownCanvas.removeCommand(otherOpponentCommand);
			opponentCanvas.removeCommand(otherOpponentCommand);
			ownCanvas.removeCommand(trackingOnCommand);
			ownCanvas.removeCommand(trackingOffCommand);
			opponentCanvas.removeCommand(trackingOnCommand);
			opponentCanvas.removeCommand(trackingOffCommand);
			return;

		case 12:
			ownCanvas.addCommand(startCommand);
			ownCanvas.addCommand(saveShipsCommand);
			return;

		case 13:
			ownCanvas.removeCommand(startCommand);
			ownCanvas.removeCommand(saveShipsCommand);
			return;

		case 2:
			ownCanvas.addCommand(startCommand);
			ownCanvas.addCommand(saveShipsCommand);
			ownCanvas.removeCommand(switchCommand);
			updateSetupCommands();
			return;

		// OK goes on every notice, exit and settings on both canvases, and Help on the attack
		// canvas after the switch.
		case 14:
			trackingOnNotice.addCommand(okCmd);
			trackingOffNotice.addCommand(okCmd);
			opponentReadyNotice.addCommand(okCmd);
			gameStartedNotice.addCommand(okCmd);
			opponentExitedNotice.addCommand(okCmd);

			ownCanvas.addCommand(exitCmd);
			ownCanvas.addCommand(settingsCommand);
			if (!shipList.noSavedFleets) {
				ownCanvas.addCommand(loadShipsCommand);
			}
			ownCanvas.addCommand(helpCmd);
			opponentCanvas.addCommand(exitCmd);
			opponentCanvas.addCommand(settingsCommand);
			screen = opponentCanvas;
			command = helpCmd;
			break;

		default:
			return;
		}
		screen.addCommand(command);
	}
}
