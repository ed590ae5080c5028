/*
 * Declares the app's HTTP contract for Retrofit. Each abstract method maps one server endpoint to
 * a Call. The endpoints cover login and registration, user and doctor profiles, contacts and
 * groups, patient archives, cases, drugs, self-examination, sync and chat. Most Calls parse the
 * response into a Gson JsonObject; a few parse into LoginEshop, WxLogin or a raw ResponseBody.
 * Retrofit builds the implementation at runtime from the annotations: relative paths resolve
 * against its base URL, while absolute URLs go to their own hosts. Alongside the methods sit int
 * request-type codes and string constants for hosts, a socket prefix and shop pages, and no method
 * here takes or returns those codes. Most calls carry the session token as a query parameter, and
 * uploads send files as multipart parts.
 */
package com.brametra.pocketassistedpat.model.protocol;

import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.bean.WxLogin;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy. Every method returns a Call that does nothing
 * until execute or enqueue is called. A Call can run only once, so a repeated request needs
 * clone() or a fresh call. Interface fields are implicitly public static final, so every int and
 * String below is a compile-time constant.
 */
public interface IHttpService {

    /**
     * Shares the value 0 with TYPE_LOGIN_NORMAL. A switch cannot list both as case labels, because
     * duplicate labels do not compile, and a stored 0 alone cannot tell the two apart.
     */
    int TYPE_COMMON = 0;// http操作

    /******************************
     * 登录接口定义
     ******************************/

    int TYPE_LOGINCHECK = 76;


    /**
     * Value 45 opens the 45–47 Wx run with the two bind codes below. All TYPE_ constants share one
     * int space, so a new code must avoid the values already taken, from 0 up to 82.
     */
    int TYPE_LOGIN_BY_WX = 45; // 微信登录

    /**
     * Together with the register codes 3 and 4, the login values 0, 1, 2 and 5 fill 0 to 5 with no
     * gaps. 0 is also TYPE_COMMON.
     */
    int TYPE_LOGIN_NORMAL = 0; // 普通密码登录

    /**
     * Value 1 is used by no other constant in the interface.
     */
    int TYPE_LOGIN_PHONE = 1; // 手机密码登录

    /**
     * Value 2 is unique here, unlike 0, 32 and 33, which two constants each share.
     */
    int TYPE_LOGIN_THIRD_PART = 2; // 第三方登录

    /**
     * Numbered 5, above the register codes 3 and 4, although it is declared before them.
     */
    int TYPE_LOGIN_CAPTCHA = 5; // 验证码登录

    /**
     * Declared before TYPE_BIND_MOBILE yet numbered one higher (38 against 37). A switch only sees
     * the numbers, so declaration order has no effect.
     */
    int TYPE_BIND_MOBILE_CAPTCHA = 38; //绑定手机号验证码

    /**
     * 37 pairs with the captcha code 38 just above. Both sit between TYPE_USER_REPORT_INSERT (36)
     * and TYPE_SELECT_DOCTORS_IN_DP (39).
     */
    int TYPE_BIND_MOBILE = 37; //绑定手机号

    /**
     * 46 and 47 form the Wx bind pair directly after TYPE_LOGIN_BY_WX (45).
     */
    int TYPE_BIND_WX_CAPTCHA = 46; //微信绑定,发送手机验证码

    /**
     * 47 closes the 45–47 run, and 48 continues with TYPE_SELECT_ALLERGY further down.
     */
    int TYPE_BIND_WX_BY_MOBILE = 47; //微信绑定,根据手机号


    /******************************
     * 注册接口定义
     ******************************/
    int TYPE_REGISTER = 4; // 注册

    /**
     * 3 sits just below TYPE_REGISTER (4), so the register pair stays adjacent in value even
     * though it is declared in reverse.
     */
    int TYPE_REGISTER_CAPTCHA = 3; // 注册获得验证码

    /******************************
     * 医生相关接口
     ******************************/
    int TYPE_AGREE_RELEVANCE = 62;
    /**
     * 62 and 63 bracket agree and disagree. No constant uses 64, and 65 starts the perinatal group
     * further down.
     */
    int TYPE_DISAGREE_RELEVANCE = 63;
    /**
     * Declared among the doctor codes, but its value 75 follows the contact-group codes 72–74 and
     * precedes TYPE_LOGINCHECK (76).
     */
    int TYPE_PATIENT_ALL_DOCTOR = 75;

    /**
     * 31 is unique. The nearby 32 and 33 are each held by two constants.
     */
    int TYPE_ADD_DOCTOR = 31;
    /**
     * Shares 33 with TYPE_SEND. A switch can hold a case for only one of them, and a stored 33
     * cannot name its request without other context.
     */
    int TYPE_DELETE_DOCTOR = 33;
    /**
     * 6 is the first code after the 0–5 login and register block, opening the 6–16 user block.
     */
    int TYPE_DOCTOR_USER = 6;

    /**
     * 9 sits between TYPE_FIND_USER_INFO_BY_ID (8) and TYPE_SAVE_USER_INFO (10).
     */
    int TYPE_FIND_DOCTOR_BY_ID = 9; // 获取医生用户信息
    /**
     * 80 is the top of the 78–80 search codes, which are declared further down under the archives
     * heading.
     */
    int TYPE_SEARCH_USER_INFO_SEARCH_PATIENT_ARCHIVES = 80;
    /******************************
     * 患者相关接口
     ******************************/

    int TYPE_ADD_PATIENT = 35;

    /******************************
     * 档案相关接口
     ******************************/
    int TYPE_QUERY_HOSPITAL = 59; // 查询医院

    /**
     * Value 42; the department pair 40 and 41 and the feedback code 43 sit on either side of it.
     */
    int TYPE_FIND_NEWEST = 42;

