/*
 * Wraps a handful of backend calls that share one pattern. Each method puts its arguments in a
 * map, serializes that map to a JSON string, and sends it as the single parameter "data" to one of
 * Constant's paths through CustomHttp. A SetCusAjaxCallBack subclass parses the reply into
 * ConfigBean or StringBean. A result code of 1 forwards everything to the caller's listener; any
 * other code is rerouted into onFailure with the server's description, which shows a toast using
 * the Context given to the constructor. Only getHomeConfig and uploadFile also tell their listener
 * about failures, passing nulls; the other calls fail silently apart from the toast.
 */
package com.velvalio.constants;

import android.content.Context;

import com.velvalio.bean.ConfigBean;
import com.velvalio.bean.ForumItemBean;
import com.velvalio.bean.StringBean;
import com.velvalio.bean.UserBean;
import com.velvalio.net.CustomHttp;
import com.velvalio.net.NetResult;
import com.velvalio.net.SetCusAjaxCallBack;
import com.velvalio.utils.CustomToast;
import com.velvalio.utils.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicMethod {

    /**
     * Used only to show toasts in the failure callbacks.
     */
    Context mContext;
    /**
     * Overwritten with the latest listener on most calls, but the callbacks read the method
     * parameter instead, so this field only records the most recent request's listener.
     */
    OnCallBackListener mOnCallBack;
    OnUpdateImgCallBackListener onUpdateImgCallBack;
    public PublicMethod(Context c){
        mContext =c;
    }

    /**
     * Receives the NetResult status, the parsed single object, the parsed list and the raw data
     * string. After a getHomeConfig failure, all four arguments are null.
     */
    public interface OnCallBackListener {
        void onCallBack(NetResult t, ConfigBean obj, List<ConfigBean> list, String data);

    }
    /**
     * id is echoed back unchanged, so one listener can tell several uploads apart.
     */
    public interface OnUpdateImgCallBackListener {
        void onCallBack(int id,NetResult t, StringBean obj, List<StringBean> list, String data);

    }
    /**
     * 获取系统配置
     */
    public  void getSysconfig(String configType,OnCallBackListener onCallBack) {
        mOnCallBack =onCallBack;
        Map<String,Object> map =new HashMap<>();
        // For example, configType "2" yields data={"config_type":"2"}, sent as one string
        // parameter.
        map.put("config_type",configType);
        Map<String ,String> objectMap = new HashMap<>();
        objectMap.put("data",new JSONObject(map).toString());
        CustomHttp.finalGet(Constant.GETSYSCONFIG, objectMap, new SetCusAjaxCallBack<ConfigBean>(false,ConfigBean.class) {
            @Override
            public void onSuccess(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
                // Only code 1 counts as success. Any other code goes to onFailure with a null
                // Throwable and t.getDesc() as the message.
                if (t.getCode() == 1) {
                    onCallBack.onCallBack(t,obj,list,data);
                } else {
                    onFailure(null, t.getDesc());
                }
            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On failure this only shows a toast and never calls the listener, so a caller
                // waiting for a reply gets none.
                CustomToast.showToast(mContext, strMsg);
            }
        });

    }
    /**
     * 获取字典数据
     */
    public  void getDatadictByddfld(String type,OnCallBackListener onCallBack) {
        mOnCallBack =onCallBack;
        Map<String,Object> map =new HashMap<>();
        // Same flow as getSysconfig, but the argument goes under the key "ddfld" and is sent to
        // the dictionary path.
        map.put("ddfld",type);
        Map<String ,String> objectMap = new HashMap<>();
        objectMap.put("data",new JSONObject(map).toString());
        CustomHttp.finalGet(Constant.GETDATADICTBYDDFLD, objectMap, new SetCusAjaxCallBack<ConfigBean>(false,ConfigBean.class) {
            @Override
            public void onSuccess(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
                if (t.getCode() == 1) {
                    onCallBack.onCallBack(t,obj,list,data);
                } else {
                    onFailure(null, t.getDesc());
                }
            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(mContext, strMsg);
            }
        });

    }
    /**
     * 获取首页信息
     */
    public  void getHomeConfig(String type,OnCallBackListener onCallBack) {
        mOnCallBack =onCallBack;
        Map<String,Object> map =new HashMap<>();
        // Uses the same "config_type" key as getSysconfig; only the server path differs.
        map.put("config_type",type);
        Map<String ,String> objectMap = new HashMap<>();
        objectMap.put("data",new JSONObject(map).toString());
        CustomHttp.finalGet(Constant.GETHOMECONFIG, objectMap, new SetCusAjaxCallBack<ConfigBean>(false,ConfigBean.class) {
            @Override
            public void onSuccess(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
                if (t.getCode() == 1) {
                    onCallBack.onCallBack(t,obj,list,data);
                } else {
                    onFailure(null, t.getDesc());
                }
            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(mContext, strMsg);
                // The listener is called with four nulls after the toast so the caller learns the
                // request ended. Listeners must null-check t before calling getCode.
                onCallBack.onCallBack(null,null,null,null);
            }
        });

    }

    /**
     * 预约预检
     */
    public  void saveInsperctionreview(String applyType,UserBean bean,OnCallBackListener onCallBack) {
        // If bean is null, no request is sent and the listener is never called.
        if(null!=bean) {
            mOnCallBack =onCallBack;
            Map<String,Object> map =new HashMap<>();
            map.put("apply_type", applyType);//预检类型
            map.put("person_id",bean.getPerson_id());
            map.put("license_no",bean.getLicense_no());
            map.put("branum",bean.getBranum());
            map.put("vehicle_id",bean.getVehicle_id());
            Map<String ,String> objectMap = new HashMap<>();
            objectMap.put("data",new JSONObject(map).toString());
            CustomHttp.finalGet(Constant.SAVEINSPERCTIONREVIEW, objectMap, new SetCusAjaxCallBack<ConfigBean>(false,ConfigBean.class) {
                @Override
                public void onSuccess(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
                    if (t.getCode() == 1) {
                        onCallBack.onCallBack(t,obj,list,data);
                    } else {
                        onFailure(null, t.getDesc());
                    }
                }


                @Override
                public void onFailure(Throwable t, String strMsg) {
                    CustomToast.showToast(mContext, strMsg);
                }
            });
        }
    }
    /**
     * 公告浏览记录
     */
    public  void updateForumviewList(String type,int personid, ForumItemBean item,OnCallBackListener onCallBack) {
        mOnCallBack =onCallBack;
        Map<String,Object> map =new HashMap<>();
        map.put("updateType", type);//type更新方式:1 更新公告,否则更新阅读量
        // personid is an int, so it appears in the JSON as a number rather than a quoted string.
        map.put("person_id", personid);//用户编号
        map.put("bulletin_id", item.getBulletin_id());//公告编号
        // Calling equals on the literal makes a null type simply false, so only the exact string
        // "1" adds title and content.
        if("1".equals(type) && null!=item) {
            map.put("bulletin_title", item.getBulletin_title());//公告标题
            map.put("bulletin_content", item.getBulletin_content());//内容
        }
        Map<String ,String> objectMap = new HashMap<>();
        objectMap.put("data",new JSONObject(map).toString());
        CustomHttp.finalGet(Constant.UPDATEFORUMVIEWLIST, objectMap, new SetCusAjaxCallBack<ConfigBean>(false,ConfigBean.class) {
            @Override
            public void onSuccess(NetResult t, ConfigBean obj, List<ConfigBean> list,String data) {
                if (t.getCode() == 1) {
                    onCallBack.onCallBack(t,obj,list,data);
                } else {
                    onFailure(null, t.getDesc());
                }
            }


            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(mContext, strMsg);
            }
        });

    }
    /**
     * 上传图片
     */
    public void uploadFile(int id,String url,OnUpdateImgCallBackListener imgCallBack) {
        // url is a local file path that is wrapped in a File. Unlike the other calls, the file
        // itself is posted instead of a "data" JSON map.
        File file = new File(url);
        onUpdateImgCallBack = imgCallBack;
        CustomHttp.finalPostFile(Constant.UPLOADIMG, file, new SetCusAjaxCallBack<StringBean>(false,StringBean.class) {

            @Override
            public void onSuccess(NetResult t, StringBean obj, List<StringBean> list, String data) {
                if (t.getCode() == 1) {
                    // Logs the returned image address before handing the result to the listener.
                    Tools.SystemOut("uploadFile....getImgurl:" + obj.getImgurl());
                    imgCallBack.onCallBack(id,t,obj,list,data);
                } else {
                    onFailure(null, t.getDesc());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                CustomToast.showToast(mContext, strMsg);
                // On failure the listener still receives the caller's id with null results, so the
                // failed upload can be matched to its request.
                imgCallBack.onCallBack(id,null,null,null,null);
            }
        });
    }
}
