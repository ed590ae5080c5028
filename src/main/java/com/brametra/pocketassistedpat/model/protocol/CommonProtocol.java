/*
 * Wraps the app's server endpoints as one call per operation. Each method asks the inherited
 * getHttpService() for a Retrofit Call, then passes it to execute with the caller's
 * OnHttpCallback, an integer and the bean class to parse the reply into. Some methods first build
 * signatures from a fresh timestamp and random nonce using MACUtil.sign, Utils.getAppSign or
 * Utils.getPassWordSign, and hash passwords with MD5Util. Other methods wrap local file paths or
 * Gson-serialized beans into multipart parts. Two routes skip execute: update/confirm use
 * executeSync, and loginEshop hands a raw Retrofit Callback to baseExecute.
 */
package com.brametra.pocketassistedpat.model.protocol;

import android.text.TextUtils;

import com.brametra.pocketassistedpat.base.BaseResponse;
import com.brametra.pocketassistedpat.model.bean.AddFamily;
import com.brametra.pocketassistedpat.model.bean.AllContact;
import com.brametra.pocketassistedpat.model.bean.AllContactGroup;
import com.brametra.pocketassistedpat.model.bean.AllGroupUserInfo;
import com.brametra.pocketassistedpat.model.bean.AllListoryRecentContact;
import com.brametra.pocketassistedpat.model.bean.AllPatientRecondMessage;
import com.brametra.pocketassistedpat.model.bean.AllUserInfos;
import com.brametra.pocketassistedpat.model.bean.Allergy;
import com.brametra.pocketassistedpat.model.bean.AppVersionResultBean;
import com.brametra.pocketassistedpat.model.bean.Auth;
import com.brametra.pocketassistedpat.model.bean.BindWxByMobile;
import com.brametra.pocketassistedpat.model.bean.BodyDataBean;
import com.brametra.pocketassistedpat.model.bean.BodyDataDetailsBean2;
import com.brametra.pocketassistedpat.model.bean.Captcha;
import com.brametra.pocketassistedpat.model.bean.CaseQuery;
import com.brametra.pocketassistedpat.model.bean.Chat;
import com.brametra.pocketassistedpat.model.bean.ContactPerson;
import com.brametra.pocketassistedpat.model.bean.DoctorGroup;
import com.brametra.pocketassistedpat.model.bean.DoctorTagAndMembers;
import com.brametra.pocketassistedpat.model.bean.DoctorUser;
import com.brametra.pocketassistedpat.model.bean.Doctors;
import com.brametra.pocketassistedpat.model.bean.DoctorsInDP;
import com.brametra.pocketassistedpat.model.bean.DrugRecordBean;
import com.brametra.pocketassistedpat.model.bean.EshopSession;
import com.brametra.pocketassistedpat.model.bean.GroupDetail;
import com.brametra.pocketassistedpat.model.bean.GroupMembers;
import com.brametra.pocketassistedpat.model.bean.HistoryMessage;
import com.brametra.pocketassistedpat.model.bean.Hospital;
import com.brametra.pocketassistedpat.model.bean.InsertDoctor;
import com.brametra.pocketassistedpat.model.bean.InsertGroup;
import com.brametra.pocketassistedpat.model.bean.InsertPatient;
import com.brametra.pocketassistedpat.model.bean.Login;
import com.brametra.pocketassistedpat.model.bean.LoginEshop;
import com.brametra.pocketassistedpat.model.bean.ModifyHead;
import com.brametra.pocketassistedpat.model.bean.NewFriends;
import com.brametra.pocketassistedpat.model.bean.OneContact;
import com.brametra.pocketassistedpat.model.bean.OneContactGroup;
import com.brametra.pocketassistedpat.model.bean.OptionValue;
import com.brametra.pocketassistedpat.model.bean.PasswordCaptchaBean;
import com.brametra.pocketassistedpat.model.bean.PerinatalBean;
import com.brametra.pocketassistedpat.model.bean.RecordMessage;
import com.brametra.pocketassistedpat.model.bean.RecordResult;
import com.brametra.pocketassistedpat.model.bean.Relative;
import com.brametra.pocketassistedpat.model.bean.RelevanceMessage;
import com.brametra.pocketassistedpat.model.bean.SearchAndAddUserBean;
import com.brametra.pocketassistedpat.model.bean.SelectDTBean;
import com.brametra.pocketassistedpat.model.bean.ShareBean;
import com.brametra.pocketassistedpat.model.bean.SyncConfirm;
import com.brametra.pocketassistedpat.model.bean.SyncUpdate;
import com.brametra.pocketassistedpat.model.bean.User;
import com.brametra.pocketassistedpat.model.bean.Users;
import com.brametra.pocketassistedpat.util.MACUtil;
import com.brametra.pocketassistedpat.util.MD5Util;
import com.brametra.pocketassistedpat.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Declares no fields of its own, so calls share no state here. Each method builds its request from
 * its arguments and values made inside the call, and can be called in any order.
 */
public class CommonProtocol extends BaseProtocol {

    /**
     * Sends the token unchanged and parses the reply as Login, the same type that login and
     * loginByWx produce. It passes 0 to execute.
     */
    public void checkToken(OnHttpCallback callback, String accessToken){
        Call call = getHttpService().checkToken(accessToken);
        execute(call,callback,0,Login.class);
    }

    /**
     * Forwards the token, mobile and captcha unchanged and parses a plain BaseResponse under 37.
     * Nothing is signed here, unlike bindMobileCaptcha.
     */
    public void bindMobile(OnHttpCallback callback,String accessToken,String mobile,String captcha){
        Call call = getHttpService().bindMobile(accessToken,mobile,captcha);
        execute(call,callback,37,BaseResponse.class);
    }

    /**
     * Signs the request for a mobile-binding captcha. MACUtil.sign receives the app id, the
     * ticket, the mobile, a timestamp from Utils.getTimeSerialNum and a nonce from
     * Utils.getRandomString.
     */
    public void bindMobileCaptcha(OnHttpCallback callback,String token,String mobile){
        String appId = "APP_ID_PLACEHOLDER";
        String timeStamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        String ticket = "APP_SECRET_PLACEHOLDER";
        // The timeStamp and nonce made above are used in the signature and sent in the request.
        // This keeps the transmitted values identical to the signed ones. Regenerating either
        // after signing would send values the signature was not computed over.
        String sign = MACUtil.sign(appId,ticket,mobile,timeStamp,nonce);
        Call call = getHttpService().bindMobileCaptcha(token,appId,sign,timeStamp,mobile,nonce);
        execute(call,callback,38,BaseResponse.class);
    }