    /**
     * 78 is the lowest of the three search codes although it is declared after 80.
     */
    int TYPE_SEARCH_USER = 78;//通过用户类型,获取联系人列表(医生/患者)
    /**
     * 79 sits between the type-based search (78) and the archive search (80).
     */
    int TYPE_SEARCH_USER_INFO = 79;//通过用户信息,查寻用户
    /**
     * 82 is the highest code in the interface, so an array indexed directly by these codes needs
     * 83 slots (0 to 82).
     */
    int TYPE_GET_LISTORY_MESSAGE = 82; //获得历史数据
    /**
     * Declared after 82 but numbered 81, so the save code is one below the fetch code.
     */
    int TYPE_SAVE_LISTORY_MESSAGE = 81;//保存历史数据
    /******************************
     * 通讯录服务器接口
     ******************************/
    int TYPE_SELECT_AUTH_BY_DOCTOR_AUTH_ID = 7; // 根据UID获得真实姓名

    /**
     * 22; no constant uses 20 or 21, so the values jump from TYPE_SELECT_PT (19).
     */
    int TYPE_FIND_AUTH_BY_UID = 22; //根据uid查询认证信息
    /**
     * 8 lies inside the 6–16 user block, just below TYPE_FIND_DOCTOR_BY_ID (9).
     */
    int TYPE_FIND_USER_INFO_BY_ID = 8;//通过uid获得查询用户信息

    /**
     * 10 has no inline comment; its neighbours 8 and 9 cover user and doctor lookups.
     */
    int TYPE_SAVE_USER_INFO = 10;

    /**
     * Same value 33 as TYPE_DELETE_DOCTOR; the rule on that constant applies here too.
     */
    int TYPE_SEND = 33; //发送

    /**
     * 17 opens the 17–19 tag run that follows the 6–16 user block.
     */
    int TYPE_INSERT_DT = 17; //增加联系人分组
    /**
     * 18 sits between the insert (17) and patient-group (19) codes.
     */
    int TYPE_SELECT_DT_BY_UID = 18;//通过Uid查询联系人分组
    /**
     * 19 ends the 17–19 run; 20 and 21 stay unused.
     */
    int TYPE_SELECT_PT = 19; //查询患者分组
    /**
     * 23 begins the 23–29 run of contact-group codes declared in the lines that follow.
     */
    int TYPE_SELECT_MEMBER_BY_CONTACTID = 23; // 根据组ID得到成员user列表

    /**
     * 27, declared before 26, 24 and 25; within this run the values do not follow declaration
     * order.
     */
    int TYPE_SELECT_GROUP_BY_ID = 27;//通过组id,获取组成员
    /**
     * 26 sits just below TYPE_SELECT_GROUP_BY_ID (27).
     */
    int TYPE_UPDATE_GROUP = 26; //修改组群
    /**
     * 24 and 25 form the member insert and delete pair.
     */
    int TYPE_INSERT_CONTACT_MEMBER = 24; //插入组成员
    /**
     * 25 is one above the member insert code 24.
     */
    int TYPE_DELETE_CONTACT_MEMBER = 25; //删除组成员
    /**
     * 29 is one below TYPE_SELECT_DT (30).
     */
    int TYPE_CONTACT_UPDATE = 29; //更改通讯录信息

    /**
     * Shares 32 with TYPE_INSERT_PT, so the same single-case-per-value rule as for 33 applies.
     */
    int TYPE_MODIFY_DT = 32; //修改分组名

    /**
     * 28, between the update-group (26, 27) and contact-update (29) codes.
     */
    int TYPE_DELETE_DT = 28; //删除分组名

    /**
     * 30, while TYPE_SELECTDT further down is 77. The two names differ only by an underscore but
     * carry different values.
     */
    int TYPE_SELECT_DT = 30; //查询分组

    /**
     * 12, inside the 6–16 user block.
     */
    int TYPE_INSERT_GROUP = 12; //创建群

    /**
     * 13, unique in the interface.
     */
    int TYPE_SEARCH_ONLY_USER = 13; //通过UID查询非好友信息

    /**
     * 14, unique in the interface.
     */
    int TYPE_CONTATC_REQ_INSER = 14; //添加好友申请

    /**
     * 77, distinct from TYPE_SELECT_DT (30); a switch on one does not catch the other.
     */
    int TYPE_SELECTDT = 77;

    /**
     * 15, next to TYPE_ADD_AUTH (16) at the top of the user block.
     */
    int TYPE_HEAD_IMAGE = 15; //上传用户头像

    /**
     * 11 carries no inline comment and falls inside the 6–16 block.
     */
    int TYPE_AGREE_REQ = 11;

    /**
     * 16 closes the 6–16 block, and 17 opens the tag codes.
     */
    int TYPE_ADD_AUTH = 16; // 添加认证信息

    /**
     * Shares 32 with TYPE_MODIFY_DT; see the rule there.
     */
    int TYPE_INSERT_PT = 32; //新增患者分组
    /**
     * 34 follows the shared 32 and 33 values and is unique.
     */
    int TYPE_SELECT_DPB_BY_UID = 34;//通过UID和DPB_TYPE查询病例信息

    //银联支付模式
    String UnionPay_serverMode = "00";

    /**
     * Ends in a slash, so a relative image key appended to it needs no leading slash; otherwise
     * the joined address carries a double slash.
     */
    String IMG_URL = "http://img.example/";

    /**
     * Ends in a slash, which Retrofit demands of any base URL. Relative paths in the annotations
     * below, which have no leading slash, then append after it.
     */
    String HOST_URL = "http://203.0.113.10:8080/";

    /**
     * Ends with an open token= query, so the session token is concatenated straight after it to
     * form the socket address. The ws scheme makes it a WebSocket endpoint rather than a REST
     * path.
     */
    String WEB_MATCH_PATH = "ws://203.0.113.10:19002/we/client/app?token=";

    /**
     * Starts with a slash, so appending it to an image address that has no trailing slash yields
     * exactly one separator.
     */
    String IMG_COMPRESS = "/pda-shortcut500";

