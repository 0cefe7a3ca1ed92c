/*
 * Connects SearchHistory objects to the SEARCHHISTORY table through greenDAO. It creates and drops
 * the table, binds the three fields by position, and rebuilds entities from cursor rows. Unlike
 * the other DAOs here, the column names are lower case, with a key column named id instead of _id.
 * DBHelper uses Keyword to delete earlier rows for a word and Timestamp to sort newest first.
 */
package com.inter.trade.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// DAO in the form greenDAO 1.3 generates.
/** 
 * DAO for table SEARCHHISTORY. The column names are those DBOpenHelper creates.
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCHHISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is "id", not "_id", so queries built from these Properties match the
         * lower-case table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "keyword");
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "timestamp");
    };


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes id the rowid. SQLite gives the DOUBLE column REAL affinity, so
        // a bound long is kept as a real number, and getLong converts it back.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCHHISTORY' (" + //
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'keyword' VARCHAR(255)," + // 1: keyword
                "'timestamp' DOUBLE);"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCHHISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // This prepared statement is shared across entities. Without clearBindings, a null keyword
        // or timestamp would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Position 3 is the timestamp, ordinal 2 plus one.
            stmt.bindLong(3, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Stores the new rowid on the entity. That is how the object passed to insertSearchHistory
        // learns its id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
