/*
 * A plain stand-in for the Battleships game server, which cannot be had.
 * It speaks the game's Internet protocol with the
 * game's own client code: version check, login and registration, users and
 * friends, invitations, pairing, and relaying the game and chat messages
 * between the two players of a pair. Everything is kept in memory.
 * A line typed on its console is sent to every phone as a broadcast.
 *
 *   java stubs/GameServer.java [port (8765)] [version (1.2)]
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer {
    static final byte ID = 1;
    static String version;
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Client> online = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        version = args.length > 1 ? args[1] : "1.2";
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("game server stand-in on 127.0.0.1:" + port + ", version " + version);
        Thread console = new Thread(() -> {
            try {
                BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = lines.readLine()) != null; ) {
                    synchronized (GameServer.class) {
                        for (Client c : online.values()) c.send(110, "Server", line);
                    }
                }
            } catch (IOException e) {
                // no console
            }
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            new Client(server.accept()).start();
        }
    }

    static int flagsOf(String name, String viewer) {
        int flags = (online.containsKey(name) ? 1 : 0) | (passwords.containsKey(name) ? 2 : 0);
        Set<String> ofViewer = friends.get(viewer);
        return ofViewer != null && ofViewer.contains(name) ? flags | 4 : flags;
    }

    static class Client extends Thread {
        final Socket socket;
        OutputStream out;
        String name;
        Client partner;

        Client(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    byte[] msg = new byte[in.readUnsignedByte()];
                    in.readFully(msg);
                    if (msg.length >= 2 && msg[0] == ID) {
                        synchronized (GameServer.class) {
                            handle(msg);
                        }
                    }
                }
            } catch (IOException e) {
                synchronized (GameServer.class) {
                    leave();
                }
            }
        }

        void leave() {
            if (name != null && online.get(name) == this) {
                online.remove(name);
                for (Client c : online.values()) c.send(108, name);
                System.out.println(name + " logged out");
            }
            if (partner != null) {
                partner.send(127);
                partner.partner = null;
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }

        void handle(byte[] msg) {
            int code = msg[1];
            List<String> f = strings(msg);
            if (code < 100 || code == 111) {
                if (partner != null) {
                    partner.sendRaw(msg);
                    if (code == 5 || code == 10) {
                        partner.partner = null;
                        partner = null;
                    }
                }
            } else if (code == 101) {
                if (version.equals(f.get(0))) send(116);
                else send(118, "Wrong version: the server plays " + version + ", your game is " + f.get(0));
            } else if (code == 109) {
                login(f.get(0), f.get(1));
            } else if (name == null) {
                send(113, "Log in first!");
            } else if (code == 102) {
                for (String other : online.keySet())
                    if (!other.equals(name)) sendStatus(other, flagsOf(other, name));
            } else if (code == 103) {
                String who = f.get(0);
                if (online.containsKey(who) || passwords.containsKey(who)) sendStatus(who, flagsOf(who, name));
                else send(113, "No such user: " + who);
            } else if (code == 104) {
                if (passwords.containsKey(name) && passwords.containsKey(f.get(0)))
                    friends.computeIfAbsent(name, k -> new HashSet<>()).add(f.get(0));
            } else if (code == 105) {
                Set<String> mine = friends.get(name);
                if (mine != null) mine.remove(f.get(0));
            } else if (code == 119) {
                Client invited = online.get(f.get(0));
                if (invited == null || invited == this || invited.partner != null || partner != null) send(127);
                else invited.send(112, name);
            } else if (code == 100) {
                Client inviter = online.get(f.get(0));
                if (inviter == null || inviter.partner != null) {
                    send(127);
                } else if ("true".equals(f.get(2))) {
                    inviter.partner = this;
                    partner = inviter;
                    inviter.send(106);
                    send(114);
                } else {
                    inviter.send(124);
                }
            } else if (code == 120) {
                System.out.println("feedback from " + name + ": " + f.get(0));
            }
        }

        void login(String user, String password) {
            if (passwords.containsKey(user) ? !passwords.get(user).equals(password) : false) {
                send(113, "Wrong password!");
                return;
            }
            if (online.containsKey(user)) {
                send(113, user + " is logged in already!");
                return;
            }
            if (!password.isEmpty()) passwords.putIfAbsent(user, password);
            name = user;
            online.put(name, this);
            System.out.println(name + " logged in");
            send(115, new byte[] {(byte) flagsOf(name, name)});
            for (String friend : friends.getOrDefault(name, new HashSet<>())) sendStatus(friend, flagsOf(friend, name));
            for (Client c : online.values())
                if (c != this) c.sendStatus(name, flagsOf(name, c.name) | 8);
        }

        void sendStatus(String who, int flags) {
            byte[] packed = pack(who);
            byte[] body = new byte[packed.length + 1];
            System.arraycopy(packed, 0, body, 0, packed.length);
            body[packed.length] = (byte) flags;
            send(107, body);
        }

        void send(int code, String... texts) {
            byte[] body = new byte[0];
            for (String t : texts) {
                byte[] p = pack(t);
                byte[] joined = new byte[body.length + p.length];
                System.arraycopy(body, 0, joined, 0, body.length);
                System.arraycopy(p, 0, joined, body.length, p.length);
                body = joined;
            }
            send(code, body);
        }

        void send(int code, byte[] body) {
            byte[] msg = new byte[2 + body.length];
            msg[0] = ID;
            msg[1] = (byte) code;
            System.arraycopy(body, 0, msg, 2, body.length);
            sendRaw(msg);
        }

        void sendRaw(byte[] msg) {
            try {
                out.write(msg.length);
                out.write(msg);
                out.flush();
            } catch (IOException e) {
                // its reader sees the loss
            }
        }
    }

    static byte[] pack(String text) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(utf.length, 100);
        byte[] p = new byte[n + 1];
        p[0] = (byte) n;
        System.arraycopy(utf, 0, p, 1, n);
        return p;
    }

    static List<String> strings(byte[] msg) {
        List<String> list = new ArrayList<>();
        for (int i = 2; i < msg.length; ) {
            int n = msg[i++] & 0xff;
            if (i + n > msg.length) break;
            list.add(new String(msg, i, n, StandardCharsets.UTF_8));
            i += n;
        }
        return list;
    }
}