    //商城登录
    String ESHOP_SHOP_LOGIN = "http://store.example/ECMobile/?url=/user/signin";
    /**
     * ESHOP_SHOP_SUCCESS and ESHOP_SHOP_FAIL both begin with this string, so a startsWith check
     * against it matches them too. When routing on these prefixes, test the two longer constants
     * first.
     */
    String ESHOP_URL = "https://store.example/Shop/#/";
    /**
     * Differs from ESHOP_SHOP_FAIL only in its final segment. Both end in a slash, so an equals
     * check fails against an address whose trailing slash has been dropped.
     */
    String ESHOP_SHOP_SUCCESS = "https://store.example/Shop/#/user/pay_success/";
    /**
     * Shares the ESHOP_URL prefix with the success page; a startsWith test on the full constant
     * separates the two.
     */
    String ESHOP_SHOP_FAIL = "https://store.example/Shop/#/user/pay_failure/";

    //商城
    int TYPE_ESHOP_SESSION = 50;

    /**
     * As an interface constant it is inlined into every class that reads it at compile time, so a
     * change only takes effect once those classes are recompiled.
     */
    String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Inlined like APP_SECRET, so any class that reads it picks up a change only after
     * recompiling.
     */
    String APP_ID = "YOUR_APP_ID";

    //反馈
    int TYPE_FEEDBACK = 43;

    /**
     * 通讯部分
     */

    //获得所有联系人
    int TYPE_ALL_CONTACT = 69;
    /**
     * 74, while TYPE_ALL_CONTACT is 69. The 68–69 and 72–75 ranges leave 70 and 71 unused.
     */
    int TYPE_ALL_CONTACT_GROUP = 74;
    //所有人 三合一
    int TYPE_ALL_USER_INFO = 68;

    /**
     * 36 sits just below the bind-mobile pair 37 and 38.
     */
    int TYPE_USER_REPORT_INSERT = 36;

    /**
     * 60 and 61 are the two codes after TYPE_QUERY_HOSPITAL (59).
     */
    int TYPE_CONFIRM = 60;
    /**
     * 61 is one above TYPE_CONFIRM; 62 continues with the agree-relevance code.
     */
    int TYPE_UPDATE = 61;
    /**
     * 52 is one above the case query code and one below the case create code 53.
     */
    int TYPE_CASE_CANCEL = 52;// 取消病例
    /**
     * 51 opens the 51–57 case run, which is declared partly here and partly under the next
     * heading.
     */
    int TYPE_CASE_QUERY = 51;// 查询病例

    /******************************
     * case相关
     ******************************/
    int TYPE_CASE_ADD = 53;  // 创建
    //    上报病例错误
    int TYPE_REPORT_CASE_ERROR = 54;
    /**
     * 57 is the top of the 51–57 case run; 58 follows as TYPE_ADD_CLOSE_INFO.
     */
    int TYPE_EXAMINATION_ADD = 57;//历史检查创建
    /**
     * 56 sits between the drug (55) and history-examination (57) codes.
     */
    int TYPE_SELF_EXAMINATION_ADD = 56;//添加自检记录
    /**
     * 55 follows the case-error code 54.
     */
    int TYPE_DRUG_ADD = 55; // 创建用药
    /******************************
     * 档案相关
     ******************************/
    int TYPE_ADD_CLOSE_INFO = 58;
    /**
     * 48 directly follows the Wx bind code 47.
     */
    int TYPE_SELECT_ALLERGY = 48; // 药物过敏
    /**
     * 49 pairs with the allergy query code 48; 50 is the shop session code.
     */
    int TYPE_MODIFY_ALLERGY = 49;
    /**
     * 44 sits between TYPE_FEEDBACK (43) and TYPE_LOGIN_BY_WX (45).
     */
    int TYPE_RELATUVE = 44;//关联人接口

    /**
     * 41 is one above the insert code 40 and one below TYPE_FIND_NEWEST (42).
     */
    int TYPE_DELETE_DP = 41;
    /**
     * 40 follows TYPE_SELECT_DOCTORS_IN_DP (39), so 39–41 form the department trio.
     */
    int TYPE_INSERT_DP = 40;

    /**
     * 72 and 73 are the two single-group codes; 74 is the all-groups code.
     */
    int TYPE_ONE_CONTACT_GROUP = 72;
    /**
     * 39, declared after 72 although it opens the 39–41 department run.
     */
    int TYPE_SELECT_DOCTORS_IN_DP = 39;//查询科室
    /**
     * 73 is one above TYPE_ONE_CONTACT_GROUP.
     */
    int TYPE_ONE_CONTACT_GROUP2 = 73;
    /******************************
     * 重新定义接口
     ******************************/
    int TYPE_DISAGREE_PERINATAL = 65;
    /**
     * 66 is between the perinatal base code 65 and the delete code 67.
     */
    int TYPE_DISAGREE_PERINATAL_ADD = 66;

    /**
     * 67 is the highest of the 65–67 perinatal codes; 68 begins the all-user code.
     */
    int TYPE_DISAGREE_PERINATAL_DELETE = 67;

    /******************************
     * retrofit 接口
     ******************************/

    //商城会话
    @POST("brametra-authorize/authorize/eshopSession")
    Call<JsonObject> eshopSession(@Query("token") String token);

    /**
     * Every argument travels as a URL query parameter even though the method is POST, so the
     * request body is empty. Retrofit omits any query parameter whose argument is null.
     */
    @POST("brametra-authorize/authorize/loginByPassword")
    Call<JsonObject> login(@Query("appId") String appId, @Query("appSign") String appSign,
                           @Query("timestamp") String timestamp, @Query("username") String username, @Query("password") String password,
                           @Query("userNoncestr") String userNoncestr, @Query("userTimestamp") String userTimestamp, @Query("clientType") String clientType);

    //验证登录
    @POST("brametra-authorize/authorize/checkToken")
    Call<JsonObject> checkToken(@Query("token") String token);

    //微信登陆
    @GET("brametra-authorize/authorize/loginByWx")
    Call<JsonObject> loginByWx(@Query("appId") String appId, @Query("appSign") String appSign,
                               @Query("timestamp") String timestamp, @Query("wxAppId") String wxAppId, @Query("wxId") String wxId,
                               @Query("clientType") String clientType);

