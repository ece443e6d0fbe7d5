/*
 * Maps integer request ids to full server addresses. The host prefixes are chosen once, at class
 * load: the api.host system property if it is set, otherwise the debug or release hosts according
 * to BuildConfig.DEBUG. The nested url class builds each address by appending a path to one of
 * those prefixes. The static block then copies each address into urlpair under the id constant of
 * the same name, so callers pass an id value to getUrlByCode and get back the finished string.
 */
package com.Lorritia.TubbanClient.Helper;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and set during class initialization, so the hosts stay fixed for the life
 * of the process, and setting api.host after this class has loaded has no effect.
 */
public class UrlInterfaceHelper {

    // release
    private final static String RELEASE_BASE = "https://uapi.dining.example";
    /**
     * COVER and API_LOAD_UPAGE use this directly, so those two image paths point at the release
     * host in debug builds too. The system property api.host (e.g. "http://127.0.0.1:18080")
     * replaces this and both hosts below.
     */
    private final static String RELEASE_P_BASE = System.getProperty("api.host", "https://res.dining.example");

    //debug
    private final static String DEBUG_BASE = "http://203.0.113.30:8582";
    /**
     * Debug counterpart of RELEASE_P_BASE, reached only through P_BASE; the two debug hosts differ
     * only by port.
     */
    private final static String DEBUG_P_BASE = "http://203.0.113.30:8382";

    // the base urls for server requests.
    private static final String BASE = System.getProperty("api.host", BuildConfig.DEBUG ? DEBUG_BASE : RELEASE_BASE);
    /**
     * BASE and P_BASE resolve the same way: a set api.host wins outright, so every address in url
     * then shares that one host; otherwise BuildConfig.DEBUG picks between the debug and release
     * values. Example: with no property and DEBUG false, P_BASE equals RELEASE_P_BASE, which had
     * itself already fallen back to its release default.
     */
    private static final String P_BASE = System.getProperty("api.host", BuildConfig.DEBUG ? DEBUG_P_BASE : RELEASE_P_BASE);

    /**
     * Keyed by the id constants and written only by the static block below. That block must stay
     * after this declaration, because static initializers run in textual order and a put on a map
     * not yet created would throw.
     */
    private static final Map<Integer, String> urlpair = new HashMap<Integer, String>();

