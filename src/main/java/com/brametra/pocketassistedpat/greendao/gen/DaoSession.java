/*
 * Builds one DAO per entity type over a shared Database and registers each under its entity class,
 * so the generic AbstractDaoSession methods can route an entity to its DAO. For each of the nine
 * DAOs the constructor clones the DaoConfig from the supplied map and sets up its identity scope
 * with the given type. Each session therefore gets its own entity cache while the map's configs
 * stay unchanged. clear() empties those caches, and the getters hand out the same DAO instances
 * for the session's whole lifetime.
 */
package com.brametra.pocketassistedpat.greendao.gen;

import com.brametra.pocketassistedpat.db.ContactGroups;
import com.brametra.pocketassistedpat.db.ContactMode;
import com.brametra.pocketassistedpat.db.ContactUserInfo;
import com.brametra.pocketassistedpat.db.DoctorInfo;
import com.brametra.pocketassistedpat.db.FamilyRecord;
import com.brametra.pocketassistedpat.db.GroupMember;
import com.brametra.pocketassistedpat.db.RecentContact;
import com.brametra.pocketassistedpat.db.UpdateChats;
import com.brametra.pocketassistedpat.db.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear() can reach each per-session identity scope after construction.
     */
    private final DaoConfig contactGroupsDaoConfig;
    private final DaoConfig contactModeDaoConfig;
    private final DaoConfig contactUserInfoDaoConfig;
    private final DaoConfig doctorInfoDaoConfig;
    private final DaoConfig familyRecordDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig recentContactDaoConfig;
    private final DaoConfig updateChatsDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    /**
     * Created once in the constructor and never replaced, so every getter call returns the same
     * instance.
     */
    private final ContactGroupsDao contactGroupsDao;
    private final ContactModeDao contactModeDao;
    private final ContactUserInfoDao contactUserInfoDao;
    private final DoctorInfoDao doctorInfoDao;
    private final FamilyRecordDao familyRecordDao;
    private final GroupMemberDao groupMemberDao;
    private final RecentContactDao recentContactDao;
    private final UpdateChatsDao updateChatsDao;
    private final UserInfoDao userInfoDao;

    /**
     * The map must hold an entry for each of the nine DAO classes; a missing one makes get return
     * null and the clone call throw a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope initialised here private to this session, so two
        // sessions built from the same map do not share cached entities.
        contactGroupsDaoConfig = daoConfigMap.get(ContactGroupsDao.class).clone();
        // With IdentityScopeType.None no entity caching happens; with Session, loads of the same
        // key return the same object within this session.
        contactGroupsDaoConfig.initIdentityScope(type);

        contactModeDaoConfig = daoConfigMap.get(ContactModeDao.class).clone();
        contactModeDaoConfig.initIdentityScope(type);

        contactUserInfoDaoConfig = daoConfigMap.get(ContactUserInfoDao.class).clone();
        contactUserInfoDaoConfig.initIdentityScope(type);

        doctorInfoDaoConfig = daoConfigMap.get(DoctorInfoDao.class).clone();
        doctorInfoDaoConfig.initIdentityScope(type);

        familyRecordDaoConfig = daoConfigMap.get(FamilyRecordDao.class).clone();
        familyRecordDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        recentContactDaoConfig = daoConfigMap.get(RecentContactDao.class).clone();
        recentContactDaoConfig.initIdentityScope(type);

        updateChatsDaoConfig = daoConfigMap.get(UpdateChatsDao.class).clone();
        updateChatsDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is cloned and scoped, and each gets this session
        // so entities it loads can refer back to it.
        contactGroupsDao = new ContactGroupsDao(contactGroupsDaoConfig, this);
        contactModeDao = new ContactModeDao(contactModeDaoConfig, this);
        contactUserInfoDao = new ContactUserInfoDao(contactUserInfoDaoConfig, this);
        doctorInfoDao = new DoctorInfoDao(doctorInfoDaoConfig, this);
        familyRecordDao = new FamilyRecordDao(familyRecordDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        recentContactDao = new RecentContactDao(recentContactDaoConfig, this);
        updateChatsDao = new UpdateChatsDao(updateChatsDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Maps each entity class to its DAO, e.g. a session-level insert of a ContactMode is
        // routed to contactModeDao.
        registerDao(ContactGroups.class, contactGroupsDao);
        registerDao(ContactMode.class, contactModeDao);
        registerDao(ContactUserInfo.class, contactUserInfoDao);
        registerDao(DoctorInfo.class, doctorInfoDao);
        registerDao(FamilyRecord.class, familyRecordDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(RecentContact.class, recentContactDao);
        registerDao(UpdateChats.class, updateChatsDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Only drops cached entity objects; database rows stay untouched, and later loads build fresh
     * instances from the database.
     */
    public void clear() {
        contactGroupsDaoConfig.clearIdentityScope();
        contactModeDaoConfig.clearIdentityScope();
        contactUserInfoDaoConfig.clearIdentityScope();
        doctorInfoDaoConfig.clearIdentityScope();
        familyRecordDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        recentContactDaoConfig.clearIdentityScope();
        updateChatsDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the DAOs built in the constructor and never create new ones.
     */
    public ContactGroupsDao getContactGroupsDao() {
        return contactGroupsDao;
    }

    public ContactModeDao getContactModeDao() {
        return contactModeDao;
    }

    public ContactUserInfoDao getContactUserInfoDao() {
        return contactUserInfoDao;
    }

    public DoctorInfoDao getDoctorInfoDao() {
        return doctorInfoDao;
    }

    public FamilyRecordDao getFamilyRecordDao() {
        return familyRecordDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public RecentContactDao getRecentContactDao() {
        return recentContactDao;
    }

    public UpdateChatsDao getUpdateChatsDao() {
        return updateChatsDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