    //手机号登陆
    @GET("brametra-authorize/authorize/loginByMobile")
    Call<JsonObject> loginByMobile(@Query("appId") String appId, @Query("appSign") String appSign,
                                   @Query("timestamp") String timestamp, @Query("mobile") String mobile, @Query("smsCaptcha") String smsCaptcha,
                                   @Query("password") String password);

    //判断更新
    @POST("brametra-base/appVersion/findNewest")
    Call<JsonObject> findNewest(@Query("appId") String appId, @Query("appType") String appType);

    //判断更新
    @POST("brametra-base/appVersion2/check")
    Call<JsonObject> appVersion2check(@Query("appType") String appType, @Query("version") String version);

    //注册验证码
    @GET("brametra-authorize/authorize/sms/registerCaptcha")
    Call<JsonObject> registerCaptcha(@Query("appId") String appId, @Query("appSign") String appSign,
                                     @Query("timestamp") String timestamp, @Query("mobile") String mobile, @Query("noncestr") String noncestr);

    //登陆验证码
    @GET("brametra-authorize/authorize/sms/loginCaptcha")
    Call<JsonObject> loginCaptcha(@Query("appId") String appId, @Query("appSign") String appSign,
                                  @Query("timestamp") String timestamp, @Query("mobile") String mobile, @Query("noncestr") String noncestr);

    //商城账号密码登陆
    @Multipart
    @POST("http://store.example/ECMobile/?url=/user/signin")
    Call<LoginEshop> loginEshop(@Part("json") RequestBody json);

    //微信获取access_token
    @POST("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<WxLogin> getWxToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code,
                             @Query("grant_type") String grantType);

    //设置密码
    @POST("brametra-authorize/authorize/setPassword")
    Call<JsonObject> setPassword(@Query("token") String token, @Query("password") String password,
                                 @Query("oldPassword") String oldPassword, @Query("userNoncestr") String userNoncestr,
                                 @Query("userTimestamp") String userTimestamp);

    //设置密码
    @POST("brametra-authorize/authorize/setPasswordByMobile")
    Call<JsonObject> setPasswordByMobile(@Query("token") String token, @Query("password") String password,
                                         @Query("smsCaptcha") String smsCaptcha);

    //注册
    @POST("brametra-authorize/authorize/register")
    Call<JsonObject> register(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                              @Query("mobile") String mobile, @Query("smsCaptcha") String smsCaptcha, @Query("password") String password,
                              @Query("userType") String userType, @Query("wxAppId") String wxAppId, @Query("wxId") String wxId);


    //微信绑定-发送绑定手机验证码
    @POST("brametra-authorize/authorize/sms/bindWxCaptcha")
    Call<JsonObject> bindWxCaptcha(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                                   @Query("mobile") String mobile, @Query("noncestr") String noncestr,
                                   @Query("wxAppId") String wxAppId, @Query("wxId") String wxId);

    //微信绑定-使用手机号绑定微信
    @POST("brametra-authorize/authorize/bindWxByMobile")
    Call<JsonObject> bindWxByMobile(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                                    @Query("wxAppId") String wxAppId, @Query("wxId") String wxId,
                                    @Query("mobile") String mobile, @Query("smsCaptcha") String smsCaptcha, @Query("clientType") String clientType);

    //设置密码验证码
    @POST("brametra-authorize/authorize/sms/setPasswordCaptcha")
    Call<JsonObject> setPasswordCaptcha(@Query("token") String token, @Query("mobile") String mobile);


    //查找auth信息
    @POST("brametra-user/userInfo/findAuthByUid")
    Call<JsonObject> findAuthByUid(@Query("token") String token, @Query("uid") String uid);

    //根据医生认证id查询认证信息
    @POST("brametra-user/userInfo/selectAuthByDoctorAuthId")
    Call<JsonObject> selectAuthByDoctorAuthId(@Query("token") String token, @Query("uid") String uid);

    //查寻用户信息
    @POST("brametra-user/userInfo/findUserInfoById")
    Call<JsonObject> findUserInfoById(@Query("token") String token, @Query("uid") String uid);

    //批量查询用户信息
    @POST("brametra-user/userInfo/queryUserInfos")
    Call<JsonObject> queryUserInfos(@Query("token") String token, @Query("uids") String uids);

    //查寻医生信息
    @POST("brametra-user/userInfo/findDoctorById")
    Call<JsonObject> findDoctorById(@Query("token") String token, @Query("uid") String uid);

    //批量查询医生信息
    @POST("brametra-user/userInfo/queryDoctors")
    Call<JsonObject> queryDoctors(@Query("token") String token, @Query("uids") String uids);

    //查询医院
    @POST("brametra-user/hospital/queryHospital")
    Call<JsonObject> queryHospital(@Query("token") String token, @Query("offset") int offset, @Query("count") int count);

    //保存个人信息
    @POST("brametra-user/userInfo/saveUserInfo")
    Call<JsonObject> saveUserInfo(@Query("token") String token, @Query("uid") String uid, @Query("name") String name, @Query("email") String email,
                                  @Query("idCard") String idCard, @Query("sex") String sex, @Query("userType") String userType,
                                  @Query("patientId") String patientId, @Query("allergyInfo") String allergyInfo, @Query("birthday") String birthday
    );

    //保存医生信息
    @GET("brametra-user/userInfo/saveDoctor")
    Call<JsonObject> saveDoctor(@Query("token") String token, @Query("uid") String uid, @Query("hospitalId") String hospitalId,
                                @Query("hospitalName") String hospitalName, @Query("department") String department, @Query("doctorTitle") String doctorTitle,
                                @Query("learnTitle") String learnTitle, @Query("education") String education, @Query("majorTitle") String majorTitle,
                                @Query("tutorTitle") String tutorTitle
    );

    /**
     * Uses the same saveDoctor path as the saveDoctor method, but reaches it by POST and sends
     * only token, uid and closeInfo as query parameters.
     */
    @POST("brametra-user/userInfo/saveDoctor")
    Call<JsonObject> addCloseInfo(@Query("token") String token, @Query("uid") String uid,
                                  @Query("closeInfo") String closeInfo);

