/*
 * Static gateway that turns request objects or plain strings into asynchronous HTTP calls to
 * backend endpoints. Each public method resolves a URL from a numeric id through
 * UrlInterfaceHelper.getUrlByCode. It then sends the request through one of two shared clients:
 * the AsyncHttpClient from AsyncHttpCilentUtil.getInstence, or the Volley queue in
 * MyApplication.requestQueue. Most methods route through the six-argument toNet, which wraps a
 * NetClientHandler so that a parsed Gson_tubban result is split into success, business-code
 * failure, parse failure or network failure. Every method returns immediately, and results arrive
 * only through the listener or handler passed in. The nested FailStrategy reacts to failure codes,
 * logging the user out when access has expired.
 */
package com.Lorritia.TubbanClient.Utils;

import android.content.Context;
import android.util.Log;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Helper.AsyncHttpCilentUtil;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.javabean.AbsParams;
import com.Lorritia.TubbanClient.javabean.BoundPhone.BoundPhoneParams;
import com.Lorritia.TubbanClient.javabean.BusinessDistricts;
import com.Lorritia.TubbanClient.javabean.BusinessReport;
import com.Lorritia.TubbanClient.javabean.Collection.GroupbuyCollectionParams;
import com.Lorritia.TubbanClient.javabean.Collection.ResCollectionParams;
import com.Lorritia.TubbanClient.javabean.Collection.UserCollectionResList;
import com.Lorritia.TubbanClient.javabean.CommenInfoParams.CommentInfoParams;
import com.Lorritia.TubbanClient.javabean.Coupon.MyCouponList;
import com.Lorritia.TubbanClient.javabean.Coupon.MyPackageDeals_List;
import com.Lorritia.TubbanClient.javabean.Coupon.UpdateGift;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteMorder;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteMorders;
import com.Lorritia.TubbanClient.javabean.Delete.DeleteRorders;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverComment;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverCommentList;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverDetialParams;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverListParams;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverPostParams;
import com.Lorritia.TubbanClient.javabean.FeedBack;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.MorderDetail;
import com.Lorritia.TubbanClient.javabean.MyMorders;
import com.Lorritia.TubbanClient.javabean.MyTickets;
import com.Lorritia.TubbanClient.javabean.Net.INetFailHandler;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.News.Notifications;
import com.Lorritia.TubbanClient.javabean.OrderRefund.OrderRefundParams;
import com.Lorritia.TubbanClient.javabean.OrderStatus;
import com.Lorritia.TubbanClient.javabean.PhoneSend.PhoneSendParams;
import com.Lorritia.TubbanClient.javabean.Restaurant.Home_RestaurantInfo;
import com.Lorritia.TubbanClient.javabean.Restaurant.Topic_Business;
import com.Lorritia.TubbanClient.javabean.Restaurant.Topic_cityspecials;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RorderParams;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RordersParams;
import com.Lorritia.TubbanClient.javabean.TakeOrder.UpdataRorderParams;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdPartLoginParams;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdpartBoundParams;
import com.Lorritia.TubbanClient.javabean.UserToken;
import com.Lorritia.TubbanClient.javabean.commentadd.CommentAddParams;
import com.Lorritia.TubbanClient.javabean.commentlist.CommentListParams;
import com.Lorritia.TubbanClient.javabean.commentlist.CreateComment_groupbuy;
import com.Lorritia.TubbanClient.javabean.commentlist.Meal_comments;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 所有的请求方法都放在这里
 */
public class NetManager {

    /**
     * Selectors for the switch in both toNet overloads. A value outside 1..4 matches no case, so
     * no request is sent and the handler is never called.
     */
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PUT = 3;
    private static final int DELETE = 4;

    public static void pullMenu(Response.Listener<String> success, Response.ErrorListener err) {
    }

    /**
     * 拉取商圈列表
     */
    public static void pullBusinessDistricts(BusinessDistricts params, NetClientHandler netClientHandler) {
        // Sends a GET with no Context. Passing 2 as the last argument makes toNet hand the whole
        // raw response string to the handler, so the caller must parse it again; a call with 1
        // would receive only the data part.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_BUSINESS_DISTRICTS, netClientHandler, 2);
    }

    /**
     * 拉取主页餐馆列表
     */
    public static void pullRestaurantFilter(Filter_Restaurant params, NetClientHandler mHandler) {
        // Uses the same url id as getHomePageResInfo but a different parameter class, so both
        // screens hit one endpoint with differently built query parameters.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_RESTAURANTS_FILTER, mHandler, 2);
    }

