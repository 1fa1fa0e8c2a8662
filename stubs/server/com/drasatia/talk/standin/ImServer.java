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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

    // background: the link dropped from the server's side, the server down for a while
    /** while true, a new connection is closed as soon as it is made */
    volatile boolean down;

    /** Closes the user's connection, as a server restart or a cut line would; false when not online. */
    boolean drop(long uid) {
        Conn c = online.get(uid);
        if (c != null) {
            c.close();
        }
        return c != null;
    }

    /**
     * Stores a private chat message from this user with the server's time, and pushes it (300/102)
     * to the recipient, or keeps it until the recipient's next login.
     */
    ImProto.MessageProto deliver(long from, ImProto.MessageProto message) {
        ImProto.MessageProto stored = message.toBuilder().setFrom(String.valueOf(from))
                .setMessageOn(System.currentTimeMillis()).setStatus(0).build();
        long to = Long.parseLong(stored.getTo());
        synchronized (store) {
            store.messages.add(stored);
        }
        if (!push(to, 300, 102, stored.toByteString())) {
            synchronized (store) {
                store.offline.computeIfAbsent(to, k -> new ArrayList<>()).add(stored);
            }
        }
        return stored;
    }

    static final int BLACKLISTED = 13200;

    /**
     * A private message the user sends (300/101): refused when the receiver blacklisted the
     * sender; a gift (type 7, 8) is paid for first and refused as Rest.payGift says.
     */
    ImProto.MessageProto chat(long from, ImProto.MessageProto m) throws Refused {
        synchronized (store) {
            if (m.getGroupType() == 2) {
                return roomMessage(from, m);
            }
            Store.User to = m.getGroupType() == 2 ? null : store.users.get(Long.parseLong(m.getTo()));
            if (to != null && to.blacklist.containsKey(from)) {
                throw new Refused(BLACKLISTED, "对方已将你拉黑");
            }
            if (to != null && (m.getMsgType() == 7 || m.getMsgType() == 8)) {
                try {
                    m = StandIn.rest().payGift(store.users.get(from), to, m);
                } catch (Rest.Failure f) {
                    throw new Refused(Rest.GIFT_REFUSED, f.getMessage());
                }
            }
        }
        return deliver(from, m);
    }

    // chat rooms: a room message goes to everyone in the room but its sender

    /**
     * Stores a message to a room (To = room id, GroupType 2) from one of its members and pushes it
     * (300/102) to the others in the room; a gift is paid to its receiver first.
     */
    ImProto.MessageProto roomMessage(long from, ImProto.MessageProto m) throws Refused {
        List<Long> to = new ArrayList<>();
        ImProto.MessageProto stored;
        synchronized (store) {
            Store.Room room = store.rooms.get(Long.parseLong(m.getTo()));
            if (room == null || room.dissolved || !room.members.containsKey(from)) {
                throw new Refused(NOT_ALLOWED, "不在聊天室内");
            }
            if (m.getMsgType() == 7 || m.getMsgType() == 8) {
                long receiver = m.getMsgType() == 7 ? m.getPresent().getToUserId() : m.getDecoration().getToUserId();
                try {
                    m = StandIn.rest().payGift(store.users.get(from), store.users.get(receiver), m);
                } catch (Rest.Failure f) {
                    throw new Refused(Rest.GIFT_REFUSED, f.getMessage());
                }
            }
            stored = m.toBuilder().setFrom(String.valueOf(from)).setMessageOn(System.currentTimeMillis()).setStatus(0).build();
            room.messages.add(stored);
            to.addAll(room.members.keySet());
            room.lookers.stream().filter(uid -> !to.contains(uid)).forEach(to::add);
        }
        to.stream().filter(uid -> uid != from).forEach(uid -> push(uid, 300, 102, stored.toByteString()));
        return stored;
    }

    /** 800/103: the room's messages after the offset (its time), or before it when loading more. */
    private ImProto.ChatRoomMessagesResponse roomMessages(ImProto.ChatRoomMessagesRequest r) {
        ImProto.ChatRoomMessagesResponse.Builder b = ImProto.ChatRoomMessagesResponse.newBuilder();
        synchronized (store) {
            Store.Room room = store.rooms.get(r.getChatRoomId());
            List<ImProto.MessageProto> all = room == null ? new ArrayList<>() : room.messages;
            List<ImProto.MessageProto> found = new ArrayList<>();
            for (ImProto.MessageProto m : all) {
                if (r.getLoadMore() ? r.getOffset() == 0 || m.getMessageOn() < r.getOffset() : m.getMessageOn() > r.getOffset()) {
                    found.add(m);
                }
            }
            int count = r.getCount() > 0 ? r.getCount() : found.size();
            b.addAllChatRoomMessages(r.getLoadMore() ? found.subList(Math.max(0, found.size() - count), found.size())
                    : found.subList(0, Math.min(count, found.size())));
        }
        return b.build();
    }

    /** The reader has read every message its sender sent up to this one (status 1). */
    private void markRead(long reader, String messageId) {
        synchronized (store) {
            String sender = null;
            for (ImProto.MessageProto m : store.messages) {
                if (m.getMessageId().equals(messageId) && m.getTo().equals(String.valueOf(reader))) {
                    sender = m.getFrom();
                }
            }
            for (int i = 0; i < store.messages.size() && sender != null; i++) {
                ImProto.MessageProto m = store.messages.get(i);
                if (m.getFrom().equals(sender) && m.getTo().equals(String.valueOf(reader))) {
                    store.messages.set(i, m.toBuilder().setStatus(1).build());
                }
                if (m.getMessageId().equals(messageId)) {
                    break;
                }
            }
        }
    }

    private void flush(long uid) {
        List<ImProto.MessageProto> queued;
        synchronized (store) {
            queued = store.offline.remove(uid);
        }
        if (queued != null) {
            queued.forEach(m -> push(uid, 300, 105, m.toByteString()));
        }
    }

    // daily statuses: post, delete, comment, delete a comment, praise

    /** A status request the user may not make: the SendError code and message. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int NO_SUCH_STATUS = 10420;
    static final int NOT_ALLOWED = 10403;
    static final int EMPTY = 10400;

    /** 310/100, 101, 103, 104 from this user: the answer's body. */
    ByteString dailyStatus(long uid, int cid, ByteString body) throws Refused, InvalidProtocolBufferException {
        synchronized (store) {
            switch (cid) {
                case 100:
                    return postStatus(uid, ImProto.DailyStatusRequestProto.parseFrom(body)).toByteString();
                case 101:
                    deleteStatus(uid, ImProto.DailyStatusDeleteRequestProto.parseFrom(body).getDailyStatusId());
                    return ImProto.DeleteStatusResponse.newBuilder().setIsSuccess(true).build().toByteString();
                case 103:
                    return ImProto.DailyStatusCommentResponse.newBuilder()
                            .setDailyStatusCommentModel(comment(uid, ImProto.DailyStatusCommentRequestProto.parseFrom(body)))
                            .build().toByteString();
                default:
                    deleteComment(uid, ImProto.DailyStatusCommentDeleteRequestProto.parseFrom(body).getDailyStatusCommentId());
                    return ImProto.DeleteCommentResponse.newBuilder().setIsSuccess(true).build().toByteString();
            }
        }
    }

    /** A new status with its pictures (already in the file store); a key posted before answers that status again. */
    ImProto.DailyStatusResponse postStatus(long uid, ImProto.DailyStatusRequestProto r) throws Refused {
        synchronized (store) {
            for (Store.Status s : store.statuses.values()) {
                if (s.proto.getUserId() == uid && s.proto.getDailyStatusKey().equals(r.getDailyStatusKey())) {
                    return ImProto.DailyStatusResponse.newBuilder().setDailyStatusModel(s.proto).setOffset(s.proto.getDailyStatusId()).build();
                }
            }
            if (r.getContent().trim().isEmpty() && r.getAddCommonImgReqCount() == 0) {
                throw new Refused(EMPTY, "内容不能为空");
            }
            long id = store.nextId();
            ImProto.DailyStatusProto.Builder p = ImProto.DailyStatusProto.newBuilder().setDailyStatusId(id).setUserId(uid)
                    .setDailyStatusKey(r.getDailyStatusKey()).setContent(r.getContent())
                    .setCreatedOn(System.currentTimeMillis()).setStatus(0).setVersion(1);
            for (ImProto.CommonImgProto i : r.getAddCommonImgReqList()) {
                p.addCommonImg(ImProto.DailyStatusImageProto.newBuilder().setCommonImgId(store.nextId())
                        .setThumb(i.getUrl()).setNormal(i.getUrl()).setHigh(i.getUrl()).setCommonImgKey(i.getCommonImgKey())
                        .setFormat(i.getFormat()).setWidth(i.getWidth()).setHeight(i.getHeight()));
            }
            store.statuses.put(id, new Store.Status(p.build()));
            // the poster's friends are told (310/105), and their home screen marks the discovery tab
            ByteString poster = ImProto.UserIdProto.newBuilder().setUserId(uid).build().toByteString();
            store.users.get(uid).friends.forEach(f -> push(f, 310, 105, poster));
            return ImProto.DailyStatusResponse.newBuilder().setDailyStatusModel(p).setOffset(id).build();
        }
    }

    private Store.Status liveStatus(long id) throws Refused {
        Store.Status s = store.statuses.get(id);
        if (s == null || s.deleted()) {
            throw new Refused(NO_SUCH_STATUS, "该动态已被删除");
        }
        return s;
    }

    /** The owner deletes the status; the owner's friends online hear of it (310/101). */
    private void deleteStatus(long uid, long id) throws Refused {
        Store.Status s = liveStatus(id);
        if (s.proto.getUserId() != uid) {
            throw new Refused(NOT_ALLOWED, "只能删除自己的动态");
        }
        s.proto = s.proto.toBuilder().setStatus(1).build();
        ByteString push = ImProto.DailyStatusIdProto.newBuilder().setDailyStatusId(id).build().toByteString();
        store.users.get(uid).friends.forEach(f -> push(f, 310, 101, push));
    }

    /**
     * The owner or a friend of the owner comments, or replies to a comment (toDailyStatusCommentId);
     * the owner and the user replied to hear of it (310/103).
     */
    ImProto.DailyStatusCommentProto comment(long uid, ImProto.DailyStatusCommentRequestProto r) throws Refused {
        synchronized (store) {
            Store.Status s = liveStatus(r.getDailyStatusId());
            long owner = s.proto.getUserId();
            if (owner != uid && !store.users.get(owner).friends.contains(uid)) {
                throw new Refused(NOT_ALLOWED, "只有好友可以评论");
            }
            if (r.getContent().trim().isEmpty()) {
                throw new Refused(EMPTY, "评论内容不能为空");
            }
            long toUser = owner;
            if (r.getToDailyStatusCommentId() != 0) {
                toUser = -1;
                for (ImProto.DailyStatusCommentProto c : s.comments) {
                    if (c.getDailyStatusCommentId() == r.getToDailyStatusCommentId() && !s.deletedComments.contains(c.getDailyStatusCommentId())) {
                        toUser = c.getCommentUserFrom();
                    }
                }
                if (toUser < 0) {
                    throw new Refused(NO_SUCH_STATUS, "该评论已被删除");
                }
            }
            ImProto.DailyStatusCommentProto c = ImProto.DailyStatusCommentProto.newBuilder().setDailyStatusCommentId(store.nextId())
                    .setDailyStatusId(s.proto.getDailyStatusId()).setCommentUserFrom(uid)
                    .setToDailyStatusCommentId(r.getToDailyStatusCommentId()).setToDailyStatusCommentUserId(toUser)
                    .setContent(r.getContent()).setCreatedOn(System.currentTimeMillis()).build();
            s.comments.add(c);
            ByteString push = ImProto.DailyStatusCommentResponse.newBuilder().setDailyStatusCommentModel(c).build().toByteString();
            for (long to : new HashSet<>(List.of(owner, toUser))) {
                if (to != uid) {
                    push(to, 310, 103, push);
                }
            }
            return c;
        }
    }

    /** The comment's author or the status owner deletes a comment; the other of the two hears of it (310/104). */
    private void deleteComment(long uid, long commentId) throws Refused {
        for (Store.Status s : store.statuses.values()) {
            for (ImProto.DailyStatusCommentProto c : s.comments) {
                if (c.getDailyStatusCommentId() == commentId && !s.deletedComments.contains(commentId) && !s.deleted()) {
                    if (c.getCommentUserFrom() != uid && s.proto.getUserId() != uid) {
                        throw new Refused(NOT_ALLOWED, "只能删除自己的评论");
                    }
                    s.deletedComments.add(commentId);
                    ByteString push = ImProto.DailyStatusCommentResponse.newBuilder().setDailyStatusCommentModel(c).build().toByteString();
                    for (long to : new HashSet<>(List.of(s.proto.getUserId(), c.getCommentUserFrom()))) {
                        if (to != uid) {
                            push(to, 310, 104, push);
                        }
                    }
                    return;
                }
            }
        }
        throw new Refused(NO_SUCH_STATUS, "该评论已被删除");
    }

    /** The user praises a status once; the owner hears of each new praise (310/106). */
    Store.Status praise(long uid, long statusId) throws Refused {
        synchronized (store) {
            Store.Status s = liveStatus(statusId);
            Store.User u = store.users.get(uid);
            if (s.praises.putIfAbsent(uid, System.currentTimeMillis()) == null && s.proto.getUserId() != uid) {
                push(s.proto.getUserId(), 310, 106, ImProto.DailyPraiseProto.newBuilder().setUserId(uid).setUserName(u.nickName)
                        .setCreatedOn(s.praises.get(uid)).setPraiseCount(s.praises.size())
                        .setDailyStatusKey(s.proto.getDailyStatusKey()).setDailyStatusId(statusId)
                        .setUserHeadPic(u.headerThumb).build().toByteString());
            }
            return s;
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                if (down) {
                    c.close();
                    continue;
                }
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
                synchronized (store) {
                    store.heartbeats.merge(uid, 1, Integer::sum);
                }
                answer(h, ByteString.EMPTY);
            } else if (sid == 100 && cid == 104 && uid != 0) {
                // "send me what I missed": the chat messages queued while the user was offline
                flush(uid);
            } else if (sid == 100 && cid == 103) {
                // receipt of a push
            } else if (uid == 0) {
                error(h, NOT_LOGGED_IN, "not logged in");
            // chat: a message (answered with the stored copy) and a read receipt
            } else if (sid == 300 && cid == 101) {
                try {
                    answer(h, chat(uid, ImProto.MessageProto.parseFrom(packet.getBody())).toByteString());
                } catch (Refused r) {
                    error(h, r.code, r.getMessage());
                }
            } else if (sid == 300 && cid == 103) {
                ImProto.SendMessageResponse read = ImProto.SendMessageResponse.parseFrom(packet.getBody());
                markRead(uid, read.getMessageId());
                answer(h, read.toByteString());
            // chat rooms: the room's messages
            } else if (sid == 800 && cid == 103) {
                answer(h, roomMessages(ImProto.ChatRoomMessagesRequest.parseFrom(packet.getBody())).toByteString());
            // daily statuses: post, delete, comment, delete a comment
            } else if (sid == 310 && (cid == 100 || cid == 101 || cid == 103 || cid == 104)) {
                try {
                    answer(h, dailyStatus(uid, cid, packet.getBody()));
                } catch (Refused r) {
                    error(h, r.code, r.getMessage());
                }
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
