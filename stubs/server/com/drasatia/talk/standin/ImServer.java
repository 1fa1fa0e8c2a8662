/*
 * IM socket of the backend stand-in (see StandIn), as im.socket.PipelineInitializer frames it:
 * each message is a 4-byte big-endian length and a protobuf message, ImProto.Packet from the app,
 * ImProto.RequestMessage back. An answer echoes Sid, Cid and CseqNo with Code 0 (or a SendError
 * body and its code); a push carries CseqNo 0 and the server's own SseqNo. One thread per client.
 */
package com.drasatia.talk.standin;

import com.drasatia.talk.im.proto.ImProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ImServer {

    /** IM login error codes of im.manager.LoginCallback: 12100 = the account logged in elsewhere */
    static final int TOKEN_UNKNOWN = 12000;
    static final int LOGGED_IN_ELSEWHERE = 12100;
    static final int NOT_LOGGED_IN = 12001;
    static final int NO_SUCH_REQUEST = 10404;

    private final Store store;
    private final ServerSocket server;
    /** user id → the connection that user logged in on last */
    private final Map<Long, Conn> online = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final AtomicLong pushSeq = new AtomicLong();

    ImServer(Store store, String host, int port) throws IOException {
        this.store = store;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        Thread t = new Thread(this::accept, "stand-in IM accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        conns.forEach(Conn::close);
    }

    boolean isOnline(long uid) {
        return online.containsKey(uid);
    }

    /** Sends a push to the user's connection; false when the user is not logged in on the socket. */
    boolean push(long uid, int sid, int cid, ByteString body) {
        Conn c = online.get(uid);
        return c != null && c.send(header(sid, cid, 0, 0).setSseqNo(pushSeq.incrementAndGet()), body);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c, "stand-in IM client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static ImProto.ImSession.Builder header(int sid, int cid, long cseqNo, int code) {
        return ImProto.ImSession.newBuilder().setSid(sid).setCid(cid).setCseqNo(cseqNo)
                .setRespTime(System.currentTimeMillis()).setCode(code);
    }

    final class Conn implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private long uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    handle(ImProto.Packet.parseFrom(frame));
                }
            } catch (IOException e) {
                // closed by the app, or not a Packet
            } finally {
                close();
            }
        }

        private void handle(ImProto.Packet packet) throws InvalidProtocolBufferException {
            ImProto.PacketHeader h = packet.getHeader();
            int sid = h.getSid();
            int cid = h.getCid();
            StandIn.log("IM " + sid + "/" + cid + " seq " + h.getCseqNo() + " from " + (uid == 0 ? "(not logged in)" : uid));
            if (sid == 200 && cid == 100) {
                login(h, ImProto.LoginRequestProto.parseFrom(packet.getBody()));
            } else if (sid == 400) {
                // heartbeat (im.manager.HeartBeatManager): any Sid 400 message counts as its answer
                answer(h, ByteString.EMPTY);
            } else if (sid == 100 && (cid == 103 || cid == 104)) {
                // receipt of a push, and "send me what I missed": nothing is kept back yet
            } else if (uid == 0) {
                error(h, NOT_LOGGED_IN, "not logged in");
            } else {
                error(h, NO_SUCH_REQUEST, "no such request " + sid + "/" + cid);
            }
        }

        /** 200/100: the token must be the newest one that REST login or register handed out. */
        private void login(ImProto.PacketHeader h, ImProto.LoginRequestProto request) {
            Long user;
            boolean newest;
            synchronized (store) {
                user = store.imTokens.get(request.getAccessToken());
                newest = user != null && request.getAccessToken().equals(store.users.get(user).imToken);
            }
            if (user == null) {
                error(h, TOKEN_UNKNOWN, "unknown IM token");
                return;
            }
            if (!newest) {
                error(h, LOGGED_IN_ELSEWHERE, "account logged in elsewhere");
                return;
            }
            uid = user;
            Conn before = online.put(uid, this);
            answer(h, ByteString.EMPTY);
            if (before != null && before != this) {
                // the other device is told, and logs out unless it is the same device
                before.send(header(200, 103, 0, 0).setSseqNo(pushSeq.incrementAndGet()),
                        ImProto.OffSiteLoginProto.newBuilder().setUserId(uid).setDeviceId(request.getDevice()).build().toByteString());
            }
        }

        private void answer(ImProto.PacketHeader h, ByteString body) {
            send(header(h.getSid(), h.getCid(), h.getCseqNo(), 0), body);
        }

        private void error(ImProto.PacketHeader h, int code, String message) {
            send(header(h.getSid(), h.getCid(), h.getCseqNo(), code),
                    ImProto.SendError.newBuilder().setErrorCode(code).setErrorMsg(message).build().toByteString());
        }

        synchronized boolean send(ImProto.ImSession.Builder header, ByteString body) {
            byte[] frame = ImProto.RequestMessage.newBuilder().setHeader(header).setBody(body).build().toByteArray();
            try {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            conns.remove(this);
            online.remove(uid, this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