    public static void pullMealsFilter(Filter_Restaurant params, NetClientHandler netClientHandler) {
        // Reuses Filter_Restaurant as its parameter type but targets the API_MEAL url id.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_MEAL, netClientHandler, 2);
    }
    /**
     * 获取商家公用信息
     */
    public static void pullBusinessCommenInfo(int type, int version, AsyncHttpResponseHandler mHandler) {
        // Bypasses toNet, so the handler receives the raw loopj callbacks with no code check or
        // Gson_tubban parsing.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_COMMEN_INFO);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        CommentInfoParams params = new CommentInfoParams();
        // The ints become strings by concatenation, so a type of 3 and a version of 12 are sent as
        // "3" and "12".
        params.type = "" + type;
        params.version = "" + version;
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "publicInfo", url);
        LogPrint.iPrint(null, "publicInfo", requestParams.toString());
        client.get(url, requestParams, mHandler);
    }

    /**
     * 拉取汇率
     */
    public static void pullExchangeRate(final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_EXCHANGE_RAGE);
        // The string from RequestHelper.getExchangeRate is appended to the base URL unchanged, so
        // any separator between them has to come from those two strings.
        String urlStr = url + RequestHelper.getExchangeRate();
        // A Volley GET hands the raw body to success or the VolleyError to err, with no
        // business-code check in this class.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlStr, success, err);
        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * 更新订单状态
     */
    public static void updateOrderStatus(OrderStatus params, NetClientHandler netClientHandler) {
        toNet(null, POST, params, UrlInterfaceHelper.id.API_PAYMENT_SUCCESS, netClientHandler, 2);
    }

    /**
     * 根据订单UID查看订单详情
     */
    public static void pullOrderInfo(MorderDetail params, NetClientHandler netClientHandler) {
        toNet(null, GET, params, UrlInterfaceHelper.id.API_MORDERS_DETAIL, netClientHandler, 2);
    }

    /**
     * 定位城市
     */
    public static void pullLocateCity(String lon, String lat, String limit, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_CITY_LOCATE);
        // The three strings are passed through as given and appended to the resolved URL; this
        // method adds no parsing or range check.
        String finalUrl = url + RequestHelper.getLocateCity(lon, lat, limit);
        Log.d("final1111", finalUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, success, err);
        MyApplication.requestQueue.add(stringRequest);

    }

    public static void pullgetDynamic(final String mobile, final String mobile_code, final String only_for_new, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_GET_DYNAMIC);
        // The anonymous subclass overrides getParams because Volley reads POST form fields from it
        // when it builds the request body. The map is therefore produced at dispatch time from the
        // captured final arguments, not when this method runs.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, success, err) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields come from RequestHelper.getDynamic, built from the three captured
                // strings.
                return RequestHelper.getDynamic(mobile, mobile_code, only_for_new);
            }
        };
        MyApplication.requestQueue.add(stringRequest);

    }

    /**
     * 更新用户信息
     */
    public static void pullUpdateUserInfo(final Map<String, String> map, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_USER_UPDATEUSERINFO);
        // As in pullgetDynamic, the POST body is built later by Volley through getParams. The map
        // parameter is final so that the anonymous class can capture it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, success, err) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestHelper.updateUserInfo(map);
            }
        };

        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * 拉取评论列表
     */
    public static void pullCommentList(CommentListParams params, NetClientHandler netClientHandler) {
        // GET of comment list parameters. Type 2 hands the handler the unparsed response string.
        NetManager.toNet(null, GET, params, UrlInterfaceHelper.id.API_COMMENT_LIST, netClientHandler, 2);
    }

    /**
     * 添加评论
     */
    public static void PutCommentAdd(CommentAddParams params, AsyncHttpResponseHandler handler) {
        // Builds the URL, logs it, then sends the parameters as a PUT through the shared loopj
        // client, returning the raw response to the caller's handler.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_COMMENT_ADD);
        LogPrint.iPrint(null, "pullCommentAdd", url);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        RequestParams entity = RequestHelper.getAsyHttpClientParams(params);
        // A PUT is used for this add call, matching discoverCommentAdd and pullFeedBack further
        // down.
        client.put(url, entity, handler);
    }

    /**
     * 本地发现列表
     */
    public static void pullDiscoverList(DiscoverListParams params, NetClientHandler netClientHandler) {
        // GET routed through toNet with full-response delivery, so business-code failures reach
        // onStateFaile before the caller sees any data.
        NetManager.toNet(null, GET, params, UrlInterfaceHelper.id.API_DISCOVER_LIST, netClientHandler, 2);
    }

    /**
     * 本地特产详情
     */
    public static void pullLocalSpecial(DiscoverDetialParams params, AsyncHttpResponseHandler mHandler) {
        // Raw loopj GET: the handler itself must deal with non-zero codes, because nothing here
        // inspects the body.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_LOCAL_SPECIAL);
        LogPrint.iPrint(null, "发现详情", url);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        RequestParams entity = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "发现详情", entity.toString());
        client.get(url, entity, mHandler);
    }

    /**
     * 广场发表
     */
    public static void postDiscover(DiscoverPostParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_DISCOVER_POS);
        LogPrint.iPrint(null, "想吃吃过", url);

        // The parameter object is flattened into RequestParams before the client is fetched; the
        // log line prints those parameters after the URL.
        RequestParams entity = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "想吃吃过", entity.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Sent as a POST, unlike the PUT used by the two comment-add methods.
        client.post(url, entity, mHandler);
    }

    /**
     * 广场评论列表
     */
    public static void discoverCommentList(DiscoverCommentList params, NetClientHandler netClientHandler) {

        // GET for the discover comment list through the parsing path of toNet.
        NetManager.toNet(null, GET, params, UrlInterfaceHelper.id.API_DISCOVER_COMMENT_LIST, netClientHandler, 2);

    }

    /**
     * 广场添加评论
     */

    public static void discoverCommentAdd(DiscoverComment params, AsyncHttpResponseHandler mHandler) {
        // Mirrors PutCommentAdd: the URL and params are logged under the same tag, then sent as a
        // PUT with the raw handler.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_DISCOVER_COMMENT_ADD);
        LogPrint.iPrint(null, "发现添加评论", url);
        RequestParams entity = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "发现添加评论", entity.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        client.put(url, entity, mHandler);
    }

    /**
     * 获取餐馆推荐菜品列表
     */
    public static void pullResRecommendDishes(final String uuid, final String limit, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_DISHS_RECOMMEND);
        // Appends the query built from uuid and limit to the base URL, and logs the final URL with
        // android.util.Log rather than LogPrint.
        String finalUrl = url + RequestHelper.getDishsRecommend(uuid, limit);
        Log.d("API_DISHS_RECOMMEND", finalUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, success, err);
        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * 餐馆点餐列表
     */
    public static void pullRorderCart(final String business_uuid, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RORDER_CART);
        // Only the business uuid shapes the query; the GET response goes to success or err
        // unchanged.
        String finalUrl = url + RequestHelper.getRorderCart(business_uuid);
        Log.d("API_RORDER_CART", finalUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalUrl, success, err);
        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * 查询餐馆订单列表
     */
    public static void pullRorders(RordersParams params, NetClientHandler netClientHandler) {
        // Takes a RordersParams and sends it as a GET with the full response returned.
        NetManager.toNet(null, GET, params, UrlInterfaceHelper.id.API_TAKEORDER_LIST, netClientHandler, 2);
    }

    /**
     * 删除订单
     */
    public static void deleteRorder(Context context, RorderParams params, NetClientHandler netClientHandler) {
        // The context argument is not forwarded: toNet receives null, and its DELETE branch passes
        // that null on to client.delete.
        toNet(null, DELETE, params, UrlInterfaceHelper.id.API_TAKEORDER_DELETE, netClientHandler, 2);
    }

    /**
     * 查看订单详情
     */
    public static void detailRorder(RorderParams params, NetClientHandler netClientHandler) {
        // A GET of order details with the same parameter type as deleteRorder, returning the full
        // response.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_TAKEORDER_DELETE, netClientHandler, 2);
    }

    /**
     * 修改餐馆订单
     */
    public static void updateRorder(final Map<String, String> map, final Response.Listener<String> success, final Response.ErrorListener err) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_MODIFY_RORDER);
        Log.d("API_MODIFY_RORDER", url);
        // A Volley POST whose form body comes from RequestHelper.updateRorder(map) when Volley
        // asks for getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, success, err) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestHelper.updateRorder(map);
            }
        };
        MyApplication.requestQueue.add(stringRequest);
    }

    public static void updataRorder(UpdataRorderParams params, NetClientHandler netClientHandler) {
        // Posts to the same url id as updateRorder, but through toNet, so callers get
        // NetClientHandler callbacks instead of Volley listeners.
        NetManager.toNet(null, POST, params, UrlInterfaceHelper.id.API_MODIFY_RORDER, netClientHandler, 2);
    }

    public static void orderRefund(OrderRefundParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_ORDER_REFUND);
        // Parameters are built before logging, so the log shows exactly what the POST will carry.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "orderRefund", url);
        LogPrint.iPrint(null, "requestParams", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Raw POST: refund success or refusal has to be read from the body by the caller's
        // handler.
        client.post(url, requestParams, mHandler);
    }

    /**
     * 收藏餐馆
     */
    public static void postResCollection(ResCollectionParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RES_COLLECTION);
        // The collection request is a POST whose form fields come from ResCollectionParams.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "API_RES_COLLECTION", url);
        LogPrint.iPrint(null, "API_RES_COLLECTION", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        client.post(url, requestParams, mHandler);
    }

    /**
     * 获取用户餐馆收藏列表
     */
    public static void getResCollectionList(UserCollectionResList params, NetClientHandler netClientHandler) {
        // GET of the user's restaurant collections through the parsing path of toNet.
        NetManager.toNet(null, GET, params, UrlInterfaceHelper.id.API_CHECK_COLLECTION_RES, netClientHandler, 2);
    }
    /**
     * 收藏特价团购
     */
    public static void postGroupbuyCollection(GroupbuyCollectionParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_GROUPBUY_COLLECTION);
        // Same pattern as postResCollection, but uses GroupbuyCollectionParams and the group-buy
        // url id.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "API_GROUPBUY_COLLECTION", url);
        LogPrint.iPrint(null, "API_GROUPBUY_COLLECTION", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        client.post(url, requestParams, mHandler);
    }

    /**
     * 获取用户团购收藏列表
     */
    public static void getGroupbuyCollectionList(UserCollectionResList params, NetClientHandler iNetClientHandler) {
        // Reuses UserCollectionResList as its parameter type but targets the group-buy collection
        // url id.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_CHECK_COLLECTION_GROUPBUY, iNetClientHandler, 2);
    }
    /**
     * 提交用户反馈
     */
    public static void pullFeedBack(FeedBack params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_FEEDBACK);
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        // BuildConfig.Version appears only in this log line; it is not added to the request
        // parameters here.
        LogPrint.iPrint(null, "API_FEEDBACK", url+"   "+BuildConfig.Version);
        LogPrint.iPrint(null, "API_FEEDBACK", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Feedback is sent as a PUT with the raw handler.
        client.put(url, requestParams, mHandler);
    }

    /**
     * 第三方登录
     */
    public static void thirdpartLogin(ThirdPartLoginParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_THIRD_LOGIN);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Third-party login parameters are flattened by the same RequestHelper method used
        // everywhere else, then posted.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "thirdpartlogin", url);
        LogPrint.iPrint(null, "thirdpartlogin", requestParams.toString());
        client.post(url, requestParams, mHandler);
    }

    /**
     * 第三方绑定
     */
    public static void thirdpartbound(ThirdpartBoundParams params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_THIRD_BOUND);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        // Logs under the "thirdpartlogin" tag, the same tag as thirdpartLogin, so log output from
        // the two methods is told apart only by the URL.
        LogPrint.iPrint(null, "thirdpartlogin", url);
        LogPrint.iPrint(null, "thirdpartlogin", requestParams.toString());
        client.post(url, requestParams, mHandler);
    }

    /**
     * 电话号码检测以及保存
     */
    public static void phoneCheckBound(BoundPhoneParams params, AsyncHttpResponseHandler mHandler) {
        // Because mHandler is an AsyncHttpResponseHandler, Java picks the private toNet overload
        // here, so no Gson_tubban parsing or code dispatch takes place.
        toNet(null, POST, params, UrlInterfaceHelper.id.API_CHECK_TO_BOUND, mHandler);
    }

    /**
     * 电话发送验证码
     */
    public static void phoneSend(PhoneSendParams params, AsyncHttpResponseHandler mHandler) {
        // Posts to the same url id as pullgetDynamic, but takes a parameter object and a loopj
        // handler instead of strings and Volley listeners.
        toNet(null, POST, params, UrlInterfaceHelper.id.API_GET_DYNAMIC, mHandler);
    }

    /**
     * 快速登录
     */
    public static void quickLogin(BoundPhoneParams params, AsyncHttpResponseHandler mHandler) {
        // Quick login is a POST through the private raw-handler overload.
        toNet(null, POST, params, UrlInterfaceHelper.id.API_USER_SENDVERIFICATION, mHandler);
    }

    /**
     * Raw-handler counterpart of the public toNet: it resolves the URL, flattens the params, logs
     * both, and dispatches by method. The response goes straight to mHandler. Overload choice
     * depends on the static type of the last argument, so callers holding a NetClientHandler never
     * reach this method.
     */
    private static void toNet(Context context, int method, AbsParams params, int urlid, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(urlid);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "toNet", url);
        LogPrint.iPrint(null, "toNet", requestParams.toString());
        // There is no default branch, so an unknown method value silently sends nothing.
        switch (method) {
            case GET:
                client.get(url, requestParams, mHandler);
                break;
            case POST:
                client.post(url, requestParams, mHandler);
                break;
            case PUT:
                client.put(url, requestParams, mHandler);
                break;
            case DELETE:
                // loopj's delete variant that carries RequestParams needs a Context and a header
                // array; every caller of this private method passes null for both.
                client.delete(context, url, null, requestParams, mHandler);
                break;
        }
    }

    /**
     * 删除子订单
     */
    public static void pullDeleteMorders(Context context, DeleteMorders params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_DELETE_MORDERS);
        // Unlike the toNet paths, this DELETE forwards the caller's Context to client.delete.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "API_DELETE_MORDERS",url+"   "+BuildConfig.Version);
        LogPrint.iPrint(null, "API_DELETE_MORDERS", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Deletion results come back raw through mHandler.
        client.delete(context, url, null, requestParams, mHandler);
    }

    /**
     * 删除子订单
     */
    public static void pullDeleteMorder(Context context, DeleteMorder params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_DELETE_MORDER);
        // Same flow as pullDeleteMorders, with the single-order url id and parameter type.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "API_DELETE_MORDER",url+"   "+BuildConfig.Version);
        LogPrint.iPrint(null, "API_DELETE_MORDER", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        client.delete(context, url, null, requestParams, mHandler);
    }

    /**
     * 删除餐馆订单
     */
    public static void pullDeleteRorders(Context context, DeleteRorders params, NetClientHandler netClientHandler){
        // The supplied Context is dropped and null is passed instead; the request goes out as a
        // DELETE through the parsing path of toNet.
        toNet(null, DELETE, params, UrlInterfaceHelper.id.API_DELETE_RORDERS,netClientHandler, 2);
    }

    /**
     * 特价商品添加评论
     */
    public static void pullCreateMealComments(CreateComment_groupbuy params, AsyncHttpResponseHandler mHandler) {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_CREATECOMMENT_GROUPBUY);
        // Group-buy comment parameters are flattened, and the URL is logged together with the
        // build version.
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        LogPrint.iPrint(null, "API_CREATECOMMENT_GROUPBUY",url+"   "+BuildConfig.Version);
        LogPrint.iPrint(null, "API_CREATECOMMENT_GROUPBUY", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Sent as a PUT, the method used by the other comment-add calls.
        client.put(url, requestParams, mHandler);
    }

    /**
     * 获取特价团购点评列表
     */
    public static void pullMealComments(Meal_comments params, NetClientHandler netClientHandler){
        // GET of meal comments with full-response delivery.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_GETCOMMENT_GROUPBUY, netClientHandler, 2);
    }

    /**
     * 我的优惠券列表
     */
    public static void pullMyCouponList(MyCouponList params, NetClientHandler iNetClientHandler) {
        // Coupon list fetched by GET, with the handler receiving the raw body after the code
        // check.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_COUPON_LIST, iNetClientHandler, 2);
    }

    /**
     * 我的兑换券包
     */
    public static void pullMyPackageDealsList(MyPackageDeals_List params, NetClientHandler iNetClientHandler) {
        // GET of exchange-voucher packages through the parsing path.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_PACKAGEDELAS_LIST, iNetClientHandler, 2);
    }

    /**
     * 送出兑换券
     */
    public static void pullUpdateGift(UpdateGift params, NetClientHandler iNetClientHandler) {
        // Giving a voucher away is a POST, so the UpdateGift fields travel as form data.
        toNet(null, POST, params, UrlInterfaceHelper.id.API_UPDATE_GIFT, iNetClientHandler, 2);
    }

    /**
     * 取票码列表
     */
    public static void pullMyTickets(MyTickets params,NetClientHandler iNetClientHandler){
        // GET of ticket codes with full-response delivery.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_MTICKETS_MY, iNetClientHandler, 2);
    }

    /**
     * 更新用户token
     */
    public static void updateToken(UserToken params,NetClientHandler iNetClientHandler){
        // POSTs the user token, returning the full response once the code is "0".
        toNet(null, POST, params, UrlInterfaceHelper.id.API_UPDATE_TOKEN, iNetClientHandler, 2);
    }

    /**
     * 获取订单详情
     */
    public static void getMorderDetail(MorderDetail params, NetClientHandler netClientHandler){
        // Sends the same method, url id and parameter type as pullOrderInfo, so the two calls are
        // interchangeable.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_MORDERS_DETAIL, netClientHandler, 2);
    }

    /**
     * 是否登录
     */
    public static void isLogin(NetClientHandler handler) {
        // Passes null params and uses the five-argument public toNet, which sets type to 1, so
        // onSuccess receives only the data part of the parsed response.
        toNet(null, GET, null, UrlInterfaceHelper.id.API_ISLOGIN, handler);
    }

    public static void Mynews_unread(NetClientHandler iNetClientHandler){
        // Sends null params but type 2, so the unread count arrives inside the full response
        // string.
        toNet(null, GET, null, UrlInterfaceHelper.id.API_UNREAD_CNT, iNetClientHandler, 2);
    }

    public static void getNotificationsList(Notifications params, NetClientHandler netClientHandler){
        // GET of notifications, parsed for the code and returned in full.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_NOTIFICATIONS, netClientHandler, 2);
    }

    public static void pullBussinessReport(BusinessReport params, NetClientHandler netClientHandler) {
        // Report submission goes out as a PUT through toNet.
        toNet(null, PUT, params, UrlInterfaceHelper.id.API_BUSINESS_REPORT, netClientHandler, 2);
    }

    public static void getHomePageResInfo(Home_RestaurantInfo params, NetClientHandler netClientHandler){
        // Shares its url id with pullRestaurantFilter; only the parameter class differs.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_RESTAURANTS_FILTER, netClientHandler, 2);
    }

    public static void getTopicCitySpecials(Topic_cityspecials params, NetClientHandler netClientHandler){
        // GET of city topic data with full-response delivery.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_TOPIC_CITY, netClientHandler, 2);
    }

    public static void getTopicBusiness(Topic_Business params, NetClientHandler netClientHandler){
        // GET of business topic data, parsed and returned in full.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_TOPIC_BUSINESS, netClientHandler, 2);
    }

    public static void getMyMorders(MyMorders params, NetClientHandler netClientHandler) {
        // Lists the user's orders by GET through the parsing path.
        toNet(null, GET, params, UrlInterfaceHelper.id.API_MY_MORDERS, netClientHandler, 2);
    }

    public static void getCountries(NetClientHandler mHandler) {
        // Uses the public five-argument toNet with null params, so the handler gets only the data
        // part.
        toNet(null, GET, null, UrlInterfaceHelper.id.API_LOCAL_COUNTRY, mHandler);
    }

    /**
     * Convenience overload that fixes type to 1, the data-only delivery mode.
     */
    public static void toNet(Context context, int method, AbsParams params, int urlId, NetClientHandler iNetClientHandler) {
        toNet(context, method, params, urlId, iNetClientHandler, 1);
    }

    /**
     * type 为 1 时只回传 data 部分，否则回传完整响应
     */
    public static void toNet(Context context, int method, AbsParams params, int urlId, NetClientHandler iNetClientHandler, int type) {
        // Resolves the endpoint and flattens params, then logs both with android.util.Log before
        // any callback is set up.
        String url = UrlInterfaceHelper.getUrlByCode(urlId);
        RequestParams requestParams = RequestHelper.getAsyHttpClientParams(params);
        Log.d("toNet", url);
        Log.d("toNet", requestParams.toString());
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // The anonymous handler adapts loopj callbacks to NetClientHandler. It captures
        // iNetClientHandler and type, so they must stay effectively final; reassigning either
        // parameter in this method would stop it compiling.
        AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the
                    // UnsupportedEncodingException catch exists only because this String
                    // constructor declares it.
                    String response = new String(responseBody, "UTF-8");
                    // With a null handler the body is decoded but neither parsed nor delivered, so
                    // the request becomes fire-and-forget.
                    if (iNetClientHandler != null) {
                        // A body that is not valid JSON makes generateInstance throw
                        // JSONException, which lands in the catch below and is reported through
                        // onInternalFail.
                        Gson_tubban gson_tubban = Gson_tubban.generateInstance(response);
                        // Only the string "0" counts as success. For example, a body whose code is
                        // "-2" skips both delivery branches and calls onStateFaile with that code
                        // and the server's message.
                        if (gson_tubban.getCode().equals("0")) {
                            // Wrappers that pass 2 get the raw response string so they can parse
                            // their own types; type 1 gets the already-extracted data field.
                            if (type == 1) {
                                iNetClientHandler.onSuccess(gson_tubban.data);
                            } else {
                                iNetClientHandler.onSuccess(response);
                            }

                        }else {
                            iNetClientHandler.onStateFaile(gson_tubban.code, gson_tubban.message);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(iNetClientHandler != null) iNetClientHandler.onInternalFail(e);
                } catch (JSONException e) {
                    // Parse failures are printed and then forwarded, so the caller sees them as
                    // internal failures, distinct from server codes.
                    e.printStackTrace();
                    if(iNetClientHandler != null) iNetClientHandler.onInternalFail(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // loopj calls onFailure for non-2xx responses and transport errors. Only the
                // status code is forwarded; the body and the Throwable are dropped after the log
                // line.
                LogPrint.iPrint(null, "toNet_gson_tubban","onFail");
                if (iNetClientHandler != null) iNetClientHandler.onNetFaile(statusCode);
            }
        };
        // Dispatch happens only after the handler is built, so the callbacks can never fire before
        // the handler exists.
        switch (method) {
            case GET:
                client.get(url, requestParams, mHandler);
                break;
            case POST:
                client.post(url, requestParams, mHandler);
                break;
            case PUT:
                client.put(url, requestParams, mHandler);
                break;
            case DELETE:
                // DELETE forwards the caller's context; every wrapper in this class passes null
                // here.
                client.delete(context, url, null, requestParams, mHandler);
                break;
        }
    }

    /**
     * Singleton failure handler implementing INetFailHandler. The private constructor leaves
     * getInstance as the only way to obtain it.
     */
    public static class FailStrategy implements INetFailHandler {
        private FailStrategy() {
        }

        private static FailStrategy instance;

        /**
         * Creates the instance on first call and returns the same object afterwards.
         */
        public static FailStrategy getInstance() {
            if (instance == null) {
                instance = new FailStrategy();
            }
            return instance;
        }

        @Override
        public void handler(Context context, String code, String message) {
            // Returns without action when CommonUtil.isEmpty reports the code or the context as
            // empty. Otherwise the code must be a decimal integer, because parseInt throws
            // NumberFormatException for text such as "abc" and nothing here catches it.
            if (CommonUtil.isEmpty(code) || CommonUtil.isEmpty(context)) return;
            int c = Integer.parseInt(code);
            // Only SYS_ACCESS_EXPIRES is acted on. A code of "-2" parses to -2, calls
            // MyApplication.logout, and then shows R.string.err__2 using the given context.
            switch (c) {
                case API_Code.SYS_ACCESS_EXPIRES:
                    MyApplication.logout();
                    ToastUtils.show(context, R.string.err__2);
                    break;
                default:
                    // Every other code, including the other API_Code values, is only logged with
                    // its message.
                    LogPrint.iPrint(this, "handler", "code = " + code + "message = " + message);
                     break;
            }
        }

        @Override
        public void handler(Context context, int status) {

        }

        /**
         * Integer codes matching the server's code field once it has been parsed as in handler.
         * Negative values are system codes, 0 is success, and positive values belong to feature
         * areas. Only SYS_ACCESS_EXPIRES is referenced in this file.
         */
        static class API_Code {
            public static final int SYS_TOKEN_ERROR = -1;
            public static final int SYS_ACCESS_EXPIRES = -2;
            public static final int SYS_PARAM_ERROR = -3;
            public static final int SYS_INTERNAL_ERROR = -4;
            public static final int SYS_NO_PERMISSION = -5;
            public static final int SYS_NO_DATA = -6;
            /**
             * Zero here corresponds to the "0" string that toNet treats as success.
             */
            public static final int SystemSYS_OK = 0;

            public static final int USER_HAS_REGIST = 99;
            public static final int USER_NOT_BOUNDED_WITH_THIRDPART_ACCOUNT = 98;
            public static final int USER_MOBILE_DYNAMIC_CODE_ERROR = 100;
            public static final int FORMATE_MOBILE_ERROR = 1;
            public static final int USER_ALREADY_EXISTS = 102;
            public static final int USER_EMAIL_EXISTS = 104;
            public static final int USER_WRONG_PASSWD = 101;
            public static final int USER_LOGIN_ERROR = 103;
            public static final int USER_MOBILE_EXISTS = 105;
            public static final int USER_EMAIL_ERROR = 106;
            public static final int USER_MOBILE_ERROR = 107;
            public static final int USER_NOT_EXIST = 108;
            public static final int BUSINESS_UUID_USED = 110;
            public static final int BUSINESS_NOT_EXIST = 111;
            public static final int BUSINESS_PUBLIC_DATA_IS_UPDATED = 112;
            public static final int DISH_NUMBER_EXIST = 201;
            public static final int DISH_NOT_EXIST = 202;
            public static final int DISH_ALREADY_LIKED = 203;
            public static final int SETMEAL_NUMBER_EXIST = 211;
            public static final int DISHGROUP_EXIST = 401;
            public static final int FILE_UNSUPPORT_FORMAT = 501;
            public static final int MSG_DEL_ERROR = 301;
            public static final int MSG_PROCCESS_ERROR = 302;
            public static final int MSG_POST_ERROR = 303;
            public static final int MENU_IS_UPDATED = 601;
            public static final int INVITATION_DOES_NOT_EXIST = 701;
            public static final int INVITATION_WAS_DELETED = 702;
            public static final int BNEWS_DOES_NOT_EXIST = 801;
            public static final int BNEWS_WAS_DELETED = 802;
            public static final int RESTAURANT_TABLE_EXIST = 901;
            public static final int MEAL_TICKET_INVALID = 1001;
            public static final int MEAL_ORDER_NOT_EXIST = 1101;
            public static final int MEAL_ORDER_HAS_PAIED = 1102;
            public static final int MEAL_ORDER_NOT_ALLOW_TO_REFUND = 1103;
            public static final int RESTAURANT_ORDER_TAKEN = 1301;
            public static final int MEAL_NOT_EXIST = 1201;
            public static final int EXCHANGE_RATE_WARNING = 10001;

        }

        /**
         * English messages whose names match most API_Code constants; SYS_OK pairs with
         * SystemSYS_OK, and some codes such as FILE_UNSUPPORT_FORMAT have no text here. None of
         * these strings is read in this file.
         */
        static class API_Desc {
            public static final String SYS_OK = "Success.";
            public static final String SYS_TOKEN_ERROR = "Secure Token Error.";
            public static final String SYS_ACCESS_EXPIRES = "Access expired.";
            public static final String SYS_PARAM_ERROR = "Params error.";
            public static final String SYS_INTERNAL_ERROR = "System internal error.";
            public static final String SYS_NO_PERMISSION = "No permission";
            public static final String SYS_NO_DATA = "No Data";

            public static final String USER_HAS_REGIST = "User has regist successfully. Pleas login in.";
            public static final String USER_ALREADY_EXISTS = "User already exist.";
            public static final String USER_NOT_EXIST = "User does not exist.";
            public static final String USER_EMAIL_EXISTS = "Email already exists.";
            public static final String USER_MOBILE_EXISTS = "Mobile already exists.";
            public static final String USER_WRONG_PASSWD = "Wrong password";
            public static final String USER_LOGIN_ERROR = "Username or password error.";
            public static final String USER_MOBILE_DYNAMIC_CODE_ERROR = "Mobile dynamic code is mismatched or out of date.";
            public static final String FORMATE_MOBILE_ERROR = "Mobile format error.";
            public static final String USER_NOT_BOUNDED_WITH_THIRDPART_ACCOUNT = "No tubban account has bounded to the thirdpart account.";

            public static final String BUSINESS_UUID_USED = "Business UUID has been used, please try another one.";
            public static final String BUSINESS_NOT_EXIST = "Business does not exist.";
            public static final String BUSINESS_PUBLIC_DATA_IS_UPDATED = "Business is updated";

            public static final String DISH_NUMBER_EXIST = "Dish number is already used.";
            public static final String DISH_NOT_EXIST = "Dish not exist.";
            public static final String DISH_ALREADY_LIKED = "Duplicated operation.";

            public static final String SETMEAL_NUMBER_EXIST = "Setmeal number is already used.";
            public static final String MENU_IS_UPDATED = "Menu is already the lastest version.";

            public static final String INVITATION_DOES_NOT_EXIST = "Invitation does not exist.";
            public static final String INVITATION_WAS_DELETED = "Invitation was deleted.";

            public static final String BNEWS_DOES_NOT_EXIST = "Business news does not exist.";
            public static final String BNEWS_WAS_DELETED = "Business news was deleted.";

            public static final String RESTAURANT_TABLE_EXIST = "Restaurant table is already exist.";

            public static final String MEAL_TICKET_INVALID = "Meal ticket not exist or status invalid.";

            public static final String MEAL_ORDER_NOT_EXIST = "Meal order not exist.";
            public static final String MEAL_ORDER_HAS_PAIED = "Meal order has been paid.";
            public static final String MEAL_ORDER_NOT_ALLOW_TO_REFUND = "Meal order is not available to refund.";

            public static final String MEAL_NOT_EXIST = "Meal not exist.";

            public static final String RESTAURANT_ORDER_TAKEN = "Restaurant order has been taken.";

            public static final String EXCHANGE_RATE_WARNING = "Exchange rate warning.";
        }
    }
}
