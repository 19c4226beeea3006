/*
 * Lets the player pick a game mode from an implicit list and stores the mode in the static
 * selectedType, which AttackCanvas reads to decide how shots are resolved.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The Menu to select the game mode.
 */
public final class GameTypeMenu extends List implements CommandListener {
    public static final int ALONE = 0;
    public static final int TWO_PLAYERS = 1;
    /**
     * The mode codes are not the list indices: the third entry maps to 3.
     */
    public static final int AGAINST_COMPUTER = 3;

    /**
     * Stays ALONE until the menu is used, and keeps the last choice afterwards.
     */
    public static int selectedType = ALONE;

    public BattleShips game;

    public GameTypeMenu(BattleShips game) {
        super("Select game type", Choice.IMPLICIT);
        this.game = game;
        append("1 player", null);
        append("2 players", null);
        append("Against computer", null);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == List.SELECT_COMMAND) {
            if (this.getSelectedIndex() == 0) {
                selectedType = ALONE;
            } else if (this.getSelectedIndex() == 1) {
                selectedType = TWO_PLAYERS;
            } else if (this.getSelectedIndex() == 2) {
                selectedType = AGAINST_COMPUTER;
            }
            // The menu is taken off the navigator stack after showBoard runs, so whichever screen
            // is then on top of the stack becomes current.
            game.showBoard();
            ScreenNavigator.popScreen(this);
        }
    }
}
