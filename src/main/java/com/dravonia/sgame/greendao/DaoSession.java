/*
 * Builds one session over a database. For each of the four entity tables it copies the shared DAO
 * config, gives the copy an identity scope of the requested type and creates that table's DAO with
 * it. Each DAO is then registered under its entity class so the base session's generic calls reach
 * the right table. clear() empties the cached entity instances of all four.
 */
package com.dravonia.sgame.greendao;

import com.dravonia.sgame.beans.main.FriendLastChat;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserAudio;
import com.dravonia.sgame.beans.main.UserImage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendLastChatDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userAudioDaoConfig;
    private final DaoConfig userImageDaoConfig;

    private final FriendLastChatDao friendLastChatDao;
    private final UserDao userDao;
    private final UserAudioDao userAudioDao;
    private final UserImageDao userImageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. The map must hold a config for each of the four DAO classes, or get returns
        // null and the clone call fails.
        friendLastChatDaoConfig = daoConfigMap.get(FriendLastChatDao.class).clone();
        friendLastChatDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userAudioDaoConfig = daoConfigMap.get(UserAudioDao.class).clone();
        userAudioDaoConfig.initIdentityScope(type);

        userImageDaoConfig = daoConfigMap.get(UserImageDao.class).clone();
        userImageDaoConfig.initIdentityScope(type);

        friendLastChatDao = new FriendLastChatDao(friendLastChatDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userAudioDao = new UserAudioDao(userAudioDaoConfig, this);
        userImageDao = new UserImageDao(userImageDaoConfig, this);

        // Links each entity class to its DAO, which the inherited session methods use to route an
        // entity object to its table.
        registerDao(FriendLastChat.class, friendLastChatDao);
        registerDao(User.class, userDao);
        registerDao(UserAudio.class, userAudioDao);
        registerDao(UserImage.class, userImageDao);
    }

    /**
     * Drops only the cached instances and leaves database rows untouched, so later loads build
     * fresh objects from the stored data.
     */
    public void clear() {
        friendLastChatDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userAudioDaoConfig.clearIdentityScope();
        userImageDaoConfig.clearIdentityScope();
    }

    public FriendLastChatDao getFriendLastChatDao() {
        return friendLastChatDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserAudioDao getUserAudioDao() {
        return userAudioDao;
    }

    public UserImageDao getUserImageDao() {
        return userImageDao;
    }

}
