/*
 * Builds the signed parameters for the app's HTTP API calls. Each request's fields become a JSON
 * string `s`. initParams reads the session id and locale from shared preferences and stores a
 * SHA-1 `sign` of `s` in static fields. The result is returned as a `Map` (getParams), as loopj
 * `RequestParams` (getAsyHttpClientParams), as a lazily signed `AbsParams` (getPicUpLoadParams) or
 * as a `?`-prefixed query string (getUrlString). Many other helpers only fill a javabean through
 * its setters and sign nothing. The static fields always hold the values from the most recent
 * initParams call, so each caller reads them straight after signing its own payload.
 */
package com.Lorritia.TubbanClient.Helper;

import android.util.Log;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.SHA1;
import com.Lorritia.TubbanClient.Utils.TES;
import com.Lorritia.TubbanClient.javabean.AbsParams;
import com.Lorritia.TubbanClient.javabean.BusinessDistricts;
import com.Lorritia.TubbanClient.javabean.BusinessReport;
import com.Lorritia.TubbanClient.javabean.Collection.GroupbuyCollectionParams;
import com.Lorritia.TubbanClient.javabean.Collection.ResCollectionParams;
import com.Lorritia.TubbanClient.javabean.Collection.UserCollectionResList;
import com.Lorritia.TubbanClient.javabean.Coupon.MyCouponList;
import com.Lorritia.TubbanClient.javabean.Coupon.MyPackageDeals_List;
import com.Lorritia.TubbanClient.javabean.Coupon.UpdateGift;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteMorder;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteMorders;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteRorders;
import com.Lorritia.TubbanClient.javabean.FeedBack;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.MorderDetail;
import com.Lorritia.TubbanClient.javabean.MyMorders;
import com.Lorritia.TubbanClient.javabean.MyTickets;
import com.Lorritia.TubbanClient.javabean.News.Notifications;
import com.Lorritia.TubbanClient.javabean.OrderStatus;
import com.Lorritia.TubbanClient.javabean.Restaurant.Home_RestaurantInfo;
import com.Lorritia.TubbanClient.javabean.Restaurant.Topic_Business;
import com.Lorritia.TubbanClient.javabean.Restaurant.Topic_cityspecials;
import com.Lorritia.TubbanClient.javabean.UserToken;
import com.Lorritia.TubbanClient.javabean.commentlist.CreateComment_groupbuy;
import com.Lorritia.TubbanClient.javabean.commentlist.Meal_comments;
import com.Lorritia.TubbanClient.javabean.upload.UpLoadAvator;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * Set by initParams on each call, so `sign` matches only the payload passed to the latest
     * call.
     */
    private static String _i18n_;
    /**
     * This field changes only through setS; the request methods below use local variables named
     * `s` instead.
     */
    private static String s;
    private static String sign;
    private static String sessionid;

    public static String get_i18n_() {
        return _i18n_;
    }

    public static void set_i18n_(String _i18n_) {
        RequestHelper._i18n_ = _i18n_;
    }

    public static String getS() {
        return s;
    }

    public static void setS(String s) {
        RequestHelper.s = s;
    }

    public static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        RequestHelper.sign = sign;
    }

    public static String getSessionid() {
        return sessionid;
    }

    public static void setSessionid(String sessionid) {
        RequestHelper.sessionid = sessionid;
    }

    /**
     * 得到请求参数
     */
    public static Map<String,String> getParams(String s){
        // initParams runs before the fields are copied, so the map always carries a signature for
        // this exact `s` and the current session and locale.
        Map<String, String> params = new HashMap<String, String>();
        initParams(s);
        params.put("SESSIONID", sessionid);
        params.put("_i18n_", _i18n_);
        params.put("s", s);
        params.put("sign", sign);
        return params;
    }

    public static Map<String,String> regist(String mobile,String mobile_code){
        // Only the mobile number passes through TES.encode; `mobile_code` goes into the JSON
        // unchanged.
        String encode = TES.encode(mobile);
        String s =
                new JsonBuilder().add("mobile", encode).add("mobile_code",mobile_code).build();
        return getParams(s);
    }


    public static Map<String,String> getDynamic(String mobile, String mobile_code, String only_for_new) {
        // Same payload as regist, plus the `only_for_new` flag passed through as a string.
        String encode = TES.encode(mobile);
        String s =
                new JsonBuilder().add("mobile", encode).
                        add("mobile_code", mobile_code).
                        add("only_for_new",only_for_new).
                        build();
        return getParams(s);
    }


    public static Map<String,String> sendVerificationCode(String code, String mobile, String mobile_code, String platform){
        // Of the four fields, only `mobile` is encoded; `code`, `mobile_code` and `platform` are
        // sent as given.
        String encode = TES.encode(mobile);
        String s =
                new JsonBuilder().add("code", code).
                        add("mobile", encode).
                        add("mobile_code", mobile_code).
                        add("platform", platform).build();
        initParams(s);
        return getParams(s);
    }

    public static Map<String, String> updateUserInfo_passwd(String uid, String password) {
        // The password is encoded with TES before it enters the JSON; `uid` stays plain.
        String encode = TES.encode(password);
        String s =
                new JsonBuilder().add("uid", uid).
                        add("password",encode).build();
        initParams(s);
        return getParams(s);
    }

    public static Map<String, String> updateUserInfo(Map<String , String> map){
        // Copies each entry whose value CommonUtil.isEmpty reports non-empty, so blank fields are
        // left out of the payload. For example, {"nick":"A","avatar":""} gives s = {"nick":"A"}.
        // If reading or casting one entry throws, the error is printed and logged with the text
        // getGroupon, and the loop continues with the next entry.
        Iterator iter = map.entrySet().iterator();
        JsonBuilder jsonBuilder = new JsonBuilder();
        while (iter.hasNext()) {
            try {
                Map.Entry entry = (Map.Entry) iter.next();
                if (!CommonUtil.isEmpty(entry.getValue())){
                    String value = (String) entry.getValue();
                    jsonBuilder.add(entry.getKey().toString(),value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrint.iPrint(null, "getGroupon", "err");
            }
        }
        String s = jsonBuilder.build();
        initParams(s);
        return getParams(s);
    }


    public static Map<String,String> loginByPasswd(String mobile, String mobile_code, String password){
        // Both the mobile number and the password are encoded; `mobile_code` is sent as is.
        String encode = TES.encode(mobile);
        String encode1 = TES.encode(password);

        Log.d("mobile_code",encode);
        Log.d("mobile_code",mobile_code);
        String s =
                new JsonBuilder().add("mobile", encode).
                        add("mobile_code", mobile_code).
                        add("password",encode1)
                .build();
        initParams(s);
        return getParams(s);
    }


    public static Map<String,String> createCharge(String pp_channel,String order_id,String order_type,String strategy,String uid,String coupon_id){
        String s= "";
        // Builds `extra` by concatenation, so `uid`, `strategy` and `coupon_id` are inserted
        // without quotes and must already be valid JSON literals. For example, "12", "1" and "5"
        // give {"uid":12,"strategy":1,"coupon_id":5}, and a null `coupon_id` yields the literal
        // null.
        StringBuffer sb =new StringBuffer();
        sb.append("{\"uid\":");
        sb.append(uid+",\"strategy\":");
        sb.append(strategy+",\"coupon_id\":");
        sb.append(coupon_id+"}");
        String extra =sb.toString();
            // The three string fields are wrapped in quotes but not escaped, and `extra` is
            // embedded as a nested object.
            s = "{\"order_id\":\""+order_id+"\",\"extra\":"+extra
                    +",\"pp_channel\":\""+pp_channel+"\",\"order_type\":\""+order_type+"\"}";
        initParams(s);
        return getParams(s);
    }

    public static Map<String,String> createCharge(String pp_channel,String order_id,String order_type){
        // Variant with no `extra` object; only the channel, order id and order type are signed.
        Log.d("coupon_use","extra没有执行");
        String s =
                new JsonBuilder().add("pp_channel", pp_channel).
                        add("order_id", order_id).
                        add("order_type", order_type)
                        .build();
        initParams(s);
        return getParams(s);
    }

    public static OrderStatus updateOrderStatus(String order_id,String order_type){
         // Returns a bean holding the order id and type; no JSON or signature is produced here.
         OrderStatus orderStatus =new OrderStatus();
        orderStatus.setOrder_id(order_id);
        orderStatus.setOrder_type(order_type);
        return orderStatus;
    }

    public static Map<String, String> updateRorder(Map<String , String> map){
        // Same blank-value filtering and per-entry error handling as updateUserInfo, then signed
        // through getParams.
        Iterator iter = map.entrySet().iterator();
        JsonBuilder jsonBuilder = new JsonBuilder();
        while (iter.hasNext()) {
            try {
                Map.Entry entry = (Map.Entry) iter.next();
                if (!CommonUtil.isEmpty(entry.getValue())){
                    String value = (String) entry.getValue();
                    jsonBuilder.add(entry.getKey().toString(),value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrint.iPrint(null, "getGroupon", "err");
            }
        }
        String s = jsonBuilder.build();
        initParams(s);
        return getParams(s);
    }


    public static ResCollectionParams resOpreate(String type,String uuid){
        // Like the other bean-returning helpers in this class, this only calls setters and never
        // touches the shared signing fields.
        ResCollectionParams collectionParams =new ResCollectionParams();
        collectionParams.setType(type);
        collectionParams.setUuid(uuid);
        return collectionParams;
    }

    public static UserToken updateUserToken(String token,String device){
        UserToken userToken = new UserToken();
        userToken.setDevice(device);
        userToken.setToken(token);
        return userToken;
    }


    public static UserCollectionResList getUserCollectRes(String uid,String ps,String p){
        UserCollectionResList userCollectionResList =new UserCollectionResList();
        userCollectionResList.setP(p);
        userCollectionResList.setPs(ps);
        userCollectionResList.setUid(uid);
        return userCollectionResList;
    }


    public static GroupbuyCollectionParams groupbuyOpreate(String id,String type){
        GroupbuyCollectionParams collectionParams =new GroupbuyCollectionParams();
        collectionParams.setType(type);
        collectionParams.setId(id);
        return collectionParams;
    }
    public static UserCollectionResList UserCollectionGroupList(String uid,String ps,String p){
        UserCollectionResList collectionParams =new UserCollectionResList();
        collectionParams.setP(p);
        collectionParams.setUid(uid);
        collectionParams.setPs(ps);
        return collectionParams;
    }



   public static UpdateGift updateGiftStatus(String id,String status){
       UpdateGift updateGift=new UpdateGift();
       updateGift.setStatus(status);
       updateGift.setId(id);
       return updateGift;
   }

    public static Map<String, String> commitMorder(String  meal_id, String num){
        // Both values are added as strings, so `num` appears in the JSON quoted, e.g.
        // {"meal_id":"9","num":"2"}.
        String s =
                new JsonBuilder().add("meal_id", meal_id).add("num",num).build();
        initParams(s);
        return getParams(s);
    }
    public static FeedBack addFeedback(String content){
        FeedBack feedBack = new FeedBack();
        feedBack.setContent(content);
        return feedBack;
    }



    public static CreateComment_groupbuy createComment_groupbuy(String meal_id,String meal_order_id,String  lang_code,String  content,String  score,String images){
        CreateComment_groupbuy comment_groupbuy=new CreateComment_groupbuy();
        comment_groupbuy.setMeal_id(meal_id);
        comment_groupbuy.setMeal_order_id(meal_order_id);
        comment_groupbuy.setContent(content);
        comment_groupbuy.setImages(images);
        comment_groupbuy.setLang_code(lang_code);
        comment_groupbuy.setScore(score);
        return  comment_groupbuy;
    }
    public static BusinessReport pullBusinessReport(String uuid,String content){
        BusinessReport businessReport =new BusinessReport();
        businessReport.setContent(content);
        businessReport.setUuid(uuid);
        return businessReport;
    }

    public static DeleteMorders deleteMorders(String ids){
        DeleteMorders deleteMorders=new DeleteMorders();
        deleteMorders.setIds(ids);
        return deleteMorders;
    }

    public static DeleteMorder deleteMorder(String id){
        DeleteMorder deleteMorder =new DeleteMorder();
        deleteMorder.setId(id);
        return deleteMorder;
    }

    public static DeleteRorders deleteRorders(String ids){
        DeleteRorders deleteRorders =new DeleteRorders();
        deleteRorders.setIds(ids);
        return deleteRorders;
    }



    public static Meal_comments getGroupbuyCommentsList(String meal_id,String ps,String p){
        Meal_comments meal_comments =new Meal_comments();
        meal_comments.setMeal_id(meal_id);
        meal_comments.setPs(ps);
        meal_comments.setP(p);
        return meal_comments;
    }

    /***********************************  Outter request interfaces  ********************************************/


    public static RequestParams getAsyHttpClientParams(AbsParams params){
        // If CommonUtil.isEmpty reports `params` empty, `objectMap` stays null and the payload
        // handed to getS(Map) is null.
        RequestParams rp = new RequestParams();
        Map<String, Object> objectMap = null;
        if (!CommonUtil.isEmpty(params))
             objectMap = params.toMap();
        // Converts the bean's map to the JSON payload, dropping blank or non-String values as
        // getS(Map) does.
        String s1 = getS(objectMap);
        initParams(s1);
        // The fields are read immediately after initParams(s1), so the signature sent belongs to
        // `s1`. The local `sign` shadows the static field.
        String sign = RequestHelper.sign;
        String session_id = sessionid;
        String i18n_ = _i18n_;

        rp.put("_i18n_",i18n_);
        rp.put("SESSIONID",session_id);
        rp.put("sign",sign);
        rp.put("s",s1);

        return rp;
    }

    public static AbsParams getPicUpLoadParams(final UpLoadAvator params){
        AbsParams absParams = null;
        // An empty upload bean gives null rather than a parameter object.
        if (CommonUtil.isEmpty(params)) return absParams;
        // Signing is deferred to toMap(), so the session id, locale and signature are taken when
        // the map is requested, not when this object is created.
        absParams = new AbsParams() {

            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> objectMap = params.toMap();
                Map<String, Object> results = new HashMap<>();
                String s1 = RequestHelper.getS(objectMap);
                RequestHelper.initParams(s1);
                String sign = RequestHelper.sign;
                String session_id = RequestHelper.sessionid;
                String i18n_ = RequestHelper._i18n_;
                results.put("_i18n_",i18n_);
                results.put("SESSIONID", session_id);
                results.put("sign", sign);
                results.put("s", s1);
                // The upload value is added beside the four signed keys under the bean's own
                // KEY_UPLOAD name.
                results.put(params.KEY_UPLOAD, params.upload);
                return results;
            }
        };
        return absParams;
    }

    private static String urlEncode(String v){
        try {
            // Form-encodes the value as UTF-8. On the encoding exception the raw value is returned
            // unchanged.
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return v;
        }
    }

    private static String getUrlString(String s){
        // Signs `s` first so the static fields used below match it.
        initParams(s);
        StringBuffer sb = new StringBuffer();
        // Only `sign` and `s` are URL-encoded; SESSIONID and `_i18n_` are appended raw, and a null
        // field is appended as the text null. For example, s = {"uuid":"a"} is appended as
        // s=%7B%22uuid%22%3A%22a%22%7D.
        sb.append("?")
                .append("SESSIONID=")
                .append(sessionid)
                .append("&")
                .append("sign=")
                .append(urlEncode(sign))
                .append("&")
                .append("s=")
                .append(urlEncode(s))
                .append("&")
                .append("_i18n_=")
                .append(_i18n_);
        return sb.toString();
    }

    public static String getCommenInfo(int type,int version){
        // `type` and `version` are added as ints, so they appear in the JSON as numbers, e.g.
        // {"type":1,"version":3}.
        String s
                = new JsonBuilder()
                .add("type", type).
                        add("version",version)
                .build();
        return getUrlString(s);
    }


    public static String getBusinessByCondition(int type,int stype,String key){
        // Two numeric fields and one string field; the result is a signed query string rather than
        // a map.
        String s
                = new JsonBuilder()
                .add("type", type)
                .add("stype",stype)
                .add("key",key)
                .build();
        return getUrlString(s);
    }


    public static Home_RestaurantInfo getRestaurantsInfo(String lon, String lat, String city_id){
        // Fills a bean with coordinates and city; no signing happens here.
        Home_RestaurantInfo restaurantInfo =new Home_RestaurantInfo();
        restaurantInfo.setLon(lon);
        restaurantInfo.setLat(lat);
        restaurantInfo.setCity_id(city_id);
        return restaurantInfo;
    }


    public static String getRestaurantsDetail(String uuid){
        // One-field payload; getUrlString signs it and builds the query string.
        String s
                = new JsonBuilder()
                .add("uuid",uuid)
                .build();
        return getUrlString(s);
    }

    /**
     * 城市优选列表
     */
    public static Topic_cityspecials getTopCitySpecials(String p, String ps, String city_id, String type){
        // Paging values `p` and `ps` are stored as strings together with the city and list type.
        Topic_cityspecials topic_cityspecials=new Topic_cityspecials();
        topic_cityspecials.setCity_id(city_id);
        topic_cityspecials.setP(p);
        topic_cityspecials.setPs(ps);
        topic_cityspecials.setType(type);
        return topic_cityspecials;
    }

    public static Topic_Business getTopicBusiness(String ps, String p, String topic_id, String lon, String lat, String s_type, String s_direction){
        // Stores paging, topic, location and the sort type and direction in one bean.
        Topic_Business topic_business =new Topic_Business();
        topic_business.setPs(ps);
        topic_business.setP(p);
        topic_business.setTopic_id(topic_id);
        topic_business.setLon(lon);
        topic_business.setLat(lat);
        topic_business.setS_type(s_type);
        topic_business.setS_direction(s_direction);
        return topic_business;
    }


    public static String getMeals(String uuid){

        // Signed query string for a single `uuid` field.
        String s
                = new JsonBuilder()
                .add("uuid",uuid)
                .build();
        return getUrlString(s);
    }


    public static String getRestaurantMenu(String business_uuid,String version){
        // Business uuid and menu version are both sent as strings.
        String s
                = new JsonBuilder()
                .add("business_uuid",business_uuid)
                .add("version",version)
                .build();
        return getUrlString(s);
    }

    public static String getInfoByRestaurantFilter(Filter_Restaurant filter_restaurant){
        String groupon="";
        // A null filter returns an empty string instead of a query string. Otherwise the filter's
        // map goes through getGroupon.
        if(filter_restaurant==null){
            return groupon;
        }else {
            Map<String, String> stringStringMap = filter_restaurant.toMap();
            groupon = getGroupon(stringStringMap);
        }
      return   groupon;
    }

    public static BusinessDistricts getBusinessDistricts(String  city_id){
        // Bean holding only the city id.
        BusinessDistricts businessDistricts =new BusinessDistricts();
        businessDistricts.setCity_id(city_id);
        return businessDistricts;
    }


    public static String getGroupon( Map<String, String> map){
        String s;
        // Same entry filtering as updateUserInfo, except the result ends in getUrlString instead
        // of getParams.
        Iterator iter = map.entrySet().iterator();
        JsonBuilder jsonBuilder = new JsonBuilder();
        while (iter.hasNext()) {
            try {
                Map.Entry entry = (Map.Entry) iter.next();
                if (!CommonUtil.isEmpty(entry.getValue())){
                    String value = (String) entry.getValue();
                    jsonBuilder.add(entry.getKey().toString(),value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogPrint.iPrint(null, "getGroupon", "err");
            }
        }
        s = jsonBuilder.build();
        return getUrlString(s);
    }


    public static MyTickets getMyTickets(String p, String ps){
        // Bean carrying only the paging values.
        MyTickets myTickets = new MyTickets();
        myTickets.setP(p);
        myTickets.setPs(ps);
        return myTickets;
    }
    public  static String getS(Map<String, Object> objectMap){
        // Returns an empty string when CommonUtil.isEmpty reports the map empty; otherwise returns
        // the filtered JSON.
        String s="";
        JsonBuilder jsonBuilder = new JsonBuilder();
        if (!CommonUtil.isEmpty(objectMap)) {

            Iterator iter = objectMap.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Values are cast to String, so a non-String value throws ClassCastException
                    // and that key is dropped. For example, {"p":"1","ps":10} with an Integer 10
                    // yields {"p":"1"}.
                    if (!CommonUtil.isEmpty(entry.getValue())){
                        String value = (String) entry.getValue();
                        jsonBuilder.add(entry.getKey().toString(),value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.iPrint(null, "getGroupon", "err");
                }
            }
            s = jsonBuilder.build();
        }
        return s;
    }

    public static String getGrouponDetail(String id){
        // Signed query string for a single `id` field.
        String s
                = new JsonBuilder()
                .add("id",id)
                .build();
        return getUrlString(s);
    }


    public  static  String  getDishsRecommend(String uuid,String limit){
        String s
                = new JsonBuilder()
                .add("uuid",uuid)
                .add("limit",limit)
                .build();
        // `_vs_` is appended after the signed parameters, so it is not part of `s` and is not
        // covered by the signature.
        return getUrlString(s)+"&_vs_="+"1.1";
    }


    public  static String getExchangeRate(){
        // An empty builder yields {}, and that payload is still signed and sent.
        String s
                = new JsonBuilder().build();
        return  getUrlString(s);
    }


    public  static MyMorders getMyMorders(String  type, String  p, String  ps){
        // Bean with order type and paging values.
        MyMorders myMorders =new MyMorders();
        myMorders.setType(type);
        myMorders.setP(p);
        myMorders.setPs(ps);
        return myMorders;
    }

    public static MorderDetail getMorderDetail(String id){
        // Bean holding only the order id.
        MorderDetail morderDetail =new MorderDetail();
        morderDetail.setId(id);
        return morderDetail;
    }


    public  static  String  getMyTubbanTickets(String  p,String  ps){
        // Paging values are signed into the query string rather than placed in a bean.
        String s
                = new JsonBuilder()
                .add("p",p)
                .add("ps",ps)
                .build();
        return  getUrlString(s);
    }

    public   static  String getRorderCart(String business_uuid){
        // Signed query string for a single business uuid.
        String s
                = new JsonBuilder()
                .add("business_uuid",business_uuid)
                .build();
        return getUrlString(s);

    }


    public  static  String  getLocateCity(String lon, String lat,String limit){
        // Coordinates and limit are sent as JSON strings.
        String s
                = new JsonBuilder()
                .add("lon",lon)
                .add("lat",lat)
                .add("limit",limit)
                .build();
        return  getUrlString(s);
    }

    public static MyCouponList getCouponList(String type, String status, String ps, String p){
        // Bean with coupon type, status and paging values.
        MyCouponList myCouponList =new MyCouponList();
        myCouponList.setType(type);
        myCouponList.setStatus(status);
        myCouponList.setPs(ps);
        myCouponList.setP(p);
        return myCouponList;
    }

    public  static   MyPackageDeals_List getPackageDealsList(String  status, String ps,String p){
        // Bean with status and paging values.
        MyPackageDeals_List myPackageDeals_list =new MyPackageDeals_List();
        myPackageDeals_list.setStatus(status);
        myPackageDeals_list.setPs(ps);
        myPackageDeals_list.setP(p);
        return  myPackageDeals_list;
    }


    public static Notifications getNotificationsList(String ps, String p, String read){
        // `read` is stored as a string with the paging values.
        Notifications Notifications=new Notifications();
        Notifications.setPs(ps);
        Notifications.setP(p);
        Notifications.setRead(read);
        return Notifications;
    }


    /**
     * SHA-1 over the payload followed by the shared signing salt.
     */
    public static String getSign(String s) {
        // The UTF-8 round trip leaves the text unchanged before hashing. If the encoding exception
        // occurs, the empty initial result is returned.
        String result="";
        // A fixed salt is appended after the payload, so the same `s` always produces the same
        // signature.
        String s1 = s + "YOUR_SIGN_SALT";
        byte[] bytes;
        try {
            bytes = s1.getBytes("UTF-8");
            result =SHA1.encode_sha1(new String(bytes,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String toUnicode(String str){
        char[] arChar=str.toCharArray();
        int iValue=0;
        String uStr="";
        for(int i=0;i<arChar.length;i++){
            iValue=(int)str.charAt(i);
            uStr+=String.format("\\u%04x", iValue);
        }
        return uStr;
    }

    public static void initParams(String s){
        // Reads SESSIONID and the locale from shared preferences on every call, so a new login or
        // language is picked up by the next request. Each call overwrites all three static fields.
        sessionid = MyApplication.getSharePrefsData("SESSIONID");
        _i18n_ =  MyApplication.getSharePrefsData("_i18n_");
        sign =RequestHelper.getSign(s);
        // Logs each computed signature under the API_MODIFY_RORDER tag.
        Log.d("API_MODIFY_RORDER",sign);
    }

   /**
    * Small chainable wrapper around org.json's JSONObject that each request helper uses to build
    * its payload.
    */
   public static class JsonBuilder{

        JSONObject jsonObject = new JSONObject();
        public JsonBuilder(){

        }
        public JsonBuilder add(String key, Object value){
            try {
                // In org.json, putting a null value removes the key, so null arguments are simply
                // left out. A rejected value, such as a non-finite double, is printed and skipped.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning this lets calls be chained ending in build().
            return this;
        }
        public String build(){
            // JSONObject.toString escapes quotes and control characters, unlike the concatenation
            // used in createCharge.
            String string = jsonObject.toString();
            // Bytes come from the platform default charset and are decoded as UTF-8. On Android
            // the default is UTF-8, so the text comes back unchanged.
            byte[] bytes = string.getBytes();
            try {
                string =new String(bytes,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogPrint.iPrint(null,"jsonBuild——err","编码失败");
            }
            return string;
        }


    }

}