    /**
     * Builds the same signature as bindMobileCaptcha, over the app id, ticket, mobile, timestamp
     * and nonce. openId and the WeChat app id are sent alongside but are not part of the signed
     * inputs.
     */
    public void bindWxCaptcha(OnHttpCallback callback,String mobile,String openId){
        String appId = "APP_ID_PLACEHOLDER";
        String timeStamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        String ticket = "APP_SECRET_PLACEHOLDER";
        String sign = MACUtil.sign(appId,ticket,mobile,timeStamp,nonce);
        String wxAppId = "WX_APP_ID_PLACEHOLDER";
        Call call = getHttpService().bindWxCaptcha(appId,sign,timeStamp,mobile,nonce,wxAppId,openId);
        execute(call,callback,46,BaseResponse.class);
    }

    /**
     * The caller supplies the timestamp, and the same string is both signed by Utils.getAppSign
     * and sent. A caller must not pass different timestamps for the two uses. The trailing "1" is
     * a fixed argument to the endpoint.
     */
    public void bindWxByMobile(OnHttpCallback callback,String openId,String mobile,String captcha,String timestamp){
        Call call = getHttpService().bindWxByMobile("APP_ID_PLACEHOLDER", Utils.getAppSign(timestamp),timestamp,"WX_APP_ID_PLACEHOLDER",openId,mobile,captcha,"1");
        execute(call,callback,47,BindWxByMobile.class);
    }


    /**
     * Two timestamps are taken separately. timetamp feeds the app signature, and userTimeTamp
     * feeds the password signature together with the username and a fresh nonce. Each is sent
     * beside the value it signed.
     */
    public void login(OnHttpCallback callback, String username, String password){
        String timetamp = Utils.getTimeSerialNum();
        String userTimeTamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        // The raw password only enters Utils.getPassWordSign here, so the request carries the
        // derived signature and not the password. Argument order matters because every value is a
        // String and a swap would still compile.
        Call call = getHttpService().login("APP_ID_PLACEHOLDER", Utils.getAppSign(timetamp),timetamp,username,Utils.getPassWordSign(password,username,nonce,userTimeTamp),nonce,userTimeTamp,"1");
        execute(call,callback,0, Login.class);
    }

    /**
     * Unlike login, the password is hashed with MD5Util.MD5 rather than signed. The caller-given
     * timestamp is both app-signed and sent. The last two arguments are null, and registerWithWx
     * fills those slots.
     */
    public void register(OnHttpCallback callback, String mobile, String captcha, String password, String userType, String timestamp){
        Call call = getHttpService().register("APP_ID_PLACEHOLDER", Utils.getAppSign(timestamp),timestamp,mobile,captcha, MD5Util.MD5(password),userType,null,null);
        execute(call,callback,4, Login.class);
    }

    /**
     * Calls the same register endpoint with userType fixed to "1". It places the WeChat app id and
     * openId where register passes null.
     */
    public void registerWithWx(OnHttpCallback callback, String mobile, String captcha, String password,String opendId,String timestamp){
        Call call = getHttpService().register("APP_ID_PLACEHOLDER", Utils.getAppSign(timestamp),timestamp,mobile,captcha, MD5Util.MD5(password),"1","WX_APP_ID_PLACEHOLDER",opendId);
        execute(call,callback,4, Login.class);
    }

    /**
     * Signs inline with MACUtil.sign over the app id, ticket, mobile, timetamp and nonce. The same
     * two local variables are reused in the request, so the sent values match the signed ones.
     */
    public void registerCaptcha(OnHttpCallback callback,String mobile){
        String timetamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        Call call = getHttpService().registerCaptcha("APP_ID_PLACEHOLDER", MACUtil.sign("APP_ID_PLACEHOLDER","APP_SECRET_PLACEHOLDER",mobile,timetamp,nonce),timetamp,mobile,nonce);
        execute(call,callback,3, Captcha.class);
    }

    /**
     * Identical in signing and arguments to registerCaptcha. Only the endpoint and the integer 5
     * differ.
     */
    public void loginCaptcha(OnHttpCallback callback,String mobile){
        String timetamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        Call call = getHttpService().loginCaptcha("APP_ID_PLACEHOLDER", MACUtil.sign("APP_ID_PLACEHOLDER","APP_SECRET_PLACEHOLDER",mobile,timetamp,nonce),timetamp,mobile,nonce);
        execute(call,callback,5, Captcha.class);
    }

    /**
     * Needs no token and no signature. Only the mobile is sent, and the reply is a plain
     * BaseResponse.
     */
    public void absentMobile(OnHttpCallback callback,String mobile){
        Call call = getHttpService().absentMobile(mobile);
        execute(call,callback,0, BaseResponse.class);
    }

    /**
     * App-signs with a fresh timestamp and MD5-hashes the password. The captcha and the hashed
     * password travel together in one request.
     */
    public void loginByMobile(OnHttpCallback callback, String mobile, String captcha, String password){
        String timetamp = Utils.getTimeSerialNum();
        String userTimeTamp = Utils.getTimeSerialNum();
        Call call = getHttpService().loginByMobile("APP_ID_PLACEHOLDER", Utils.getAppSign(timetamp),timetamp,mobile,captcha, MD5Util.MD5(password));
        execute(call,callback,0, Login.class);
    }

    /**
     * Identifies the user only by the WeChat app id and openId, app-signed with a fresh timestamp.
     * The reply is parsed as Login under 45.
     */
    public void loginByWx(OnHttpCallback callback,String wxOpenId){
        String timetamp = Utils.getTimeSerialNum();
        String userTimeTamp = Utils.getTimeSerialNum();
        Call call = getHttpService().loginByWx("APP_ID_PLACEHOLDER", Utils.getAppSign(timetamp),timetamp,"WX_APP_ID_PLACEHOLDER",wxOpenId,"1");
        execute(call,callback,45, Login.class);
    }

    /**
     * page and size are forwarded as ints with no range check. A zero or negative value goes to
     * the server unchanged.
     */
    public void queryHospital(OnHttpCallback callback,String accessToken,int page,int size){
        Call call = getHttpService().queryHospital(accessToken,page,size);
        execute(call,callback,59, Hospital.class);
    }

