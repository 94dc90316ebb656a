/*
 * Each server endpoint gets one method here. The method puts its arguments into a map, passes the
 * map to RequestSigner.sign, and hands the resulting HttpPostParam array and an endpoint path to
 * execute. execute prefixes the path with SdkConstants.currentTitle and builds a POST request
 * whose form body is those params. It attaches any headers collected in the headers map and runs
 * the request on the one shared HttpClient. A response comes back only when its status is exactly
 * 200; every other outcome surfaces as an Exception.
 */
package com.syvinor.sdk.floating.http;

import android.content.Context;
import android.text.TextUtils;

import com.syvinor.sdk.floating.util.ExceptionLogger;
import com.syvinor.sdk.floating.util.SdkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountApi{

    /**
     * Both timeouts are in milliseconds and go through HttpClient to HttpURLConnection. They equal
     * the fallbacks HttpConnectionBuilder applies when a timeout is zero or below, so they only
     * matter if someone changes them.
     */
    public static final int CONNECT_TIMEOUT = 8000;
    public static final int READ_TIMEOUT    = 12000;
    /**
     * One client serves every call. execute replaces the client's stored request through
     * setRequest just before executing, so that stored request always belongs to whichever call
     * set it last.
     */
    public HttpClient httpClient = null;
    /**
     * Name-to-value headers that flushPendingHeaders copies into headers at the start of each
     * request; while this map is null, nothing is copied.
     */
    private HashMap<String, String> pendingHeaders = null;
    /**
     * Maps each header name to its list of values, built by addHeader. A repeated name collects
     * each value in order, and the map outlives single requests, so collected values are attached
     * to every later request object.
     */
    private HashMap<String, List<String>> headers = null;
    private  static String LOG_TAG = "sdk.f.hr";


    public AccountApi(){

        HttpClient.HttpClientBuilder httpClientBuilder = new HttpClient.HttpClientBuilder()
                                                            .setConnectTimeout(CONNECT_TIMEOUT)
                                                            .setReadTimeout(READ_TIMEOUT);
        httpClient = httpClientBuilder.build();

    }

    /**
     * Sends phone and vcode under those exact keys. Like every endpoint method here, it returns
     * only a 200 response and otherwise throws whatever execute throws.
     */
    public HttpResponse verifyAccount(Context context, String phone, String vcode) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("phone" ,phone);
        hashMap.put("vcode" ,vcode);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/verify.lg", postPrams);

        return response;

    }

    /**
     * Only vcode is put in the map, so no phone value goes to the signer for this path.
     */
    public HttpResponse verifyChangeCode(Context context, String vcode) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("vcode" ,vcode);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/verifychangecode.lg", postPrams);

        return response;
    }

    /**
     * Same shape as verifyChangeCode, posted to the verifypassphonecode path instead.
     */
    public HttpResponse verifyPassPhoneCode(Context context, String vcode) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("vcode" ,vcode);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/verifypassphonecode.lg", postPrams);

        return response;

    }

    /**
     * The account paths use the key phone, while the phoneauth methods further down use the key
     * tel.
     */
    public HttpResponse verifyTel(Context context, String phone) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("phone" ,phone);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/verifytel.lg", postPrams);

        return response;

    }

    public HttpResponse getBindCode(Context context, String phone) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("phone" ,phone);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/getbindcode.lg", postPrams);

        return response;

    }

    /**
     * No caller arguments: the map starts empty, so the body holds only what RequestSigner.sign
     * produces from the context.
     */
    public HttpResponse getAccountInfo(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/info.lg", postPrams);

        return response;

    }

    public HttpResponse getChangeCode(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/getchangecode.lg", postPrams);

        return response;

    }

    public HttpResponse getPassPhoneCode(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/getpassphonecode.lg", postPrams);

        return response;

    }

    /**
     * The path segment bindPhone is mixed case and is appended verbatim to the base, so its
     * spelling must match the server exactly.
     */
    public HttpResponse bindPhone(Context context, String tel, String code) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);
        hashMap.put("code", code);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/bindPhone.lg", postPrams);

        return response;

    }

    public HttpResponse rebindApply(Context context, String tel, String code) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);
        hashMap.put("code", code);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/rebindApply.lg", postPrams);

        return response;

    }

    /**
     * tel, verifyToken and smsContent are stored unchecked; HashMap accepts null values, so a null
     * argument reaches RequestSigner.sign as a null entry.
     */
    public HttpResponse rebindVerify(Context context, String tel, String verifyToken, String smsContent) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);
        hashMap.put("verifyToken", verifyToken);
        hashMap.put("smsContent", smsContent);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/rebindVerify.lg", postPrams);

        return response;

    }

    public HttpResponse getPhoneAuthState(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        HttpResponse response = execute("/v1/phoneauth/state.lg", postPrams);

        return response;

    }

    public HttpResponse sendSms(Context context, String tel) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);


        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/sendSms.lg", postPrams);

        return response;

    }

    public HttpResponse bindVerify(Context context, String tel, String smsContent) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);
        hashMap.put("smsContent", smsContent);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/bindVerify.lg", postPrams);

        return response;

    }

    /**
     * Posts to reSendSms, a separate path from sendSms, with the same single tel field.
     */
    public HttpResponse resendSms(Context context, String tel) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("tel", tel);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/phoneauth/reSendSms.lg", postPrams);

        return response;

    }

    public HttpResponse getBuoyConfig(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/buoy/conf.lg", postPrams);

        return response;

    }

    public HttpResponse getBuoyRemind(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/buoyRemind/remindGet.lg", postPrams);

        return response;

    }

    public HttpResponse getGiftList(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        // eventType is always stored as an empty string, so the key is present in the map given to
        // RequestSigner.sign even though callers supply no value.
        hashMap.put("eventType", "");

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/gift/list.lg", postPrams);

        return response;

    }

    public HttpResponse receiveGift(Context context, String gpId) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("gpId", gpId);
        // deviceNum is likewise stored as an empty string next to the caller's gpId.
        hashMap.put("deviceNum", "");

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/gift/receive.lg", postPrams);

        return response;

    }

    public HttpResponse getReceivedGiftList(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/gift/receivedList.lg", postPrams);

        return response;

    }

    public HttpResponse getGiftCount(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/gift/count.lg", postPrams);

        return response;

    }

    public HttpResponse getIdCardStatus(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/idcardstatus.lg", postPrams);

        return response;

    }

    public HttpResponse getSubList(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/subList.lg", postPrams);

        return response;

    }

    public HttpResponse selectSub(Context context, String subUid) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("subUid", subUid);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/selectSub.lg", postPrams);

        return response;

    }


    /**
     * name is put under the key name exactly as given, with no trimming or length check.
     */
    public HttpResponse createSubAccount(Context context, String name) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        hashMap.put("name", name);

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/createSub.lg", postPrams);

        return response;

    }

    public HttpResponse getGameHistory(Context context) throws Exception{

        //需要签名的参数,都在此处
        HashMap<String , Object> hashMap = new HashMap<>();

        //签名
        HttpPostParam[] postPrams = RequestSigner.sign(context, hashMap);

        //执行http请求
        HttpResponse response = execute("/v1/account/gamehistory.lg", postPrams);

        return response;

    }


    /**
     * Posts params as a form to the base plus the given path. The caller gets either a status-200
     * response or an Exception whose cause explains the failure.
     */
    private HttpResponse execute(String url, HttpPostParam[] httpPostParams) throws Exception {

        //参数初始化
        Boolean isSuccess = false;
        // Default cause, used when no exception occurs but the status is not 200, so the thrown
        // Exception always carries a cause.
        Exception exception = new Exception("网络异常");
        HttpResponse httpResponse = null;

        //请求初始化
        if (TextUtils.isEmpty(url) || httpPostParams == null) {
            // This check sits before the try, so its exception propagates directly instead of
            // being wrapped like the failures below.
            throw new Exception("h p p is null error");
        }

        // Everything that can fail below is caught, so request building, header handling and
        // network errors all end up as the cause of the final Exception.
        try {

            //url准备
            url = SdkConstants.currentTitle + url;

            //参数准备
            QueryParams.Builder queryParamsBuilder = new QueryParams.Builder();

            // Parameters are added in array order, which is the order RequestSigner.sign returned
            // them.
            for (int i = 0; i < httpPostParams.length; i++) {
                queryParamsBuilder.add((httpPostParams[i].getName()), httpPostParams[i].getValue());
            }


            //请求准备
            HttpRequest.HttpRequestBuilder httprequestBuilder = new HttpRequest.HttpRequestBuilder()
                                                                    .setUrl(url)
                                                                    .setBody(queryParamsBuilder.build())
                                                                    .post();

            HttpRequest httprequest = httprequestBuilder.build();


            // Runs before headers is read, so pending entries are merged into the persistent
            // header map for this and later requests.
            flushPendingHeaders();
            // Headers are set only when at least one was collected; otherwise the request keeps
            // the builder's empty MultiValueParams.
            if (headers != null && !headers.isEmpty()) {
                httprequest.setHeaders(new MultiValueParams.Builder().putAll(headers).build());
            }

            //执行请求
            httpResponse = httpClient.setRequest(httprequest).execute();

            // Only status 200 counts. For example, a 302 that HttpClient follows to a 200
            // succeeds, while a 204, or a second redirect that HttpClient returns unfollowed,
            // fails.
            isSuccess = httpResponse.isSuccess();

        } catch (Exception e) {
            exception = e;
        }

        if (isSuccess) {
            return httpResponse;
        } else {
            // Wraps the caught failure, or the default network-error exception when the status
            // simply was not 200.
            throw new Exception(exception);
        }

    }



    /**
     * 设置请求头到成员变量
     */
    private void flushPendingHeaders() {
        // Entries with an empty key or value are skipped. Each accepted entry goes through
        // addHeader, which appends to any values already stored under that key.
        try {
            HashMap<String, String> headersMap = pendingHeaders;
            if (headersMap == null) {
                return;
            }
            Iterator<Map.Entry<String, String>> entries = headersMap.entrySet().iterator();
            if (entries != null) {
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        addHeader(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A failure drops every collected header rather than keeping a partial map.
            headers = null;
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 添加单个请求头
     * @param key 请求头键名
     * @param value 请求头键值
     */
    public void addHeader(String key, String value) {
        // Example: addHeader("X","a") then addHeader("X","b") leaves X mapped to [a, b]. Nothing
        // here removes or replaces a value.
        try {
            if (headers == null) {
                headers = new HashMap<String, List<String>>();
            }
            List<String> values = null;
            if (headers.containsKey(key)) {
                values = headers.get(key);
            }
            // This covers both a key seen for the first time and a key stored with a null list.
            if (values == null) {
                values = new ArrayList<String>();
            }
            values.add(value);
            headers.put(key, values);
        } catch (Exception e) {
            // Any failure discards all collected headers, matching flushPendingHeaders.
            headers = null;
            ExceptionLogger.logException(e);
        }
    }

}
