/*
 * Offers a list of connection types, showing the two Bluetooth entries only when the Bluetooth API
 * class can be loaded, and builds the chosen Connection by class name. The new connection gets the
 * owner as its manager, and a socket connection also gets a login-style screen picked by
 * loginScreenType. On selection the list pops itself and starts the connection; on Back it pops
 * itself and tells the owner the connection was cancelled.
 */
package unnamed;

import hu.allario.mobile.connection.Connection;
import hu.allario.mobile.connection.socket.SocketClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ConnectionTypeList extends List implements CommandListener
{
	public Command backCommand = new Command("Back", Command.BACK, 1);

	public GameCallbacks owner;
	public Connection connection;

	/**
	 * Selects the screen given to a socket client: 1 gives LoginScreen, 2 gives FriendsScreen and
	 * 3 gives InvitationScreen, while any other value leaves it null.
	 */
	public int loginScreenType;

	public ConnectionTypeList(final GameCallbacks owner, int loginScreenType)
	{
		super("Select connection type", List.IMPLICIT);

		this.owner = owner;
		this.loginScreenType = loginScreenType;

		if (BluetoothCheck.isBluetoothAvailable())
		{
			append("Bluetooth server", null);
			append("Bluetooth client", null);
		}
		append("Internet", null);

		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == List.SELECT_COMMAND)
		{
			String connTypeClassName = "";
			boolean socketSelected = false;

			// Indexes depend on the same Bluetooth check used when the list was filled: with
			// Bluetooth, Internet is index 2, and without it, Internet is index 0.
			if (BluetoothCheck.isBluetoothAvailable())
			{
				if (getSelectedIndex() == 0)
				{
					connTypeClassName = "hu.allario.mobile.connection.bluetooth.BTServer";
				}
				else if (getSelectedIndex() == 1)
				{
					connTypeClassName = "hu.allario.mobile.connection.bluetooth.BTClient";
				}
				else if (getSelectedIndex() == 2)
				{
					connTypeClassName = "hu.allario.mobile.connection.socket.SocketClient";
					socketSelected = true;
				}
			}
			else if (getSelectedIndex() == 0)
			{
				connTypeClassName = "hu.allario.mobile.connection.socket.SocketClient";
				socketSelected = true;
			}

			try
			{
				// The class is instantiated reflectively through its no-argument constructor, and
				// any failure here is only printed.
				connection = (Connection) Class.forName(connTypeClassName).newInstance();
				connection.setManager(owner);
				if (socketSelected)
				{
					LoginScreen loginScreen = null;
					SocketClient socketClient = (SocketClient) connection;
					if (loginScreenType == 3)
					{
						loginScreen = new InvitationScreen();
					}
					else if (loginScreenType == 1)
					{
						loginScreen = new LoginScreen();
					}
					else if (loginScreenType == 2)
					{
						loginScreen = new FriendsScreen();
					}

					if (loginScreen != null)
					{
						loginScreen.handler = owner;
					}

					socketClient.loginScreen = loginScreen;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			ScreenNavigator.popScreen(this);
			connection.connect();
		}
		else if (c == backCommand)
		{
			ScreenNavigator.popScreen(this);
			owner.onConnectionCancelled();
		}
	}
}