    /**
     * All nine values after the token are Strings passed positionally to saveDoctor. Their order
     * must match the service declaration, because a transposition still compiles.
     */
    public void saveDcotor(OnHttpCallback callback,String accessToken,String uid,String hospitalId,String hospitalName,String departments,String dtIds,String veridicAtionType,String veridicAtionno,String professionno,String validityTime){
        Call call = getHttpService().saveDoctor(accessToken,uid,hospitalId,hospitalName,departments,dtIds,veridicAtionType,veridicAtionno,professionno,validityTime);
        execute(call,callback,6, BaseResponse.class);
    }

    /**
     * Forwards closeInfo as a single string with no local formatting. The reply is a plain
     * BaseResponse under 58.
     */
    public void addCloseInfo(OnHttpCallback callback,String accessToken,String uid,String closeInfo){
        Call call = getHttpService().addCloseInfo(accessToken,uid,closeInfo);
        execute(call,callback,58, BaseResponse.class);
    }

    /**
     * Parses the reply as ContactPerson and passes 0 to execute.
     */
    public void selectContactByUid2(OnHttpCallback callback,String token, String uid) {
        Call call = getHttpService().selectContactByUid2(token, uid);
        execute(call,callback,0,ContactPerson.class);
    }

    /**
     * Ten String parameters go through positionally to saveUserInfo. Keep the order aligned with
     * the service method, since the compiler cannot catch a swap.
     */
    public void saveUserInfo(OnHttpCallback callback, String accessToken, String uid, String name, String sex, String birthdate, String mediceInfo, String dtIds, String unitName, String unitPrincipal, String marketReg) {
        Call call = getHttpService().saveUserInfo(accessToken,uid,name,sex,birthdate,mediceInfo,dtIds,unitName,unitPrincipal,marketReg);
        execute(call,callback,10,BaseResponse.class);
    }

    /**
     * Returns the user's profile as User under 8. searchOnlyUser and contactReqInsert also parse
     * into User.
     */
    public void findUserInfoById(OnHttpCallback callback,String accessToken, String uid){
        Call call = getHttpService().findUserInfoById(accessToken,uid);
        execute(call,callback,8,User.class);
    }

    /**
     * Parses into DoctorUser under 9. selectAuthByDoctorAuthId parses the same class but under 7.
     */
    public void findDoctorById(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().findDoctorById(token, uid);
        execute(call,callback,9,DoctorUser.class);
    }

    public void selectAuthByDoctorAuthId(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().selectAuthByDoctorAuthId(token, uid);
        execute(call,callback,7,DoctorUser.class);
    }

    /**
     * Parses authentication data into Auth under 22.
     */
    public void findAuthByUid(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().findAuthByUid(token, uid);
        execute(call,callback,22,Auth.class);
    }

    /**
     * Parses into NewFriends with integer 0.
     */
    public void selectByUId(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().selectByUId(token, uid);
        execute(call,callback,0,NewFriends.class);
    }

    /**
     * This overload takes doctorTagIds along with the uid. The two-argument agreeContactReq
     * further down calls a different endpoint and passes 62.
     */
    public void agreeContactReq(OnHttpCallback callback, String token, String uid, String doctorTagIds) {
        Call call = getHttpService().agreeContactReq(token, uid, doctorTagIds);
        execute(call,callback,11,BaseResponse.class);
    }

    /**
     * Sends the member uids and tag ids as single strings exactly as given. Any list joining
     * happens before this call, and the reply is parsed as InsertGroup.
     */
    public void insertGroup(OnHttpCallback callback, String token, String uid, String doctorTagIds, String uids, String tagName) {
        Call call = getHttpService().insertGroup(token, uid, doctorTagIds, uids, tagName);
        execute(call,callback,12,InsertGroup.class);
    }

    /**
     * The new password is MD5-hashed. The old password is signed with the uid in the position
     * login uses for the username, plus a fresh nonce and timestamp. Both the nonce and the
     * timestamp are sent so they match the signature.
     */
    public void setPassword(OnHttpCallback callback,String token, String password, String oldPassword,String uid) {
        String userTimeTamp = Utils.getTimeSerialNum();
        String nonce = Utils.getRandomString();
        Call call = getHttpService().setPassword(token,MD5Util.MD5(password),Utils.getPassWordSign(oldPassword,uid,nonce,userTimeTamp),nonce,userTimeTamp);
        execute(call,callback,0,BaseResponse.class);
    }

    /**
     * Looks up one user by value and parses User under 13. searchUser returns a list-style bean
     * instead.
     */
    public void searchOnlyUser(OnHttpCallback callback, String token, String value) {
        Call call = getHttpService().searchOnlyUser(token, value);
        execute(call,callback,13,User.class);
    }

    public void searchUser(OnHttpCallback callback,String token, String keyWord){
        // The search type is always 2 here. Callers cannot choose another type through this
        // method.
        int type = 2;
        Call call = getHttpService().searchUser(token,type,keyWord);
        execute(call,callback,78, SearchAndAddUserBean.class);
    }

    /**
     * Sends a contact request and parses the reply as User under 14.
     */
    public void contactReqInsert(OnHttpCallback callback,String token, String uid, String receiverUid, String doctorTagId, String applyInfo) {
        Call call = getHttpService().contactReqInsert(token, uid, receiverUid, doctorTagId, applyInfo);
        execute(call,callback,14,User.class);
    }

    /**
     * Creating the File does no I/O, and OkHttp reads the file only when the request body is
     * written. A missing file therefore fails during sending, not here, and a null path throws
     * NullPointerException from the File constructor.
     */
    public void headImage(OnHttpCallback callback,String accessToken, String uid, String img) {
        File file = new File(img);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part p = MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        // uid is wrapped as a multipart text part so it can travel beside the file part. The token
        // fills the first two parameters of headImage.
        Call call =  getHttpService().headImage(accessToken,accessToken,RequestBody.create(MediaType.parse("multipart/form-data"), uid),p);
        execute(call,callback,15,User.class);
    }

    /**
     * Uploads two images, each as its own octet-stream part named after the server field. Both
     * paths must be non-null, because new File(null) throws before any request is made.
     */
    public void saveAuth(OnHttpCallback callback,String accessToken, String uid, String professionImages, String qualificationImages) {
        File pF = new File(professionImages);
        RequestBody pRB = RequestBody.create(MediaType.parse("application/octet-stream"), pF);
        MultipartBody.Part pPart = MultipartBody.Part.createFormData("professionImages",pF.getName(),pRB);

        File qF = new File(qualificationImages);
        RequestBody qRB = RequestBody.create(MediaType.parse("application/octet-stream"), qF);
        MultipartBody.Part qPart = MultipartBody.Part.createFormData("qualificationImages",qF.getName(),qRB);

        // uid is sent as a multipart text part next to the two file parts. The token is passed for
        // both leading parameters.
        Call call = getHttpService().saveAuth(accessToken,accessToken,RequestBody.create(MediaType.parse("multipart/form-data"), uid),pPart,qPart);
        execute(call,callback,16,BaseResponse.class);
    }