    static {
        // This first read of url triggers initialization of that nested class, which reads BASE
        // and P_BASE; both are already set because their initializers appear above this block.
        // Each put pairs an id with the url field of the same name, and a mismatched pair would
        // silently route requests to the wrong endpoint.
        urlpair.put(id.API_COMMEN_INFO, url.API_COMMEN_INFO);
        urlpair.put(id.API_USER_MOBILEREGISTER, url.API_USER_MOBILEREGISTER);
        urlpair.put(id.API_USER_SENDVERIFICATION, url.API_USER_SENDVERIFICATION);
        urlpair.put(id.API_USER_UPDATEUSERINFO, url.API_USER_UPDATEUSERINFO);
        urlpair.put(id.API_USER_LOGINBYPASSWD, url.API_USER_LOGINBYPASSWD);
        urlpair.put(id.API_BUSSINESS_CHECK, url.API_BUSSINESS_CHECK);
        urlpair.put(id.API_RESTAURANTS_FILTER, url.API_RESTAURANTS_FILTER);
        urlpair.put(id.COVER, url.COVER);
        urlpair.put(id.API_RESTAURANT_DETAIL, url.API_RESTAURANT_DETAIL);
        urlpair.put(id.API_RESTAURANT_MEALS, url.API_RESTAURANT_MEALS);
        urlpair.put(id.API_RESTAURANT_MENU, url.API_RESTAURANT_MENU);
        urlpair.put(id.API_MEAL, url.API_MEAL);
        urlpair.put(id.API_MEAL_DETAIL, url.API_MEAL_DETAIL);
        // Three ids resolve to the same BASE + "/morder" string: this one, API_MORDERS_DETAIL and
        // API_DELETE_MORDER. The map tells them apart only by id, so anything that makes those
        // requests differ has to be supplied by the caller.
        urlpair.put(id.API_COMMIT_MORDER, url.API_COMMIT_MORDER);
        urlpair.put(id.API_CREATE_CHARGE, url.API_CREATE_CHARGE);
        // API_RESTAURANTS_FILTER (1006) and API_RESTAURANT_FILTER (2000) hold identical paths, so
        // either id returns the same address.
        urlpair.put(id.API_RESTAURANT_FILTER, url.API_RESTAURANT_FILTER);
        urlpair.put(id.API_BUSINESS_DISTRICTS, url.API_BUSINESS_DISTRICTS);
        urlpair.put(id.API_EXCHANGE_RAGE, url.API_EXCHANGE_RAGE);
        urlpair.put(id.API_MY_MORDERS, url.API_MY_MORDERS);
        urlpair.put(id.API_MORDERS_DETAIL, url.API_MORDERS_DETAIL);
        urlpair.put(id.API_PAYMENT_SUCCESS, url.API_PAYMENT_SUCCESS);
        urlpair.put(id.API_GET_DYNAMIC, url.API_GET_DYNAMIC);
        urlpair.put(id.API_CITY_LOCATE, url.API_CITY_LOCATE);
        urlpair.put(id.API_COMMENT_LIST, url.API_COMMENT_LIST);
        urlpair.put(id.API_COMMENT_ADD, url.API_COMMENT_ADD);
        urlpair.put(id.API_UPLOAD_UGC, url.API_UPLOAD_UGC);
        urlpair.put(id.API_UPLOAD_AVATOR, url.API_UPLOAD_AVATOR);
        urlpair.put(id.API_DISCOVER_LIST, url.API_DISCOVER_LIST);
        urlpair.put(id.API_LOCAL_SPECIAL, url.API_LOCAL_SPECIAL);
        // Resolves to the same address as API_LOCAL_SPECIAL above.
        urlpair.put(id.API_DISCOVER_POS, url.API_DISCOVER_POS);
        urlpair.put(id.API_DISCOVER_COMMENT_ADD, url.API_DISCOVER_COMMENT_ADD);
        urlpair.put(id.API_DISCOVER_COMMENT_LIST, url.API_DISCOVER_COMMENT_LIST);
        urlpair.put(id.API_LOAD_UPAGE, url.API_LOAD_UPAGE);
        urlpair.put(id.API_DISHS_RECOMMEND, url.API_DISHS_RECOMMEND);
        urlpair.put(id.API_RORDER_CART, url.API_RORDER_CART);
        urlpair.put(id.API_TAKEORDER_LIST, url.API_TAKEORDER_LIST);
        urlpair.put(id.API_TAKEORDER_DELETE, url.API_TAKEORDER_DELETE);
        urlpair.put(id.API_MODIFY_RORDER, url.API_MODIFY_RORDER);
        urlpair.put(id.API_ORDER_REFUND, url.API_ORDER_REFUND);
        urlpair.put(id.API_RES_COLLECTION, url.API_RES_COLLECTION);
        urlpair.put(id.API_CHECK_COLLECTION_RES, url.API_CHECK_COLLECTION_RES);
        urlpair.put(id.API_GROUPBUY_COLLECTION, url.API_GROUPBUY_COLLECTION);
        urlpair.put(id.API_CHECK_COLLECTION_GROUPBUY, url.API_CHECK_COLLECTION_GROUPBUY);
        urlpair.put(id.API_FEEDBACK, url.API_FEEDBACK);
        urlpair.put(id.API_THIRD_LOGIN, url.API_THIRD_LOGIN);
        urlpair.put(id.API_THIRD_BOUND, url.API_THIRD_BOUND);
        urlpair.put(id.API_CHECK_TO_BOUND, url.API_CHECK_TO_BOUND);
        urlpair.put(id.API_DELETE_MORDERS, url.API_DELETE_MORDERS);
        urlpair.put(id.API_DELETE_MORDER, url.API_DELETE_MORDER);
        urlpair.put(id.API_DELETE_RORDERS, url.API_DELETE_RORDERS);
        urlpair.put(id.API_CREATECOMMENT_GROUPBUY, url.API_CREATECOMMENT_GROUPBUY);
        urlpair.put(id.API_GETCOMMENT_GROUPBUY, url.API_GETCOMMENT_GROUPBUY);
        urlpair.put(id.API_ISLOGIN, url.API_ISLOGIN);
        urlpair.put(id.API_UGC_COVER, url.API_UGC_COVER);
        urlpair.put(id.API_LOCAL_COUNTRY, url.API_LOCAL_COUNTRY);
        urlpair.put(id.API_COUPON_LIST, url.API_COUPON_LIST);
        urlpair.put(id.API_PACKAGEDELAS_LIST, url.API_PACKAGEDELAS_LIST);
        urlpair.put(id.API_UPDATE_GIFT, url.API_UPDATE_GIFT);
        urlpair.put(id.API_MTICKETS_MY, url.API_MTICKETS_MY);
        urlpair.put(id.API_UPDATE_TOKEN, url.API_UPDATE_TOKEN);
        urlpair.put(id.API_UNREAD_CNT, url.API_UNREAD_CNT);
        urlpair.put(id.API_NOTIFICATIONS, url.API_NOTIFICATIONS);
        urlpair.put(id.API_BUSINESS_REPORT, url.API_BUSINESS_REPORT);
        urlpair.put(id.API_TOPIC_CITY, url.API_TOPIC_CITY);
        // An id that gets no put here makes getUrlByCode return null. Adding an endpoint therefore
        // takes three steps: a constant in id, a field in url, and a line in this block.
        urlpair.put(id.API_TOPIC_BUSINESS, url.API_TOPIC_BUSINESS);
    }