    //保存用户头像
    @Multipart
    @POST("brametra-user/userInfo/headImage")
    Call<JsonObject> headImage(@Header("token") String tokenHeader, @Query("token") String token, @Part("uid") RequestBody uid,
                               @Part MultipartBody.Part headImage);

    //保存员工认证图
    @Multipart
    @POST("brametra-user/userInfo/saveAuth")
    Call<JsonObject> saveAuth(@Header("token") String tokenHeader, @Query("token") String token, @Part("uid") RequestBody uid,
                              @Part MultipartBody.Part headImage, @Part MultipartBody.Part headImage1);

    //(补充)绑定手机号验证码
    @POST("brametra-authorize/authorize/sms/bindMobileCaptcha")
    Call<JsonObject> bindMobileCaptcha(@Query("token") String token, @Query("appId") String appId, @Query("appSign") String appSign,
                                       @Query("timestamp") String timestamp, @Query("mobile") String mobile, @Query("noncestr") String noncestr
    );

    //(补充)绑定手机号
    @POST("brametra-authorize/authorize//bindMobile")
    Call<JsonObject> bindMobile(@Query("token") String token, @Query("mobile") String mobile,
                                @Query("smsCaptcha") String smsCaptcha
    );

    //登陆验证：向后台发送check请求
    @GET("brametra-authorize/authorize/absentMobile")
    Call<JsonObject> absentMobile(
            @Query("mobile") String mobile
    );

    //分组相关通信

    //查询医生科室
    @POST("brametra-contact/contact/selectDoctorsInDP")
    Call<JsonObject> selectDoctorsInDP(@Query("token") String token,
                                       @Query("doctorId") String doctorId,
                                       @Query("patientId") String patientId);

    //插入医生科室
    @POST("brametra-contact/contact/insertDP")
    Call<JsonObject> insertDP(@Query("token") String token,
                              @Query("doctorId") String doctorId,
                              @Query("patientId") String patientId, @Query("uids") String uids, @Query("doctorTagIds") String doctorTagIds);

    //    通过uid查询医生科室
    @POST("brametra-contact/contact/selectDPByUid")
    Call<JsonObject> selectDPByUid(@Query("token") String token, @Query("uid") String uid);

    //    插入操作标签
    @POST("brametra-contact/contactTag/insert")
    Call<JsonObject> insert(@Query("token") String token,
                            @Query("uid") String uid,
                            @Query("tagName") String tagName, @Query("uids") String uids);

    //    修改标签名
    @POST("brametra-contact/contactTag/modify")
    Call<JsonObject> modify(@Query("token") String token,
                            @Query("contactTagId") String contactTagId,
                            @Query("tagName") String tagName);

    //    标签删除
    @POST("brametra-contact/contactTag/deleteDT")
    Call<JsonObject> deleteDT(@Query("token") String token,
                              @Query("uid") String uid,
                              @Query("doctorTagId") String doctorTagId);

    //    插入表情增加标签分类id
    @POST("brametra-contact/contactTag/insertDT")
    Call<JsonObject> insertDT(@Query("token") String token,
                              @Query("uid") String uid,
                              @Query("tagName") String tagName, @Query("uids") String uids);

    //    查询分组
    @POST("brametra-contact/contactTag/selectDT")
    Call<JsonObject> selectDT(@Query("token") String token, @Query("recordId") int recordId);

    //    查询分组
    @POST("brametra-contact/contactTag/selectDT")
    Call<JsonObject> selectDT(@Query("token") String token,
                              @Query("uid") String uid,
                              @Query("doctorTagId") String doctorTagId);

    //    查询全部联系组
    @POST("brametra-contact/contact/selectAllContactGroup")
    Call<JsonObject> selectAllContactGroup(@Query("token") String token);

    //    根据通讯号查询这个通讯组内成员
    @POST("brametra-contact/contact/selectGroupById")
    Call<JsonObject> selectGroupById(@Query("token") String token,
                                     @Query("uid") String uid,
                                     @Query("contactId") String contactId);

    //    通过uid查询全部群组
    @POST("brametra-contact/contact/selectGroupAllByUid")
    Call<JsonObject> selectGroupAllByUid(@Query("token") String token, @Query("uid") String uid);

    //    一个联系组
    @POST("brametra-contact/contact/selectOneContactGroup2")
    Call<JsonObject> selectOneContactGroup2(@Query("token") String token, @Query("contactId") String contactId, @Query("uids") String uids);

    //    残忍删除一个联系人:新(爱好组)
    @POST("brametra-contact/contactTag/deleteDoctor")
    Call<JsonObject> deleteDoctor(@Query("token") String token,
                                  @Query("uid") String uid,
                                  @Query("doctorTagId") String doctorTagId, @Query("uids") String uids);

    //    添加好友到某组中:新
    @POST("brametra-contact/contactTag/addDoctor")
    Call<JsonObject> addDoctor(@Query("token") String token,
                               @Query("uid") String uid,
                               @Query("doctorTagId") String doctorTagId, @Query("uids") String uids);

    //    添加患者到某组:新
    @POST("brametra-contact/contactTag/addPatient")
    Call<JsonObject> addPatient(@Query("token") String token,
                                @Query("uid") String uid,
                                @Query("contactTagId") String contactTagId, @Query("uids") String uids);

    //    查寻与自己相关联的uid组
    @GET("brametra-contact/contactTag/selectDTByUid")
    Call<JsonObject> selectDTByUid(@Query("token") String token,
                                   @Query("uid") String uid);

    //    查询患者分组
    @GET("brametra-contact/contactTag/selectPTByUid")
    Call<JsonObject> selectPTByUid(@Query("token") String token,
                                   @Query("uid") String uid);

    //    根据组ID查询成员
    @POST("brametra-contact/contact/selectMemberByContactId")
    Call<JsonObject> selectMemberByContactId(@Query("token") String token,
                                             @Query("uid") String uid,
                                             @Query("contactId") String contactId);

