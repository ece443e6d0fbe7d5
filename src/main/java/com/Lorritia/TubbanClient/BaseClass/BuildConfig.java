package com.Lorritia.TubbanClient.BaseClass;

public class BuildConfig {

    public static final String Version = MyApplication.versionName;
    /**
     * DEBUG_MODE全局打印用
     */
    public static boolean DEBUG_MODE = true;
    public static final Boolean DEBUG = false;
    /********
     * sharePrefs中用到的Data_KEY ,Version必须定义在这些key之前
     **********/
    // 请求商家列表,并且获取当前的currentcity,汇率,和loginType(自动登录类型)
    public static final String COMMENINFO = Version + "commenInfo";
    public static final String EXCHANGERATES = Version + "ExchangeRates";
    public static final String CURRENTCITY = Version + "CurrentyCity";
    public static final String HISTORYCITY = Version + "HistoryCity";
    public static final String loginType = Version + "loginType";
    public static final String otherLoginInfo = Version + "otherLoginInfo";

    /********
     * sharePrefs中用到的Boolean_KEY
     **********/
    public static final String isLogin = "1.1.3isLogin";
    public static final String isChange = "";

    /*********
     * sharePrefs中用到的String_KEY
     ********************/
    public static final String UserInfo = "1.1.3UserInfo";


    /*******
     * 国际化信息名称
     *******/
    // 国际化信息取值时候的 _i18n_ 匹配字段
    public static final String _i18n_ = "_i18n_";
    public static final String CODE_RESTAURANT_TAKEN = "1301";
    public static final String SIGN = "sign";
    public static final String SESSIONID = "SESSIONID";
    public static final int LENGTH = 10;
    public static final int LENGTH_LONG = 20;
    /**
     * 成功返回码
     */
    public static final String CODE_OK = "0";
    /**
     * Token 过期返回码
     */
    public static final String CODE_ACCESS_EXPIRES = "-2";
    /**
     * 请求返回参数
     ********************/
    public static final String TOKEN = "token";
    public static final String SUCCESS = "Success.";
    public static final String VERSION = "version";
    public static final String S = "s";
    //订座，团购，门票数目
    public static final String NUM_RES = "num_res";
    public static final String NUM_GROUPBUY = "num_groupbuy";
    public static final String NUM_TICKETS = "num_tickets";
    /********广播*******/
    public static final String BROCAST_SHOPPING_NUM = "com.tubban.client.brocast_shoppingnum_recommend";
    public static final String BROCAST_CURRENTCITY_SWITCH = "com.tubban.client.brocast_currentcity_switch";
    public static final String BROCAST_USER_IMG="com.tubban.client.pic_icon_change";


    public static void startDebug() {
        DEBUG_MODE = true;
    }

    public static void closeDebug() {
        DEBUG_MODE = false;
    }
}