    /**
     * Autoboxes code and looks it up in urlpair, returning null rather than throwing for any code
     * not registered in the static block. Example: getUrlByCode(id.API_FEEDBACK) yields BASE +
     * "/user/feedback". The map is never written after class initialization, so later reads always
     * see the same contents.
     */
    public static String getUrlByCode(final int code) {
        return urlpair.get(code);
    }


    /**
     * the url ids
     */
    public static final class id {
        /**
         * These are compile-time constants, so callers hold the numbers inlined. They fall into
         * two runs, starting at 1000 and at 2000, and are not in declaration order. They must stay
         * unique, because a repeated number would make the later put in the static block overwrite
         * the earlier entry.
         */
        public static final int API_COMMEN_INFO = 1000;
        public static final int API_USER_MOBILEREGISTER = 1001;//用户注册
        public static final int API_USER_SENDVERIFICATION = 1002;//用户提交验证码
        public static final int API_USER_UPDATEUSERINFO = 1003;//修改用户信息
        public static final int API_USER_LOGINBYPASSWD = 1004; //密码登陆
        public static final int API_BUSSINESS_CHECK = 1005;
        public static final int API_RESTAURANTS_FILTER = 1006;
        public static final int COVER = 1007;
        public static final int API_RESTAURANT_DETAIL = 1008;
        public static final int API_RESTAURANT_MEALS = 1009;
        public static final int API_RESTAURANT_MENU = 1010;
        public static final int API_MEAL = 1011;
        public static final int API_MEAL_DETAIL = 1012;
        public static final int API_COMMIT_MORDER = 1013;
        public static final int API_CREATE_CHARGE = 1014;
        public static final int API_RESTAURANT_FILTER = 2000;
        public static final int API_BUSINESS_DISTRICTS = 2001;
        public static final int API_EXCHANGE_RAGE = 1015;
        public static final int API_MY_MORDERS = 1016;
        public static final int API_MORDERS_DETAIL = 1017;
        public static final int API_PAYMENT_SUCCESS = 1019;
        public static final int API_GET_DYNAMIC = 1022;
        public static final int API_LOAD_UPAGE = 1023;
        public static final int API_CITY_LOCATE = 1021;
        public static final int API_COMMENT_LIST = 2002;
        public static final int API_COMMENT_ADD = 2003;
        public static final int API_UPLOAD_AVATOR = 2005;
        public static final int API_UPLOAD_UGC = 2004;
        public static final int API_DISCOVER_LIST = 2006;
        public static final int API_LOCAL_SPECIAL = 2007;
        public static final int API_DISCOVER_POS = 2008;
        public static final int API_DISCOVER_COMMENT_ADD = 2009;
        public static final int API_DISCOVER_COMMENT_LIST = 2010;
        public static final int API_DISHS_RECOMMEND = 1024;
        public static final int API_RORDER_CART = 1025;
        public static final int API_TAKEORDER_LIST = 2011;
        public static final int API_TAKEORDER_DELETE = 2012;
        public static final int API_MODIFY_RORDER = 1026;
        public static final int API_ORDER_REFUND = 2013;
        public static final int API_RES_COLLECTION = 1027;
        public static final int API_CHECK_COLLECTION_RES = 1028;
        public static final int API_GROUPBUY_COLLECTION = 1029;
        public static final int API_CHECK_COLLECTION_GROUPBUY = 1030;
        public static final int API_FEEDBACK = 1031;
        public static final int API_THIRD_LOGIN = 2014;
        public static final int API_THIRD_BOUND = 2015;
        public static final int API_CHECK_TO_BOUND = 2016;
        public static final int API_DELETE_MORDERS = 1032;
        public static final int API_DELETE_MORDER = 1033;
        public static final int API_DELETE_RORDERS = 1034;
        public static final int API_CREATECOMMENT_GROUPBUY = 1035;
        public static final int API_GETCOMMENT_GROUPBUY = 1036;
        public static final int API_ISLOGIN = 2017;
        public static final int API_UGC_COVER = 2018;
        public static final int API_LOCAL_COUNTRY = 2019;
        public static final int API_COUPON_LIST = 1037;
        public static final int API_PACKAGEDELAS_LIST = 1038;
        public static final int API_UPDATE_GIFT = 1039;
        public static final int API_MTICKETS_MY = 1040;
        public static final int API_TUBBAN_TICKETS= 1018;
        public static final int API_UPDATE_TOKEN = 1041;
        public static final int API_UNREAD_CNT = 1042;
        public static final int API_NOTIFICATIONS = 1043;
        public static final int API_BUSINESS_REPORT = 1044;
        public static final int API_TOPIC_CITY = 1045;
        public static final int API_TOPIC_BUSINESS = 1046;
    }