    //   修改联系人组名
    @POST("brametra-contact/contact/updateGroup")
    Call<JsonObject> updateGroup(@Query("token") String token,
                                 @Query("uid") String uid,
                                 @Query("contactId") String contactId,
                                 @Query("groupName") String groupName);

    //    更改通讯录信息
    @POST("brametra-contact/contact/update")
    Call<JsonObject> contactUpdate(@Query("token") String token,
                                   @Query("uid") String uid,
                                   @Query("contactId") String contactId,
                                   @Query("psName") String psName,
                                   @Query("ignore") String ignore,
                                   @Query("top") String top,
                                   @Query("status") String status);

    //    删除好友关系
    @POST("brametra-contact/contact/deleteDP")
    Call<JsonObject> deleteDP(@Query("token") String token,
                              @Query("doctorId") String doctorId,
                              @Query("patientId") String patientId,
                              @Query("uids") String uids);

    //    修改分组名
    @POST("brametra-contact/contactTag/modifyDT")
    Call<JsonObject> modifyDT(@Query("token") String token,
                              @Query("uid") String uid,
                              @Query("doctorTagId") String doctorTagId,
                              @Query("tagName") String tagName);

    //创建群
    @POST("/brametra-contact/contact/insertGroup")
    Call<JsonObject> insertGroup(@Query("token") String token,
                                 @Query("uid") String uid,
                                 @Query("uids") String uids, @Query("doctorTagIds") String doctorTagIds,
                                 @Query("groupName") String groupName);

    //    查询联系人通讯群
    @GET("brametra-contact/contact/selectContactByUid")
    Call<JsonObject> selectContactByUid(@Query("token") String token, @Query("uid") String uid);

    //    查询联系人通讯群
    @GET("brametra-contact/contact/selectContactByUid2")
    Call<JsonObject> selectContactByUid2(@Query("token") String token, @Query("uid") String uid);

    //    查询联系人通讯群,部分通讯群不显示
    @POST("brametra-contact/contact/selectContactByUid3")
    Call<JsonObject> selectContactByUid3(@Query("token") String token);

    //用户查询全部联系人(type:其他)
    @POST("brametra-contact/contact/selectAllUserInfo")
    Call<JsonObject> selectAllUserInfo(@Query("token") String token);

    //    查询一个联系人
    @POST("brametra-contact/contact/selectOneContact")
    Call<JsonObject> selectOneContact(@Query("token") String token,
                                      @Query("contactId") String contactId);

    //    查询一个通讯组
    @POST("brametra-contact/contact/selectOneContactGroup")
    Call<JsonObject> selectOneContactGroup(@Query("token") String token,
                                           @Query("contactId") String contactId);

    //    通讯删除
    @POST("brametra-contact/contact/deleteContactMember")
    Call<JsonObject> deleteContactMember(@Query("token") String token,
                                         @Query("uid") String uid,
                                         @Query("contactId") String contactId, @Query("uids") String uids);

    //    插入组内成员
    @POST("brametra-contact/contact/insertContactMember2")
    Call<JsonObject> insertContactMember(@Query("token") String token,
                                         @Query("uid") String uid,
                                         @Query("contactId") String contactId, @Query("uids") String uids, @Query("doctorTagIds") String doctorTagIds);

    //    用户举报
    @POST("brametra-contact/userReport/insert")
    Call<JsonObject> userReportInsert(@Query("token") String token,
                                      @Query("uid") String uid,
                                      @Query("toContactId") String toContactId,
                                      @Query("toUids") String toUids,
                                      @Query("reportType") String reportType,
                                      @Query("ps") String ps);

    //    所属关联人员自述列表
    @POST("brametra-archives/relative/selectByUid")
    Call<JsonObject> selectByUid(@Query("token") String token,
                                 @Query("uid") String uid);

    //    关联人列表
    @POST("brametra-archives/relative/selectByUid")
    Call<JsonObject> relative(@Query("token") String token,
                              @Query("uid") String uid);

    //    过敏史查询
    @POST("brametra-archives/patientDisease/selectPDByPatientId")
    Call<JsonObject> selectAllergy(@Query("token") String token, @Query("patientId") String patientId);

    //    患者档案 查询(病例分享):近期
    @POST("brametra-archives/patientInfo/selectPIByPatientId")
    Call<JsonObject> selectPIByPatientId(@Query("token") String token, @Query("patientId") String patientId);

    //    用药信息查询
    @GET("brametra-archives/drug/query")
    Call<JsonObject> queryDrugRecord(@Query("token") String token, @Query("patientId") String patientId);

    //    体检资料查询
    @GET("brametra-archives/selfExamination/query")
    Call<JsonObject> queryBodyData(@Query("token") String token, @Query("patientId") String patientId);

    //    添加检查信息
    @GET("brametra-archives/selfExamination/add")
    Call<JsonObject> examinationAdd(@Query("token") String token,
                                    @Query("patientId") String patientId,
                                    @Query("optionIds") String optionIds);

    //    取消检查
    @GET("brametra-archives/selfExamination/cancel")
    Call<JsonObject> cancelBodyData(@Query("token") String token, @Query("selfExaminationId") String selfExamId);

    //    取消检查记录项
    @GET("brametra-archives/selfExamination/record/cancel")
    Call<JsonObject> cancelBodyDataItem(@Query("token") String token, @Query("selfExaminationId") String selfExamId,
                                        @Query("userOptionId") String userOptionId);

    //    近期病例信息查询
    @GET("brametra-archives/selfExamination/record/query")
    Call<JsonObject> queryBodyDataRecord(@Query("token") String token, @Query("selfExaminationId") String selfExamId,
                                         @Query("startTime") String startTime,
                                         @Query("endTime") String endTime);


    //插入用户图标
    @Multipart
    @POST("brametra-contact/contactTag/headImg")
    Call<JsonObject> headImg(@Query("token") String token,
                             @Part("uid") RequestBody uid, @Part("doctorTagId") RequestBody doctorTagId,
                             @Part MultipartBody.Part headImage);

