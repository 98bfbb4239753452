/*
 * Maps Locality objects to the LOCALITY table, which has a single text column that is also the
 * primary key. bindValues writes the name into statement slot 1, and readKey and both readEntity
 * methods read it from the cursor at the given offset, so the key and the only field hold the same
 * value.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "LOCALITY". */
public class LocalityDao extends AbstractDao<Locality, String> {

    public static final String TABLENAME = "LOCALITY";

    /**
     * Properties of entity Locality.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property LocalityName = new Property(0, String.class, "localityName", true, "LOCALITY_NAME");
    }


    public LocalityDao(DaoConfig config) {
        super(config);
    }
    
    public LocalityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'LOCALITY' (...), so an
        // existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOCALITY' (" + //
                "'LOCALITY_NAME' TEXT PRIMARY KEY NOT NULL );"); // 0: localityName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCALITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Locality entity) {
        // Clearing first means a null name leaves slot 1 unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        String localityName = entity.getLocalityName();
        if (localityName != null) {
            stmt.bindString(1, localityName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Locality readEntity(Cursor cursor, int offset) {
        Locality entity = new Locality( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // localityName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Locality entity, int offset) {
        entity.setLocalityName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Locality entity, long rowId) {
        // The key is the name itself, so rowId is ignored; saving a locality whose name is already
        // stored replaces that row under insertOrReplace.
        return entity.getLocalityName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Locality entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getLocalityName() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
