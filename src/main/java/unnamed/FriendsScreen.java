/*
 * Shows the other users in an exclusive choice list and holds a matching Sprite for each row in
 * the friends Vector; the code relies on index i meaning the same user in both. Server updates
 * come in through addFriendStatus and removeFriend, which merge entries by name and then refresh
 * the row text and icon with updateFriend and the Talk command with refreshTalkCommand. User
 * commands become requests sent through the socket client's session builders. onLoggedIn installs
 * the list and commands, and resetForm removes them and empties both collections.
 */
package unnamed;

import hu.allario.mobile.connection.socket.SocketClient;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class FriendsScreen extends LoginScreen {

    /**
     * Friend list box
     */
    public ChoiceGroup friendList = new ChoiceGroup("Others:", Choice.EXCLUSIVE);
    /**
     * All friends (or others)
     */
    public Vector friends = new Vector();
    /**
     * List Synchronizer
     */
    public Object lock = new Object();

    /**
     * "talk" command
     */
    public Command talkCommand = new Command("Talk", Command.OK, 1);

    /**
     * Requests a refresh in onLoggedIn()
     */
    public boolean refreshOnShow = true;

    public Command addFriendCommand = new Command("Add friend", Command.ITEM, 1);
    public Command removeFriendCommand = new Command("Remove friend", Command.ITEM, 2);
    public Command getUsersCommand = new Command("Get users", Command.OK, 2);
    public Command getUserCommand = new Command("Get user...", Command.OK, 3);
    public Sprite probeFriend = new Sprite("dummy");
    public TextBox nameBox;

    public FriendsScreen() {
        // The box takes at most 15 characters and reuses the screen's okCmd and backCmd, so
        // commandAction tells its presses apart by checking that the displayable is nameBox.
        nameBox = new TextBox("Get User", "", 15, TextField.ANY);
        nameBox.addCommand(okCmd);
        nameBox.addCommand(backCmd);
        nameBox.setCommandListener(this);
    }

    public final void setSocketClient(SocketClient socketClient) {
        this.socketClient = socketClient;
    }

    public void onLoggedIn(byte connectionResult) {
        super.onLoggedIn(connectionResult);
        // Replaces form item 0 with the friend list.
        this.set(0, friendList);
        this.addCommand(getUsersCommand);
        this.addCommand(getUserCommand);
        // The add and remove friend commands are offered only when the player has flag 2.
        if (player.hasFlag(2)) {
            this.addCommand(addFriendCommand);
            this.addCommand(removeFriendCommand);
        }
        if (refreshOnShow) {
            // Sends the get-users request just as if the user had chosen the command.
            commandAction(getUsersCommand, this);
        }
    }

    public final Sprite findFriend(String name) {
        // The lookup sets the shared probe Sprite's name and searches for it, so a match depends
        // on Sprite's equals; calling indexOf again in the else branch repeats the search.
        probeFriend.name = name;
        synchronized (lock) {
            if (friends.indexOf(probeFriend) == -1) {
                return null;
            } else {
                return (Sprite) friends.elementAt(friends.indexOf(probeFriend));
            }
        }
    }

    public final int indexOfFriend(String name) {
        synchronized (lock) {
            probeFriend.name = name;
            return friends.indexOf(probeFriend);
        }
    }

    public final void updateFriend(Sprite f) {
        int index;
        // The row is replaced in place only when the entry exists and its index is inside the
        // visible list. For a newly added fourth entry, index 3 is not below a list size of 3, so
        // the row is appended, which keeps the two collections aligned.
        if (((index = indexOfFriend(f.name)) != -1) && index < friendList.size()) {
            friendList.set(index, f.name, Sprite.getImage(f.flags));
        } else {
            friendList.append(f.name, Sprite.getImage(f.flags));
        }
    }

    public final void addFriendStatus(String name, byte f) {
        if (!loggedIn) {
            return;
        }
        // Bit 8 of the incoming byte marks a refresh and is stripped before the Sprite is built;
        // for example, 9 gives isRefresh true and flags 1.
        boolean isRefresh = (f & 8) > 0;
        f &= (~8);
        Sprite fr = new Sprite(name, f);
        int index;
        // A refresh for an entry with flag 1 only updates a known user; a name not already in the
        // list is ignored, with no row added.
        if (fr.hasFlag(1) && isRefresh) {
            if ((index = friends.indexOf(fr)) == -1) {
                return;
            }
            fr = (Sprite) friends.elementAt(index);
            fr.setFlag(f);
        } else if ((index = friends.indexOf(fr)) != -1) {
            // The existing Sprite is updated rather than replaced, so its row keeps its position.
            fr = (Sprite) friends.elementAt(index);
            fr.setFlag(f);
        } else {
            friends.addElement(fr);
        }
        updateFriend(fr);
        refreshTalkCommand();
    }

    public void removeFriend(String name) {
        int index;
        Sprite f = new Sprite(name);
        if ((index = friends.indexOf(f)) != -1) {
            f = (Sprite) friends.elementAt(index);
            // entries with flag 4 stay in the list with flag 1 cleared
            if (f.hasFlag(4)) {
                f.clearFlag(1);
                updateFriend(f);
            } else {
                friendList.delete(index);
                friends.removeElementAt(index);
            }
        }
        refreshTalkCommand();
    }

    public void refreshTalkCommand() {
        // Talk is shown only while at least one entry has flag 1.
        if (friends.size() == 0) {
            removeCommand(talkCommand);
            return;
        }
        boolean remoteFriendExists = false;
        for (int i = 0; i < friends.size(); i++) {
            Sprite fr = (Sprite) friends.elementAt(i);
            if (fr.hasFlag(1)) {
                remoteFriendExists = true;
                break;
            }
        }
        if (!remoteFriendExists) {
            removeCommand(talkCommand);
        } else {
            addCommand(talkCommand);
        }
    }

    /**
     * Removes highlighted friend / leaves a friend
     */
    public final void removeSelectedFriend() {
        int index;
        if ((index = friendList.getSelectedIndex()) == -1) {
            return;
        }
        Sprite token = (Sprite) friends.elementAt(index);
        boolean remove = false;

        // An entry with flag 5 stays, with flag 4 cleared; otherwise an entry with flag 4 is
        // deleted. A remove request is sent only in these two cases.
        if (token.hasFlag(5)) {
            token.clearFlag(4);
            remove = true;
            updateFriend(token);
        } else if (token.hasFlag(4)) {
            remove = true;
            friendList.delete(index);
            friends.removeElementAt(index);
        }

        if (remove) {
            socketClient.send(socketClient.session.buildRemoveFriend(token.name));
        }
    }

    public final void addSelectedFriend() {
        int index;
        if ((index = friendList.getSelectedIndex()) == -1) {
            return;
        }
        Sprite token = (Sprite) friends.elementAt(index);
        // Only entries with flag 2 can be added; they get flag 4 and the add request is sent.
        if (token.hasFlag(2)) {
            token.setFlag(4);
            updateFriend(token);
            socketClient.send(socketClient.session.buildAddFriend(token.name));
        }
    }

    public final String[] pruneFriends() {
        Vector names = new Vector();
        // Walks backwards so that deleting index i does not shift indices not yet visited; entries
        // without flag 4 are dropped from both lists and their names are collected in reverse list
        // order.
        for (int i = friendList.size() - 1; i >= 0; i--) {
            if (!((Sprite) friends.elementAt(i)).hasFlag(4)) {
                names.addElement(((Sprite) friends.elementAt(i)).name);
                friendList.delete(i);
                friends.removeElementAt(i);
            }
        }
        String[] v = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            v[i] = (String) names.elementAt(i);
        }
        return (v);
    }

    public final void showBroadcast(String subject, String msg) {
        alertForm.setTitle(subject + " to All!");
        alertForm.setInput(msg);
        ScreenNavigator.showScreen(alertForm);
    }

    public void resetForm() {
        super.resetForm();
        this.removeCommand(addFriendCommand);
        this.removeCommand(removeFriendCommand);
        this.removeCommand(getUsersCommand);
        this.removeCommand(getUserCommand);
        this.removeCommand(talkCommand);
        friends.removeAllElements();
        friendList.deleteAll();
    }

    public void commandAction(Command c, Displayable d) {
        // Every command goes through LoginScreen's handler first, then through the dispatch here.
        super.commandAction(c, d);
        if (c == addFriendCommand) {
            addSelectedFriend();
        } else if (c == removeFriendCommand) {
            removeSelectedFriend();
        } else if (c == getUsersCommand) {
            // The names pruned from the list are sent along with the get-users request.
            socketClient.send(socketClient.session.buildGetUsers(pruneFriends()));
        } else if (c == getUserCommand) {
            ScreenNavigator.showScreen(nameBox);
        } else if (c == okCmd && d == nameBox) {
            // The box is closed first; empty input sends nothing, and the text is cleared after a
            // send so the next prompt starts blank.
            ScreenNavigator.popScreen(nameBox);
            if (nameBox.getString().length() > 0) {
                socketClient.send(socketClient.session.buildGetUser(nameBox.getString()));
                nameBox.setString("");
            }
        } else if (c == backCmd && d == nameBox) {
            ScreenNavigator.popScreen(nameBox);
        } else if (c == talkCommand) {
            if (friendList.getSelectedIndex() == -1) {
                return;
            }
            findFriend(((Sprite) friends.elementAt(friendList.getSelectedIndex())).name);
        }
    }
}
