/*
 * Maps CreditCardRecord objects to rows of CREDIT_CARD_RECORD for greenDAO. It creates and drops
 * the table, binds entity fields into insert and update statements, and builds entities from
 * cursor columns. Values are read and bound by position, so the column order in Properties,
 * createTable, bindValues and readEntity must stay the same. DBHelper registers this DAO in the
 * DaoSession it builds.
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
 * DAO for table CREDIT_CARD_RECORD.
*/
public class CreditCardRecordDao extends AbstractDao<CreditCardRecord, Long> {

    public static final String TABLENAME = "CREDIT_CARD_RECORD";

    /**
     * Properties of entity CreditCardRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the cursor offset used by readKey and readEntity; true marks the primary
         * key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardNo = new Property(1, String.class, "cardNo", false, "CARD_NO");
    };


    public CreditCardRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CreditCardRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with a null id lets SQLite
        // assign one.
        db.execSQL("CREATE TABLE " + constraint + "'CREDIT_CARD_RECORD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CARD_NO' TEXT);"); // 1: cardNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CREDIT_CARD_RECORD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CreditCardRecord entity) {
        // Clearing first means a null field is bound as SQL NULL, not a value left on this reused
        // statement by the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the Property ordinal.
            stmt.bindLong(1, id);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(2, cardNo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset moves every read when this entity's columns do not begin at column 0 of the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CreditCardRecord readEntity(Cursor cursor, int offset) {
        CreditCardRecord entity = new CreditCardRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // cardNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CreditCardRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CreditCardRecord entity, long rowId) {
        // Copies SQLite's new rowid back, so the caller's object carries its key after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CreditCardRecord entity) {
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
