/*
 * Runs an HTTP request off the main thread as an AsyncTask, building it from the subclass's own
 * annotations and fields, then maps the JSON reply onto a nested result class. The class-level
 * ARequestType gives URL, method and data type, and fields marked ARequestParam become parameters,
 * uploaded files or the Authorization header. syncObj parses the reply with Gson into the first
 * public nested class marked ARequestResult. onPostExecute hands that object to the callback and
 * then tells the manager the request finished. Each instance can be started only once, because
 * AsyncTask refuses a second execute.
 */
package com.dratetra.crm.alib.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dratetra.crm.alib.base.Lg;
import com.dratetra.crm.alib.base.StringTookit;
import com.dratetra.crm.alib.base.toast.ToastUtils;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class ABaseAndroidRequester extends AsyncTask<Void, Void, Object> {

    protected Gson g = new Gson();
    /**
     * Built anew in each doInBackground run, and syncString sends whatever it holds.
     */
    protected Http http;
    protected IRequester callback;
    protected IRequesterManagerCallback requesterManagerCallback;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Without an ARequestType on the concrete class, the url stays null and the request is a
        // form GET; ARequestType is not @Inherited, so an annotation on a superclass is not seen.
        String url = null;
        String method = "get";
        Http.DataType type = Http.DataType.TYPE1_FORM;
        Annotation[] as = getClass().getAnnotations();
        for (Annotation a : as) {
            if (a instanceof ARequestType) {
                ARequestType art = (ARequestType) a;
                method = art.type().trim();
                url = art.url();
                type = art.dataType();
            }
        }
        http = new Http(url, method);
        http.setDataType(type);

        // getDeclaredFields sees only fields declared on the runtime class itself, not those of
        // its superclasses.
        Field[] fs = getClass().getDeclaredFields();
        for (Field i : fs) {
            ARequestParam arp = i.getAnnotation(ARequestParam.class);
            if (arp != null) {
                try {
                    i.setAccessible(true);
                    Object v = i.get(this);
                    if (v.toString().toLowerCase().indexOf("file://") != -1) {
                        String [] values =v.toString().split(";");
                        for(String value :values){
                            if(!value.equals("")){
                                http.addFile(value.replaceAll("file://", ""),i.getName());
                            }
                        }
                    } else {
                        // This field must hold JSON text whose "Authorization" key becomes the
                        // header value, as {"Authorization":"abc"} sends header Authorization:
                        // abc; malformed JSON throws and the field is dropped.
                        if(i.getName().equals("Authorization")){
                            JSONObject json = new JSONObject(v.toString());
                            Lg.println("Authorization+++",json.getString("Authorization"));
                            http.addHeader(i.getName(), json.getString("Authorization"));
                        } else{
                            http.addParam(i.getName(), v.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Lg.println(http.toString());
        return syncObj();
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask runs this on the main thread, so the callback can touch views.
        if (callback != null) {
            callback.callback(result);
        }
        if (requesterManagerCallback != null) {
            requesterManagerCallback._networkFinished(this);
        }
    }

    public void async(IRequester callback) {
        this.callback = callback;
        this.execute();
    }

    public void async(IRequesterManagerCallback requesterManagerCallback, IRequester callback) {
        this.requesterManagerCallback = requesterManagerCallback;
        if (this.requesterManagerCallback != null) {
            // The manager hears of the start on the calling thread, before the task is queued.
            this.requesterManagerCallback._networkStart(this);
        }
        this.callback = callback;
        this.execute();
    }

    protected Object syncObj() {
        String str = syncString();
        if (str == null) {
            return null;
        }
        if (Lg.DEBUG) {
            Lg.println(StringTookit.JSONStringFormat(str));
        }
        //如果返回的是数组json的处理方式
        if (str.startsWith("[")) {
            // getClasses returns public member classes, inherited ones included, in no promised
            // order; the first one marked ARequestResult is used.
            for (Class ra : this.getClass().getClasses()) {
                ARequestResult resultAnnotation = (ARequestResult) ra.getAnnotation(ARequestResult.class);
                if (resultAnnotation != null) {
                    if (ra.getFields().length == 1) {
                        Field[] fs = ra.getFields();
                        for(Field i : fs){
                            str="{\""+i.getName()+"\":"+str+"}";
                        }
                        try {
                            return g.fromJson(str, ra);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        try {
                            // Thrown and caught at once only to print the message, then null is
                            // returned.
                            throw new Exception(
                                    "Response 书写错误 json 返回为一个数组 ,Response 必须包含一个List集合用于封装数据,且只能有一个list集合对象");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
        } else {
            for (Class ra : this.getClass().getClasses()) {
                ARequestResult resultAnnotation = (ARequestResult) ra.getAnnotation(ARequestResult.class);
                if (Lg.DEBUG) {
                    Lg.println(resultAnnotation);
                }
                if (resultAnnotation != null) {
                    try {
                        JSONObject jsonObjSplit = new JSONObject(str);
                        // optString returns "" for a missing key; on code "201" the "detail" text
                        // is toasted on the main thread and the reply is still parsed and
                        // returned.
                        if(jsonObjSplit.optString("code")!=null&&jsonObjSplit.optString("code").equals("201")){
                            this.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(jsonObjSplit.optString("detail"));
                                }
                            });
                        }else if(jsonObjSplit.optString("code")!=null&&jsonObjSplit.optString("code").equals("-100")){
                            this.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        // Any JSON or Gson failure makes the result null.
                        return g.fromJson(str, ra);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        // Reached when no nested class carries ARequestResult.
        return null;
    }

    private Handler threadHandler =new Handler(Looper.getMainLooper());
    /**
     * Runs the task at once on the main thread, otherwise posts it to the main looper.
     */
    private void runOnMainThread(Runnable runnable){
        if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }

    protected String syncString() {
        String str = null;
        try {
            // A failed request is printed and yields null, which syncObj passes on as a null
            // result.
            str = http.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressLint("NewApi")
    public void cancel() {
        // Interrupts a running background thread; a cancelled AsyncTask calls onCancelled instead
        // of onPostExecute, so neither the callback nor _networkFinished fires.
        cancel(true);
    }
}
