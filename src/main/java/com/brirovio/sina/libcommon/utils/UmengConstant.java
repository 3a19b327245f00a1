/*
 * Event identifiers for app start, game entries, shares, recharge taps, tab switches and side-bar
 * entries.
 */
package com.brirovio.sina.libcommon.utils;

/**
 * Every field is a compile-time String constant, so callers copy the value when they are compiled
 * and must be recompiled after any change. Each value should stay unique so that events can be
 * told apart. Share keys come in pairs, and per the comments the _over form counts completed
 * shares.
 */
public class UmengConstant {
    /*1.启动情况*/
    public static final String QIDONG = "qidong";

    /*2.游戏中心*/
    public static final String GAME_CENTER = "gamecenter";
    /*3.游戏---->点击tab*/
    public static final String GAME_TAB = "game";

    /*4.猜你喜欢---->点击item（包括3d）*/
    public static final String TUIJIAN_CEBIANLAN = "tuijiancebianlan";
    /*5.首页点击分享到微博 */
    public static final String WEIBO_FENXIANG = "weibofenxiang";
    /*6.首页点击分享到微博成功数（分享完成）*/
    public static final String WEIBO_FENXIANG_OVER = "weibofenxiang_over";
    /*7.首页点击分享到微信朋友圈*/
    public static final String WEIXIN_FENXIANG = "weixinfenxiang";
    /*8.首页点击分享到微信朋友圈成功数（分享完成）*/
    public static final String WEIXIN_FENXIANG_OVER = "weixinfenxiang_over";
    /*7.首页点击分享到QQ好友*/
    public static final String QQ_FENXIANG = "qqfenxiang";
    /*8.首页点击分享到QQ好友成功数（分享完成）*/
    public static final String QQ_FENXIANG_OVER = "qqfenxiang_over";
    /*7.首页点击分享到朋友圈*/
    public static final String PENGYOUQUAN_FENXIANG = "pengyouquanfenxiang";
    /*8.首页点击分享到朋友圈成功数（分享完成）*/
    public static final String PENGYOUQUAN_FENXIANG_OVER = "pengyouquanfenxiang_over";
    /*9.充值点击*/
    public static final String CHONGZHI_10 = "chongzhi_10";
    /**
     * Each recharge key is chongzhi_ followed by the same number as in the constant's name.
     */
    public static final String CHONGZHI_100 = "chongzhi_100";
    public static final String CHONGZHI_500 = "chongzhi_500";
    public static final String CHONGZHI_1000 = "chongzhi_1000";
    public static final String CHONGZHI_3000 = "chongzhi_3000";
    public static final String CHONGZHI_10000 = "chongzhi_10000";
    public static final String CHONGZHI_98 = "chongzhi_98";
    public static final String CHONGZHI_198 = "chongzhi_198";

    /*点击tab*/
    public static final String NEW_TAB = "new";
    public static final String HOT_TAB = "hot";
    public static final String GUANZHU_TAB = "guanzhu";
    public static final String GUANFANG_TAB = "guanfang";

    /*15.3D夺宝点击入口*/
    public static final String DUOBAO_CLICK = "duobao";

    /*侧边栏*/
    public static final String DUOBAO_CEBIANLAN = "duobaocebianlan";
    /**
     * Side-bar keys end in cebianlan, the same ending as the recommendation key TUIJIAN_CEBIANLAN.
     */
    public static final String FAMILY_CEBIANLAN = "familycebianlan";
    public static final String BUYU_CEBIANLAN = "buyucebianlan";
}
