/*
 * Maps ServerInfo entities to the SERVER_INFO table: an id and a nullable integer database version
 * number. It follows the same greenDAO contract as the other DAOs. The Properties ordinals, the
 * table's column order, the bind indexes (ordinal plus one) and the cursor offsets must stay in
 * step.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "SERVER_INFO". */
public class ServerInfoDao extends AbstractDao<ServerInfo, Long> {

    public static final String TABLENAME = "SERVER_INFO";

    /**
     * Properties of entity ServerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Integer.class rather than int, so a row may hold no version and read back as null.
         */
        public final static Property DatabaseVersionNumber = new Property(1, Integer.class, "databaseVersionNumber", false, "DATABASE_VERSION_NUMBER");
    }


    public ServerInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ServerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid alias. An
        // unbound id gets the current highest plus one, and the id of a deleted highest row can be
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'SERVER_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DATABASE_VERSION_NUMBER' INTEGER);"); // 1: databaseVersionNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SERVER_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ServerInfo entity) {
        // Cleared first because the statement is reused; otherwise a null version would keep the
        // last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer databaseVersionNumber = entity.getDatabaseVersionNumber();
        if (databaseVersionNumber != null) {
            // The Integer is unboxed and widened to long; SQLite stores an INTEGER either way.
            stmt.bindLong(2, databaseVersionNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServerInfo readEntity(Cursor cursor, int offset) {
        // getInt reads the version back as int, and a NULL column gives null rather than 0.
        ServerInfo entity = new ServerInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // databaseVersionNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServerInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatabaseVersionNumber(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ServerInfo entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a ServerInfo inserted with a null
        // id has one afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServerInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
