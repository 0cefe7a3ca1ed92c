/*
 * Keeps one process-wide handle on the app database. Push messages go through plain SQLite calls
 * on MIPUSHRECORD, and search history goes through a greenDAO session. Every public instance
 * method is synchronized on the single instance, so no call sees the session half rebuilt or the
 * database closed partway through. getDaoSession checks on each call that the session belongs to
 * the database currently open, which is what lets calls continue after closeDB.
 */
package com.inter.trade.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.inter.trade.data.enitity.MiPushEnitity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：小米推送消息记录(MIPUSHRECORD)和商城搜索历史(SEARCHHISTORY)，表由 DBOpenHelper 建立。
 * closeDB 之后再调用任何方法会重新打开数据库。
 */
public class DBHelper {

	private static final String DB_NAME = "intertrade.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_MIPUSH = "MIPUSHRECORD";

	private static DBHelper sInstance;

	private final DBOpenHelper mOpenHelper;

	/** 搜索历史走 greenDAO；会话绑定在打开它时的数据库上，数据库重新打开后重建 */
	private DaoSession mDaoSession;
	private SQLiteDatabase mSessionDb;

	private DBHelper(Context context) {
		// The application context keeps the singleton from holding the first caller's Activity.
		mOpenHelper = new DBOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the first call builds the helper; the context passed on later calls is ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context);
		}
		return sInstance;
	}

	private synchronized DaoSession getDaoSession() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// After closeDB, getWritableDatabase returns a new database object. Comparing it with
		// mSessionDb catches a session whose DAOs still point at the closed one.
		if (mDaoSession == null || mSessionDb != db) {
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap =
					new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
			daoConfigMap.put(RecordDao.class, new DaoConfig(db, RecordDao.class));
			daoConfigMap.put(CreditCardRecordDao.class, new DaoConfig(db, CreditCardRecordDao.class));
			daoConfigMap.put(SupportBankDao.class, new DaoConfig(db, SupportBankDao.class));
			daoConfigMap.put(SearchHistoryDao.class, new DaoConfig(db, SearchHistoryDao.class));
			// With IdentityScopeType.None, each query builds fresh entity objects and no entity
			// cache is kept between calls.
			mDaoSession = new DaoSession(db, IdentityScopeType.None, daoConfigMap);
			mSessionDb = db;
		}
		return mDaoSession;
	}

	/**
	 * 保存一条搜索记录。同一关键字只保留最新的一条。
	 */
	public synchronized void insertSearchHistory(SearchHistory history) {
		SearchHistoryDao dao = getDaoSession().getSearchHistoryDao();
		// The delete runs first. Searching "tea" twice therefore leaves one row with the second
		// timestamp, not two rows.
		dao.queryBuilder().where(SearchHistoryDao.Properties.Keyword.eq(history.getKeyword())).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		dao.insert(history);
	}

	/**
	 * 全部搜索记录，最近的在前。
	 */
	public synchronized List<SearchHistory> querySearchHistory() {
		return getDaoSession().getSearchHistoryDao().queryBuilder()
				.orderDesc(SearchHistoryDao.Properties.Timestamp).list();
	}

	/**
	 * 保存一条推送消息。messageId 是主键，已有同一 messageId 的记录时不保存，返回 false。
	 */
	public synchronized boolean insertMiPushRecord(MiPushEnitity enitity) {
		ContentValues values = new ContentValues();
		values.put("messageId", enitity.getMessageId());
		values.put("messageTime", enitity.getMessageTime());
		values.put("messageType", enitity.getMessageType());
		values.put("title", enitity.getTitle());
		values.put("content", enitity.getContent());
		values.put("username", enitity.getUsername());
		// insert returns -1 instead of throwing when the row is rejected, for example on a
		// constraint conflict.
		return mOpenHelper.getWritableDatabase().insert(TABLE_MIPUSH, null, values) != -1;
	}

	/**
	 * 删除该用户某一类型的全部推送消息
	 */
	public synchronized void deleteMiPushRecordByType(int messageType, String username) {
		mOpenHelper.getWritableDatabase().delete(TABLE_MIPUSH, typeAndUserWhere(username),
				typeAndUserArgs(messageType, username));
	}

	/**
	 * 该用户某一类型的最新一条推送消息，没有时为 null
	 */
	public synchronized MiPushEnitity getMiPushEnitityByType(int messageType, String username) {
		// Ordering by messageTime descending with limit "1" makes the single row the newest
		// message of that type for this user.
		Cursor cursor = mOpenHelper.getWritableDatabase().query(TABLE_MIPUSH,
				new String[] { "messageId", "messageTime", "messageType", "title", "content", "username" },
				typeAndUserWhere(username), typeAndUserArgs(messageType, username), null, null,
				"messageTime DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			MiPushEnitity enitity = new MiPushEnitity();
			enitity.setMessageId(cursor.getString(0));
			enitity.setMessageTime(cursor.getLong(1));
			enitity.setMessageType(cursor.getInt(2));
			enitity.setTitle(cursor.getString(3));
			enitity.setContent(cursor.getString(4));
			enitity.setUsername(cursor.getString(5));
			return enitity;
		} finally {
			// Closing in finally releases the cursor on the null return and on any read exception
			// as well.
			cursor.close();
		}
	}

	/** 未登录时用户名为 null，匹配 username 为空的记录 */
	private static String typeAndUserWhere(String username) {
		// "username = ?" never matches NULL, so a null user needs IS NULL and one argument fewer.
		// This string and typeAndUserArgs must change together.
		return username == null ? "messageType = ? AND username IS NULL" : "messageType = ? AND username = ?";
	}

	private static String[] typeAndUserArgs(int messageType, String username) {
		return username == null ? new String[] { String.valueOf(messageType) } : new String[] {
				String.valueOf(messageType), username };
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDB() {
		// Clearing the session makes the next getDaoSession rebuild it on the reopened database.
		mOpenHelper.close();
		mDaoSession = null;
		mSessionDb = null;
	}
}
