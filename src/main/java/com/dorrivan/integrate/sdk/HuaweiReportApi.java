/*
 * Posts signed event reports for registration, login, payment and game entry to a fixed service
 * endpoint. A single instance, built from the first Activity passed to getIntance(), reads the
 * report key and app id from the SDK config and a device id from DeviceUtil. Each report method
 * fills a parameter map, passes getMD5Str()'s sorted key=value string to
 * CryptogramUtil.encryptMD5, stores the result as "sign" and hands the map to report(), which
 * sends it through HttpConnectionUtil only when both app id and key are set.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HuaweiReportApi {
    /**
     * Created once; later calls to getIntance() return it and ignore their Activity argument.
     */
    private static HuaweiReportApi mInstance;
    private Activity mContext;
    private String mKey = "";
    private String mAppId = "";
    private String mOaid = "";

    private static final String BASE_URL = "https://api.report-host.example/adchannel";

    /**
     * 注册上报
     */
    private static final String REGIST_URL = BASE_URL+"/service/registeredrole";
    /**
     * 用户登录上报
     */
    private static final String LOGIN_URL = BASE_URL+"/service/login";
    /**
     * 支付上报
     */
    private static final String PAYMANT_URL = BASE_URL+"/service/recharge";
    /**
     * 进入游戏上报
     */
    private static final String ENTER_GAME_URL = BASE_URL+"/service/activate";

    private HuaweiReportApi(Activity ctx){
        mContext = ctx;
        SDKConfigData configData = ComponentFactory.getInstance().getSDKConfigData(ctx);
        mKey = configData.getValue("report_key");
        mAppId = configData.getValue("report_appid");
        System.out.println("HuaweiReportApi: " + mAppId);

        mOaid = DeviceUtil.getDeviceId(ctx);
    }

    public static HuaweiReportApi getIntance(Activity ctx){
        if(mInstance == null){
            mInstance = new HuaweiReportApi(ctx);
        }
        return mInstance;
    }

    /**
     * 用户注册上报
     * @param userId 用户id
     * @param userName 角色名
     * @param registTime 注册时间
     */
    public void regiestReport(String userId,String userName,String registTime,String adChannel){
        System.out.println("HuaweiReportApi: regiestReport");
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", mAppId);
        params.put("user_account", userId);
        params.put("user_id", userId);
        params.put("ad_id", mOaid);
        params.put("ad_channel", adChannel);
        params.put("register_time", formatTime(registTime));
        params.put("role_name", userName);
        // The sign covers the unencoded role name; only afterwards is role_name replaced by its
        // UTF-8 URL-encoded form, and if encoding throws the raw name is sent.
        String sign = CryptogramUtil.encryptMD5(getMD5Str(params));
        System.out.println("HuaweiReportApi: regiestReportSign: " + sign);
        try{
            params.put("role_name", URLEncoder.encode(userName,"utf-8"));
        }catch(Exception ignored){}
        params.put("sign", sign);
        report(REGIST_URL, params);
    }

    /**
     * 角色登录上报
     * @param userId 用户id
     */
    public void loginReport(String userId,String adChannel){
        System.out.println("HuaweiReportApi: loginReport");
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", mAppId);
        params.put("user_account", userId);
        params.put("user_id", userId);
        params.put("ad_id", mOaid);
        params.put("ad_channel", adChannel);
        // The current time is passed as text so it goes through formatTime like the
        // caller-supplied registration time.
        params.put("login_time", formatTime(System.currentTimeMillis()+""));
        params.put("sign", CryptogramUtil.encryptMD5(getMD5Str(params)));
        report(LOGIN_URL, params);
    }
    /**
     * 支付上报
     * @param userId 用户id
     * @param oders_id 订单id
     * @param amount 订单金额（单位/元）
     */
    public void paymentReport(String userId,String oders_id,String amount,String adChannel){
        HashMap<String, Object> params = new HashMap<>();
        // amount must be a whole number of yuan and is sent in cents, so "12" becomes 1200, while
        // "12.5" or an empty string fails to parse and the report is dropped.
        int cent_amount = 0;
        System.out.println("HuaweiReportApi: paymentReport");
        try{
            int money = Integer.parseInt(amount);
            cent_amount = money*100;
        }catch(Exception e){
            System.out.println("HuaweiReportApi：订单金额异常,取消上报~");
            return;
        }
        params.put("app_id", mAppId);
        params.put("user_account", userId);
        params.put("user_id", userId);
        params.put("ad_id", mOaid);
        params.put("ad_channel", adChannel);
        params.put("recharge_time",formatTime(System.currentTimeMillis()+""));
        params.put("orderno",oders_id);
        params.put("amount", cent_amount);
        params.put("sign", CryptogramUtil.encryptMD5(getMD5Str(params)));
        report(PAYMANT_URL, params);
    }
    /**
     * 进入游戏上报
     * @param adChannel 渠道类型
     */
    public void enterGameReport(String adChannel){
        System.out.println("HuaweiReportApi: enterGameReport");
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", mAppId);
        params.put("ad_id", mOaid);
        params.put("ad_channel", adChannel);
        params.put("activate_time", formatTime(System.currentTimeMillis()+""));
        params.put("sign", CryptogramUtil.encryptMD5(getMD5Str(params)));
        report(ENTER_GAME_URL, params);
    }
    /**
     * Builds the text to sign: keys in ascending order, each as key=value&, then key= and mKey,
     * e.g. {app_id=A, ad_id=B} gives ad_id=B&app_id=A&key= followed by mKey.
     */
    private String getMD5Str(HashMap<String, Object> params){
        List<String> keys =  new ArrayList<>(params.keySet());

        // Sorting makes the text independent of HashMap iteration order, so the same parameters
        // always produce the same sign.
        Collections.sort(keys);

        StringBuffer sb = new StringBuffer();

        for (String key : keys) {
            // A null value, such as a null adChannel, contributes an empty string, so its key
            // still appears in the signed text.
            String val = "";
            if (params.get(key) != null) {
                val = params.get(key).toString();
            }
            sb.append(key + "=" + val + "&");
        }
        sb.append("key=");
        // log the sign source without the secret key
        System.out.println("HuaweiReportApi: " + sb.toString());
        sb.append(mKey);
        return sb.toString();
    }

    /**
     * 时间戳转换(yyyyMMddHHmmss)
     *
     */
    private String formatTime(String str_time) {
        // Expects epoch milliseconds as text; anything unparsable, including null, falls back to
        // the current time, so a bad registTime is reported as now.
        long time = 0l;
        try {
            time = Long.parseLong(str_time);
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        // The locale only affects formatting; the fields use the device's default time zone, so 0
        // ms prints as 19700101000000 only under UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.SIMPLIFIED_CHINESE);
        return sdf.format(new Date(time));
    }
    public void report(final String url, HashMap<String, Object> params) {
        // Without both the app id and the key nothing is sent and only a log line is written; the
        // callback just logs the response or the failure.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mKey)){
            HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST,
                    null, new HttpConnectionUtil.HttpConnectionCallback() {
                        @Override
                        public void onComplete(String text, Object obj) {
                            System.out.println("HuaweiReportApi: " + url);
                            System.out.println("HuaweiReportApi: " + text);
                        }
                        @Override
                        public void onFault() {
                            System.out.println("HuaweiReportApi: onFault");
                        }
                    });
        }else{
            System.out.println("HuaweiReportApi: params null");
        }
    }
}