    //搜索唯一用户
    @POST("brametra-user/userInfo/searchOnlyUser")
    Call<JsonObject> searchOnlyUser(@Query("token") String token, @Query("value") String value);

    //    插入请求:新
    @POST("brametra-contact/contactReq/insert")
    Call<JsonObject> contactReqInsert(@Query("token") String token, @Query("uid") String contactId,
                                      @Query("reqUid") String reqUid,
                                      @Query("doctorTagId") String doctorTagId, @Query("ps") String ps);

    //    查询全部用户(医生,患者)
    @POST("brametra-user/userInfo/searchUser")
    Call<JsonObject> searchUser(@Query("token") String token,
                                @Query("userType") int userType,
                                @Query("name") String name);

    //用户查询全部联系人
    @POST("brametra-contact/contact/selectAllContact")
    Call<JsonObject> selectAllContact(@Query("token") String token);

    //回复请求
    @GET("brametra-contact/contactReq/agreeContactReq")
    Call<JsonObject> agreeContactReq(@Query("token") String token, @Query("uid") String uid,
                                     @Query("reqId") String reqId);

    //插入关联人请求
    @POST("brametra-archives/relativeReq/insert")
    Call<JsonObject> insertRelativeReq(@Query("token") String token,
                                       @Query("uid") String uid, @Query("patientId") String patientId,
                                       @Query("reqType") String reqType,
                                       @Query("ps") String ps);

    //回复关联人请求
    @POST("brametra-archives/relativeReq/agreeContactReq")
    Call<JsonObject> agreeContactReq(@Query("token") String token,
                                     @Query("reqId") String reqId);

    //更新用户状态:已处理,拒绝和同意
    @POST("brametra-archives/relativeReq/update")
    Call<JsonObject> update(@Query("token") String token,
                            @Query("reqId") String reqId);

    //根据请求id查询请求信息
    @POST("brametra-archives/relativeReq/selectByReqId")
    Call<JsonObject> selectByReqId(@Query("token") String token,
                                   @Query("reqId") String reqId);

    //    查询名下所有关联人（新）
    @GET("brametra-contact/contactReq/selectByUId")
    Call<JsonObject> selectByUId(@Query("token") String token, @Query("uid") String uid);


    //（新）删除联系人,不显示
    @POST("brametra-archives/relative/delete")
    Call<JsonObject> deleteRelative(@Query("token") String token, @Query("uid") String uid,
                                    @Query("patientId") String patientId);

    /**
     * 添加用户档案信息
     */
    //添加用户档案(回调获得recordId)
    @Multipart
    @POST("brametra-archives/patientInfo/addPI")
    Call<JsonObject> addPI(@Query("token") String token, @Query("createUid") String creteUid, @Query("realName") String realName,
                           @Query("sex") String sex, @Query("birthday") String birthday, @Query("allergy") String allergy,
                           @Part MultipartBody.Part headImage);

    //添加用户档案(回调获得recordId)
    @POST("brametra-archives/patientInfo/addPI")
    Call<JsonObject> addPI2(@Query("token") String token, @Query("createUid") String creteUid, @Query("realName") String realName,
                            @Query("sex") String sex, @Query("birthday") String birthday, @Query("allergy") String allergy);

    //根据档案recordId头像
    @Multipart
    @POST("brametra-archives/patientInfo/modifyPIHeadImage")
    Call<JsonObject> modifyPIHeadImage(@Query("token") String token,
                                       @Query("patientId") String patientId,
                                       @Part MultipartBody.Part image);

    //患者档案 查询(流程一)
    @POST("brametra-archives/patientInfo/seletPIByRecordId")
    Call<JsonObject> seletPIByRecordId(@Query("token") String token, @Query("recordId") String recordId);

    //    修改患者档案信息
    @POST("brametra-archives/patientInfo/modifyPI")
    Call<JsonObject> modifyPI(@Query("token") String token, @Query("realName") String realName, @Query("sex") String sex,
                              @Query("birthday") String birthday, @Query("patientId") String patientId);

    //    修改药物过敏
    @POST("brametra-archives/patientDisease/modifyPD")
    Call<JsonObject> modifyAllergy(@Query("token") String token, @Query("patientId") String patientId, @Query("allergy") String allergy);

    //    查询病例列表
    @POST("brametra-archives/case/query")
    Call<JsonObject> caseQuery(@Query("token") String token, @Query("patientId") String patientId,
                               @Query("page") int page, @Query("count") int count);

    //    取消病例
    @POST("brametra-archives/case/cancel")
    Call<JsonObject> caseCancel(@Query("token") String token, @Query("caseId") String caseId);

    //    病例创建
    @POST("brametra-archives/case/add")
    Call<JsonObject> caseAdd(@Query("token") String token, @Query("patientId") String patientId, @Query("doctorUid") String doctorUid,
                             @Query("doctorName") String doctorName, @Query("hospitalId") String hospitalId, @Query("hospitalName") String hospitalName,
                             @Query("title") String title, @Query("caseTime") String caseTime, @Query("patientComplaint") String patientComplaint,
                             @Query("currentDisease") String currentDisease, @Query("examination") String examination,
                             @Query("secondExamination") String secondExamination, @Query("diagnosis") String diagnosis,
                             @Query("doctortSuggestion") String doctortSuggestion, @Query("suggestion") String suggestion, @Query("ps") String ps);

    /**
     * Multipart twin of caseAdd. All text fields stay in the query string, and each element of
     * imgs becomes its own body part. OkHttp refuses to build a multipart body with no parts, so a
     * case without images must go through caseAdd instead.
     */
    @Multipart
    @POST("brametra-archives/case/add")
    Call<JsonObject> caseAddWithImgs(@Query("token") String token, @Query("patientId") String patientId, @Query("doctorUid") String doctorUid,
                                     @Query("doctorName") String doctorName, @Query("hospitalId") String hospitalId, @Query("hospitalName") String hospitalName,
                                     @Query("title") String title, @Query("caseTime") String caseTime, @Query("patientComplaint") String patientComplaint,
                                     @Query("currentDisease") String currentDisease, @Query("examination") String examination,
                                     @Query("secondExamination") String secondExamination, @Query("diagnosis") String diagnosis,
                                     @Query("doctortSuggestion") String doctortSuggestion, @Query("suggestion") String suggestion, @Query("ps") String ps,
                                     @Part List<MultipartBody.Part> imgs
    );

