/*
 * Lets greenDAO save SupportBank objects as SUPPORT_BANK rows and read them back. It creates and
 * drops the table, binds id and bank name by position, and turns cursor rows back into entities.
 * The Property ordinals, the createTable column order, the bindValues indexes and the readEntity
 * offsets describe the same layout, so they must change together. DBHelper registers this DAO in
 * its DaoSession.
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
 * DAO for table SUPPORT_BANK.
*/
public class SupportBankDao extends AbstractDao<SupportBank, Long> {

    public static final String TABLENAME = "SUPPORT_BANK";

    /**
     * Properties of entity SupportBank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * BankName is column BANK_NAME at ordinal 1; QueryBuilder conditions use this column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BankName = new Property(1, String.class, "bankName", false, "BANK_NAME");
    };


    public SupportBankDao(DaoConfig config) {
        super(config);
    }
    
    public SupportBankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With _id as INTEGER PRIMARY KEY, SQLite assigns the id when the entity's id is null at
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "'SUPPORT_BANK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BANK_NAME' TEXT);"); // 1: bankName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUPPORT_BANK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SupportBank entity) {
        // The same statement serves many inserts, so old bindings are cleared and a null bank name
        // is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            // Binding index 2 corresponds to ordinal 1; statement parameters count from 1.
            stmt.bindString(2, bankName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SupportBank readEntity(Cursor cursor, int offset) {
        SupportBank entity = new SupportBank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // bankName
        );
        // A NULL id or bank name in the row becomes null on the entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SupportBank entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBankName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SupportBank entity, long rowId) {
        // After an insert, the entity gets the rowid SQLite chose and returns it as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SupportBank entity) {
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
