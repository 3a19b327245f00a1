// Stand-in for the game access server behind the native game kernel (JGameKernel): it runs in
// this process on one thread of its own and answers each client's packets from what was sent.
// 1001 login -> 1002 with a fresh session. 1003 match -> one 1004: paired with another client
// waiting for the same game, else with a robot user of the web API (GET
// http://api.game.example/robots; one that played the game, in turn), else the request waits.
// The pair shares a fresh session, which is also the game id and the voice channel; the game
// server is 127.0.0.1:9101 and the voice server 127.0.0.1:9102, as the web API hands them out.
// Between paired clients 1005 is relayed, 1011 goes on as 1101 and 1006 is relayed, an accept
// going to both sides with a game room; a robot's part is played by the app itself (RobotControl),
// so 1005 and 1011 to a robot are dropped and an accepted 1006 returns to its sender alone.
// 1018 voice login -> 1202 {res, key, time}. When a client leaves its pair (disconnect or a new
// 1003) the other side gets 1009 {uid}.
package dravonia1android.jroom;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class GameAccessServer {

    static final String IP = "127.0.0.1";
    static final int PORT = 9100, GAME_PORT = 9101, AUDIO_PORT = 9102;
    static final String ROBOTS_URL = "http://api.game.example/robots";
    /** Day of the month on which a star sign starts, per month; signs are 1 (from 21 March) to 12. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "game-access-server");
            t.setDaemon(true);
            return t;
        }
    });

    // Touched on the server thread only.
    private static final List<Client> sWaiting = new ArrayList<>();
    private static long sSession;
    private static int sRobot;

    /** One connection; its fields other than kernel and conn belong to the server thread. */
    static final class Client {
        final JGameKernel kernel;
        final int conn;
        boolean online;
        long uid;
        long sourceUid;
        int pid;
        int sid;
        int pairType;
        JsonObject login = new JsonObject();
        Client peer;
        long pairSession;

        Client(JGameKernel kernel, int conn) {
            this.kernel = kernel;
            this.conn = conn;
        }
    }

    private GameAccessServer() {
    }

    static void connect(final Client c, final String ip, final int port) {
        THREAD.execute(new Runnable() {
            @Override
            public void run() {
                c.online = IP.equals(ip) && port == PORT;
                final int state = c.online ? 1 : 0;
                JRoomKernel.post(new Runnable() {
                    @Override
                    public void run() {
                        if (c.kernel.mConn == c.conn) {
                            c.kernel.process().onConnectState(state);
                        }
                    }
                });
            }
        });
    }

    static void disconnect(final Client c) {
        THREAD.execute(new Runnable() {
            @Override
            public void run() {
                c.online = false;
                leave(c);
            }
        });
    }

    static void receive(final Client c, final int id, final int scmd, final int stype, final long session,
                        final int mtype, final long uid, final int sid, final long pid, final long reserve,
                        final String json) {
        THREAD.execute(new Runnable() {
            @Override
            public void run() {
                if (!c.online) {
                    return;
                }
                JsonObject body = new JsonParser().parse(json).getAsJsonObject();
                JsonObject rs = new JsonObject();
                switch (id) {
                    case 1001:
                        c.uid = uid;
                        c.pid = (int) pid;
                        c.login = body;
                        rs.addProperty("res", 0);
                        rs.addProperty("reason", "");
                        send(c, 1002, 0, 1, ++sSession, 0, uid, 0, pid, 0, rs);
                        break;
                    case 1003:
                        c.uid = uid;
                        c.pid = (int) pid;
                        c.sid = sid;
                        c.sourceUid = num(body, "source_uid");
                        c.pairType = (int) num(body, "pair_type");
                        match(c);
                        break;
                    case 1005:
                        if (c.peer != null) {
                            send(c.peer, id, scmd, stype, session, mtype, uid, sid, pid, reserve, json);
                        }
                        break;
                    case 1006:
                        if (num(body, "state") == 1) {
                            rs.addProperty("uid", c.uid);
                            rs.addProperty("game_ip", IP);
                            rs.addProperty("game_id", ++sSession);
                            rs.addProperty("game_port", GAME_PORT);
                            rs.addProperty("state", 1);
                            rs.add("msg_id", body.get("msg_id"));
                            send(c, 1006, 0, 100, session, 2, c.uid, sid, 0, 0, rs);
                            if (c.peer != null) {
                                send(c.peer, 1006, 0, 100, session, 2, c.peer.uid, sid, 0, 0, rs);
                            }
                        } else if (c.peer != null) {
                            send(c.peer, id, scmd, stype, session, mtype, uid, sid, pid, reserve, json);
                        }
                        break;
                    case 1011:
                        if (c.peer != null) {
                            send(c.peer, 1101, scmd, stype, session, mtype, uid, sid, pid, reserve, json);
                        }
                        break;
                    case 1018:
                        long time = System.currentTimeMillis() / 1000;
                        String key = uid + ":" + num(body, "channel_id") + ":" + time;
                        rs.addProperty("res", 0);
                        rs.addProperty("key", MD5.getMD5(key.getBytes(StandardCharsets.UTF_8)).toLowerCase());
                        rs.addProperty("time", time);
                        send(c, 1202, 0, 3, session, 0, uid, sid, pid, 0, rs);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** Pairs c with a waiting client of the same game, else a robot, else lets it wait. */
    private static void match(Client c) {
        leave(c);
        for (Client w : sWaiting) {
            if (w.sid == c.sid && w.uid != c.uid) {
                sWaiting.remove(w);
                long session = ++sSession;
                w.peer = c;
                c.peer = w;
                w.pairSession = c.pairSession = session;
                matched(w, player(c), session);
                matched(c, player(w), session);
                return;
            }
        }
        JsonObject robot = JGameKernel.sRobots ? robot(c) : null;
        if (robot != null) {
            matched(c, robot, ++sSession);
        } else {
            sWaiting.add(c);
        }
    }

    private static void matched(Client c, JsonObject other, long session) {
        JsonObject rs = new JsonObject();
        rs.addProperty("game_id", session);
        rs.addProperty("game_ip", IP);
        rs.addProperty("game_port", GAME_PORT);
        rs.addProperty("audio_ip", IP);
        rs.addProperty("audio_port", AUDIO_PORT);
        rs.addProperty("channel_id", session);
        rs.addProperty("pair_type", c.pairType);
        rs.addProperty("res", 0);
        rs.addProperty("user_type", other.get("isRobot").getAsBoolean() ? 2 : 1);
        JsonArray users = new JsonArray();
        users.add(player(c));
        users.add(other);
        rs.add("user_list", users);
        send(c, 1004, 0, 1, session, 0, c.uid, c.sid, c.pid, 0, rs);
    }

    /** Takes c out of the waiting list and out of its pair, telling the other side. */
    private static void leave(Client c) {
        sWaiting.remove(c);
        Client p = c.peer;
        c.peer = null;
        if (p != null && p.peer == c) {
            p.peer = null;
            JsonObject quit = new JsonObject();
            quit.addProperty("uid", c.uid);
            send(p, 1009, 0, 1, p.pairSession, 0, p.uid, 0, p.pid, 0, quit);
        }
    }

    private static JsonObject player(Client c) {
        String head = str(c.login, "pnum");
        String photo = head.substring(head.lastIndexOf('/') + 1).replaceFirst("\\.jpg$", "");
        return user(c.uid, c.sourceUid, str(c.login, "nick"), photo, c.pid, (int) num(c.login, "age"),
                num(c.login, "birthDay"), (int) num(c.login, "sex"), str(c.login, "location"), false);
    }

    /** The next robot user that played c's game (or any robot), or null when there is none. */
    private static JsonObject robot(Client c) {
        try {
            JsonArray all;
            try (Reader in = new InputStreamReader(new URL(ROBOTS_URL).openStream(), StandardCharsets.UTF_8)) {
                all = new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data");
            }
            List<JsonObject> fit = new ArrayList<>();
            for (JsonElement e : all) {
                if (e.getAsJsonObject().getAsJsonArray("s_ids").contains(new JsonPrimitive(c.sid))) {
                    fit.add(e.getAsJsonObject());
                }
            }
            if (fit.isEmpty()) {
                for (JsonElement e : all) {
                    fit.add(e.getAsJsonObject());
                }
            }
            if (fit.isEmpty()) {
                return null;
            }
            JsonObject r = fit.get(sRobot++ % fit.size());
            long uid = num(r, "uid");
            long birthday = num(r, "birthday");
            Calendar now = Calendar.getInstance();
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(birthday * 1000);
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                    < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            String photo = MD5.getMD5((uid + str(r, "photo") + "s").getBytes(StandardCharsets.UTF_8));
            return user(num(r, "platform_id"), uid, URLDecoder.decode(str(r, "name"), "UTF-8"),
                    photo.toLowerCase(), c.pid, age, birthday, (int) num(r, "sex"), str(r, "home"), true);
        } catch (Exception e) {
            System.err.println("game access server: no robot users: " + e);
            return null;
        }
    }

    private static JsonObject user(long uid, long sourceUid, String nick, String photo, int pid, int age,
                                   long birthDay, int sex, String location, boolean robot) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthDay * 1000);
        int month = born.get(Calendar.MONTH);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("sourceUid", sourceUid);
        u.addProperty("nickName", nick);
        u.addProperty("photo", photo);
        u.addProperty("pid", pid);
        u.addProperty("age", age);
        u.addProperty("birthDay", birthDay);
        u.addProperty("sex", sex);
        u.addProperty("location", location);
        u.addProperty("star_sign", (month + (born.get(Calendar.DAY_OF_MONTH) >= SIGN_START[month] ? 10 : 9)) % 12 + 1);
        u.addProperty("isRobot", robot);
        return u;
    }

    private static void send(Client to, int id, int scmd, int stype, long session, int mtype, long uid, int sid,
                             long pid, long reserve, JsonObject body) {
        send(to, id, scmd, stype, session, mtype, uid, sid, pid, reserve, body.toString());
    }

    /** Queues one packet for to's kernel; it is dropped if that connection has ended meanwhile. */
    private static void send(final Client to, final int id, final int scmd, final int stype, final long session,
                             final int mtype, final long uid, final int sid, final long pid, final long reserve,
                             String json) {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        JRoomKernel.post(new Runnable() {
            @Override
            public void run() {
                if (to.kernel.mConn == to.conn) {
                    to.kernel.process().onGameProxyData(id, scmd, stype, session, mtype, uid, sid, pid, reserve, bytes);
                }
            }
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
