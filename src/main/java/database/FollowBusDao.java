/*
 * Maps FollowBus entities to the FOLLOW_BUS table for greenDAO: an id, a route id and a route
 * stored as JSON text. The Properties ordinals, the CREATE TABLE column order, the statement bind
 * indexes and the cursor offsets must agree. Binds are ordinal plus one, since SQLite binds from
 * 1, and reads are offset plus ordinal. greenDAO calls bindValues for inserts and updates, readKey
 * and readEntity when loading rows, and updateKeyAfterInsert with the new row id.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "FOLLOW_BUS". */
public class FollowBusDao extends AbstractDao<FollowBus, Long> {

    public static final String TABLENAME = "FOLLOW_BUS";

    /**
     * Properties of entity FollowBus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument, true, marks the primary key; the ordinal 0 must match column 0 of
         * the table and of every cursor read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RouteId = new Property(1, String.class, "routeId", false, "ROUTE_ID");
        public final static Property JsonBusRoute = new Property(2, String.class, "jsonBusRoute", false, "JSON_BUS_ROUTE");
    }


    public FollowBusDao(DaoConfig config) {
        super(config);
    }
    
    public FollowBusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated create leaves an existing table and its rows as they
        // are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from handing out an id again after its row is deleted, even
        // the highest one.
        db.execSQL("CREATE TABLE " + constraint + "'FOLLOW_BUS' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ROUTE_ID' TEXT," + // 1: routeId
                "'JSON_BUS_ROUTE' TEXT);"); // 2: jsonBusRoute
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOLLOW_BUS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FollowBus entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the previous entity's bound value.
        stmt.clearBindings();
 
        // A null id stays unbound, so the database assigns the next one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            // A null routeId or jsonBusRoute stays unbound and is stored as NULL.
            stmt.bindString(2, routeId);
        }
 
        String jsonBusRoute = entity.getJsonBusRoute();
        if (jsonBusRoute != null) {
            stmt.bindString(3, jsonBusRoute);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which may hold other columns
        // before them; only the id column is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FollowBus readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null, not 0 or an empty string, so a row with no route id reads
        // back with getRouteId() null.
        FollowBus entity = new FollowBus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // routeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // jsonBusRoute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FollowBus entity, int offset) {
        // Fills an existing object in place, column by column in the same order as the constructor
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRouteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJsonBusRoute(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FollowBus entity, long rowId) {
        // Sets the assigned id on the entity, so callers can read it right after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FollowBus entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run update and refresh on FollowBus rows.
        return true;
    }
    
}
