/*
 * Static read and write helpers over the app's greenDAO tables: users, doctors, contacts, groups,
 * group members, recent sessions and chat messages, each reached through a DAO getter on DbUtil.
 * Most single-value lookups cap the query at one row with limit(1), and string lookups return ""
 * both when no row matches and when the field is blank. Display-name helpers chain lookups: a
 * remark on the contact row first, then a patient remark or group nickname, then the user's own
 * name. Group-command and recall handlers insert a notice into the chat table, create or refresh
 * the recent-session row for that contact, and post EventBus events so open screens reload. The
 * ContactType constants below choose which contact rows each query reads.
 */
package com.brametra.pocketassistedpat.util;

import android.text.TextUtils;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.Global;
import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.db.UserInfo;
import com.brametra.pocketassistedpat.greendao.gen.ContactGroupsDao;
import com.brametra.pocketassistedpat.greendao.gen.ContactModeDao;
import com.brametra.pocketassistedpat.greendao.gen.DoctorInfoDao;
import com.brametra.pocketassistedpat.greendao.gen.GroupMemberDao;
import com.brametra.pocketassistedpat.greendao.gen.RecentContactDao;
import com.brametra.pocketassistedpat.greendao.gen.UpdateChatsDao;
import com.brametra.pocketassistedpat.greendao.gen.UserInfoDao;
import com.brametra.pocketassistedpat.model.bean.MessageEvent;
import com.brametra.pocketassistedpat.model.bean.UpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 类描述：数据库数据的帮助类
 */
public class DbDataUtils {
    /**
     * ContactType value used for every contact looked up by ExcUid or ExcUid2. queryDoctorFriend,
     * getPsNameByAttendingDoctor, getDoctorInfo, getDoctorContactId, getDoctorUid and the patient
     * list queries all read only rows of this type.
     */
    public static final int DOCTOR_RATIENT = 1;
    /**
     * ContactType value read by getPsNameByDoctorFriend and getDoctorFrisList. In getName it has
     * no case of its own, so it falls to the default branch.
     */
    public static final int CONTACT_PRIVATE = 2;
    /**
     * In getName, this type chooses the group-member nickname path when the person is not matched
     * as a type-1 contact.
     */
    public static final int CONTACT_GROUP = 3;
    /**
     * getName treats this type exactly like DOCTOR_RATIENT: it tries a patient remark first, then
     * the user's name.
     */
    public static final int DOCTOR_PATIENT_GROUP = 6;

    /**
     * <p>
     * 插入一个用户数据到数据库中。
     * </p>
     */
    public static void insertUserInfo(UserInfo userInfo) {
        // insertOrReplace writes the row, or overwrites the stored row that has the same key.
        // Calling it again with the same entity updates the row instead of failing.
        DbUtil.getUserInfoDao().insertOrReplace(userInfo);
    }

    /**
     * <p>
     * 插入一个医生数据到数据库中。
     * </p>
     */
    public static void insertDoctorInfo(DoctorInfo doctorInfo) {
        DbUtil.getDoctorInfoDao().insertOrReplace(doctorInfo);
    }

    /**
     * <p>
     * 插入一个联系人数据到数据库中。
     * </p>
     */
    public static void insertContactMode(ContactMode contactMode) {
        DbUtil.getContactModeDao().insertOrReplace(contactMode);
    }
    /**
     * <p>
     * 插入一个群数据到数据库中。
     * </p>
     */
    public static void insertContactGroup(ContactGroups contactGroups) {
        DbUtil.getContactGroupDao().insertOrReplace(contactGroups);
    }
    /**
     * <p>
     * 插入一个群员数据到数据库中。
     * </p>
     */
    public static void insertGroupMember(GroupMember groupMember) {
        DbUtil.getGroupMemberDao().insertOrReplace(groupMember);
    }

    /**
     * <p>
     * 在一个事务中插入多个用户数据到数据库中。
     * </p>
     */
    public static void insertUserInfo(List<UserInfo> userInfo) {
        // The list variant writes every element inside one transaction. An empty list writes
        // nothing.
        DbUtil.getUserInfoDao().insertOrReplaceInTx(userInfo);
    }

    /**
     * <p>
     * 在一个事务中插入多个医生数据到数据库中。
     * </p>
     */
    public static void insertDoctorInfo(List<DoctorInfo> doctorInfo) {
        DbUtil.getDoctorInfoDao().insertOrReplaceInTx(doctorInfo);
    }
    /**
     * <p>
     * 在一个事务中插入多个联系人数据到数据库中。
     * </p>
     */
    public static void insertContactMode(List<ContactMode> contactMode) {
        DbUtil.getContactModeDao().insertOrReplaceInTx(contactMode);
    }

    /**
     * <p>
     * 在一个事务中插入多个群数据到数据库中。
     * </p>
     */
    public static void insertContactGroup(List<ContactGroups> contactGroups) {
        DbUtil.getContactGroupDao().insertOrReplaceInTx(contactGroups);
    }

    /**
     * <p>
     * 查询获取显示的名称
     * </p>
     *
     * @return 优先返回备注名，其次是群昵称或患者昵称，最后是用户姓名；都找不到则为空
     */
    public static String getName(String uId, String contactId) {
        // Branch one covers ids that appear as ExcUid on a type-1 contact row. In that case the
        // remark stored on that row takes priority over any group or patient name.
        if (queryDoctorFriend(uId)) {//如果存在
            String psNameByAttendingDoctor = getPsNameByAttendingDoctor(uId);
            if (!TextUtils.isEmpty(psNameByAttendingDoctor)) {//判断当前这个姓名是否为空
                return psNameByAttendingDoctor;
            } else {
                // In this branch contactId only decides whether the group lookup below runs. Both
                // paths end at the same user-name lookup, so the result does not depend on the
                // contact type.
                if (!TextUtils.isEmpty(contactId)) {
                    int contactType = getContactType(contactId);
                    if (contactType == CONTACT_GROUP) {
                        // 群昵称在此处不作为结果使用
                        getGroupMembersPsName(contactId, uId);
                    }
                    // Reached when the type-1 contact row has no remark. It falls back to the name
                    // stored in the user table for this uid.
                    String userNameByUidGroup = getUserNameByUid(uId);//从userinfo中找寻
                    if (!TextUtils.isEmpty(userNameByUidGroup)) {
                        return userNameByUidGroup;
                    }
                } else {
                    String userNameByUidDoctor = getUserNameByUid(uId);
                    if (!TextUtils.isEmpty(userNameByUidDoctor)) {
                        return userNameByUidDoctor;
                    }
                }
            }
        } else {
            // With no contactId there is nothing to resolve a group or patient relation against,
            // so this branch returns "" without querying.
            if (!TextUtils.isEmpty(contactId)) {
                int contactType = getContactType(contactId);
                // getContactType returns -1 when no contact row has this contactId. -1 lands in
                // the default case, as does type 2. For example, uId "u1" with an unknown
                // contactId "cg9" gives -1 and goes to the default case. That case looks up the
                // member nickname for (cg9, u1), then the user name.
                switch (contactType) {
                    // Types 6 and 1 share this path. getPatientPsName matches the contact row by
                    // ContactId and ExcUid2, not by ExcUid.
                    case DOCTOR_PATIENT_GROUP:
                    case DOCTOR_RATIENT:
                        String patientPsName = getPatientPsName(contactId, uId);// 先获取患者的备注名
                        if (!TextUtils.isEmpty(patientPsName)) {
                            return patientPsName;
                        } else {
                            String userNameByUidPatient = getUserNameByUid(uId);//再从usrInfo中找寻
                            if (!TextUtils.isEmpty(userNameByUidPatient)) {
                                return userNameByUidPatient;
                            }
                        }
                        break;
                    case CONTACT_GROUP:
                        String groupMembersPsName = getGroupMembersPsName(contactId, uId);//如果是群,则先看群成员中的昵称
                        if (!TextUtils.isEmpty(groupMembersPsName)) {
                            return groupMembersPsName;
                        } else {
                            String userNameByUidGroup = getUserNameByUid(uId);//然后再从userinfo中找寻
                            if (!TextUtils.isEmpty(userNameByUidGroup)) {
                                return userNameByUidGroup;
                            }
                        }
                        break;
                    // The null checks matter only for contactId here, because an empty or null
                    // contactId never reaches the switch.
                    default:
                        //默认为群聊天
                        if (contactId != null && uId != null) {
                            String groupMembersPsNameDef = getGroupMembersPsName(contactId, uId);//先看群成员中的昵称
                            if (!TextUtils.isEmpty(groupMembersPsNameDef)) {
                                return groupMembersPsNameDef;
                            } else {
                                String userNameByUidGroupDef = getUserNameByUid(uId);//然后再从userinfo中找寻
                                if (!TextUtils.isEmpty(userNameByUidGroupDef)) {
                                    return userNameByUidGroupDef;
                                }
                            }
                        }
                        break;

                }

            }
        }
        // Reached when every applicable lookup came back empty, including the friend branch when
        // both the remark and the user name are blank.
        return "";//如果都找不到则为空
    }

