/*
 * Base of every proxy message body: each subclass reports its message id, and bodies travel as
 * JSON through one shared Gson instance. The static table maps incoming ids to the class Gson
 * should build. parse turns an id and a JSON string from the connection into a typed message, and
 * toJson turns an outgoing one back into JSON.
 */
package com.dravonia.sgame.game.protecal;

import com.google.gson.Gson;
import com.dravonia.sgame.game.protecal.pack.GASAudioState;
import com.dravonia.sgame.game.protecal.pack.GASAudioUpdateRS;
import com.dravonia.sgame.game.protecal.pack.GASAuidoLoginRS;
import com.dravonia.sgame.game.protecal.pack.GASChatMsg;
import com.dravonia.sgame.game.protecal.pack.GASLoginRS;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRS;
import com.dravonia.sgame.game.protecal.pack.GASNetworkExcept;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRQ;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRS;
import com.dravonia.sgame.game.protecal.pack.GASServerKickRS;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtecal {

    /**
     * Only ids listed here can be parsed. If two MSG constants were equal, the later put would
     * replace the earlier class.
     */
    private static Map<Integer,Class> mapObjRS = null;
    private static Gson gson = null;
    static {
        mapObjRS = new HashMap<>();
        mapObjRS.put(GASLoginRS.MSG,GASLoginRS.class);
        mapObjRS.put(GASMatchPlayerRS.MSG,GASMatchPlayerRS.class);
        mapObjRS.put(GASSelectGameRQ.MSG,GASSelectGameRQ.class);
        mapObjRS.put(GASUserQuit.MSG,GASUserQuit.class);
        mapObjRS.put(GASNetworkExcept.MSG,GASNetworkExcept.class);
        mapObjRS.put(GASSelectGameRS.MSG,GASSelectGameRS.class);
        mapObjRS.put(GASServerKickRS.MSG,GASServerKickRS.class);
        mapObjRS.put(GASAuidoLoginRS.MSG,GASAuidoLoginRS.class);
        mapObjRS.put(GASAudioUpdateRS.MSG,GASAudioUpdateRS.class);
        mapObjRS.put(GASChatMsg.MSG,GASChatMsg.class);
        mapObjRS.put(GASAudioState.MSG,GASAudioState.class);
        gson = new Gson();
    }

    public static BaseProtecal parse(int msgType,String strJson){
        Class entry = mapObjRS.get(msgType);
        // An id with no class here is passed over.
        if (entry == null) {
            return null;
        }
        BaseProtecal base = (BaseProtecal) gson.fromJson(strJson, entry);
        return base;
    }

    public abstract int getMsg();

    public String toJson(){
        // Gson serializes by the object's runtime class, so a subclass's own fields are written,
        // not only those of this base.
        return gson.toJson(this);
    }

    //前缀基础协议数
    public static final int GAME_PROXY_PACK_BASE = 1000;

}
