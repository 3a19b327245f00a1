// Stand-in for the NetEase IM SDK's services and the IM cloud behind them, in one process: the
// server state of every account (messages, system messages, friends, what waits for a login) and
// this process's client (the logged-in account, its observers, its settings).
// Tests play another account with actAs, or by logging in as it.
package com.netease.nimlib.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the SDK's auth, message, system message and friend services from in-memory stores, one
 * per account, instead of the NetEase cloud. Each service call does its work at once while holding
 * this object's lock, and Future callbacks and observer events are then posted to the main looper.
 * Unlike the SDK, no network is involved and nothing outlives the process. Both sides of a
 * conversation live in this one object, and the test switches sides with actAs or by logging in as
 * the other account.
 */
public final class ImServer implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        SystemMessageService, SystemMessageObserver, FriendService, FriendServiceObserve {

    private static final String RECEIVE = "receive";
    private static final String NOTIFICATION = "notification";
    private static final String MSG_STATUS = "msgStatus";
    private static final String RECENT_CONTACT = "recentContact";
    private static final String SYSTEM_MESSAGE = "systemMessage";
    private static final String SYSTEM_UNREAD = "systemUnread";
    private static final String FRIEND = "friend";
    private static final String ONLINE_STATUS = "onlineStatus";

    /** Oldest first; equal times keep the order they were stored in. */
    private static final Comparator<MessageImpl> BY_TIME = new Comparator<MessageImpl>() {
        @Override
        public int compare(MessageImpl a, MessageImpl b) {
            return a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.seq, b.seq);
        }
    };

    private static volatile ImServer instance = new ImServer();

    // Server side, shared by all accounts.
    private final Map<String, AccountStore> stores = new HashMap<>();
    private long seq;
    private long systemMessageId;

    // This process's client.
    private Context context;
    private SDKOptions options;
    private String account;
    private String actingAccount;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private boolean notificationOn = true;
    private MsgAttachmentParser parser;
    private final Map<String, List<Observer<?>>> observers = new HashMap<>();

    public static ImServer get() {
        return instance;
    }

    /**
     * NIMClient.init: the IM lives as long as the process, so a start begins with an empty
     * server; a stored LoginInfo logs its account in.
     */
    public static void start(Context context, LoginInfo info, SDKOptions options) {
        ImServer server = new ImServer();
        server.context = context.getApplicationContext();
        server.options = options;
        instance = server;
        MessageNotifier.register(server.context);
        if (info != null && !TextUtils.isEmpty(info.getAccount())) {
            server.login(info);
        }
    }

    /**
     * Runs action with every IM call made as account, as if on that account's own device (tests
     * play the other side with it). Only the logged-in account's events reach this process's
     * observers, so what account sends to the logged-in one arrives as incoming.
     */
    public static void actAs(String account, Runnable action) {
        ImServer server = get();
        String before;
        synchronized (server) {
            before = server.actingAccount;
            server.actingAccount = account;
        }
        try {
            action.run();
        } finally {
            synchronized (server) {
                server.actingAccount = before;
            }
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The account the calls are made as: the acting one inside actAs, else the logged-in one. */
    public synchronized String caller() {
        return actingAccount != null ? actingAccount : account;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized StatusCode getStatus() {
        // Only LOGINED or UNLOGIN can come back here, whereas the SDK also passes through
        // in-between states such as CONNECTING and LOGINING.
        return account != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    public synchronized void toggleNotification(boolean on) {
        notificationOn = on;
    }

    private AccountStore store(String acc) {
        AccountStore store = stores.get(acc);
        if (store == null) {
            store = new AccountStore();
            stores.put(acc, store);
        }
        return store;
    }

    private boolean online(String acc) {
        return acc != null && acc.equals(account);
    }

    private boolean isChatting(String sessionId, SessionTypeEnum type) {
        return TextUtils.equals(sessionId, chattingAccount) && type == chattingType;
    }

    // ---- observers: only the logged-in account's events, always on the main looper ----

    private synchronized void observe(String kind, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(kind, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    private synchronized List<Observer<?>> observersOf(String kind) {
        List<Observer<?>> list = observers.get(kind);
        return list == null ? new ArrayList<Observer<?>>() : new ArrayList<>(list);
    }

    /** Observers removed before the event runs are not called. */
    private void tell(final String kind, final Object event) {
        post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                for (Observer<?> o : observersOf(kind)) {
                    // One observer may remove another.
                    if (observersOf(kind).contains(o)) {
                        ((Observer<Object>) o).onEvent(event);
                    }
                }
            }
        });
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(ONLINE_STATUS, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(RECEIVE, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(NOTIFICATION, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(MSG_STATUS, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(RECENT_CONTACT, observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe(SYSTEM_MESSAGE, observer, register);
    }

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        observe(SYSTEM_UNREAD, observer, register);
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        observe(FRIEND, observer, register);
    }

    // ---- AuthService ----

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Only emptiness is checked here, so any non-empty token logs the account in, while the
        // SDK has its server verify the token.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return Future.failed(ResponseCode.RES_EPARAM);
        }
        account = info.getAccount();
        // The status goes straight to LOGINED, where the SDK would first report CONNECTING and
        // LOGINING.
        tell(ONLINE_STATUS, StatusCode.LOGINED);
        // Hand over what arrived while the account was logged out.
        AccountStore store = store(account);
        List<IMMessage> received = new ArrayList<>();
        boolean systemMessages = false;
        for (Object item : store.offline) {
            if (item instanceof MessageImpl) {
                received.add(((MessageImpl) item).copy());
            } else if (item instanceof CustomNotification) {
                tell(NOTIFICATION, item);
            } else {
                tell(SYSTEM_MESSAGE, item);
                systemMessages = true;
            }
        }
        store.offline.clear();
        if (!received.isEmpty()) {
            tell(RECEIVE, received);
            tell(RECENT_CONTACT, recentContacts(store));
        }
        if (systemMessages) {
            tell(SYSTEM_UNREAD, querySystemMessageUnreadCountBlock());
        }
        return Future.success(info);
    }

    @Override
    public synchronized void logout() {
        if (account != null) {
            account = null;
            chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
            chattingType = SessionTypeEnum.None;
            tell(ONLINE_STATUS, StatusCode.UNLOGIN);
        }
    }

    // ---- MsgService ----

    @Override
    public synchronized void setChattingAccount(String acc, SessionTypeEnum type) {
        chattingAccount = acc;
        chattingType = type;
        if (!MSG_CHATTING_ACCOUNT_ALL.equals(acc) && !MSG_CHATTING_ACCOUNT_NONE.equals(acc)) {
            clearUnreadCount(acc, type);
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        MessageImpl m = (MessageImpl) msg;
        String from = caller();
        if (from == null) {
            m.status = MsgStatusEnum.fail;
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        if (TextUtils.isEmpty(m.uuid)) {
            m.uuid = UUID.randomUUID().toString();
        }
        m.fromAccount = from;
        m.direct = MsgDirectionEnum.Out;
        // The message is marked success at once, while the SDK first reports sending and settles
        // the status only after its server answers.
        m.status = MsgStatusEnum.success;
        m.time = System.currentTimeMillis();
        MessageImpl stored = m.copy();
        stored.unread = false;
        stored.seq = ++seq;
        store(from).put(stored);
        if (online(from)) {
            tell(MSG_STATUS, stored.copy());
            notifyRecentContact(from, stored);
        }
        if (m.sessionType == SessionTypeEnum.P2P && !from.equals(m.sessionId)) {
            deliver(m.sessionId, stored);
        }
        return Future.success(null);
    }

    /** Puts the peer's copy of a sent message into its inbox, as an incoming message. */
    private void deliver(String to, MessageImpl sent) {
        MessageImpl in = sent.copy();
        in.sessionId = sent.fromAccount;
        in.direct = MsgDirectionEnum.In;
        in.status = MsgStatusEnum.unread;
        in.localExtension = null;
        in.remoteRead = false;
        in.attachment = sent.attachment == null || parser == null ? null : parser.parse(sent.attachment.toJson(true));
        in.unread = sent.config == null || sent.config.enableUnreadCount;
        in.seq = ++seq;
        AccountStore store = store(to);
        store.put(in);
        if (!online(to)) {
            store.offline.add(in);
            return;
        }
        boolean chatting = isChatting(in.sessionId, in.sessionType);
        if (chatting) {
            in.unread = false;
        }
        tell(RECEIVE, Collections.<IMMessage>singletonList(in.copy()));
        notifyRecentContact(to, in);
        if (notificationOn && context != null && options != null && options.statusBarNotificationConfig != null
                && (sent.config == null || sent.config.enablePush)
                && !chatting && !MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)) {
            MessageNotifier.show(context, options.statusBarNotificationConfig, in.copy());
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        String from = caller();
        if (from == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        String to = notification.getSessionId();
        if (TextUtils.isEmpty(to)) {
            return Future.failed(ResponseCode.RES_EPARAM);
        }
        notification.setFromAccount(from);
        notification.setTime(System.currentTimeMillis());
        CustomNotification in = new CustomNotification();
        in.setSessionId(from);
        in.setSessionType(notification.getSessionType());
        in.setFromAccount(from);
        in.setContent(notification.getContent());
        in.setApnsText(notification.getApnsText());
        in.setTime(notification.getTime());
        in.setSendToOnlineUserOnly(notification.isSendToOnlineUserOnly());
        in.setPushPayload(MessageImpl.copyMap(notification.getPushPayload()));
        in.setConfig(notification.getConfig());
        if (online(to)) {
            tell(NOTIFICATION, in);
        } else if (!notification.isSendToOnlineUserOnly()) {
            store(to).offline.add(in);
        }
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        String acc = caller();
        if (acc == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        MessageImpl m = (MessageImpl) msg;
        if (TextUtils.isEmpty(m.uuid)) {
            m.uuid = UUID.randomUUID().toString();
        }
        MessageImpl stored = m.copy();
        stored.unread = m.direct == MsgDirectionEnum.In && !(online(acc) && isChatting(m.sessionId, m.sessionType));
        stored.seq = ++seq;
        store(acc).put(stored);
        if (notify && online(acc)) {
            tell(RECEIVE, Collections.<IMMessage>singletonList(stored.copy()));
            notifyRecentContact(acc, stored);
        }
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg) {
        String acc = caller();
        if (acc == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        // This only sets remoteRead on the sender's copies in the peer's store. No receipt event
        // reaches the sender's observers, whereas the SDK reports receipts through
        // observeMessageReceipt.
        for (MessageImpl m : store(sessionId).messages) {
            if (acc.equals(m.sessionId) && m.direct == MsgDirectionEnum.Out && m.time <= msg.getTime()) {
                m.remoteRead = true;
            }
        }
        return Future.success(null);
    }

    private MessageImpl stored(IMMessage msg) {
        String acc = caller();
        return acc == null ? null : store(acc).find(msg.getUuid());
    }

    @Override
    public synchronized void updateIMMessage(IMMessage msg) {
        MessageImpl stored = stored(msg);
        if (stored != null) {
            stored.content = msg.getContent();
            stored.status = msg.getStatus();
            stored.remoteExtension = MessageImpl.copyMap(msg.getRemoteExtension());
            stored.localExtension = MessageImpl.copyMap(msg.getLocalExtension());
        }
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage msg) {
        MessageImpl stored = stored(msg);
        if (stored != null) {
            stored.status = msg.getStatus();
        }
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage msg) {
        MessageImpl stored = stored(msg);
        if (stored != null) {
            store(caller()).messages.remove(stored);
            notifyRecentContact(caller(), stored);
        }
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        String acc = caller();
        if (acc != null) {
            for (String uuid : uuids) {
                MessageImpl m = store(acc).find(uuid);
                if (m != null) {
                    result.add(m.copy());
                }
            }
        }
        return result;
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                             int limit, boolean asc) {
        String acc = caller();
        if (acc == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        AccountStore store = store(acc);
        List<MessageImpl> session = new ArrayList<>();
        for (MessageImpl m : store.messages) {
            if (m.sessionId.equals(anchor.getSessionId()) && m.sessionType == anchor.getSessionType()) {
                session.add(m);
            }
        }
        Collections.sort(session, BY_TIME);
        // A stored anchor is placed by time and storing order; another one by its time alone, and
        // with time 0 the newest messages are asked for.
        MessageImpl a = store.find(anchor.getUuid());
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        MessageImpl key = new MessageImpl();
        key.time = a != null ? a.time : (old && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime());
        key.seq = a != null ? a.seq : (old ? Long.MAX_VALUE : Long.MIN_VALUE);
        List<IMMessage> result = new ArrayList<>();
        for (MessageImpl m : session) {
            int c = BY_TIME.compare(m, key);
            if (old ? c < 0 : c > 0) {
                result.add(m.copy());
            }
        }
        if (old && result.size() > limit) {
            result = new ArrayList<>(result.subList(result.size() - limit, result.size()));
        } else if (!old && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return Future.success(result);
    }

    /**
     * persist is not read. Messages removed with deleteChattingHistory are also gone from this
     * history, while the SDK's server history keeps messages that were deleted locally.
     */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // The in-process server's history is the account's store.
        return queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Newest first; a deleted conversation shows again once a newer message is stored. */
    private List<RecentContact> recentContacts(AccountStore store) {
        Map<String, MessageImpl> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (MessageImpl m : store.messages) {
            String key = AccountStore.key(m.sessionId, m.sessionType);
            if (last.get(key) == null || BY_TIME.compare(m, last.get(key)) > 0) {
                last.put(key, m);
            }
            unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + (m.unread ? 1 : 0));
        }
        List<MessageImpl> lastMessages = new ArrayList<>();
        for (Map.Entry<String, MessageImpl> e : last.entrySet()) {
            Long hidden = store.hiddenUpTo.get(e.getKey());
            if (hidden == null || e.getValue().seq > hidden) {
                lastMessages.add(e.getValue());
            }
        }
        Collections.sort(lastMessages, Collections.reverseOrder(BY_TIME));
        List<RecentContact> contacts = new ArrayList<>();
        for (MessageImpl m : lastMessages) {
            contacts.add(new RecentContactImpl(m.copy(), unread.get(AccountStore.key(m.sessionId, m.sessionType))));
        }
        return contacts;
    }

    /** Tells the observers the new state of the conversation that m belongs to. */
    private void notifyRecentContact(String acc, MessageImpl m) {
        if (!online(acc)) {
            return;
        }
        for (RecentContact contact : recentContacts(store(acc))) {
            if (contact.getContactId().equals(m.sessionId) && contact.getSessionType() == m.sessionType) {
                tell(RECENT_CONTACT, Collections.singletonList(contact));
            }
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        String acc = caller();
        if (acc == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        return Future.success(recentContacts(store(acc)));
    }

    @Override
    public synchronized void clearUnreadCount(String acc, SessionTypeEnum type) {
        String me = caller();
        if (me == null) {
            return;
        }
        MessageImpl changed = null;
        for (MessageImpl m : store(me).messages) {
            if (m.unread && m.sessionId.equals(acc) && m.sessionType == type) {
                m.unread = false;
                changed = m;
            }
        }
        if (changed != null) {
            notifyRecentContact(me, changed);
        }
    }

    @Override
    public synchronized void deleteRecentContact2(String acc, SessionTypeEnum type) {
        String me = caller();
        if (me == null) {
            return;
        }
        clearUnreadCount(acc, type);
        store(me).hiddenUpTo.put(AccountStore.key(acc, type), seq);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        String acc = caller();
        int count = 0;
        if (acc != null) {
            for (RecentContact contact : recentContacts(store(acc))) {
                count += contact.getUnreadCount();
            }
        }
        return count;
    }

    // ---- SystemMessageService ----

    private void addSystemMessage(String to, String from, AddFriendNotify.Event event, String msg) {
        SystemMessage message = new SystemMessage(++systemMessageId, SystemMessageType.AddFriend, from, msg,
                new AddFriendNotify(from, event, msg), System.currentTimeMillis());
        AccountStore store = store(to);
        store.systemMessages.add(message);
        if (online(to)) {
            tell(SYSTEM_MESSAGE, message);
            tell(SYSTEM_UNREAD, querySystemMessageUnreadCountBlock());
        } else {
            store.offline.add(message);
        }
    }

    @Override
    public synchronized InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit) {
        String acc = caller();
        if (acc == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        List<SystemMessage> all = new ArrayList<>(store(acc).systemMessages);
        Collections.reverse(all);
        int from = Math.min(offset, all.size());
        return Future.success(new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
    }

    @Override
    public synchronized int querySystemMessageUnreadCountBlock() {
        String acc = caller();
        int count = 0;
        if (acc != null) {
            for (SystemMessage m : store(acc).systemMessages) {
                count += m.isUnread() ? 1 : 0;
            }
        }
        return count;
    }

    @Override
    public synchronized void resetSystemMessageUnreadCount() {
        String acc = caller();
        if (acc == null) {
            return;
        }
        for (SystemMessage m : store(acc).systemMessages) {
            m.setUnread(false);
        }
        if (online(acc)) {
            tell(SYSTEM_UNREAD, 0);
        }
    }

    @Override
    public synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        String acc = caller();
        if (acc == null) {
            return;
        }
        for (SystemMessage m : store(acc).systemMessages) {
            if (m.getMessageId() == messageId) {
                m.setStatus(status);
            }
        }
    }

    @Override
    public synchronized void deleteSystemMessage(long messageId) {
        String acc = caller();
        if (acc == null) {
            return;
        }
        for (Iterator<SystemMessage> it = store(acc).systemMessages.iterator(); it.hasNext(); ) {
            if (it.next().getMessageId() == messageId) {
                it.remove();
            }
        }
    }

    // ---- FriendService ----

    private void friendsChanged(String acc, String friend, boolean added) {
        if (online(acc)) {
            List<String> changed = Collections.singletonList(friend);
            List<String> none = Collections.emptyList();
            tell(FRIEND, new FriendChangedNotify(added ? changed : none, added ? none : changed));
        }
    }

    private void befriend(String a, String b) {
        if (store(a).friends.add(b)) {
            friendsChanged(a, b, true);
        }
        if (store(b).friends.add(a)) {
            friendsChanged(b, a, true);
        }
    }

    @Override
    public synchronized InvocationFuture<Void> addFriend(AddFriendData data) {
        String from = caller();
        if (from == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        String to = data.getAccount();
        if (TextUtils.isEmpty(to) || to.equals(from)) {
            return Future.failed(ResponseCode.RES_EPARAM);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            befriend(from, to);
            addSystemMessage(to, from, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, data.getMsg());
        } else {
            addSystemMessage(to, from, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, data.getMsg());
        }
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> ackAddFriendRequest(String acc, boolean agree) {
        String me = caller();
        if (me == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        boolean found = false;
        for (SystemMessage m : store(me).systemMessages) {
            if (m.getFromAccount().equals(acc) && m.getStatus() == SystemMessageStatus.init
                    && ((AddFriendNotify) m.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                m.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                found = true;
            }
        }
        if (!found) {
            return Future.failed(ResponseCode.RES_ENONEXIST);
        }
        if (agree) {
            befriend(me, acc);
        }
        addSystemMessage(acc, me, agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND
                : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, "");
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> deleteFriend(String acc) {
        String me = caller();
        if (me == null) {
            return Future.failed(ResponseCode.RES_ETIMEOUT);
        }
        if (store(me).friends.remove(acc)) {
            friendsChanged(me, acc, false);
        }
        if (store(acc).friends.remove(me)) {
            friendsChanged(acc, me, false);
        }
        return Future.success(null);
    }

    @Override
    public synchronized boolean isMyFriend(String acc) {
        String me = caller();
        return me != null && store(me).friends.contains(acc);
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        String me = caller();
        return me == null ? new ArrayList<String>() : new ArrayList<>(store(me).friends);
    }
}
