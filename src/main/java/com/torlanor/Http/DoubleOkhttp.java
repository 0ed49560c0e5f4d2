/*
 * Sends form POST requests through the zhy OkHttp wrapper, fills in missing login fields, and
 * converts the string reply for the caller's callback. Missing "sign" and "uid" entries come from
 * GlobalApplication.getSigOrUid. The shared Gson instance decodes the reply unless the callback
 * asks for a String.
 */
package com.torlanor.Http;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.torlanor.android.GlobalApplication;
import com.torlanor.bean.Person;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class DoubleOkhttp {

    private static Gson mGson =new Gson();

    /**
     * Delegates with null params, so the request carries only the two login fields added below.
     */
    public static <T> void  PostOk(String url, final OkhttpInter<T> callback){
        PostOk( url, null, callback);
    }
    public static <T> void  PostOk(String url, Map<String, String> params, final OkhttpInter<T> callback){
        Person person=null;
        if (params == null) {
            params=new HashMap<>();
        }
        //添加登录信息
        if(params.get("sign")==null||params.get("uid")==null){
            // The person is looked up once, and only when at least one of the two fields is
            // absent, so callers that supply both never touch the global lookup.
            person = GlobalApplication.getSigOrUid();
        }
        if(params.get("sign")==null){
            params.put("sign",person.getSign());
        }
        if(params.get("uid")==null){
            params.put("uid",person.getUid());
        }

       new OkHttpRequest.Builder().url(url).params(params).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                callback.error(request, e);
            }

            @Override
            public void onResponse(String data) {
                // When mtype is String the body is passed through unchanged; any other class is
                // parsed from JSON by Gson into that class before succeed is called.
                if(callback.mtype!=String.class) {
                    callback.succeed((T) mGson.fromJson(data, callback.mtype));
                    return;
                }
                callback.succeed((T) data);
            }
        });
    }
}
