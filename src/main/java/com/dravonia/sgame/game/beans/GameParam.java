/*
 * Carries the launch parameters for a game session. init fills the server address from a
 * select-game or match-player response, takes identity from the local and platform user, and takes
 * optional AI opponent details from the pair. toParam then renders everything as a URL query
 * string. The class is Parcelable so it can travel between components, and the parcel constructor
 * reads fields in exactly the order writeToParcel writes them. Field defaults hold until init or a
 * setter replaces them.
 */
package com.dravonia.sgame.game.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.game.protecal.BaseProtecal;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRS;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRS;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import java.net.URLEncoder;

public class GameParam implements Parcelable {

    long appid = 0;                       //游戏APPID
    long uid = 1;                         //用户Id
    String token ;                     //验证签名
    /**
     * This default address and the port below apply only until init or a setter overwrites them.
     */
    String game_ip = "203.0.113.10";   //游戏服务器ip地址
    int game_port = 9802;                //游戏服务器端口
    long game_id = 1;                     //游戏id
    long session_id =  1111;              //会话id
    long sid;                             //游戏ID
    long pid;                             //玩法ID
    String nick;                         //昵称
    int sex;                              //性别
    String pnum;                         //用户头像地址
    String ver;                          //版本号
    String mac;                          //手机硬件信息
    int voice;                            //在对战中的语音状态
    /**
     * toParam appends the AI fields only when this is exactly 1. Both constructors leave it at 0,
     * so setSingleModel must be called for the AI fields to be sent.
     */
    int SingleModel;                      //为1时表示用户开启了人机
    //以下表示当前的AI信息
    long ai_uid;                          //游戏ai的用户ID
    String ai_nick;                       //游戏ai的昵称
    String ai_pnum;                       //游戏ai的头像地址
    int ai_sex;                           //游戏ai的性别
    /**
     * init does not set this; only setIsFriend changes it, and toParam writes it to the query
     * unchanged.
     */
    int isFriend;//是否是好友

    public GameParam() {
    }

    /**
     * Leaves the AI fields unset and sets SingleModel to 0.
     */
    public GameParam(long appid, long uid, String token, String game_ip, int game_port, long game_id, long session_id, long sid, long pid, String nick, int sex, String pnum, String ver, String mac, int voice) {
        this.appid = appid;
        this.uid = uid;
        this.token = token;
        this.game_ip = game_ip;
        this.game_port = game_port;
        this.game_id = game_id;
        this.session_id = session_id;
        this.sid = sid;
        this.pid = pid;
        this.nick = nick;
        this.sex = sex;
        this.pnum = pnum;
        this.ver = ver;
        this.mac = mac;
        this.voice = voice;
        this.SingleModel = 0;
    }

    /**
     * Must read the same types in the same order as writeToParcel, so a new field has to be added
     * at the same position in both.
     */
    protected GameParam(Parcel in) {
        appid = in.readLong();
        uid = in.readLong();
        token = in.readString();
        game_ip = in.readString();
        game_port = in.readInt();
        game_id = in.readLong();
        session_id = in.readLong();
        sid = in.readLong();
        pid = in.readLong();
        nick = in.readString();
        sex = in.readInt();
        pnum = in.readString();
        ver = in.readString();
        mac = in.readString();
        voice = in.readInt();
        SingleModel = in.readInt();

        ai_uid = in.readLong();
        ai_nick = in.readString();
        ai_pnum = in.readString();
        ai_sex = in.readInt();
        isFriend = in.readInt();
    }