    /**
     * Private, so these strings can be reached only through getUrlByCode. The fields are not
     * compile-time constants, since BASE and P_BASE come from System.getProperty, so they are
     * computed when the static block above first touches this class.
     */
    private static final class url {
        public static final String API_COMMEN_INFO = BASE + "/business/public/data";
        /**
         * Declared private unlike its neighbours, but the enclosing class can still read it,
         * because Java gives an enclosing class access to a nested class's private members.
         */
        private final static String API_USER_MOBILEREGISTER = BASE + "/user/mobile/regist";
        public static final String API_GET_DYNAMIC = BASE + "/user/mobile_dynamic_code/send";
        public static final String API_USER_SENDVERIFICATION = BASE + "/user/mobile_dynamic_code/check_to_login";
        public static final String API_USER_UPDATEUSERINFO = BASE + "/user";
        public static final String API_USER_LOGINBYPASSWD = BASE + "/user/mobile_pwd/login";
        public static final String API_BUSSINESS_CHECK = BASE + "/business/search";
        public static final String API_RESTAURANTS_FILTER = BASE + "/restaurants/filter";
        /**
         * Ends with a slash, so callers append a folder segment and file name directly, as
         * UserIconHelper does with "bucket/name_size.jpg".
         */
        public static final String COVER = RELEASE_P_BASE + "/uploads/image/";
        public static final String API_RESTAURANT_DETAIL = BASE + "/restaurant/detail";
        public static final String API_RESTAURANT_MEALS = BASE + "/meals";
        public static final String API_RESTAURANT_MENU = BASE + "/restaurant/menu";
        public static final String API_MEAL = BASE + "/meals/filter";
        public static final String API_MEAL_DETAIL = BASE + "/meal";
        public static final String API_COMMIT_MORDER = BASE + "/morder";
        public static final String API_CREATE_CHARGE = BASE + "/order/pay/pingpp_create_charge";

        public static final String API_EXCHANGE_RAGE = BASE + "/data/realtime/exchange_rate";
        public static final String API_RESTAURANT_FILTER = BASE + "/restaurants/filter";
        public static final String API_BUSINESS_DISTRICTS = BASE + "/business/districts";
        public static final String API_MY_MORDERS = BASE + "/morders";
        public static final String API_MORDERS_DETAIL = BASE + "/morder";
        public static final String API_PAYMENT_SUCCESS = BASE + "/order/pay/pingpp_func_success";
        public static final String API_CITY_LOCATE = BASE + "/user/city/locate";

