/*
 * Encodes and decodes the in-game messages exchanged in two-player mode. Every message starts with
 * protocol byte 1 and a type byte. Types 1, 2 and 9 carry x and y in bytes 2 and 3, type 3 carries
 * board data from byte 2 on, and the others carry nothing. dispatch turns each incoming type into
 * a call on the game, and the make methods build the matching outgoing bytes.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

public final class ProtocolHandler {
    public BattleShips game;

    public ConnectionHandler protocol;

    public ProtocolHandler(BattleShips game) {
        this.game = game;
    }

    public final ConnectionHandler getProtocol() {
        return protocol;
    }

    public final void setProtocol(ConnectionHandler ch) {
        protocol = ch;
    }

    public final byte[] encodeText(String text) {
        return ((ClientMessages) protocol).encodeText(text);
    }

    /**
     * Returns false to tell the caller to stop, either on a wrong protocol byte or on a leave
     * message over a connection of type 2. Unknown types are only logged and still return true.
     */
    public final boolean dispatch(byte[] data, int size) {
        if (data[0] != 1) {
            LogForm.log("Bad protocol ID");
            return false;
        }
        switch (data[1]) {
        case 1:
            game.onOpponentShot(data[2], data[3]);
            break;
        case 2:
            game.onOwnShotResult(data[2], data[3]);
            break;
        case 3:
            game.receiveShips(data, 2, size);
            break;
        case 4:
            game.offerAnotherGame();
            break;
        case 5:
            game.onOpponentDeclined();
            break;
        case 6:
            game.onOpponentReady();
            break;
        case 7:
            game.onOpponentTrackingRequested();
            break;
        case 8:
            game.onTrackingCancelled();
            break;
        case 9:
            game.onOpponentShotMarked(data[2], data[3]);
            break;
        case 10:
            // The connection type is read before closeGame runs, because the result is used after
            // it.
            boolean isBluetooth = game.connection
                    .getType() == 2;
            game.closeGame();
            if (isBluetooth) {
                return false;
            }
            break;
        default:
            LogForm.log("Unknown result received!");
        }
        return true;
    }

    public final byte[] makeLeaveMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 10;
        return msg;
    }

    /**
     * Coordinates are narrowed to a byte, so a value such as 200 arrives as -56.
     */
    public static byte[] makeFireMessage(int x, int y) {
        byte[] msg = new byte[4];
        msg[0] = 1;
        msg[1] = 1;
        msg[2] = (byte) x;
        msg[3] = (byte) y;
        return msg;
    }

    public static byte[] makeShotResultMessage(int x, int y) {
        byte[] msg = new byte[4];
        msg[0] = 1;
        msg[1] = 2;
        msg[2] = (byte) x;
        msg[3] = (byte) y;
        return msg;
    }

    /**
     * The states are copied after the two header bytes, matching the offset 2 that dispatch passes
     * to receiveShips for type 3.
     */
    public static byte[] makeBoardMessage(byte[] states) {
        byte[] msg = new byte[2 + states.length];
        msg[0] = 1;
        msg[1] = 3;
        System.arraycopy(states, 0, msg, 2, states.length);
        return msg;
    }

    public final byte[] makeRestartMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 4;
        return msg;
    }

    public final byte[] makeDeclineMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 5;
        return msg;
    }

    public static byte[] makeReadyMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 6;
        return msg;
    }

    public static byte[] makeTrackingOnMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 7;
        return msg;
    }

    public static byte[] makeTrackingOffMessage() {
        byte[] msg = new byte[2];
        msg[0] = 1;
        msg[1] = 8;
        return msg;
    }

    public static byte[] makeCursorMessage(int x, int y) {
        byte[] msg = new byte[4];
        msg[0] = 1;
        msg[1] = 9;
        msg[2] = (byte) x;
        msg[3] = (byte) y;
        return msg;
    }

}
