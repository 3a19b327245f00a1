package com.dravonia.sgame.data.user;

import android.os.Handler;
import android.os.Looper;

import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserAudio;
import com.dravonia.sgame.beans.main.UserImage;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.greendao.DaoSession;
import com.dravonia.sgame.greendao.UserAudioDao;
import com.dravonia.sgame.greendao.UserDao;
import com.dravonia.sgame.greendao.UserImageDao;
import com.dravonia.sgame.greendao.manager.GreenDaoManager;
import com.netease.nim.imbusiness.api.YxNimkit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in user and the users met so far. Users come from the web API and are kept in the
 * database; one fetched less than ten minutes ago (User.isNeadUpdate) is answered from there.
 * Listeners are called on the main thread.
 */
public class LocalManager {

    private static final String URL_USER_INFO = "http://api.game.example/user/info";

    private static LocalManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private User mSelf;

    public interface IUserListner {
        void onLoad(int requestType, User user);
    }

    public interface IUsersListner {
        void onLoad(List<User> users);
    }

    public static synchronized LocalManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocalManager();
        }
        return sInstance;
    }

    private DaoSession session() {
        return GreenDaoManager.getInstance().getDaoSession();
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized User self() {
        if (mSelf == null) {
            List<User> users = session().getUserDao().queryBuilder()
                    .where(UserDao.Properties.Self.eq(true), UserDao.Properties.SignIn.eq(true)).limit(1).list();
            mSelf = users.isEmpty() ? null : users.get(0);
        }
        return mSelf;
    }

    /** Signs user in on this device: it becomes self() and is stored. */
    public synchronized void setSelf(User user) {
        user.setSelf(true);
        user.setSignIn(true);
        user.setnLastUpdateTime(System.currentTimeMillis() / 1000);
        save(user);
        mSelf = user;
    }

    /** Stores self() as it is now. */
    public synchronized void saveToLocal() {
        if (self() != null) {
            save(mSelf);
        }
    }

    /** Nobody is signed in afterwards; the user stays cached. */
    public synchronized void signOut() {
        if (self() != null) {
            mSelf.setSignIn(false);
            save(mSelf);
            mSelf = null;
        }
    }

    /** The stored user uid, or null. */
    public User getUserById(long uid) {
        return session().getUserDao().load(uid);
    }

    /** Answers the user uid unless it is unknown to the server and not stored. */
    public void getUserById(final int requestType, long uid, final IUserListner l) {
        load(uid, new IUserListner() {
            @Override
            public void onLoad(int type, User user) {
                if (user != null) {
                    l.onLoad(requestType, user);
                }
            }
        });
    }

    /** Answers the users named by IM accounts (uids), in a list of its own. */
    public void getUserById(List<String> accounts, final IUsersListner l) {
        final List<User> users = new ArrayList<>();
        final int[] left = {accounts.size()};
        for (String account : accounts) {
            load(Long.parseLong(account), new IUserListner() {
                @Override
                public void onLoad(int requestType, User user) {
                    if (user != null) {
                        users.add(user);
                    }
                    if (--left[0] == 0) {
                        l.onLoad(users);
                    }
                }
            });
        }
    }

    /** Fetches self() again; then l (may be null) and EventBus get it. */
    public void updateSelfFromServer(final IUserListner l) {
        User self = self();
        if (self == null) {
            return;
        }
        fetch(self.getUid(), new IUserListner() {
            @Override
            public void onLoad(int requestType, User user) {
                if (user != null) {
                    EventBus.getDefault().post(user);
                    if (l != null) {
                        l.onLoad(requestType, user);
                    }
                }
            }
        });
    }

    /** Tells the IM's observers that the own user's profile (its nickname) changed. */
    public void setYXNick() {
        User self = self();
        if (self != null) {
            YxNimkit.getUserInfoObservable().notifyUserInfoChanged(Collections.singletonList("" + self.getUid()));
        }
    }

    /** The stored user if it is fresh, else the server's; a stored one when the server fails. */
    private void load(long uid, final IUserListner l) {
        final User stored = getUserById(uid);
        if (stored != null && !stored.isNeadUpdate()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onLoad(0, stored);
                }
            });
            return;
        }
        fetch(uid, new IUserListner() {
            @Override
            public void onLoad(int requestType, User user) {
                l.onLoad(0, user != null ? user : stored);
            }
        });
    }

    /** Asks the web API for user uid, stores the answer and hands it to l (null on failure). */
    private void fetch(final long uid, final IUserListner l) {
        User self = self();
        if (self == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onLoad(0, null);
                }
            });
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", self.getUid()).add("token", self.getToken()).add("ouid", uid)
                .add("time", time).add("sign", GameContext.getPublicSign(uid + "" + time))
                .url(URL_USER_INFO).setListner(new JsonCallBack() {
                    @Override
                    protected void onAnswer(JSONObject answer) {
                        User user = answer == null ? null : User.parse(answer.toString());
                        l.onLoad(0, user == null ? null : keep(user));
                    }
                }).request();
    }

    /** Stores a fetched user; self() takes over the new profile and stays the same object. */
    private synchronized User keep(User user) {
        user.setnLastUpdateTime(System.currentTimeMillis() / 1000);
        User self = self();
        if (self != null && self.getUid() == user.getUid()) {
            self.update(user);
            self.setnLastUpdateTime(user.getnLastUpdateTime());
            user = self;
        }
        save(user);
        return user;
    }

    private void save(User user) {
        DaoSession session = session();
        user.updateDBInfo();
        session.getUserDao().insertOrReplace(user);
        // Read once attached (a user from the database loads them now), before the old rows go.
        List<UserImage> imgList = user.getImgList();
        List<UserAudio> audioList = user.getAudioList();
        UserImageDao images = session.getUserImageDao();
        images.queryBuilder().where(UserImageDao.Properties.Pid.eq(user.getUid())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        images.insertOrReplaceInTx(imgList);
        UserAudioDao audios = session.getUserAudioDao();
        audios.queryBuilder().where(UserAudioDao.Properties.Pid.eq(user.getUid())).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        audios.insertOrReplaceInTx(audioList);
    }
}
