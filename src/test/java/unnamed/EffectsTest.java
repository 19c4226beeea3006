/*
 * Checks the effect options against the computer. The test swaps MicroEmulator's device for a
 * proxy that records each vibrate argument and forwards every call to the real device. It turns
 * both effects on and checks that a new EffectsForm reads them back. A hit on an own ship
 * vibrates, while a miss does not. After both effects are turned off, a hit no longer vibrates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import hu.allario.mobile.games.battleships.BattleShips;

public class EffectsTest {
    /**
     * Filled by the proxy with each vibrate argument, so its size is the number of vibrations.
     */
    final Vector vibrations = new Vector();

    void apply(boolean backlight, boolean vibra) throws Exception {
        Phone.press("Effects");
        ChoiceGroup options = (ChoiceGroup) ((Form) Phone.waitFor("Effects properties")).get(0);
        // The first check box is the backlight and the second is vibration.
        options.setSelectedFlags(new boolean[] {backlight, vibra});
        Phone.press("Apply");
    }

    @Test
    public void effectsAreKeptAndVibraShakesOnAHitOnOwnShips() throws Exception {
        BattleShips game = Phone.startGame("Against computer");
        Phone.waitFor(game.ownCanvas);
        final Device device = DeviceFactory.getDevice();
        // The proxy forwards every Device call unchanged and only notes vibrate before passing it
        // on.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("vibrate")) vibrations.addElement(args[0]);
                        return m.invoke(device, args);
                    }
                }));
        Phone.placeFleet();
        Phone.press("Start");

        apply(true, true);
        Phone.waitFor(game.opponentCanvas);
        // A fresh form reads the effects from where Apply stored them, not from the shown form.
        EffectsForm restarted = new EffectsForm("Effects properties");
        assertTrue("kept across starts", restarted.backlightEnabled && restarted.vibraEnabled);

        // 5, 5 is on an own ship here, and 7, 5 is not, which the counts that follow rely on.
        game.onOpponentShot((byte) 5, (byte) 5);
        assertEquals(1, vibrations.size());
        game.onOpponentShot((byte) 7, (byte) 5);
        assertEquals("a miss does not vibrate", 1, vibrations.size());

        Phone.waitFor(game.ownCanvas);
        Phone.press("Switch");
        Phone.waitFor(game.opponentCanvas);
        apply(false, false);
        Phone.waitFor(game.opponentCanvas);
        // 5, 6 is a hit as well, but with vibration off the count stays at one.
        game.onOpponentShot((byte) 5, (byte) 6);
        assertEquals(1, vibrations.size());
        assertTrue(!new EffectsForm("Effects properties").vibraEnabled);
    }
}
