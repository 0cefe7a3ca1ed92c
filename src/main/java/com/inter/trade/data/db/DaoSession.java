/*
 * A greenDAO session that owns four DAOs, for records, credit card records, supported banks and
 * search history. The constructor copies each DAO's shared config, gives the copy an identity
 * scope of the requested type, builds the DAO on that copy and registers it under its entity
 * class. clear() then empties all four identity caches together.
 */
package com.inter.trade.data.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies, so the identity scopes set here belong to this session only.
     */
    private final DaoConfig recordDaoConfig;
    private final DaoConfig creditCardRecordDaoConfig;
    private final DaoConfig supportBankDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final RecordDao recordDao;
    private final CreditCardRecordDao creditCardRecordDao;
    private final SupportBankDao supportBankDao;
    private final SearchHistoryDao searchHistoryDao;

    /**
     * daoConfigMap needs an entry for each of the four DAO classes. A missing one makes get return
     * null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the cache off the shared config in the map. Other
        // sessions built from the same map therefore get their own caches.
        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        creditCardRecordDaoConfig = daoConfigMap.get(CreditCardRecordDao.class).clone();
        creditCardRecordDaoConfig.initIdentityScope(type);

        supportBankDaoConfig = daoConfigMap.get(SupportBankDao.class).clone();
        supportBankDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have identity scopes, and each receives this
        // session.
        recordDao = new RecordDao(recordDaoConfig, this);
        creditCardRecordDao = new CreditCardRecordDao(creditCardRecordDaoConfig, this);
        supportBankDao = new SupportBankDao(supportBankDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        // Maps each entity class to its DAO, so the generic AbstractDaoSession methods such as
        // insert or load can find the right DAO for an entity object.
        registerDao(Record.class, recordDao);
        registerDao(CreditCardRecord.class, creditCardRecordDao);
        registerDao(SupportBank.class, supportBankDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }
    
    /**
     * Drops cached entities from all four scopes, so later loads read rows from the database
     * again.
     */
    public void clear() {
        recordDaoConfig.getIdentityScope().clear();
        creditCardRecordDaoConfig.getIdentityScope().clear();
        supportBankDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public CreditCardRecordDao getCreditCardRecordDao() {
        return creditCardRecordDao;
    }

    public SupportBankDao getSupportBankDao() {
        return supportBankDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
