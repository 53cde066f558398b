/*
 * Holds process-wide static settings and the relative server paths for the app's backend calls.
 * The paths are grouped by feature area: config, user, upload, shops, parking, rescue, violations,
 * payment signing, car washing, inspection and activities. The server base address is chosen once,
 * when the class is first initialized. Next to it sit a shared mutable map and a counter that any
 * class can read or change. PublicMethod hands these paths, for example GETSYSCONFIG and
 * UPLOADIMG, straight to CustomHttp, which receives only the path and never the base address.
 */
package com.velvalio.constants;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * These three address fields are not final, so any code can reassign them at runtime. Only
     * TEST_PAGE_URL_1 is read here, as the default for MAIN_URL.
     */
    public static String TEST_PAGE_URL_1 = "http://203.0.113.10:9100";
    public static String TEST_PAGE_URL_2 = "http://10.168.1.77:9100";
    public static String TEST_PAGE_URL_3 = "http://test-tunnel.example";
    /**
     * MAIN_URL is evaluated once, during class initialization, from the JVM system property
     * "velvalio.main_url". If that property is unset, it copies TEST_PAGE_URL_1's value as it is
     * at that moment, so a later change to TEST_PAGE_URL_1 does not reach MAIN_URL. The property
     * must be set before anything first touches Constant.
     */
    public static String MAIN_URL = System.getProperty("velvalio.main_url", Constant.TEST_PAGE_URL_1);
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String APP_NAME = "com/hz/jpTV";

    /**
     * KEY_URL and VERSION are plain key strings, not request paths, and have no leading slash.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String VERSION = "version";
    /**
     * Shared static map that starts empty and is filled elsewhere; looking up a key that was never
     * put returns null. Being static and mutable, its contents live for the whole process and are
     * visible to every caller.
     */
    public static Map<String, String> configMap = new HashMap<>();
    /**
     * Static counter shared across the process, starting at 0.
     */
    public static int index =0;
    /**
     * From here on, most constants are relative paths beginning with "/api/". PublicMethod passes
     * them unchanged as the first argument of CustomHttp.finalGet or finalPostFile.
     */
    public static final String GETSYSCONFIG = "/api/app/config/getSysConfig";//获取SysConfig数据
    public static final String GETHOMECONFIG = "/api/app/config/getHomeConfig";//getHomeConfig
    public static final String GETVERSIONINFO = "/api/app/config/getVersionInfo";//软件版本信息
    public static final String GETDATADICTBYDDFLD = "/api/app/config/getDatadictByDdfld";// 获取字典
    public static final String getProjectNum = "/api/app/config/getProjectNum";// 获取服务数量

    /**
     * The constant names here do not track the "New" suffixes of the server paths: GETMEMCONFIG
     * maps to getMemConfigNew and GETMEMCONFIGLIST to getMemConfigTypeNew.
     */
    public static final String GETMEMCONFIG = "/api/app/config/getMemConfigNew";// 获取会员配置
    public static final String GETMEMCONFIGLIST = "/api/app/config/getMemConfigTypeNew";// 获取会员和价格配置
    public static final String GETMEMCONFIGNEWLIST = "/api/app/config/getMemConfigNewList";// 获取新会员和新价格配置


    public static final String USERLOGIN = "/api/app/user/userLogin";//userlogin
    public static final String RETRIEVEPWD = "/api/app/user/retrievePwd";//retrievePwd 找回密码
    public static final String USERREGISTER = "/api/app/user/userRegister";//userregister
    public static final String MEMBERREGISTER = "/api/app/user/memberRegister";//memberRegister 创建会员信息
    public static final String GETMEMBERINFO = "/api/app/user/getMemberInfoNew";//获取会员信息
    /**
     * Unlike the entries around them, LOGOUT and CHECKISLOGIN are bare names with no "/api/"
     * prefix.
     */
    public static final String LOGOUT = "logout";//logout 退出登录
    public static final String CHECKISLOGIN = "checkIsLogin";//checkIsLogin
    public static final String GETVECINFO = "/api/app/user/getVecInfo";// 获取车辆信息列表
    public static final String SAVEUSERVEC = "/api/app/user/saveUserVecNew";// 保存车辆信息
    public static final String SAVEUSERINFO = "/api/app/user/saveUserInfo";// userInfo

    public static final String UPLOADIMG = "/api/upload/appUploadImg";//app上传图片
    public static final String SENDMESSAGEINFO = "/api/wx/func/sendSms/sendMessageInfo";//发送验证码

    public static final String GETSHOPLISTBYTYPET = "/api/app/shop/getShopListByType";//根据type获取商家列表
    public static final String GETSHOPINFO = "/api/app/shop/getShopInfo";//根据商家ID获取商家信息
    public static final String CHECKQRCODE = "/api/app/shop/checkQrCode";//校验二维码信息

    public static final String GETPARKLIST = "/api/app/freePark/getParkList";//停车场列表

    public static final String GETRESCUELIST = "/api/app/rescue/getRescueList";//救援列表

    public static final String GETVIOLATIONLIST = "/api/app/violation/getViolationList";//违章列表
    public static final String GETVIOLATIONINFO = "/api/app/violation/getViolationInfo";//违章信息
    public static final String SAVEVIOLATION = "/api/app/violation/saveViolation";//保存违章

    public static final String GETALIPAYSIGNINFO = "/api/app/alipay/getAlipaySignInfo";//获取支付宝预付款订单信息
    public static final String GETWECHATSIGNINFO = "/api/app/weChat/getWeChatSignInfo";//获取微信预付订单信息

    public static final String WASHCARMAINTAINLIST = "/api/app/washcarMaintain/washcarMaintainList";//洗车保养列表
    public static final String WASHCARMAINTAININFO = "/api/app/washcarMaintain/washcarMaintainInfo";//洗车保养详情
    public static final String SAVEWASHCARMAINTAIN = "/api/app/washcarMaintain/saveWashcarMaintain";//提交洗车保养
    public static final String CANCELWASHCARMAINTAIN = "/api/app/washcarMaintain/cancelWashcarMaintain";//取消服务
    /**
     * The constant is named without a suffix but points at the balanceWashcarMaintainNew path.
     */
    public static final String BALANCEWASHCARMAINTAIN = "/api/app/washcarMaintain/balanceWashcarMaintainNew";//结算服务

    public static final String GETINSPERCTIONREVIEWLIST = "/api/app/insperction/getInsperctionReviewList";// 预审列表
    public static final String GETINSPERCTIONREVIEWNUM = "/api/app/insperction/getInsperctionReviewNum";//预检数量
    /**
     * PublicMethod.saveInsperctionreview uses this path, sending apply_type together with the
     * person and vehicle fields.
     */
    public static final String SAVEINSPERCTIONREVIEW = "/api/app/insperction/saveInsperctionReview";// 预审预约
    public static final String BALANCEINSPERCTIONREVIEW = "/api/app/insperction/balanceInsperctionReview";// 支付成功
    public static final String CANCLEINSPERCTIONREVIEW = "/api/app/insperction/cancleInsperctionReview";// 取消预检

    public static final String QUERYFUELDISCOUNTLIST = "/api/app/activity/fuelDis/queryFuelDiscountList";// 燃油折扣列表
    public static final String INSERTFUELDISCOUNTAPPLY = "/api/app/activity/fuelDis/insertFuelDiscountApply";//  燃油折扣申请

    public static final String QUERYFORUMLIST = "/api/app/activity/forum/queryForumList";// 论坛消息列表
    public static final String INSERTFORUMINFO = "/api/app/activity/forum/insertForumInfo";// 论坛消息发布
    public static final String QUERYFORUMVIEWLIST = "/api/app/activity/forum/queryForumViewList";// 论坛消息查看数
    public static final String UPDATEFORUMVIEWLIST = "/api/app/activity/forum/updateForumViewList";// 论坛消息查看数新增
    public static final String INSERTFORUMCOMMENT = "/api/app/activity/forum/insertForumComment";//  论坛消息评论

    public static final String QUERYMYUSEDCARLIST = "/api/app/activity/usedCar/queryMyUsedCarList";// 获取二手车信息
    public static final String INSERTMYUSEDCARAPPLY = "/api/app/activity/usedCar/insertMyUsedCarApply";// 添加二手车信息
    public static final String UPDATEMYUSEDCARINFO = "/api/app/activity/usedCar/updateMyUsedCarInfo";// 更新二手车信息

    public static final String INSERTOWNERACTIVITYAPPLY = "/api/app/activity/vechicle/insertOwnerActivityApply";//车主活动报名
    public static final String QUERYVECHICLEOWNERACTIVITYLIST = "/api/app/activity/vechicle/queryVechicleOwnerActivityList";//查询车主活动
    public static final String UPDATEOWNERACTIVITYSTATUS = "/api/app/activity/vechicle/updateOwnerActivityStatus";//车主活动状态
}
