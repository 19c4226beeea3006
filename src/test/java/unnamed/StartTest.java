package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

public class StartTest {
    @Test
    public void okOnAboutShowsTheGameTypeMenu() throws Exception {
        BattleShips game = Phone.start();
        assertSame(game.mainScreen, Phone.waitFor("About"));
        Phone.command(game.okCmd);
        assertSame(game.menu, Phone.waitFor("Select game type"));
    }
}