        public static final String API_COMMENT_LIST = BASE + "/bcomments";
        public static final String API_COMMENT_ADD = BASE + "/bcomment";
        /**
         * Built on P_BASE, as are API_UPLOAD_AVATOR and API_UGC_COVER; these three are the only
         * addresses here built on neither BASE nor RELEASE_P_BASE.
         */
        public static final String API_UPLOAD_UGC = P_BASE + "/image/upload/ugc";
        public static final String API_DISCOVER_LIST = BASE + "/topic/local_specials";
        public static final String API_UPLOAD_AVATOR = P_BASE + "/image/upload/avator";
        public static final String API_LOCAL_SPECIAL = BASE + "/topic/local_special";
        public static final String API_DISCOVER_POS = BASE + "/topic/local_special";
        public static final String API_DISCOVER_COMMENT_ADD = BASE + "/topic/local_special/comment";
        public static final String API_DISCOVER_COMMENT_LIST = BASE + "/topic/local_special/comments";
        /**
         * Also ends with a slash, like COVER; UserIconHelper's _180 variant appends its folder and
         * file name straight onto it.
         */
        public static final String API_LOAD_UPAGE = RELEASE_P_BASE + "/uploads/avator/";

        public static final String API_DISHS_RECOMMEND = BASE + "/dishes/recommend";
        public static final String API_RORDER_CART = BASE + "/rorder/cart";
        public static final String API_TAKEORDER_LIST = BASE + "/rorders";
        public static final String API_TAKEORDER_DELETE = BASE + "/rorder";
        /**
         * Shares BASE + "/rorder" with API_TAKEORDER_DELETE, so the two ids return identical
         * strings.
         */
        public static final String API_MODIFY_RORDER = BASE + "/rorder";
        public static final String API_ORDER_REFUND = BASE + "/order/refund";
        public static final String API_RES_COLLECTION = BASE + "/business";
        public static final String API_CHECK_COLLECTION_RES = BASE + "/business/user_liked_list";
        /**
         * Same path as API_MEAL_DETAIL, so these two ids return identical strings.
         */
        public static final String API_GROUPBUY_COLLECTION = BASE + "/meal";
        public static final String API_CHECK_COLLECTION_GROUPBUY = BASE + "/meals/like";
        public static final String API_FEEDBACK = BASE + "/user/feedback";
        public static final String API_THIRD_LOGIN = BASE + "/user/thirdpart_account/login";
        public static final String API_THIRD_BOUND = BASE + "/user/thirdpart_account/bound";
        public static final String API_CHECK_TO_BOUND = BASE + "/user/mobile_dynamic_code/check_to_bound";
        public static final String API_DELETE_MORDERS = BASE + "/morders";
        public static final String API_DELETE_MORDER = BASE + "/morder";
        public static final String API_DELETE_RORDERS = BASE + "/rorders";
        public static final String API_CREATECOMMENT_GROUPBUY = BASE + "/meal/comment";
        public static final String API_GETCOMMENT_GROUPBUY = BASE + "/meal/comments";
        public static final String API_ISLOGIN = BASE + "/user/islogin";
        public static final String API_LOCAL_COUNTRY = BASE + "/topic/local_special/countries";
        public static final String API_COUPON_LIST = BASE + "/coupons";
        public static final String API_PACKAGEDELAS_LIST = BASE + "/gifts";
        public static final String API_UPDATE_GIFT = BASE + "/gift";
        /**
         * Has no trailing slash, unlike COVER and API_LOAD_UPAGE, so a caller appending a file
         * name must add the separator itself.
         */
        public static final String API_UGC_COVER = P_BASE + "/uploads/image_ugc";
        public static final String API_MTICKETS_MY = BASE + "/mtickets/my";
        public static final String API_UPDATE_TOKEN = BASE + "/user/token";
        public static final String API_UNREAD_CNT = BASE + "/notification/unread_cnt";
        public static final String API_NOTIFICATIONS = BASE + "/notifications";
        public static final String API_BUSINESS_REPORT = BASE + "/business/report";
        /**
         * < 专题页用取城市列表的接口 >
         */
        public static final String API_TOPIC_CITY = BASE + "/topic/city_specials";
        /**
         * < 专题页用取商家列表的接口 >
         */
        public static final String API_TOPIC_BUSINESS = BASE + "/topic/city_special/businesses";
    }



}