    /**
     * <p>
     * 查询联系人表中是否存在该uid（类型为1）。
     * </p>
     *
     * @return 存在则返回true
     */
    public static boolean queryDoctorFriend(String usrId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // qb is used only to combine the two conditions into one WhereCondition. The query itself
        // runs on a fresh builder. limit(1) is enough because only existence matters.
        List<ContactMode> contactMode = contactModeDao.queryBuilder()
                .where(
                        qb.and(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT), (ContactModeDao.Properties.ExcUid.eq(usrId)))
                )
                .limit(1).list();
        // True when at least one type-1 contact has this uid as ExcUid.
        return contactMode.size() != 0;
    }

    /**
     * <p>
     * 查询是否是自己的患者。
     * </p>
     *
     * @return 返回true则为自己的患者
     */
    public static boolean queryMinePatient(String usrId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // Same query as queryDoctorFriend, but it matches the uid against ExcUid2. That is the
        // same column getPatientPsName uses.
        List<ContactMode> contactMode = contactModeDao.queryBuilder()
                .where(
                        qb.and(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT), (ContactModeDao.Properties.ExcUid2.eq(usrId)))
                )
                .limit(1).list();
        return contactMode.size() != 0;
    }

    /**
     * <p>
     * 根据uid获取该医生的好友标签备注名称
     * </p>
     *
     * @param uId 医生id
     * @return 返回标签备注名称
     */
    public static String getPsNameByDoctorFriend(String uId) {
        String psName = "";
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // It reads type-2 rows where queryDoctorFriend reads type-1 rows. With limit(1), the loop
        // below sees at most one row. A row with a blank remark gives "".
        List<ContactMode> contactMode = contactModeDao.queryBuilder().where(qb.and(ContactModeDao.Properties.ContactType.eq(CONTACT_PRIVATE), ContactModeDao.Properties.ExcUid.eq(uId))
        ).limit(1).list();
        if (contactMode.size() != 0) {
            for (ContactMode doctorInfo : contactMode) {
                psName = doctorInfo.getPsName();
                if (!TextUtils.isEmpty(psName)) {
                    return psName;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * <p>
     * 根据uid获取联系人（类型为1）的备注名称
     * </p>
     *
     * @param uId 用户id
     * @return 返回备注名称
     */
    public static String getPsNameByAttendingDoctor(String uId) {
        String psName = "";
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // An empty uid returns "" without touching the database.
        if (!TextUtils.isEmpty(uId)) {
            List<ContactMode> contactMode = contactModeDao.queryBuilder().where(qb.and(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT), ContactModeDao.Properties.ExcUid.eq(uId))
            ).limit(1).list();
            if (contactMode.size() != 0) {
                for (ContactMode doctorInfo : contactMode) {
                    psName = doctorInfo.getPsName();
                    if (!TextUtils.isEmpty(psName)) {
                        return psName;
                    }
                }
                return "";
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * <p>
     * 根据uid获取姓名
     * </p>
     *
     * @param uId 医生/患者id
     * @return 优先返回备注名，否则返回用户姓名
     */
    public static String getDoctorName(String uId) {
        if (!TextUtils.isEmpty(uId)) {
            // Same remark-then-user-name order as the friend branch of getName, but with no
            // contact id involved. getPatientsFirsLikeQuery uses this to build the name it
            // searches in.
            String psNameByAttendingDoctor = getPsNameByAttendingDoctor(uId);//先看是否有备注名
            if (!TextUtils.isEmpty(psNameByAttendingDoctor)) {
                return psNameByAttendingDoctor;
            } else {
                String usrName = getUserNameByUid(uId);
                if (!TextUtils.isEmpty(usrName)) {
                    return usrName;
                }
            }
        }
        return "";
    }


    /**
     * <p>
     * 根据uid获取用户姓名
     * </p>
     *
     * @param uId 用户id
     * @return 返回该用户姓名
     */
    public static String getUserNameByUid(String uId) {
        UserInfoDao userInfoDao = DbUtil.getUserInfoDao();
        String name = "";
        if (!TextUtils.isEmpty(uId)) {
            // At most one user row is read. A missing row and a row with a blank name both give
            // "".
            List<UserInfo> infoList = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(uId)
            ).limit(1).list();
            if (infoList.size() != 0) {
                for (UserInfo userInfo1 : infoList) {
                    name = userInfo1.getName();
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
                return "";
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * <p>
     * 根据uid获取用户性别
     * </p>
     *
     * @param uId 用户id
     * @return 返回该用户性别
     */
    public static String getUserSexByUid(String uId) {
        UserInfoDao userInfoDao = DbUtil.getUserInfoDao();
        String name = "";
        if (!TextUtils.isEmpty(uId)) {
            List<UserInfo> infoList = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(uId)
            ).limit(1).list();
            if (infoList.size() != 0) {
                for (UserInfo userInfo1 : infoList) {
                    // Sex codes map as 1 → "男" and 2 → "女". Any other stored value, such as 0,
                    // gives "未知". "" is returned only for an empty uid or a missing user row.
                    int sex = userInfo1.getSex();
                    if (sex == 1) {
                        name = "男";
                    } else if (sex == 2) {
                        name = "女";
                    } else {
                        name = "未知";
                    }
                    return name;
                }
            } else {
                return "";
            }
        }
        return "";
    }


    /**
     * <p>
     * 根据uid获取用户头像
     * </p>
     *
     * @param uId 用户id
     * @return 返回该用户头像地址
     */
    public static String getUserHeadImgUrlByUid(String uId) {
        UserInfoDao userInfoDao = DbUtil.getUserInfoDao();
        String name = "";
        if (!TextUtils.isEmpty(uId)) {
            List<UserInfo> infoList = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(uId)
            ).limit(1).list();
            if (infoList.size() != 0) {
                for (UserInfo userInfo1 : infoList) {
                    name = userInfo1.getHeadImage();
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
                return "";
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * <p>
     * 根据uid获取用户类型
     * </p>
     *
     * @param uId 用户id
     * @return 返回该用户类型，找不到时为1
     */
    public static int getUserType(String uId) {
        // The default of 1 is returned for an empty uid and for an unknown user. getDefaultIcon
        // therefore picks the userType == 1 icons for users it cannot find.
        int userType = 1;
        if (!TextUtils.isEmpty(uId)) {
            List<UserInfo> infoList = DbUtil.getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Uid.eq(uId)
            ).limit(1).list();
            if (infoList.size() != 0) {
                for (UserInfo userInfo1 : infoList) {
                    userType = userInfo1.getUserType();
                    break;
                }
            }
            return userType;
        }
        return userType;
    }

    /**
     * <p>
     * 根据uid获取用户出生日期
     * </p>
     *
     * @param uId 用户id
     * @return 返回该用户生日日期
     */
    public static long getUserBirthday(String uId) {
        long birthday = 0;
        // This method has no empty-uid guard. With no matching row it returns 0.
        List<UserInfo> infoList = DbUtil.getUserInfoDao().queryBuilder().where(UserInfoDao.Properties.Uid.eq(uId)
        ).limit(1).list();
        if (infoList.size() != 0) {
            for (UserInfo userInfo1 : infoList) {
                birthday = userInfo1.getBirthday();
                return birthday;
            }
            return birthday;
        } else {
            return birthday;
        }
    }

    /**
     * <p>
     * 根据uid获取该医生注册码
     * </p>
     *
     * @param uId 用户id
     * @return 返回该医生的注册码
     */
    public static String getDoctorNum(String uId) {
        String recordId = "";
        // It returns the record id of the first doctor row for this uid, or "" when there is no
        // row or the value is blank.
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uId)
        ).limit(1).list();
        if (doctorInfos.size() != 0) {
            for (DoctorInfo doctorInfo : doctorInfos) {
                recordId = doctorInfo.getRecordId();
                if (!TextUtils.isEmpty(recordId)) {
                    return recordId;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * <p>
     * 根据uid获取医生的个性签名
     * </p>
     *
     * @param uId 用户id
     * @return 返回该医生的个性签名，没有则返回"暂无"
     */
    public static String getDoctorCloseInfo(String uId) {
        // Unlike the other string lookups, this one falls back to "暂无" and not "". Callers can
        // show the result directly.
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uId)
        ).limit(1).list();
        if (doctorInfos.size() != 0) {
            String closeInfo = "";
            for (DoctorInfo doctorInfo : doctorInfos) {
                closeInfo = doctorInfo.getCloseInfo();
                if (!TextUtils.isEmpty(closeInfo)) {
                    return closeInfo;
                }
            }
            return "暂无";
        } else {
            return "暂无";
        }
    }

    /**
     * <p>
     * 根据uid获取该医生的职称信息
     * </p>
     *
     * @param uId 医生id
     * @return 返回第一个不为空的职称信息
     */
    public static String getDoctorJobTitle(String uId) {
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uId)
        ).limit(1).list();
        // The title is picked by the getters in a fixed order: doctorTitle, learnTitle, education,
        // majorTitle, tutorTitle. The local variable names do not follow that order. For example,
        // an empty doctorTitle and a learnTitle of "X" return "X". A row with all five blank falls
        // through to "".
        if (doctorInfos.size() != 0) {
            for (DoctorInfo doctorInfo : doctorInfos) {
                String primaryTitle = doctorInfo.getDoctorTitle();
                String midTitle = doctorInfo.getLearnTitle();
                String highTitle = doctorInfo.getEducation();
                String deputyTitle = doctorInfo.getMajorTitle();
                String chiefTitle = doctorInfo.getTutorTitle();
                if (!TextUtils.isEmpty(primaryTitle)) {
                    return primaryTitle;
                } else if (!TextUtils.isEmpty(midTitle)) {
                    return midTitle;
                } else if (!TextUtils.isEmpty(highTitle)) {
                    return highTitle;
                } else if (!TextUtils.isEmpty(deputyTitle)) {
                    return deputyTitle;
                } else if (!TextUtils.isEmpty(chiefTitle)) {
                    return chiefTitle;
                }

            }
        }
        return "";
    }

    /**
     * <p>
     * 根据uid获取该医生的科室
     * </p>
     *
     * @param uId 医生id
     * @return 返回该医生的科室
     */
    public static String getDoctorDepartment(String uId) {
        // Needs a non-empty uid. The department of the single matching doctor row is returned, or
        // "".
        if (!TextUtils.isEmpty(uId)) {
            List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                    DoctorInfoDao.Properties.Uid.eq(uId)
            ).limit(1).list();
            if (doctorInfos.size() != 0) {
                for (DoctorInfo doctorInfo : doctorInfos) {
                    String primaryTitle = doctorInfo.getDepartment();
                    if (!TextUtils.isEmpty(primaryTitle)) {
                        return primaryTitle;
                    }
                }
                return "";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * <p>
     * 根据cId获取群的头像
     * </p>
     *
     * @param cId 群id
     * @return 返回该群头像
     */
    public static String getGroupHeadImgUrl(String cId) {
        if (!TextUtils.isEmpty(cId)) {
            // Only ids longer than two characters that start with "cg" are looked up. "cg123"
            // queries the group table, while "cg" itself or "u123" returns "" without a query.
            if (cId.length() > 2) {
                if (cId.substring(0, 2).equals("cg")) {
                    ContactGroupsDao groupDao = DbUtil.getContactGroupDao();
                    List<ContactGroups> groupsList = groupDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(cId)
                    ).limit(1).list();
                    if (groupsList.size() != 0) {
                        for (ContactGroups groups : groupsList) {
                            String headImage = groups.getHeadImage();
                            if (!TextUtils.isEmpty(headImage)) {
                                return headImage;
                            }
                        }
                        return "";
                    } else {
                        return "";
                    }
                }
            }

        }
        return "";
    }

    /**
     * <p>
     * 根据cId获取群名
     * </p>
     *
     * @param cId 群id
     * @return 返回该群名
     */
    public static String getGroupName(String cId) {
        // Same "cg" prefix gate as getGroupHeadImgUrl. It returns the stored group name or "".
        if (!TextUtils.isEmpty(cId)) {
            if (cId.length() > 2) {
                if (cId.substring(0, 2).equals("cg")) {
                    ContactGroupsDao groupDao = DbUtil.getContactGroupDao();
                    List<ContactGroups> groupsList = groupDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(cId)
                    ).limit(1).list();
                    if (groupsList.size() != 0) {
                        for (ContactGroups groups : groupsList) {
                            String headImage = groups.getGroupName();
                            if (!TextUtils.isEmpty(headImage)) {
                                return headImage;
                            }
                        }
                        return "";
                    } else {
                        return "";
                    }
                }
            }

        }
        return "";
    }

    /**
     * <p>
     * 根据cId获取群成员数量
     * </p>
     *
     * @param cId 群id
     * @return 返回该群成员数量
     */
    public static int getGroupNum(String cId) {
        if (!TextUtils.isEmpty(cId)) {
            if (cId.length() > 2) {
                // The count is the number of member rows loaded with no limit, so every member of
                // the group is read just to count them. A non-"cg" id gives 0.
                if (cId.substring(0, 2).equals("cg")) {
                    GroupMemberDao groupDao = DbUtil.getGroupMemberDao();
                    List<GroupMember> list = groupDao.queryBuilder().where(GroupMemberDao.Properties.ContactId.eq(cId)
                    ).list();
                    if (list.size() != 0) {
                        int size = list.size();
                        return size;
                    } else {
                        return 0;
                    }
                }
            }

        }
        return 0;
    }

    /**
     * <p>
     * 根据cId,uId获取群成员中的昵称
     * </p>
     *
     * @param cId 群id
     * @return 返回该群成员中的昵称
     */
    public static String getGroupMembersPsName(String cId, String uid) {
        GroupMemberDao groupMemberDao = DbUtil.getGroupMemberDao();
        // Passing two conditions to where() joins them with AND, so the row must match both the
        // group id and the member uid. It returns that member's nickname or "".
        List<GroupMember> groupMembers = groupMemberDao.queryBuilder().where(
                GroupMemberDao.Properties.ContactId.eq(cId),
                GroupMemberDao.Properties.Uid.eq(uid)
        ).limit(1).list();
        if (groupMembers.size() != 0) {
            for (GroupMember member : groupMembers) {
                String psName = member.getMemberPs();
                if (!TextUtils.isEmpty(psName)) {
                    return psName;
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * <p>
     * 根据cId,uId获取患者的备注名
     * </p>
     *
     * @param cId 联系人id
     * @return 返回该患者的备注名
     */
    public static String getPatientPsName(String cId, String uid) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        // It matches the contact row by ContactId and ExcUid2 together. A missing row and a blank
        // remark both give "".
        List<ContactMode> contactModes = contactModeDao.queryBuilder().where(ContactModeDao.Properties.ContactId.eq(cId)
                , ContactModeDao.Properties.ExcUid2.eq(uid)).limit(1).list();
        if (contactModes.size() != 0) {
            for (ContactMode member : contactModes) {
                String psName = member.getPsName();
                if (!TextUtils.isEmpty(psName)) {
                    return psName;
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * <p>
     * 根据cId获取联系人类型
     * </p>
     *
     * @param cId 联系人id
     * @return 返回联系人类型，找不到时为-1
     */
    public static int getContactType(String cId) {
        // -1 means no contact row has this id. getName sends that case to its default branch.
        int type = -1;
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        List<ContactMode> contactModes = contactModeDao.queryBuilder().where(ContactModeDao.Properties.ContactId.eq(cId)
        ).limit(1).list();
        if (contactModes.size() != 0) {
            for (ContactMode member : contactModes) {
                type = member.getContactType();
                return type;
            }
        } else {
            return type;
        }
        return type;
    }

    /**
     * <p>
     * 根据cId获取联系人是否为免打扰
     * </p>
     *
     * @param cId 联系人id
     * @return 免打扰则返回true
     */
    public static boolean getContactIsIngore(String cId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        List<ContactMode> contactModes = contactModeDao.queryBuilder().where(ContactModeDao.Properties.ContactId.eq(cId)
        ).limit(1).list();
        if (contactModes.size() != 0) {
            for (ContactMode member : contactModes) {
                // Only a stored value of 1 counts as do-not-disturb. Any other value, or no row,
                // returns false.
                int isIngore = member.getIngore();
                if (isIngore == 1) {//免打扰
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * <p>
     * 根据contactIagId获取所有患者列表
     * </p>
     *
     * @return 返回所有的患者列表
     */
    public static List<ContactMode> getPatientsTagMember(String contactIagId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // It returns all type-1 contacts carrying the given tag id, with no limit. No match gives
        // an empty list.
        List<ContactMode> patientsTagMemberList = contactModeDao.queryBuilder()
                .where(
                        qb.and(ContactModeDao.Properties.ContactTagId.eq(contactIagId), (ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT)))
                ).list();
        return patientsTagMemberList;
    }

    /**
     * <p>
     * 没有头像时，获取默认头像
     * </p>
     *
     * @return 返回默认头像的资源id
     */
    public static int getDefaultIcon(String uid) {
        int resId;
        // An empty or null uid gets the ic_doctor_man icon without any lookup.
        if (TextUtils.isEmpty(uid)) {
            resId = R.mipmap.ic_doctor_man;
        } else {
            if (uid == null) {
                resId = R.mipmap.ic_doctor_man;
            } else {
                if (uid.length() > 2) {
                    // Ids starting with "ad" get the helper icon without a database query. All
                    // other ids pick an icon from user type and sex.
                    if (uid.substring(0, 2).equals("ad")) {
                        resId = R.mipmap.ic_helper;
                    } else {
                        // Worked case: a uid with no user row gives userType 1 and sex "". Since
                        // "" is not "男", it gets nvhuanzhe. Any sex other than "男", including
                        // "未知", picks the second icon of each pair.
                        int userType = DbDataUtils.getUserType(uid);
                        String doctorSex = DbDataUtils.getUserSexByUid(uid);
                        if (userType == 1) {
                            if (doctorSex.equals("男")) {
                                resId = R.mipmap.nanhuanzhe;
                            } else {
                                resId = R.mipmap.nvhuanzhe;
                            }
                        } else {
                            if (doctorSex.equals("男")) {
                                resId = R.mipmap.ic_doctor_man;
                            } else {
                                resId = R.mipmap.ic_doctor_girl;
                            }
                        }
                    } //开头字母等于"ad" ==>>口袋医助
                } else {
                    // Ids of one or two characters skip the "ad" test and use the same
                    // type-and-sex choice as above.
                    int userType = DbDataUtils.getUserType(uid);
                    String doctorSex = DbDataUtils.getUserSexByUid(uid);
                    if (userType == 1) {
                        if (doctorSex.equals("男")) {
                            resId = R.mipmap.nanhuanzhe;
                        } else {
                            resId = R.mipmap.nvhuanzhe;
                        }
                    } else {
                        if (doctorSex.equals("男")) {
                            resId = R.mipmap.ic_doctor_man;
                        } else {
                            resId = R.mipmap.ic_doctor_girl;
                        }
                    }
                }

            }
        }
        return resId;
    }

    /**
     * <p>
     * 获取所有医生联系人列表
     * </p>
     *
     * @return 返回所有的医生联系人列表
     */
    public static List<ContactMode> getDoctorFrisList() {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        // It returns every type-2 contact, with no filtering or ordering.
        List<ContactMode> doctorLists = contactModeDao.queryBuilder()
                .where(
                        ContactModeDao.Properties.ContactType.eq(CONTACT_PRIVATE)
                ).list();
        return doctorLists;
    }

    /**
     * <p>
     * 获取所有病人联系人列表
     * </p>
     *
     * @return 返回所有的病人联系人列表
     */
    public static List<ContactMode> getPatientFrisList() {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        // It returns every type-1 contact. The local name doctorLists does not reflect that
        // filter.
        List<ContactMode> doctorLists = contactModeDao.queryBuilder()
                .where(
                        ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT)
                ).list();
        return doctorLists;
    }

    /**
     * <p>
     * 获取所有群联系人列表
     * </p>
     *
     * @return 返回所有的群联系人列表
     */
    public static List<ContactGroups> getGroupList() {
        ContactGroupsDao contactGroupDao = DbUtil.getContactGroupDao();
        List<ContactGroups> contactGroupsList = contactGroupDao.queryBuilder().
                        list();
        return contactGroupsList;
    }

    /**
     * <p>
     * 根据uid获取联系人信息实体
     * </p>
     *
     * @param uId 用户id
     * @return 返回联系人信息，找不到时为null
     */
    public static ContactMode getDoctorInfo(String uId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder();
        // The returned value is the ContactMode row for the type-1 contact with this ExcUid, not a
        // DoctorInfo. It is null when there is no such row.
        List<ContactMode> modeList = contactModeDao.queryBuilder().where(
                qb.and(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT), ContactModeDao.Properties.ExcUid.eq(uId))
        ).limit(1).list();
        if (modeList.size() != 0) {
            for (ContactMode contactMode : modeList) {
                return contactMode;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * <p>
     * 根据cId获取该群是否存在
     * </p>
     *
     * @param cId 群id
     * @return 返回该群的是否存在
     */
    public static boolean queryGroupIsExist(String cId) {
        ContactGroupsDao groupDao = DbUtil.getContactGroupDao();
        List<ContactGroups> groupsList = groupDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(cId)
        ).limit(1).list();
        // Existence check only. It does not read the group's deleted flag.
        if (groupsList.size() != 0) {
            return true;
        }
        return false;
    }


    /**
     * <p>
     * 根据uid获取医生的医院名
     * </p>
     *
     * @param uId 医生id
     * @return 返回该医生的医院名
     */
    public static String getDoctorHospitalName(String uId) {
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uId)
        ).limit(1).list();
        if (doctorInfos.size() != 0) {
            for (DoctorInfo doctorInfo : doctorInfos) {
                String closeInfo = doctorInfo.getHospitalName();
                if (!TextUtils.isEmpty(closeInfo)) {
                    return closeInfo;
                }
            }
            return "";
        } else {
            return "";
        }
    }


    /**
     * <p>
     * 根据联系人id获取该群的详细信息
     * </p>
     *
     * @param contactId 群的id
     * @return 返回该群信息 例如是否是解散的....
     */
    public static ContactGroups getGroupInfo(String contactId) {
        ContactGroupsDao contactGroupsDao = DbUtil.getContactGroupDao();
        List<ContactGroups> groupsList = contactGroupsDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(contactId)
        ).limit(1).list();
        if (groupsList.size() != 0) {
            for (ContactGroups groups : groupsList) {
                return groups;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * <p>
     * 根据联系人id获取该群是否已解散或被踢出
     * </p>
     *
     * @param contactId 群的id
     * @return 返回该群的删除状态
     */
    public static boolean getGroupIsKickOut(String contactId) {
        ContactGroupsDao contactGroupsDao = DbUtil.getContactGroupDao();
        List<ContactGroups> groupsList = contactGroupsDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(contactId)
        ).limit(1).list();
        if (groupsList.size() != 0) {
            for (ContactGroups groups : groupsList) {
                // A missing group also returns false. Use queryGroupIsExist to tell "no such
                // group" apart from "group not deleted".
                return groups.getDeleted();
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * <p>
     * 根据uid获取联系人ID
     * </p>
     */
    public static String getDoctorContactId(String uid) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        // It maps a uid to its type-1 contact id. getDoctorUid below does the reverse lookup.
        List<ContactMode> contactModes = contactModeDao.queryBuilder().where(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT)
                , ContactModeDao.Properties.ExcUid.eq(uid)).limit(1).list();
        if (contactModes.size() != 0) {
            for (ContactMode contactMode : contactModes) {
                return contactMode.getContactId();
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * <p>
     * 根据联系人id获取uid
     * </p>
     */
    public static String getDoctorUid(String doctorContactId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        // It maps a type-1 contact id back to its ExcUid.
        List<ContactMode> contactModes = contactModeDao.queryBuilder().where(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT)
                , ContactModeDao.Properties.ContactId.eq(doctorContactId)).limit(1).list();
        if (contactModes.size() != 0) {
            for (ContactMode contactMode : contactModes) {
                return String.valueOf(contactMode.getExcUid());
            }
        } else {
            return "";
        }
        return "";
    }


    /**
     * <p>
     * 根据插入的id获取消息
     * </p>
     *
     * @return 返回该条消息
     */
    public static UpdateChats getUpdateChatsByContactId(long insertId) {
        UpdateChatsDao updateChatsDao = DbUtil.getUpdateChatsDao();
        // It looks up a message by primary key, the id returned from insert. unique() gives null
        // when no row has that id.
        UpdateChats unique = updateChatsDao.queryBuilder()
                .where(
                        UpdateChatsDao.Properties.Id.eq(insertId)
                ).unique();
        return unique;
    }

    /**
     * <p>
     * 根据联系人ID获取创建时间之前的最多10条消息
     * </p>
     *
     * @return 返回展示的列表
     */
    public static List<UpdateChats> getUpdateChatsByContactId(String contactID, String createTime) {
        // The where condition is built on a second QueryBuilder and applied to this one. The order
        // and limit set earlier still apply. Results arrive newest first: up to 10 rows for this
        // contact whose CreateTime is below the given value. Passing the oldest loaded time pages
        // further back.
        List<UpdateChats> patientsTagMemberList = DbUtil.getUpdateChatsDao().
                queryBuilder().orderDesc(UpdateChatsDao.Properties.CreateTime).limit(10).
                where(DbUtil.getUpdateChatsDao().queryBuilder().and(UpdateChatsDao.Properties.ContactId.eq(contactID), UpdateChatsDao.Properties.CreateTime.lt(createTime))).
                list();
        return patientsTagMemberList;
    }

    /**
     * <p>
     * 根据输入的信息来模糊匹配所有患者
     * </p>
     *
     * @return 返回所有的患者列表
     */
    public static List<ContactMode> getPatientsFirsLikeQuery(String input) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        QueryBuilder<ContactMode> qb = contactModeDao.queryBuilder().
                where(ContactModeDao.Properties.ContactType.eq(DOCTOR_RATIENT));
        // Every type-1 contact is loaded, then filtered in memory. Each row costs up to two more
        // queries inside getDoctorName, so N contacts can mean about 2N lookups.
        List<ContactMode> list33 = qb.list();
        List<ContactMode> listNum = new ArrayList<>();
        for (ContactMode contactModem : list33) {
            // This repeats the type filter already applied in the query, so every loaded row
            // passes it.
            if (contactModem.getContactType() == DOCTOR_RATIENT) {
                String doctorName = DbDataUtils.getDoctorName(contactModem.getExcUid());
                // contains is a plain substring test. An empty input matches every contact, and a
                // contact whose name resolves to "" matches only an empty input.
                if (doctorName.contains(input)) {
                    listNum.add(contactModem);
                }
            }
        }
        return listNum;
    }

    /**
     * <p>
     * 根据输入的信息来模糊匹配所有群
     * </p>
     *
     * @return 返回所有的群列表
     */
    public static List<ContactGroups> getGroupChatQuery(String input) {
        ContactGroupsDao contactGroupDao = DbUtil.getContactGroupDao();
        List<ContactGroups> contactGroupsList = contactGroupDao.queryBuilder().
                list();
        List<ContactGroups> modeList = new ArrayList<>();
        for (ContactGroups contactModem : contactGroupsList) {
            // In-memory substring match over all groups. An empty input returns the whole group
            // list.
            if (contactModem.getGroupName().contains(input)) {
                modeList.add(contactModem);
            }
        }
        return modeList;
    }

    /**
     * <p>
     * 根据群id获取所有群成员
     * </p>
     *
     * @return 返回所有的群成员列表
     */
    public static List<GroupMember> getGroupMembers(String cId) {
        GroupMemberDao groupMemberDao = DbUtil.getGroupMemberDao();
        List<GroupMember> groupMemberList = groupMemberDao.queryBuilder().
                where(GroupMemberDao.Properties.ContactId.eq(cId)).
                list();
        return groupMemberList;
    }

    /**
     * <p>
     * 根据群id获取群组的创建者
     * </p>
     *
     * @return 返回群组的创建者uid
     */
    public static String getGroupMasterUid(String cId) {
        ContactGroupsDao contactGroupsDao = DbUtil.getContactGroupDao();
        List<ContactGroups> groupsList = contactGroupsDao.queryBuilder().where(ContactGroupsDao.Properties.ContactId.eq(cId)
        ).limit(1).list();
        if (groupsList.size() != 0) {
            for (ContactGroups groups : groupsList) {
                String createUid = groups.getCreateUid();
                if (!TextUtils.isEmpty(createUid)) {
                    return createUid;
                }
            }
            return "";
        } else {
            return "";
        }
    }


    /**
     * <p>
     * 根据群id和uid获取群组成员实体类
     * </p>
     *
     * @return 返回群组的成员
     */
    public static GroupMember getGroupMember(String cId, String uid) {
        GroupMemberDao groupMemberDao = DbUtil.getGroupMemberDao();
        List<GroupMember> list = groupMemberDao.queryBuilder().where(
                GroupMemberDao.Properties.ContactId.eq(cId),
                GroupMemberDao.Properties.Uid.eq(uid)
        ).limit(1).list();
        if (list.size() != 0) {
            for (GroupMember member : list) {
                return member;
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * <p>
     * 根据联系人id判断该联系人是否存在
     * </p>
     */
    public static boolean getContactModeIsExist(String contactId) {
        ContactModeDao contactModeDao = DbUtil.getContactModeDao();
        List<ContactMode> contactModeList = contactModeDao.queryBuilder().where(
                ContactModeDao.Properties.ContactId.eq(contactId)
        ).limit(1).list();
        if (contactModeList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * <p>
     * 根据患者id获取用户信息
     * </p>
     */
    public static UserInfo getUserInfoBypatientId(String patientId) {
        UserInfoDao userInfoDao = DbUtil.getUserInfoDao();
        // It matches on the PatientId column, not Uid. It returns the first matching user or null.
        List<UserInfo> list = userInfoDao.queryBuilder().where(
                UserInfoDao.Properties.PatientId.eq(patientId)
        ).limit(1).list();
        if (list.size() != 0) {
            for (UserInfo info : list) {
                return info;
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * <p>
     * 根据UID修改更新用户的信息
     * </p>
     */
    public static void updateUserInfo(String uid,
                                      String realName, String headImage, int sex,
                                      String birthday, String mobile) {
        List<UserInfo> infos = DbUtil.getUserInfoDao().queryBuilder().where(
                UserInfoDao.Properties.Uid.eq(uid)
        ).list();
        // Every user row with this uid is updated, not just the first.
        if (infos.size() != 0) {
            for (UserInfo info : infos) {
                // A blank or null argument leaves that field untouched. For example,
                // updateUserInfo("u1", "", null, -1, "", "138") changes only the mobile number.
                if (!TextUtils.isEmpty(realName) && realName != null) {
                    info.setName(realName);
                }
                if (!TextUtils.isEmpty(headImage) && headImage != null) {
                    info.setHeadImage(headImage);
                }
                if (!TextUtils.isEmpty(birthday) && birthday != null) {
                    // The birthday must be a decimal number string, because Long.parseLong throws
                    // on anything else.
                    info.setBirthday(Long.parseLong(birthday));
                }
                if (!TextUtils.isEmpty(mobile) && mobile != null) {
                    info.setMobile(mobile);
                }
                // -1 is the "leave sex unchanged" marker. Every other value is written, including
                // 0.
                if (sex != -1) {
                    info.setSex(sex);
                }
                DbUtil.getUserInfoDao().update(info);
            }
        }
    }

    /**
     * <p>
     * 根据UID修改更新医生的身份
     * </p>
     */
    public static void updateDoctorInfo(String uid,
                                        String hospitalId,
                                        String hospitalName,
                                        String department,
                                        String doctorTitle,
                                        String learnTitle,
                                        String education,
                                        String majorTitle,
                                        String tutorTitle) {
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uid)
        ).list();
        if (doctorInfos.size() != 0) {
            // Unlike updateUserInfo, every field is overwritten with whatever was passed,
            // including null or empty values.
            for (DoctorInfo info : doctorInfos) {
                info.setHospitalId(hospitalId);
                info.setHospitalName(hospitalName);
                info.setDepartment(department);
                info.setDoctorTitle(doctorTitle);
                info.setLearnTitle(learnTitle);
                info.setEducation(education);
                info.setMajorTitle(majorTitle);
                info.setTutorTitle(tutorTitle);
                DbUtil.getDoctorInfoDao().update(info);
            }
        }
    }

    /**
     * <p>
     * 更新医生的个性签名
     * </p>
     */
    public static void updateDoctorCloseInfo(String uid, String closeInfo) {
        List<DoctorInfo> doctorInfos = DbUtil.getDoctorInfoDao().queryBuilder().where(
                DoctorInfoDao.Properties.Uid.eq(uid)
        ).list();
        if (doctorInfos.size() != 0) {
            for (DoctorInfo info : doctorInfos) {
                info.setCloseInfo(closeInfo);
                DbUtil.getDoctorInfoDao().update(info);
            }
        }
    }

    /**
     * <p>
     * 更新群的删除状态（解散或被踢出）
     * </p>
     */
    public static void updateGroupState(String cId, boolean isKickOut, long insert) {
        List<ContactGroups> groupses = DbUtil.getContactGroupDao().queryBuilder().where(
                ContactGroupsDao.Properties.ContactId.eq(cId)
        ).list();
        if (groupses.size() != 0) {
            // One MessageEvent is posted per matching group row after its update. With no matching
            // row, nothing is posted. dealGroupCmd relies on this call for the event in the
            // branches that end with updateGroupState.
            for (ContactGroups groups : groupses) {
                groups.setDeleted(isKickOut);
                DbUtil.getContactGroupDao().update(groups);
                EventBus.getDefault().post(new MessageEvent(insert, cId));
            }
        }
    }

    /**
     * <p>
     * 更新会话表中该联系人的数据，并标记为已读
     * </p>
     */
    public static void updataDataByRecentContact(String contactId, int msgCount, String outLine, String creatTime, String msgType) {
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        Query<RecentContact> builder = recentContactDao.queryBuilder().
                where(RecentContactDao.Properties.ContactId.eq(contactId)).build();
        if (builder != null) {
            // unique() needs exactly one session row for this contact, and the method dereferences
            // the result straight away. Callers such as dealGroupCmd call it only after
            // isCheckedExistByRecentContact returned true.
            RecentContact recentContact = builder.unique();
            // The pin label is copied from the contact table on every update, so the session row
            // follows the contact's top flag.
            recentContact.setIsStick(getIsStickByRecentContact(contactId));
            recentContact.setMsg_count(msgCount);
            // An empty outline or time keeps the previous values. The message count, type and read
            // state are always overwritten.
            if (!TextUtils.isEmpty(outLine)) {
                recentContact.setOutline(outLine);
            }
            if (!TextUtils.isEmpty(creatTime)) {
                recentContact.setCreatTime(creatTime);
            }
            recentContact.setFilterType("");
            recentContact.setType(msgType);
            recentContact.setIsRead("已读");
            DbUtil.getRecentContactDao().update(recentContact);
        }
    }

    /**
     * <p>
     * 更新会话表中该联系人的数据，并设置已读状态
     * </p>
     */
    public static void updataDataByRecentContact2(String contactId, int msgCount, String outLine, String creatTime, String msgType, String isRead) {
        RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
        Query<RecentContact> builder = recentContactDao.queryBuilder().
                where(RecentContactDao.Properties.ContactId.eq(contactId)).build();
        if (builder != null) {
            RecentContact recentContact = builder.unique();
            recentContact.setIsStick(getIsStickByRecentContact(contactId));
            recentContact.setMsg_count(msgCount);
            if (!TextUtils.isEmpty(outLine)) {
                recentContact.setOutline(outLine);
            }
            if (!TextUtils.isEmpty(creatTime)) {
                recentContact.setCreatTime(creatTime);
            }
            recentContact.setFilterType("");
            recentContact.setType(msgType);
            // Identical to updataDataByRecentContact, except the caller supplies the read state
            // instead of the fixed "已读".
            recentContact.setIsRead(isRead);
            DbUtil.getRecentContactDao().update(recentContact);
        }
    }


    /**
     * <p>
     * 设置是否免打扰
     * </p>
     */
    public static void updateContactIngore(String cId, int isIngore) {
        List<ContactMode> contactModeList = DbUtil.getContactModeDao().queryBuilder().where(
                ContactModeDao.Properties.ContactId.eq(cId)
        ).list();
        if (contactModeList.size() != 0) {
            for (ContactMode mode : contactModeList) {
                mode.setIngore(isIngore);
                DbUtil.getContactModeDao().update(mode);
            }
        }

        // The event is posted even when no contact row matched the id.
        EventBus.getDefault().post(new UpdateEvent(true, true, cId));

    }
    /**
     * <p>
     * 根据消息内容修改消息真实的状态
     * </p>
     */
    public static void updateChatsContent(String messageId, String chatId, String createTime, String priority, String fromId, String outline) {
        // unique() must find exactly one message with this local message id. The row is then
        // filled with the server-assigned values and marked "SUCCESS". getMessageSendState reads
        // that same marker.
        UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(
                UpdateChatsDao.Properties.MessageId.eq(messageId)
        ).unique();
        updateChats.setChatId(chatId);
        updateChats.setCreateTime(createTime);
        updateChats.setPriority(priority);
        updateChats.setFromId(fromId);
        updateChats.setOutline(outline);
        updateChats.setIsSuccess("SUCCESS");
        DbUtil.getUpdateChatsDao().update(updateChats);
    }


    /**
     * <p>
     * 根据消息内容修改图片或语音信息
     * </p>
     */
    public static void updateChatsImgOrVoice(String messageId, String chatId, String createTime, String priority, String fromId, String ImageOrVoiceRes, String md5) {
        UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(
                UpdateChatsDao.Properties.MessageId.eq(messageId)
        ).unique();
        updateChats.setChatId(chatId);
        updateChats.setCreateTime(createTime);
        updateChats.setPriority(priority);
        updateChats.setFromId(fromId);
        // Same as updateChatsContent, but it stores the media resource and md5 instead of an
        // outline.
        updateChats.setImageOrVoiceRes(ImageOrVoiceRes);
        updateChats.setMd5(md5);
        updateChats.setIsSuccess("SUCCESS");
        DbUtil.getUpdateChatsDao().update(updateChats);
    }


    /**
     * <p>
     * 设置置顶
     * </p>
     */
    public static void updateContactIsStick(String contactId, String isStick) {
        List<ContactMode> list = DbUtil.getContactModeDao().queryBuilder().where(
                ContactModeDao.Properties.ContactId.eq(contactId)
        ).list();
        if (list.size() != 0) {
            for (ContactMode mode : list) {
                // The argument is the label returned by getIsStickByRecentContact. "取消置顶", which
                // means top is not 1, flips the row to top = 1. Any other string sets top = 0. The
                // toast shows the new state.
                if (isStick.equals("取消置顶")) {
                    mode.setTop(1);
                    Global.showToast("置顶聊天");
                } else {
                    mode.setTop(0);
                    Global.showToast("取消置顶");
                }
                DbUtil.getContactModeDao().update(mode);
            }
        }
        EventBus.getDefault().post(new UpdateEvent(true, true, contactId));
    }


    /**
     * <p>
     * 删除群及其成员、会话和消息
     * </p>
     */
    public static void deleteGroup(String contactId) {
        // Four tables are cleared for this contact id: groups, members, sessions and messages.
        // Each deleteInTx is its own transaction, so a failure part way leaves the earlier tables
        // already cleared. Empty lists skip the delete.
        List<ContactGroups> groupsList = DbUtil.getContactGroupDao().queryBuilder().
                where(ContactGroupsDao.Properties.ContactId.eq(contactId)).list();
        if (groupsList.size() != 0) {
            DbUtil.getContactGroupDao().deleteInTx(groupsList);//批量删除群联系人表
        }

        List<GroupMember> memberList = DbUtil.getGroupMemberDao().queryBuilder().
                where(GroupMemberDao.Properties.ContactId.eq(contactId)).list();
        if (memberList.size() != 0) {
            DbUtil.getGroupMemberDao().deleteInTx(memberList);//批量删除群成员
        }

        List<RecentContact> recentContactList = DbUtil.getRecentContactDao().queryBuilder().
                where(RecentContactDao.Properties.ContactId.eq(contactId)).list();
        if (recentContactList.size() != 0) {
            DbUtil.getRecentContactDao().deleteInTx(recentContactList);//批量删除会话
        }

        List<UpdateChats> updateChatsList = DbUtil.getUpdateChatsDao().queryBuilder().
                where(UpdateChatsDao.Properties.ContactId.eq(contactId)).list();
        if (updateChatsList.size() != 0) {
            DbUtil.getUpdateChatsDao().deleteInTx(updateChatsList);//批量删除聊天消息
        }

        // The event is posted after all four deletes, so listeners reload against the emptied
        // tables.
        EventBus.getDefault().post(new UpdateEvent(true, true, contactId));

    }

    /**
     * <p>
     * 删除群成员
     * </p>
     */
    public static void deleteGroupMembers(String contactId) {
        // Only member rows are removed, and no event is posted. The group row and its messages
        // stay.
        List<GroupMember> memberList = DbUtil.getGroupMemberDao().queryBuilder().
                where(GroupMemberDao.Properties.ContactId.eq(contactId)).list();
        if (memberList.size() != 0) {
            DbUtil.getGroupMemberDao().deleteInTx(memberList);//批量删除群成员
        }

    }


    /**
     * <p>
     * 处理群命令：插入一条通知消息并更新会话
     * </p>
     */
    public static void dealGroupCmd(int cmd, String cId, String createTime, String optUid, String optUname) {

        // Every handled command inserts a notice message with type "10002" and updates the session
        // row. A cmd value not listed here writes nothing. The UpdateEvent after the switch is
        // still posted in every case, including unlisted values.
        switch (cmd) {
            case 12:
            case 24: {
                // The localized template gets optUname as its single argument.
                String who = MyApp.getContext().getString(R.string.you_invite_group);
                String mem = optUname;
                String content = String.format(who, mem);
                // The notice row gets a freshly generated message id, no chat id, this group id,
                // the command time, priority "0", an empty sender and status "SUCCESS". insert
                // returns the new row id, which is carried by the MessageEvent below.
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                // With no session row yet, one is created with count 0 and state "已读", using the
                // contact's current pin label.
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    // An existing session is refreshed only when this command is newer than the
                    // session's stored time, and it keeps the current unread count. For example, a
                    // count of 3 stays 3 and is marked "未读", while a count of 0 is marked "已读".
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                // The MessageEvent carries the inserted row id, so the chat screen can load
                // exactly this notice.
                EventBus.getDefault().post(new MessageEvent(insertId, cId));
            }
            break;

            case 25: {
                // Same flow as the invite case above, with the removal template filled by
                // optUname.
                String who = MyApp.getContext().getString(R.string.you_remove_group);
                String mem = optUname;
                String content = String.format(who, mem);
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(insertId, cId));
            }
            break;

            case 11300: {
                // The template gets two arguments here: optUid first, then optUname.
                String content = String.format(MyApp.getContext().getString(R.string.be_invite_group), optUid, optUname);
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(insertId, cId));
            }
            break;

            case 11301: {
                // Same content as 11300, but the session is written without checking whether it
                // already exists.
                String content = String.format(MyApp.getContext().getString(R.string.be_invite_group), optUid, optUname);
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                // isChatCeateTime also returns true when no session exists, so a missing session
                // is created here and a newer command replaces the stored one. The count resets to
                // 0 and the state to "已读".
                if (isChatCeateTime(cId, createTime)) {
                    DbUtil.getRecentContactDao().insertOrReplace(new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            ""));
                }
                //在群已解散的状况下，被邀请进入该群，则更新该群为正常状态
                updateGroupState(cId, false, insertId);
            }
            break;


            case 11400: {
                // Fixed notice text. After the session update, the group row is flagged deleted,
                // and updateGroupState posts the MessageEvent, so this case posts none of its own.
                String content = "该群已被解散";
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }

                //群已解散
                updateGroupState(cId, true, insertId);
            }
            break;


            case 11401: {
                //退出群聊
                String username = "";

                // optUname is passed to getName as a uid, so the notice shows the resolved display
                // name for that id within this group.
                String uid = optUname;
                username = DbDataUtils.getName(uid, cId);
                String content = username + "退出了群聊";
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(insertId, cId));
            }
            break;

            case 11402: {
                String username = "";

                String uid = optUname;
                username = DbDataUtils.getName(uid, cId);

                String who = MyApp.getContext().getString(R.string.remove_group);
                String mem = username;
                // The removal template is filled with "你" and the resolved name. The group is then
                // flagged deleted through updateGroupState, which also posts the MessageEvent.
                String content = String.format(who, "你", mem);
                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));

                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                updateGroupState(cId, true, insertId);
            }
            break;

            case 11403: {
                String who = MyApp.getContext().getString(R.string.remove_group);
                String mem = optUname;
                // The removal template is filled with optUname and optUid in that order.
                String content = String.format(who, mem, optUid);

                long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(null,
                        Utils.getMessageId(),
                        null,
                        cId,
                        createTime,
                        "0",
                        "",
                        "10002",
                        null,
                        content,
                        null,
                        null,
                        null,
                        null,
                        "SUCCESS",
                        "",
                        "",
                        ""));
                if (!DbDataUtils.isCheckedExistByRecentContact(cId)) {
                    RecentContact item = new RecentContact(
                            null,
                            cId,
                            null,
                            content,
                            createTime,
                            "10002",
                            0,
                            "",
                            DbDataUtils.getIsStickByRecentContact(cId),
                            "已读",
                            "",
                            "");
                    DbUtil.getRecentContactDao().insertOrReplace(item);
                } else {
                    int msgCount = getMsgCount(cId);
                    if (isChatCeateTime(cId, createTime)) {
                        updataDataByRecentContact2(cId, msgCount, content, createTime, "10002", msgCount == 0 ? "已读" : "未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(insertId, cId));
            }
            break;
        }

        //更新聊天界面
        EventBus.getDefault().post(new UpdateEvent(true, false, cId));
    }

    /**
     * <p>
     * 检查这条消息的时间是否晚于会话表中记录的时间
     * </p>
     *
     * @return 会话不存在或消息时间更晚则返回true
     */
    public static boolean isChatCeateTime(String myContactId, String creatTime) {
        boolean isTime = true;
        // unique() needs at most one session row per contact id. With no session the method keeps
        // its default of true.
        RecentContact unique = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(myContactId)).unique();
        if (unique != null) {
            String chatCreatTime = unique.getCreatTime();
            // Both times must be decimal number strings, because Long.parseLong throws otherwise.
            // Only a strictly newer time passes: 1500 against a stored 1400 gives 100 and true,
            // while equal times give 0 and false.
            long lastCreatTime = Long.parseLong(creatTime) - Long.parseLong(chatCreatTime);
            if (lastCreatTime > 0) {
                isTime = true;
            } else {
                isTime = false;
            }
        }
        return isTime;
    }

    /**
     * <p>
     * 检查当前是否置顶
     * </p>
     *
     * @return 如果置顶返回"置顶聊天"，否则返回"取消置顶"
     */
    public static String getIsStickByRecentContact(String cId) {
        List<ContactMode> list = DbUtil.getContactModeDao().queryBuilder().where(
                ContactModeDao.Properties.ContactId.eq(cId)
        ).limit(1).list();
        if (list.size() != 0) {
            for (ContactMode contactMode : list) {
                // The labels returned here are the toggle values that updateContactIsStick
                // expects. A missing contact row also gives "取消置顶".
                int isTop = contactMode.getTop();
                if (isTop == 1) {
                    return "置顶聊天";
                } else {
                    return "取消置顶";
                }
            }
        }
        return "取消置顶";
    }

    /**
     * <p>
     * 当前会话的消息数量(用于ui界面显示)
     * </p>
     */
    public static int getMsgCount(String contactId) {
        // It returns 0 when the contact has no session row.
        RecentContact unique = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        return unique != null ? unique.getMsg_count() : 0;
    }

    /**
     * <p>
     * 检查会话表中是否存在该联系人
     * </p>
     */
    public static boolean isCheckedExistByRecentContact(String contactId) {
        // unique() on the session table, so more than one row for a contact id would throw instead
        // of returning.
        RecentContact unique = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        return unique != null;
    }

    /**
     * <p>
     * 将消息标记为撤回并在聊天界面展示出来，同时设置会话界面的数据
     * </p>
     */
    public static void cacelMessage(String createTime, String chatId, String myUid) {
        // Exactly one message must carry this chat id, because the code dereferences the result
        // straight away. That row is deleted at the very end, after the notice is written.
        UpdateChats updataIsFail = DbUtil.getUpdateChatsDao().queryBuilder().
                where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
        String contactId = updataIsFail.getContactId();
        String uid = updataIsFail.getFromId();
        // A non-empty myUid marks the recall as the local user's own. The notice then has no chat
        // id, uses myUid as sender, and no MessageEvent is posted for it.
        if (!TextUtils.isEmpty(myUid)) {//自己撤回的消息
            DbUtil.getUpdateChatsDao().insert(new UpdateChats(
                    null,
                    Utils.getMessageId(),
                    null,
                    updataIsFail.getContactId(),
                    createTime,
                    updataIsFail.getPriority(),
                    myUid,
                    "10002",
                    null,
                    "你撤回了一条消息",
                    null,
                    null,
                    null,
                    null,
                    "SUCCESS",
                    "",
                    "",
                    ""));
            if (!isCheckedExistByRecentContact(contactId)) {
                DbUtil.getRecentContactDao().insertOrReplace(
                        new RecentContact(
                                null,
                                contactId,
                                null,
                                "你撤回了一条消息",
                                createTime,
                                "10002",
                                0,
                                "",
                                getIsStickByRecentContact(contactId),
                                "已读",
                                "",
                                ""));
            } else {
                int msgCount = getMsgCount(contactId);
                // The unread count drops by one but never goes below 0. For example, 1 becomes 0
                // and gives "已读", while 3 becomes 2 and gives "未读".
                if (msgCount != 0) {
                    msgCount -= 1;
                }
                updataDataByRecentContact2(contactId, msgCount, "你撤回了一条消息", createTime, "10002", msgCount == 0 ? "已读" : "未读");
            }
        } else {
            // The original sender id must be at least two characters long. An "ad" prefix gives
            // the fixed name "口袋医助" instead of a database lookup.
            String firstTwo = updataIsFail.getFromId().substring(0, 2);
            String userName = "";
            if (firstTwo.equals("ad")) {
                userName = "口袋医助";
            } else {
                userName = DbDataUtils.getName(uid, contactId);
            }

            // The other side's recall notice keeps the original chat id and sender, so the notice
            // can be tied to the recalled message.
            long insertId = DbUtil.getUpdateChatsDao().insert(new UpdateChats(
                    null,
                    Utils.getMessageId(),
                    updataIsFail.getChatId(),
                    updataIsFail.getContactId(),
                    createTime,
                    updataIsFail.getPriority(),
                    updataIsFail.getFromId(),
                    "10002",
                    null,
                    "\"" + userName + "\"撤回了一条消息",
                    null,
                    null,
                    null,
                    null,
                    "SUCCESS",
                    "",
                    "",
                    ""));

            if (!isCheckedExistByRecentContact(contactId)) {
                DbUtil.getRecentContactDao().insertOrReplace(
                        new RecentContact(
                                null,
                                contactId,
                                updataIsFail.getFromId(),
                                "\"" + userName + "\"撤回了一条消息",
                                createTime,
                                "10002",
                                0,
                                "",
                                getIsStickByRecentContact(contactId),
                                "已读",
                                "",
                                ""));
            } else {
                int msgCount = getMsgCount(contactId);

                if (msgCount != 0) {
                    msgCount -= 1;
                }
                updataDataByRecentContact2(contactId, msgCount, "\"" + userName + "\"撤回了一条消息", createTime, "10002", msgCount == 0 ? "已读" : "未读");
            }
            // Only the other-party branch posts this MessageEvent with the new row id.
            EventBus.getDefault().post(
                    new MessageEvent(insertId, contactId));
        }

        // The session screen is refreshed for both branches before the original message row is
        // deleted.
        EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
        // The recalled message is deleted after the notice and the session update are written.
        DbUtil.getUpdateChatsDao().delete(updataIsFail);
    }


    /**
     * True only when the message with this local id has status "SUCCESS". A row must exist,
     * because unique() returning null is dereferenced directly.
     */
    public static boolean getMessageSendState(String MessageId) {
        UpdateChats unique = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.MessageId.eq(MessageId)).unique();
        return unique.getIsSuccess().equals("SUCCESS");
    }
}