    /**
     * Parses the reply as DoctorGroup under 18.
     */
    public void selectDTByUid(OnHttpCallback callback,String accessToken, String uid) {
        Call call = getHttpService().selectDTByUid(accessToken, uid);
        execute(call,callback,18,DoctorGroup.class);
    }

    /**
     * Passes 32 to execute, the same integer modifyDT uses, while parsing InsertPatient instead of
     * BaseResponse.
     */
    public void insert(OnHttpCallback callback,String accessToken,String uid,String name,String uids) {
        Call call = getHttpService().insert(accessToken, uid, name, uids);
        execute(call,callback,32,InsertPatient.class);
    }

    /**
     * Parses the created entry as InsertDoctor under 17.
     */
    public void insertDT(OnHttpCallback callback, String accessToken, String uid, String name, String str) {
        Call call = getHttpService().insertDT(accessToken, uid, name, str);
        execute(call,callback,17,InsertDoctor.class);
    }

    /**
     * Both uid and doctorTagId become multipart text parts, and the image goes as a part named
     * headImage. The token appears only once, unlike headImage.
     */
    public void headImg(OnHttpCallback callback, String accessToken, String uid, String doctorTagId, String path) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        Call call =  getHttpService().headImg(accessToken,RequestBody.create(MediaType.parse("multipart/form-data"), uid),RequestBody.create(MediaType.parse("multipart/form-data"), doctorTagId),body);
        execute(call,callback,0,BaseResponse.class);
    }

    /**
     * reqId is passed as a plain String, not wrapped in a RequestBody. Only the image is multipart
     * here.
     */
    public void modifyContactGroupImg(OnHttpCallback callback,String token,String reqId,String imagePath){
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        Call call =  getHttpService().modifyContactGroupImg(token,reqId,body);
        execute(call,callback,0,BaseResponse.class);
    }

    /**
     * Parses the member list as GroupMembers under 23.
     */
    public void selectMemberByContactId(OnHttpCallback callback,String token, String ownerUid, String contactId) {
        Call call = getHttpService().selectMemberByContactId(token, ownerUid, contactId);
        execute(call,callback,23,GroupMembers.class);
    }

    /**
     * Sends uids and psName as given. The method does no splitting or validation of the uid
     * string.
     */
    public void insertContactMember(OnHttpCallback callback, String token, String ownerUid, String contactId, String uids, String psName) {
        Call call = getHttpService().insertContactMember(token, ownerUid, contactId, uids, psName);
        execute(call,callback,24,BaseResponse.class);
    }

    /**
     * Renames a contact group and parses a BaseResponse under 26.
     */
    public void updateGroup(OnHttpCallback callback, String token, String ownerUid, String contactId, String contactName) {
        Call call = getHttpService().updateGroup(token, ownerUid, contactId, contactName);
        execute(call,callback,26,BaseResponse.class);
    }

    /**
     * Parses a group's details into GroupDetail under 27.
     */
    public void selectGroupById(OnHttpCallback callback, String token, String ownerUid, String contactId) {
        Call call = getHttpService().selectGroupById(token, ownerUid, contactId);
        execute(call,callback,27,GroupDetail.class);
    }

    /**
     * Sends the group id and doctor tag id as given, parsing a BaseResponse under 28.
     */
    public void deleteDT(OnHttpCallback callback, String token, String groupId, String doctorTagId) {
        Call call = getHttpService().deleteDT(token, groupId, doctorTagId);
        execute(call,callback,28,BaseResponse.class);
    }

    /**
     * top and block are forwarded as strings unchanged. Any flag encoding is the caller's
     * responsibility.
     */
    public void contactUpdate(OnHttpCallback callback, String token, String ownerId, String id, String contactName, String notice, String top, String block) {
        Call call = getHttpService().contactUpdate(token, ownerId, id, contactName, notice, top, block);
        execute(call,callback,29,BaseResponse.class);
    }

    /**
     * Removes the listed uids from a contact, parsing a BaseResponse under 25.
     */
    public void deleteContactMember(OnHttpCallback callback, String token, String ownerUid, String contactId, String uids) {
        Call call = getHttpService().deleteContactMember(token, ownerUid, contactId, uids);
        execute(call,callback,25,BaseResponse.class);
    }

    /**
     * Unlike modifyDT, this sends no owner uid, only the group id and new name. It passes 0.
     */
    public void modify(OnHttpCallback callback, String token, String groupId, String groupName) {
        Call call = getHttpService().modify(token, groupId, groupName);
        execute(call,callback,0,BaseResponse.class);
    }

    /**
     * This overload is keyed by owner uid and group id and parses DoctorTagAndMembers. The int
     * overload near the end parses SelectDTBean.
     */
    public void selectDT(OnHttpCallback callback, String token, String ownerUid, String groupId) {
        Call call = getHttpService().selectDT(token, ownerUid, groupId);
        execute(call,callback,30,DoctorTagAndMembers.class);
    }

    /**
     * Adds the listed uids to a group under 31.
     */
    public void addDoctor(OnHttpCallback callback, String token, String ownerUid, String groupId, String uids) {
        Call call = getHttpService().addDoctor(token, ownerUid, groupId, uids);
        execute(call,callback,31,BaseResponse.class);
    }

    public void modifyDT(OnHttpCallback callback, String token, String ownerUid, String groupId, String groupName) {
        Call call = getHttpService().modifyDT(token, ownerUid, groupId, groupName);
        execute(call,callback,32,BaseResponse.class);
    }

    /**
     * Passes 33, the same integer used by send and sendShare.
     */
    public void deleteDoctor(OnHttpCallback callback, String token, String ownerUid, String groupId, String uids) {
        Call call = getHttpService().deleteDoctor(token, ownerUid, groupId, uids);
        execute(call,callback,33,BaseResponse.class);
    }

    /**
     * Adds the listed patient uids to a group under 35.
     */
    public void addPatient(OnHttpCallback callback, String token, String ownerUid, String groupId, String uids) {
        Call call = getHttpService().addPatient(token, ownerUid, groupId, uids);
        execute(call,callback,35,BaseResponse.class);
    }

    /**
     * Sends a report with content type and content unchanged, under 36.
     */
    public void userReportInsert(OnHttpCallback callback, String token, String senderUid, String uid, String contactId, String contentType, String content){
        Call call = getHttpService().userReportInsert(token,senderUid,uid,contactId,contentType,content);
        execute(call,callback,36,BaseResponse.class);
    }

    /**
     * Parses into DoctorsInDP under 39.
     */
    public void selectDoctorsInDP(OnHttpCallback callback,String token,String ownerId,String patientUid){
        Call call = getHttpService().selectDoctorsInDP(token,ownerId,patientUid);
        execute(call,callback,39,DoctorsInDP.class);
    }

    /**
     * Deletes one doctor-patient link identified by doctor, patient and tag id, under 41.
     */
    public void deleteDP(OnHttpCallback callback,String token,String doctorUid,String patientUid,String dtId){
        Call call = getHttpService().deleteDP(token,doctorUid,patientUid,dtId);
        execute(call,callback,41,BaseResponse.class);
    }

    /**
     * Creates a doctor-patient link, including the patient's name and tag ids, under 40.
     */
    public void insertDP(OnHttpCallback callback,String token,String doctorId,String patientId,String patientName,String doctorTagIds){
        Call call = getHttpService().insertDP(token,doctorId,patientId,patientName,doctorTagIds);
        execute(call,callback,40,BaseResponse.class);
    }

    public void findNewest(OnHttpCallback callback, boolean flag){
        String serial = "APP_ID_PLACEHOLDER";
        // For example, flag true gives type 1 and sends "1", while false gives 2 and sends "2". No
        // other value can reach the service.
        int type = flag?1:2;
        Call call = getHttpService().findNewest(serial,type==1?"1":"2");
        execute(call,callback,42,BaseResponse.class);
    }

    /**
     * Passes 42 like findNewest, but parses AppVersionResultBean instead of BaseResponse.
     */
    public void appVersion2check(OnHttpCallback callback, String type, String version) {
        Call call = getHttpService().appVersion2check(type, version);
        execute(call,callback,42,AppVersionResultBean.class);
    }


    public void feedback(OnHttpCallback callback, String token, String content) {
        // Adds the fixed platform string "android" to every feedback call.
        Call call = getHttpService().feedback(token, content, "android");
        execute(call,callback,43,BaseResponse.class);
    }

    /**
     * Parses the reply into Relative under 44.
     */
    public void relative(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().relative(token, uid);
        execute(call,callback,44,Relative.class);
    }

    /**
     * Parses allergy data into Allergy under 48.
     */
    public void selectAllergy(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().selectAllergy(token, uid);
        execute(call,callback,48,Allergy.class);
    }

    /**
     * Sends medicalInfo as a single string without local formatting, under 49.
     */
    public void modifyAllergy(OnHttpCallback callback,String token, String uid, String medicalInfo){
        Call call = getHttpService().modifyAllergy(token, uid,  medicalInfo);
        execute(call,callback,49,BaseResponse.class);
    }


    /**
     * Parses the session into EshopSession under 50. loginEshop uses a different callback route.
     */
    public void eshopSession(OnHttpCallback callback, String token) {
        Call call = getHttpService().eshopSession(token);
        execute(call,callback,50, EshopSession.class);
    }


    public void send(OnHttpCallback callback, String token, String senderUid, String contactId, String priority, String outline, String contentType, String content,String path,String duration) {
        // The File is built before branching, for every content type including text. path must
        // therefore be non-null even for a text message, or the constructor throws.
        File f = new File(path);
        // Text messages take this branch. The 5001 send overload takes contentType before the
        // outline, so argument order differs from the other two branches.
        if ("5001".equals(contentType)){
            RequestBody text = RequestBody.create(MediaType.parse("multipart/form-data"), content);
            // The outline is capped at 20 characters. A 25-character outline sends only its first
            // 20, a 12-character one goes unchanged, and a null outline throws
            // NullPointerException.
            String substring = outline.length()>20?outline.substring(0,20):outline;
            Call call = getHttpService().send(token, senderUid, contactId, priority, contentType, substring,content);
            execute(call, callback, 33, Chat.class);
        }else if ("5002".equals(contentType)){
            // Images go as a single octet-stream part named image-0 in a list. The final argument
            // is null because only voice messages carry a duration.
            List<MultipartBody.Part> partList = new ArrayList<>();//存放图片
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), f);
            MultipartBody.Part pPart = MultipartBody.Part.createFormData("image-0", f.getName(), body);
            partList.add(pPart);
            Call call = getHttpService().send(token, senderUid, contactId, priority, contentType, outline,content,partList,null);
            execute(call, callback, 33, Chat.class);
        }else if ("5003".equals(contentType)) {
            // Voice messages use a single part named audio-0, and duration is forwarded as the
            // last argument. A contentType matching none of the three branches sends nothing, and
            // this method never calls the callback.
            List<MultipartBody.Part> partList = new ArrayList<>();//存放语音
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), f);
            MultipartBody.Part voiceFile = MultipartBody.Part.createFormData("audio-0", f.getName(), requestFile);
            partList.add(voiceFile);
            Call call = getHttpService().send(token, senderUid, contactId, priority, contentType, outline,content,partList,duration);
            execute(call, callback, 33, Chat.class);
        }
    }

    public void sendShare(OnHttpCallback callback, String accessToken, String senderUid, String contactId, String priority, String outline, String contentType, ShareBean content,String imgPath,String duration) {
        // Only content type 5011 sends anything. For any other value the method returns without a
        // request or callback.
        if ("5011".equals(contentType)){
            List<MultipartBody.Part> partList = new ArrayList<>();
            // Gson serializes the whole ShareBean to JSON, and that text becomes a multipart part.
            String s = new Gson().toJson(content);
            RequestBody text = RequestBody.create(MediaType.parse("multipart/form-data"), s);
            // TextUtils.isEmpty treats both null and "" as empty. In that case the share goes out
            // with an empty part list.
            if(!TextUtils.isEmpty(imgPath)) {
                File f = new File(imgPath);
                RequestBody b = RequestBody.create(MediaType.parse("application/octet-stream"), f);
                MultipartBody.Part p = MultipartBody.Part.createFormData("image-0", f.getName(), b);
                partList.add(p);
            }
            Call call = getHttpService().sendShare(accessToken, senderUid, contactId, priority, outline, contentType,text,partList,null);
            execute(call, callback, 33, Chat.class);
        }
    }

    /**
     * Goes through executeSync instead of execute, passing 61 and parsing SyncUpdate. This
     * overload takes createTime and pageSize, while the one-argument update further down calls a
     * different endpoint under 63.
     */
    public void update(OnHttpCallback callback, String accessToken, String createTime, String pageSize) {
        Call call = getHttpService().update(accessToken, createTime, pageSize);
        executeSync(call,callback,61,SyncUpdate.class);
    }

    /**
     * Also uses executeSync, with 60 and SyncConfirm, sending the seqNo as given.
     */
    public void confirm(OnHttpCallback callback, String accessToken, String seqNo) {
        Call call = getHttpService().confirm(accessToken, seqNo);
        executeSync(call,callback,60,SyncConfirm.class);
    }

    public void queryHistory(OnHttpCallback callback, String accessToken,String conversationId, String createTime, String pageSize) {
        // createTime "0" is swapped for the current Utils.getTimeSerialNum() value, and any other
        // value is sent unchanged. A null createTime throws here, because equals is called on it.
        if(createTime.equals("0")){
            Call call = getHttpService().queryHistory(accessToken, conversationId ,Utils.getTimeSerialNum(), pageSize);
            execute(call,callback,0,HistoryMessage.class);
        }else {
            Call call = getHttpService().queryHistory(accessToken, conversationId ,createTime, pageSize);
            execute(call,callback,0,HistoryMessage.class);
        }
    }



    /**
     * Parses the patient's drug records as DrugRecordBean with 0.
     */
    public void queryDrugRecord(OnHttpCallback callback, String accessToken,String patientId) {
        Call call = getHttpService().queryDrugRecord(accessToken,patientId);
        execute(call,callback,0,DrugRecordBean.class);
    }

    /**
     * Parses body data as BodyDataBean with 0.
     */
    public void queryBodyData(OnHttpCallback callback, String accessToken,String patientId) {
        Call call = getHttpService().queryBodyData(accessToken,patientId);
        execute(call,callback,0,BodyDataBean.class);
    }

    /**
     * Forwards the item info string unchanged, under 57.
     */
    public void examinationAdd(OnHttpCallback callback,String accessToken,String patientId, String selfExaminationImportItemInfo) {
        Call call = getHttpService().examinationAdd(accessToken,patientId,selfExaminationImportItemInfo);
        execute(call,callback,57,BaseResponse.class);
    }

    /**
     * Parses the detailed record into BodyDataDetailsBean2, keyed by exam id, option value id and
     * initiator.
     */
    public void queryBodyDataRecord(OnHttpCallback callback,String accessToken,String selfexaminationid,String optionValueId,String initiator){
        Call call = getHttpService().queryBodyDataRecord(accessToken, selfexaminationid,optionValueId,initiator);
        execute(call,callback,0,BodyDataDetailsBean2.class);
    }

    /**
     * pageNum and pageSize are forwarded as ints without range checks, and the reply is parsed as
     * CaseQuery under 51.
     */
    public void caseQuery(OnHttpCallback callback, String accessToken,String patientId, int pageNum,int pageSize) {
        Call call = getHttpService().caseQuery(accessToken,patientId,pageNum,pageSize);
        execute(call,callback,51,CaseQuery.class);
    }

    /**
     * Cancels one case by id, under 52.
     */
    public void caseCancel(OnHttpCallback callback,String accessToken,String caseId) {
        Call call = getHttpService().caseCancel(accessToken,caseId);
        execute(call,callback,52,BaseResponse.class);
    }

    public void caseAdd(OnHttpCallback callback,String accessToken, String patientId, String doctorUid, String doctorName, String hospitalId, String hospitalName, String title, String caseTime, String subjective, String objective, String specialExamination, String specialReport, String diagnostics, String evaluation, String appendix, String attachmentURL, List<String> headImgs) {
        // An empty list uses the plain caseAdd endpoint, and a non-empty one uses caseAddWithImgs.
        // A null list throws here, and both branches pass 53.
        if(headImgs.size()<=0){
            Call call = getHttpService().caseAdd(accessToken,patientId, doctorUid, doctorName, hospitalId, hospitalName, title, caseTime, subjective, objective, specialExamination, specialReport, diagnostics, evaluation, appendix, attachmentURL);
            execute(call,callback,53,BaseResponse.class);
        }else {
            List<MultipartBody.Part> is = new ArrayList<>();
            // Each path becomes one octet-stream part, all named image, in list order. For
            // example, three paths produce three parts under the same field name.
            for(String s : headImgs){
                File file = new File(s);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                is.add(body);
            }
            Call call = getHttpService().caseAddWithImgs(accessToken,patientId, doctorUid, doctorName, hospitalId, hospitalName, title, caseTime, subjective, objective, specialExamination, specialReport, diagnostics, evaluation, appendix, attachmentURL, is);
            execute(call,callback,53,BaseResponse.class);
        }
    }

    public void reportCaseError(OnHttpCallback callback, String accessToken,String doctorUid, String patientRecordImportantId, String contentInfo, List<String> imgs) {
        // Same split as caseAdd. An empty list uses reportCaseError without files, any images go
        // through reportCaseErrorWithImgs, and null throws.
        if(imgs.size()<=0){
            Call call = getHttpService().reportCaseError(accessToken,doctorUid, patientRecordImportantId, contentInfo);
            execute(call,callback,54,BaseResponse.class);
        }else {
            List<MultipartBody.Part> is = new ArrayList<>();
            // Each path becomes a part named image, in list order. Files are read only when the
            // body is written.
            for(String s : imgs){
                File file = new File(s);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                is.add(body);
            }
            Call call = getHttpService().reportCaseErrorWithImgs(accessToken,doctorUid, patientRecordImportantId, contentInfo,is);
            execute(call,callback,54,BaseResponse.class);
        }
    }

    public void drugAdd(OnHttpCallback callback, String accessToken, String doctorUid, String drugRecordInfo, List<String> imgs) {
        // Same split as caseAdd. An empty list uses drugAdd, a non-empty one uses drugAddWithImgs,
        // both pass 55, and null throws.
        if(imgs.size()<=0){
            Call call = getHttpService().drugAdd(accessToken,doctorUid, drugRecordInfo);
            execute(call,callback,55,BaseResponse.class);
        }else {
            List<MultipartBody.Part> is = new ArrayList<>();
            // Builds one image part per path in list order, all sharing the field name image.
            for(String s : imgs){
                File file = new File(s);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
                is.add(body);
            }
            Call call = getHttpService().drugAddWithImgs(accessToken,doctorUid, drugRecordInfo, is);
            execute(call,callback,55,BaseResponse.class);
        }
    }

    /**
     * Parses all group user info as AllGroupUserInfo with 0.
     */
    public void selectGroupAllByUid(OnHttpCallback callback, String token, String uid) {
        Call call = getHttpService().selectGroupAllByUid(token, uid);
        execute(call,callback,0, AllGroupUserInfo.class);
    }

    /**
     * Cancels one self-examination by id with 0.
     */
    public void cancelBodyData(OnHttpCallback callback, String token, String selfExaminationId) {
        Call call = getHttpService().cancelBodyData(token, selfExaminationId);
        execute(call,callback,0, BaseResponse.class);
    }

    /**
     * Cancels one item, identified by both the item id and keyId.
     */
    public void cancelBodyDataItem(OnHttpCallback callback, String token, String selfExaminationItemId,String keyId) {
        Call call = getHttpService().cancelBodyDataItem(token, selfExaminationItemId,keyId);
        execute(call,callback,0, BaseResponse.class);
    }

    public void selfExaminationAdd(OnHttpCallback callback, String token, String patientId,String personId, OptionValue optionValueAndImgsPaths) {
        // The whole OptionValue bean is serialized by Gson and sent as one multipart text part,
        // not as separate fields.
        String s = new Gson().toJson(optionValueAndImgsPaths);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), s);
        Call call = getHttpService().selfExaminationAdd(token, patientId, personId,requestBody);
        execute(call,callback,56, BaseResponse.class);
    }

    /**
     * Takes a plain Retrofit Callback<LoginEshop> rather than OnHttpCallback, and calls
     * baseExecute. No integer or response class is supplied.
     */
    public void loginEshop(Callback<LoginEshop> callback,String uid){
        //key是MD5值的中间16位
        String MD5 = MD5Util.MD5("ESHOP_SALT_PLACEHOLDER:" + uid);
        // substring(8,24) takes indices 8 through 23, which is 16 characters. If MD5Util.MD5
        // returned fewer than 24 characters, this would throw StringIndexOutOfBoundsException.
        String key = MD5.substring(8,24);
        // The uid and the derived 16-character key become two properties of one JSON object. That
        // object is serialized and sent as a single multipart text body.
        JsonObject j = new JsonObject();
        j.addProperty("kdyz_no",uid);
        j.addProperty("password",key);
        String s = new Gson().toJson(j);
        RequestBody text = RequestBody.create(MediaType.parse("multipart/form-data"), s);
        baseExecute(getHttpService().loginEshop(text),callback);
    }

    /**
     * Cancels one drug relation by id with 0.
     */
    public void drugCancel(OnHttpCallback callback, String token, String drugRelationId) {
        Call call = getHttpService().drugCancel(token, drugRelationId);
        execute(call,callback,0, BaseResponse.class);
    }

    //获取密码的验证码
    public void setPasswordCaptcha(OnHttpCallback callback, String token, String mobile) {
        // Sends the token and mobile unchanged and parses PasswordCaptchaBean with 0.
        Call call = getHttpService().setPasswordCaptcha(token, mobile);
        execute(call,callback,0, PasswordCaptchaBean.class);
    }

    public void setPasswordByMobile(OnHttpCallback callback, String accessToken, String smsCaptcha, String password) {
        // Unlike setPassword, the password is forwarded exactly as given, with no MD5 or signing
        // applied here.
        Call call = getHttpService().setPasswordByMobile(accessToken, smsCaptcha, password);
        execute(call,callback,0, BaseResponse.class);
    }

    /**
     * Calls the same endpoint as selectPIByPatientId2. Only the integer differs: 0 here, 79 there.
     */
    public void selectPIByPatientId(OnHttpCallback callback, String accessToken, String personId) {
        Call call = getHttpService().selectPIByPatientId(accessToken, personId);
        execute(call,callback,0, RecordMessage.class);
    }

    /**
     * Same request and RecordMessage parsing as selectPIByPatientId, but passes 79.
     */
    public void selectPIByPatientId2(OnHttpCallback callback, String accessToken, String personId) {
        Call call = getHttpService().selectPIByPatientId(accessToken, personId);
        execute(call,callback,79, RecordMessage.class);
    }

    /**
     * Sends the edited name, sex and birthday for one patient and parses RecordMessage.
     */
    public void modifyPI(OnHttpCallback callback, String accessToken, String name, String sex, String birthday, String patientId) {
        Call call = getHttpService().modifyPI(accessToken, name, sex, birthday, patientId);
        execute(call,callback,0, RecordMessage.class);
    }

    /**
     * Uses the same endpoint as searchPatientArchives. This one passes 0, the other 80.
     */
    public void selectByUid(OnHttpCallback callback, String accessToken, String uid) {
        Call call = getHttpService().selectByUid(accessToken, uid);
        execute(call,callback,0, AllPatientRecondMessage.class);
    }

    /**
     * Sends personId to the selectByUid endpoint, the same call selectByUid makes, but passes 80.
     */
    public void searchPatientArchives(OnHttpCallback callback, String accessToken, String personId) {
        Call call = getHttpService().selectByUid(accessToken, personId);
        execute(call,callback,80, AllPatientRecondMessage.class);
    }

    /**
     * Removes one member from a patient's relatives with 0.
     */
    public void deleteRelative(OnHttpCallback callback, String token, String patientId, String memberId) {
        Call call = getHttpService().deleteRelative(token, patientId, memberId);
        execute(call,callback,0, BaseResponse.class);
    }

    public void modifyPIHeadImage(OnHttpCallback callback, String accessToken, String patientId, String path) {
        // Uploads the image as a part named headImage, with patientId as a plain String. It passes
        // 15, the same as headImage, but parses ModifyHead.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part p = MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        Call call = getHttpService().modifyPIHeadImage(accessToken, patientId, p);
        execute(call,callback,15, ModifyHead.class);
    }

    public void addPI(OnHttpCallback callback, String accessToken, String uid, String name, String sex, String birthday,String telphone,String path) {
        // A head image is required here, and a null path throws at the File constructor. addPI2
        // creates the same record without an image.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part p = MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        Call call = getHttpService().addPI(accessToken, uid,name,sex,birthday,telphone,p);
        execute(call,callback,0, AddFamily.class);
    }

    public void addPI2(OnHttpCallback callback, String accessToken, String uid, String name, String sex, String birthday,String phoneNumber) {
        // Sends the same profile fields as addPI without any file and parses AddFamily.
        Call call = getHttpService().addPI2(accessToken, uid, name, sex, birthday, phoneNumber);
        execute(call,callback,0, AddFamily.class);
    }

    public void seletPIByRecordId(OnHttpCallback callback, String accessToken, String recordId) {
        // Parses one record into RecordResult with 0.
        Call call = getHttpService().seletPIByRecordId(accessToken, recordId);
        execute(call,callback,0, RecordResult.class);
    }


    public void insertRelativeReq(OnHttpCallback callback, String accessToken, String fromPesronId, String patientId, String hospitalId,String registerType) {
        // Forwards the source person, patient, hospital and register type unchanged with 0.
        Call call = getHttpService().insertRelativeReq(accessToken, fromPesronId,patientId,hospitalId,registerType);
        execute(call,callback,0, BaseResponse.class);
    }

    public void selectByReqId(OnHttpCallback callback, String accessToken, String requestId) {
        // Parses the request details into RelevanceMessage with 0.
        Call call = getHttpService().selectByReqId(accessToken, requestId);
        execute(call,callback,0, RelevanceMessage.class);
    }


    /**
     * This overload sends only an id to a different endpoint than the three-argument
     * agreeContactReq, and passes 62.
     */
    public void agreeContactReq(OnHttpCallback callback, String accessToken, String id) {
        Call call = getHttpService().agreeContactReq(accessToken, id);
        execute(call,callback,62, BaseResponse.class);
    }

    /**
     * Sends bindStatus through execute with 63. The two-argument update uses executeSync.
     */
    public void update(OnHttpCallback callback, String accessToken, String bindStatus) {
        Call call = getHttpService().update(accessToken,bindStatus);
        execute(call,callback,63, BaseResponse.class);
    }

    public void cancel(OnHttpCallback onHttpCallback,String token,String patientId){
        // Cancels for one patient id with 0.
        Call call = getHttpService().cancel(token,patientId);
        execute(call,onHttpCallback,0, BaseResponse.class);
    }


    public void queryUserInfos(OnHttpCallback callback, String accessToken,String uids) {
        // uids is one string forwarded as given. This method does no splitting or joining, and the
        // reply is parsed as Users.
        Call call = getHttpService().queryUserInfos(accessToken,uids);
        execute(call,callback,0, Users.class);
    }

    public void queryDoctors(OnHttpCallback callback, String accessToken,String uids) {
        // Same shape as queryUserInfos, but parses Doctors.
        Call call = getHttpService().queryDoctors(accessToken,uids);
        execute(call,callback,0, Doctors.class);
    }


    public void selectOAByPatientId(OnHttpCallback callback, String accessToken,String uid) {
        // Parses the reply into PerinatalBean under 65.
        Call call = getHttpService().selectOAByPatientId(accessToken,uid);
        execute(call,callback,65, PerinatalBean.class);
    }

    public void addOtherArchive(OnHttpCallback callback, String accessToken,String patientId,int archiveType) {
        // archiveType is forwarded as an int without range checking, under 66.
        Call call = getHttpService().addOtherArchive(accessToken,patientId,archiveType);
        execute(call,callback,66, BaseResponse.class);
    }

    public void deleteOtherArchive(OnHttpCallback callback, String accessToken,int recordId) {
        // Deletes by numeric recordId under 67.
        Call call = getHttpService().deleteOtherArchive(accessToken,recordId);
        execute(call,callback,67, BaseResponse.class);
    }


    public void selectAllUserInfo(OnHttpCallback callback, String accessToken) {
        // Needs only the token, and parses AllUserInfos under 68.
        Call call = getHttpService().selectAllUserInfo(accessToken);
        execute(call,callback,68, AllUserInfos.class);
    }

    public void selectAllContactGroup(OnHttpCallback callback, String accessToken) {
        // Parses all contact groups into AllContactGroup under 74.
        Call call = getHttpService().selectAllContactGroup(accessToken);
        execute(call,callback,74, AllContactGroup.class);
    }

    public void selectContactByUid3(OnHttpCallback callback, String accessToken) {
        // Parses AllContact under 75. selectAllContact parses the same class from a different
        // endpoint under 69.
        Call call = getHttpService().selectContactByUid3(accessToken);
        execute(call,callback,75, AllContact.class);
    }

    public void selectOneContactGroup(OnHttpCallback callback, String accessToken,String uid) {
        // Parses one contact group into OneContactGroup under 72.
        Call call = getHttpService().selectOneContactGroup(accessToken,uid);
        execute(call,callback,72, OneContactGroup.class);
    }

    public void selectOneContactGroup2(OnHttpCallback callback, String accessToken,String uid,String patientIds) {
        // Like selectOneContactGroup, but also sends patientIds and passes 73.
        Call call = getHttpService().selectOneContactGroup2(accessToken,uid,patientIds);
        execute(call,callback,73, OneContactGroup.class);
    }

    public void selectOneContact(OnHttpCallback callback, String accessToken,String uid) {
        // Parses one contact into OneContact with 0.
        Call call = getHttpService().selectOneContact(accessToken,uid);
        execute(call,callback,0, OneContact.class);
    }

    public void selectAllContact(OnHttpCallback callback, String accessToken) {
        Call call = getHttpService().selectAllContact(accessToken);
        execute(call,callback,69, AllContact.class);
    }

    public void selectDT(OnHttpCallback callback, String accessToken,int recordId) {
        // This int overload is keyed by recordId and parses SelectDTBean under 77.
        Call call = getHttpService().selectDT(accessToken,recordId);
        execute(call,callback,77, SelectDTBean.class);
    }

    public void saveMsgList(OnHttpCallback callback, String accessToken, String msgListData) {
        // msgListData is sent as one string exactly as given, under 81.
        Call call = getHttpService().saveMsgList(accessToken,msgListData);
        execute(call,callback,81, BaseResponse.class);
    }

    public void getMsgList(OnHttpCallback callback, String accessToken) {
        // Parses the reply into AllListoryRecentContact under 82.
        Call call = getHttpService().getMsgList(accessToken);
        execute(call,callback,82, AllListoryRecentContact.class);
    }

}