    /**
     * The protocol must be a GASSelectGameRS or a GASMatchPlayerRS; any other type throws
     * ClassCastException in the else branch. Both branches read the same three server fields.
     */
    public void init(BaseProtecal baseProtecal,ProtecalHead head,ChatPairUser userParam,String ver, String mac, int voide,int pid){

        this.pid = pid;
        // appid and sid both take the head's sid, so the two always match after init.
        this.appid =  sid =  head.getSid();

        if(baseProtecal instanceof  GASSelectGameRS){

            GASSelectGameRS _protecal = (GASSelectGameRS)baseProtecal;
            game_ip = _protecal.getGame_ip();
            game_port = _protecal.getGame_port();
            game_id = _protecal.getGame_id();
        }else{
            GASMatchPlayerRS _protecal = (GASMatchPlayerRS)baseProtecal;
            game_ip = _protecal.getGame_ip();
            game_port = _protecal.getGame_port();
            game_id = _protecal.getGame_id();
        }

        this.mac = mac;
        this.voice = voide;
        this.ver = ver;

        this.session_id = head.getSessionid();

        // Nick and sex come from the local user store, while platform id, avatar and token come
        // from the platform user. The uid sent to the game is therefore the platform id.
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();
        uid = commonUser.getPlatform_id();
        nick = user.getNickname();
        sex = user.getSex();
        pnum = commonUser.getUserHead();
        token = commonUser.getPlatform_token();

        // A null pair leaves the AI fields as they were. ai_sex is fixed at 1 instead of being
        // read from the pair.
        if(userParam != null){

            this.ai_nick = userParam.getNickName();
            this.ai_pnum = userParam.getPhoto();
            this.ai_sex = 1;
            this.ai_uid = userParam.getUid();
        }


    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Builds a query string that starts with '?', e.g. "?uid=7&token=...&game_port=9802...". Text
     * fields go through the single-argument URLEncoder.encode, which uses the platform default
     * charset and throws on null. So token, game_ip, nick, pnum, ver and mac must be non-null, as
     * must ai_nick and ai_pnum in single mode.
     */
    public String toParam(){
        StringBuffer result = new StringBuffer();
        result.append("?uid=");
        result.append(this.uid);
        result.append("&token=");
        result.append(URLEncoder.encode(this.token));
        result.append("&game_ip=");
        result.append(URLEncoder.encode(game_ip));
        result.append("&game_port=");
        result.append(game_port);
        result.append("&game_id=");
        result.append(this.game_id);
        result.append("&session_id=");
        result.append(this.session_id);
        result.append("&sid=");
        result.append(this.sid);
        result.append("&pid=");
        result.append(this.pid);
        result.append("&nick=");
        result.append(URLEncoder.encode(this.nick));
        result.append("&sex=");
        result.append(this.sex);
        result.append("&pnum=");
        result.append(URLEncoder.encode(this.pnum));
        result.append("&ver=");
        result.append(URLEncoder.encode(this.ver));
        result.append("&mac=");
        result.append(URLEncoder.encode(this.mac));
        result.append("&voice=");
        result.append(this.voice);
        //加入平台user id
        result.append("&user_id=");
        // user_id is the local store's uid, read at call time, and is separate from the platform
        // uid sent as uid.
        result.append(LocalManager.getInstance().self().getUid());
        //加入好友标识
        result.append("&isFriend=");
        result.append(this.isFriend);

        result.append("&SingleModel=");
        result.append(SingleModel);
        // AI fields are appended only in single mode. ai_user_id is always the constant 1, and
        // ai_uid carries the pair's uid set by init.
        if(1 == SingleModel) {
            result.append("&ai_user_id=");
            result.append(1);//robot user id （固定传 1）
            result.append("&ai_uid=");
            result.append(this.ai_uid);
            result.append("&ai_nick=");
            result.append(URLEncoder.encode(this.ai_nick));
            result.append("&ai_pnum=");
            result.append(URLEncoder.encode(this.ai_pnum));
            result.append("&ai_sex=");
            result.append(this.ai_sex);
        }

        //用户PK来源
        result.append("&entry_mode=1");

        return result.toString();
    }

    public long getAppid() {
        return appid;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGame_ip() {
        return game_ip;
    }

    public void setGame_ip(String game_ip) {
        this.game_ip = game_ip;
    }

    public int getGame_port() {
        return game_port;
    }

    public void setGame_port(int game_port) {
        this.game_port = game_port;
    }

    public long getGame_id() {
        return game_id;
    }

    public void setGame_id(long game_id) {
        this.game_id = game_id;
    }

    public long getSession_id() {
        return session_id;
    }

    public void setSession_id(long session_id) {
        this.session_id = session_id;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }


    public int getSingleModel() {
        return SingleModel;
    }

    public void setSingleModel(int singleModel) {
        SingleModel = singleModel;
    }

    /**
     * Rebuilds instances through the parcel constructor.
     */
    public static final Creator<GameParam> CREATOR = new Creator<GameParam>() {
        @Override
        public GameParam createFromParcel(Parcel in) {
            return new GameParam(in);
        }

        @Override
        public GameParam[] newArray(int size) {
            return new GameParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeLong(appid);
        parcel.writeLong(uid);
        parcel.writeString(token);
        parcel.writeString(game_ip);
        parcel.writeInt(game_port);
        parcel.writeLong(game_id);
        parcel.writeLong(session_id);
        parcel.writeLong(sid);
        parcel.writeLong(pid);
        parcel.writeString(nick);
        parcel.writeInt(sex);
        parcel.writeString(pnum);
        parcel.writeString(ver);
        parcel.writeString(mac);
        parcel.writeInt(voice);
        parcel.writeInt(SingleModel);

        parcel.writeLong(ai_uid);
        parcel.writeString(ai_nick);
        parcel.writeString(ai_pnum);
        parcel.writeInt(ai_sex);
        parcel.writeInt(isFriend);
    }
}
