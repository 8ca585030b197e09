/*
 * Performs the same annotation-driven request on the calling thread instead of a background task.
 * syncObj calls syncString, which builds and sends the Http from the ARequestType and
 * ARequestParam annotations. The reply is then parsed into the first public nested class marked
 * ARequestResult. cancel acts on the Http built by the latest syncString call.
 */
package com.dratetra.crm.alib.network;

import com.dratetra.crm.alib.base.Lg;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class ABaseRequester {

    protected Gson g = new Gson();
    protected Http http;

    public Object syncObj() {
        String str = syncString();
        if (str == null) {
            return null;
        }
        //如果返回的是数组json的处理方式
        if (str.startsWith("[")) {
            for (Class ra : this.getClass().getClasses()) {
                ARequestResult resultAnnotation = (ARequestResult) ra.getAnnotation(ARequestResult.class);
                if(resultAnnotation!=null){
                    if (ra.getFields().length == 1) {
                        Field[] fs = ra.getFields();
                        for(Field i : fs){
                            str="{\""+i.getName()+"\":"+str+"}";
                        }
                        // Unlike the Android variant, a Gson failure here is not caught and
                        // reaches the caller.
                        return g.fromJson(str, ra);
                    } else {
                        try {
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
                if(resultAnnotation!=null){
                    // The whole object goes to the first annotated nested class, with no check of
                    // any code field in the reply.
                    return g.fromJson(str, ra);
                }
            }
        }
        return null;
    }

    public String syncString() {
        String url = null;
        // With no ARequestType on the concrete class, the url stays null and the request is a form
        // GET.
        Http.DataType type = Http.DataType.TYPE1_FORM;
        String method = "get";
        Annotation[] as = getClass().getAnnotations();
        for (Annotation a : as) {
            if (a instanceof ARequestType) {
                ARequestType art = (ARequestType) a;
                method = art.type().trim();
                url = art.url();
                type=art.dataType();
            }
        }
        http = new Http(url, method);
        http.setDataType(type);
        // Every value goes out as a plain parameter, with no file or header handling. A null
        // value is left out.
        Field[] fs = getClass().getDeclaredFields();
        for (Field i : fs) {
            ARequestParam arp = i.getAnnotation(ARequestParam.class);
            if (arp != null) {
                try {
                    i.setAccessible(true);
                    Object v = i.get(this);
                    if (v != null) http.addParam(i.getName(), v.toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if(Lg.DEBUG){
            Lg.println(http.toString());
        }
        // No failure of execute is caught here, so it reaches the callers of syncString and
        // syncObj.
        return http.execute();
    }

    public void cancel() {
        http.cancel();
    }

}
