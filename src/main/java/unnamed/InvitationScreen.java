/*
 * Builds on the friends screen. Its own talk command sends an invitation to the selected friend.
 * An incoming invitation shows a yes/no form, and the answer goes back to the server through the
 * socket client's session.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Users and friends on the server; invites the selected user and answers
 * the invitations of the others
 */
public final class InvitationScreen extends FriendsScreen {
    public Form inviteForm = new Form("Invitation");
    public StringItem inviteText = new StringItem("", "");
    public Command yesCommand = new Command("Yes", Command.OK, 1);
    public Command noCommand = new Command("No", Command.CANCEL, 1);
    public String inviter;

    public InvitationScreen() {
        inviteForm.append(inviteText);
        inviteForm.addCommand(yesCommand);
        inviteForm.addCommand(noCommand);
        inviteForm.setCommandListener(this);
    }

    /**
     * The inviter's name is kept so that the answer made later on the form can name them.
     */
    public final void askInvitation(String name) {
        inviter = name;
        inviteText.setText(name + " would like to play with you! Do you accept?");
        ScreenNavigator.showScreen(inviteForm);
    }

    public final void commandAction(Command c, Displayable d) {
        // The superclass handles every command first, including talkCommand, before the invitation
        // logic below runs.
        super.commandAction(c, d);
        if (c == talkCommand && friendList.getSelectedIndex() != -1) {
            String name = ((Sprite) friends.elementAt(friendList.getSelectedIndex())).name;
            socketClient.send(socketClient.session.buildInvitation(name));
        } else if (c == yesCommand || c == noCommand) {
            // The form is closed before the answer is sent. The answer carries the inviter, this
            // player's name and whether Yes was pressed.
            ScreenNavigator.popScreen(inviteForm);
            socketClient.send(socketClient.session.buildInvitationAnswer(inviter, player.name, c == yesCommand));
        }
    }
}
