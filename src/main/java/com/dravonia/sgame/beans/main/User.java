package com.dravonia.sgame.beans.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.greendao.DaoSession;
import com.dravonia.sgame.greendao.UserAudioDao;
import com.dravonia.sgame.greendao.UserDao;
import com.dravonia.sgame.greendao.UserImageDao;
import com.dravonia.sgame.utils.ThirdLoginUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;
import org.json.JSONObject;

/**
 * 个人信息
 *
 */
@Entity
public class User implements Parcelable{
    public User() {
        this.signIn = false;
        this.nLastUpdateTime = 0l;
    }

    public void update(User info) {

        if (info == this) {
            return ;
        }
        this.photo = info.photo;
        this.birthday = info.birthday;
        if (null != this.imgList) {
            this.imgList.clear();
        } else {
            this.imgList = new ArrayList<UserImage>();
        }
        this.imgList.addAll(info.getImgList());
        if (null == this.audioList) {
            this.audioList = new ArrayList<UserAudio>();
        } else {
            this.audioList.clear();
        }
        this.audioList.addAll(info.getAudioList());
        this.audio = info.audio;
        this.sex = info.sex;
        this.nickname = info.nickname;
        this.birthday = info.birthday;
        this.status = info.status;
        this.home = info.home;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return DateTimeUtil.getAge(this.getBirthday()*1000);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickname() {
        String temp = this.nickname;
        try {
            temp = java.net.URLDecoder.decode(temp);
        } catch (Exception e) {
            temp = this.nickname;
        }

        return temp;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getBirthday() {
        return this.birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getHome() {
        return this.home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public int getLtype() {
        return this.ltype;
    }

    public boolean isThirtLogin(){
        return this.ltype == ThirdLoginUtil.TYPE_QQ || this.ltype == ThirdLoginUtil.TYPE_WEIBO || this.ltype == ThirdLoginUtil.TYPE_WEIXIN;
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getYxToken() {
        return this.yxToken;
    }

    public void setYxToken(String yxToken) {
        this.yxToken = yxToken;
    }

    public boolean isNeadSetUserInfo()
    {
        return this.status == 1;
    }

    @Generated(hash = 1455701338)
    public User(long uid, String token, String photo, String audio, int sex, int age, String nickname,
            String firstChar, long birthday, String home, int ltype, int status, String yxToken, boolean self,
            Boolean signIn, Long nLastUpdateTime) {
        this.uid = uid;
        this.token = token;
        this.photo = photo;
        this.audio = audio;
        this.sex = sex;
        this.age = age;
        this.nickname = nickname;
        this.firstChar = firstChar;
        this.birthday = birthday;
        this.home = home;
        this.ltype = ltype;
        this.status = status;
        this.yxToken = yxToken;
        this.self = self;
        this.signIn = signIn;
        this.nLastUpdateTime = nLastUpdateTime;
    }

    public static User parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int nCode = jsonObject.optInt("code", -1);
            if (0 == nCode) {
                User user = new User();
                JSONObject jsonUser = jsonObject.getJSONObject("data");
                user.setUid(jsonUser.optLong("uid"));
                user.setNickname(jsonUser.optString("name"));
                user.setPhoto(jsonUser.optString("photo"));
                user.setSex(jsonUser.optInt("sex"));
                user.setBirthday(jsonUser.optLong("birthday"));
                user.setHome(jsonUser.optString("home"));
                user.setAudio(jsonUser.optString("audio"));
                String imglst = jsonUser.getString("imgList");
                user.imgList = GsonTools.parseDatas(imglst, UserImage.class);
                String audiolst = jsonUser.getString("audioList");
                user.audioList = GsonTools.parseDatas(audiolst, UserAudio.class);
                int mAge = DateTimeUtil.getAge(user.getBirthday()*1000);
                user.setAge(mAge);
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isMale() {
        return 0 == this.sex;
    }

    public boolean getSelf() {
        return this.self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public String getBigImage() {
        String md5Src = uid + photo + "b";
        return String.format("http://img.sample-media.example/user/photo/%d/%s.jpg", uid%100, MD5.getMD5(md5Src.getBytes()));
    }

    public String getSmallImage() {
        String md5Src = uid + photo + "s";
        return String.format("http://img.sample-media.example/user/photo/%d/%s.jpg", uid%100, MD5.getMD5(md5Src.getBytes()));
    }

    public static String getSmallImage(long uid,String photo) {
        String md5Src = uid + photo + "s";
        return String.format("http://img.sample-media.example/user/photo/%d/%s.jpg", uid%100, MD5.getMD5(md5Src.getBytes()));
    }

    public String getAudioUrl() {
        String md5Src = uid + audio + "a";
        String url = String.format("http://audio.sample-media.example/user/audio/%d/%s.mp3", uid%100, MD5.getMD5(md5Src.getBytes()));
        return url;
    }

    public boolean getSignIn() {
        return this.signIn;
    }

    public void setSignIn(Boolean signIn) {
        this.signIn = signIn;
    }

    public Long getnLastUpdateTime() {
        return this.nLastUpdateTime;
    }

    public void setnLastUpdateTime(Long nLastUpdateTime) {
        this.nLastUpdateTime = nLastUpdateTime;
    }

    public boolean isNeadUpdate() {
        boolean result = false;
        try {
            long nCur = System.currentTimeMillis()/1000;
            result = (nCur - nLastUpdateTime) > 60*10;
        } catch (Exception e) {

        }

        return result;
    }

    public Long getNLastUpdateTime() {
        return this.nLastUpdateTime;
    }

    public void setNLastUpdateTime(Long nLastUpdateTime) {
        this.nLastUpdateTime = nLastUpdateTime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Keep
    public List<UserImage> getImgList() {
        if (imgList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserImageDao targetDao = daoSession.getUserImageDao();
            List<UserImage> imgListNew = targetDao._queryUser_ImgList(uid);
            synchronized (this) {
                if(imgList == null) {
                    imgList = imgListNew;
                }
            }
        }
        return imgList;
    }

    public void updateDBInfo() {
        // 更新数据库数据
        if (null != imgList) {
            for (UserImage userImage : imgList) {
                userImage.setPid(uid);
            }
        }
        if (null != audioList) {
            for (UserAudio audio : audioList) {
                audio.setPid(uid);
            }
        }
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Keep
    public synchronized void resetImgList() {
        imgList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Keep
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Keep
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Keep
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Keep
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.token);
        dest.writeString(this.photo);
        dest.writeString(this.audio);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.nickname);
        dest.writeLong(this.birthday);
        dest.writeString(this.home);
        dest.writeInt(this.ltype);
        dest.writeInt(this.status);
        dest.writeString(this.yxToken);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeValue(this.signIn);
        dest.writeValue(this.nLastUpdateTime);
        dest.writeTypedList(this.imgList);
        dest.writeTypedList(this.audioList);
        dest.writeString(this.firstChar);
        dest.writeInt(this.win);
        dest.writeInt(this.loss);
        dest.writeInt(this.equal);
        dest.writeInt(this.isR);
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Keep
    public List<UserAudio> getAudioList() {
        if (audioList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserAudioDao targetDao = daoSession.getUserAudioDao();
            List<UserAudio> audioListNew = targetDao._queryUser_AudioList(uid);
            synchronized (this) {
                if(audioList == null) {
                    audioList = audioListNew;
                }
            }
        }
        return audioList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Keep
    public synchronized void resetAudioList() {
        audioList = null;
    }

    public String getFirstChar() {
        return this.firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    protected User(Parcel in) {
        this.uid = in.readLong();
        this.token = in.readString();
        this.photo = in.readString();
        this.audio = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.nickname = in.readString();
        this.birthday = in.readLong();
        this.home = in.readString();
        this.ltype = in.readInt();
        this.status = in.readInt();
        this.yxToken = in.readString();
        this.self = in.readByte() != 0;
        this.signIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.nLastUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.imgList = in.createTypedArrayList(UserImage.CREATOR);
        this.audioList = in.createTypedArrayList(UserAudio.CREATOR);
        this.firstChar = in.readString();
        this.win = in.readInt();
        this.loss = in.readInt();
        this.equal = in.readInt();
        this.isR = in.readInt();
    }

    @Transient
    @Property(nameInDb = "namePinyin")
    private String pinyin;

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String namePinyin) {
        this.pinyin = namePinyin;
    }

    private long uid;
    private String token;
    private String photo;
    private String audio;
    private int sex;
    private int age;
    private String nickname;
    private String firstChar;
    private long birthday;
    private String home;
    private int ltype;
    private int status;
    private String yxToken;
    private boolean self;
    private Boolean signIn;
    private Long nLastUpdateTime;

    @Transient
    private transient DaoSession daoSession;

    @Transient
    private transient UserDao myDao;

    @ToMany(referencedJoinProperty = "pid")
    List<UserImage> imgList;

    @ToMany(referencedJoinProperty = "pid")
    List<UserAudio> audioList;

    public int getIsR() {
        return isR;
    }

    public void setIsR(int isR) {
        this.isR = isR;
    }

    private int isR;

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getLoss() {
        return loss;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public int getEqual() {
        return equal;
    }

    public void setEqual(int equal) {
        this.equal = equal;
    }

    private int win;
    private int loss;
    private int equal;


    @Transient
    private String mOnLineState;

    public String getOnLineState()
    {
        return mOnLineState;
    }

    public void setOnLineState(String state)
    {
        mOnLineState = state;
    }


}