    //    病例错误上报
    @Multipart
    @POST("brametra-archives/patientError/insertPE")
    Call<JsonObject> reportCaseErrorWithImgs(@Query("token") String token, @Query("patientId") String patientId,
                                             @Query("contentId") String contentId, @Query("content") String content,
                                             @Part List<MultipartBody.Part> imgs);


    //    病例错误上报
    @POST("brametra-archives/patientError/insertPE")
    Call<JsonObject> reportCaseError(@Query("token") String token, @Query("patientId") String patientId,
                                     @Query("contentId") String contentId, @Query("content") String content
    );

    //    添加用药记录
    @POST("brametra-archives/drug/add")
    Call<JsonObject> drugAdd(@Query("token") String token, @Query("patientId") String patientId,
                             @Query("drugDetail") String drugDetail);

    /**
     * Multipart twin of drugAdd. Token, patientId and drugDetail stay in the query, and each list
     * element becomes a body part. An empty list would leave no part, which OkHttp rejects when it
     * builds the body, so drugAdd covers the image-free case.
     */
    @Multipart
    @POST("brametra-archives/drug/add")
    Call<JsonObject> drugAddWithImgs(@Query("token") String token, @Query("patientId") String patientId,
                                     @Query("drugDetail") String drugDetail, @Part List<MultipartBody.Part> imgs);

    /**
     * Cancels by drugLogId. Both values go in the query, so this POST sends no body.
     */
    @POST("brametra-archives/drug/cancel")
    Call<JsonObject> drugCancel(@Query("token") String token, @Query("drugLogId") String drugLogId);

    //检查记录
    @Multipart
    @POST("brametra-archives/selfExamination/record/add")
    Call<JsonObject> selfExaminationAdd(@Query("token") String token,
                                        @Query("selfExaminationId") String selfExaminationId,
                                        @Query("recordTime") String recordTime,
                                        @Part("value") RequestBody files);


    //    添加其他档案
    @POST("brametra-archives/otherArchive/addOtherArchive")
    Call<JsonObject> addOtherArchive(@Query("token") String token,
                                     @Query("patientId") String doctorRecordId,
                                     @Query("archiveType") int type);

    //  删除其他档案
    @POST("brametra-archives/otherArchive/deleteOtherArchive")
    Call<JsonObject> deleteOtherArchive(@Query("token") String token, @Query("recordId") int recordId);

    //   查找患者其他档案
    @POST("brametra-archives/otherArchive/selectOAByPatientId")
    Call<JsonObject> selectOAByPatientId(@Query("token") String token, @Query("patientId") String patientId);

    //   流水关系
    //     同步更新
    @POST("brametra-sync/sync/update")
    Call<JsonObject> update(@Query("token") String token, @Query("version") String version, @Query("count") String count);

    //     同步确认
    @POST("brametra-sync/sync/confirm")
    Call<JsonObject> confirm(@Query("token") String token, @Query("version") String version);

    /**
     * Sends only the token, as a query parameter on a POST with no body.
     */
    @POST("brametra-chat/chat/getMsgList")
    Call<JsonObject> getMsgList(
            @Query("token") String token
    );

    @FormUrlEncoded
    @POST("brametra-chat/chat/saveMsgList")
    Call<JsonObject> saveMsgList(
            @Query("token") String token,
            @Field("content") String content
    );

    //反馈

    @POST("brametra-chat/chat/feedback")
    Call<JsonObject> feedback(
            @Query("token") String token,
            @Query("content") String content,
            @Query("machine") String machine
    );

    /**
     * GET whose chatId query value comes from the Java parameter named chat; only the annotation
     * name reaches the server.
     */
    @GET("brametra-chat/chat/cancel")
    Call<JsonObject> cancel(
            @Query("token") String token,
            @Query("chatId") String chat
    );

    //修改群头像
    @Multipart
    @POST("brametra-contact/contact/modifyContactGroupImg")
    Call<JsonObject> modifyContactGroupImg(@Query("token") String token,
                                           @Query("contactId") String contactId,
                                           @Part MultipartBody.Part image);

    //    通讯,发送聊天文字
    @FormUrlEncoded
    @POST("brametra-chat/chat/send")
    Call<JsonObject> send(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                          @Query("priority") String priority, @Query("contentType") String contentType,
                          @Field("outline") String outline, @Field("content") String content);

    //    通讯,上传聊天图片
    @Multipart
    @POST("brametra-chat/chat/send")
    Call<JsonObject> send(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                          @Query("priority") String priority, @Query("contentType") String contentType,
                          @Query("outline") String outline, @Query("content") String content,
                          @Part List<MultipartBody.Part> imgs, @Query("audioLength-0") String audioLength);

    /**
     * Unlike both send overloads, content here is a multipart part named content built from a
     * RequestBody, while outline and the other text fields stay in the query. The imgs list adds
     * further parts, and audioLength-0 is sent as a literal query name, hyphen included.
     */
    @Multipart
    @POST("brametra-chat/chat/send")
    Call<JsonObject> sendShare(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                               @Query("priority") String priority, @Query("outline") String outline,
                               @Query("contentType") String contentType, @Part("content") RequestBody img,
                               @Part List<MultipartBody.Part> imgs, @Query("audioLength-0") String audioLength);

    //    通讯 新,获得当前条件聊天记录
    @GET("brametra-chat/chat/queryHistory")
    Call<JsonObject> queryHistory(
            @Query("token") String token,
            @Query("contactId") String contactId,
            @Query("time") String time,
            @Query("count") String count
    );

    //文件下载
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

}
