/*
 * Maps BusRoute objects to and from the BUS_ROUTE table, whose five text columns follow the order
 * of the entries in Properties. Writing goes through bindValues, which fills 1-based statement
 * slots, while readKey and both readEntity methods read columns from a 0-based cursor offset; both
 * sides depend on that shared order. The route id string is the key throughout, and the SQLite row
 * id is not used as the key.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "BUS_ROUTE". */
public class BusRouteDao extends AbstractDao<BusRoute, String> {

    public static final String TABLENAME = "BUS_ROUTE";

    /**
     * Properties of entity BusRoute.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and the column name; RouteId is the only one marked as key.
         */
        public final static Property RouteId = new Property(0, String.class, "routeId", true, "ROUTE_ID");
        public final static Property DepartureTimes = new Property(1, String.class, "departureTimes", false, "DEPARTURE_TIMES");
        public final static Property AverageTimeInMin = new Property(2, String.class, "averageTimeInMin", false, "AVERAGE_TIME_IN_MIN");
        public final static Property LocalitiesDirection1 = new Property(3, String.class, "localitiesDirection1", false, "LOCALITIES_DIRECTION1");
        public final static Property Operator = new Property(4, String.class, "operator", false, "OPERATOR");
    }


    public BusRouteDao(DaoConfig config) {
        super(config);
    }
    
    public BusRouteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'BUS_ROUTE'
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BUS_ROUTE' (" + //
                "'ROUTE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: routeId
                "'DEPARTURE_TIMES' TEXT," + // 1: departureTimes
                "'AVERAGE_TIME_IN_MIN' TEXT," + // 2: averageTimeInMin
                "'LOCALITIES_DIRECTION1' TEXT," + // 3: localitiesDirection1
                "'OPERATOR' TEXT);"); // 4: operator
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUS_ROUTE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BusRoute entity) {
        // Clears earlier bindings so that a null field leaves its slot unbound, which SQLite
        // treats as NULL, instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        String routeId = entity.getRouteId();
        if (routeId != null) {
            // Slots are 1-based, so routeId at ordinal 0 is bound at index 1 and operator at
            // ordinal 4 at index 5.
            stmt.bindString(1, routeId);
        }
 
        String departureTimes = entity.getDepartureTimes();
        if (departureTimes != null) {
            stmt.bindString(2, departureTimes);
        }
 
        String averageTimeInMin = entity.getAverageTimeInMin();
        if (averageTimeInMin != null) {
            stmt.bindString(3, averageTimeInMin);
        }
 
        String localitiesDirection1 = entity.getLocalitiesDirection1();
        if (localitiesDirection1 != null) {
            stmt.bindString(4, localitiesDirection1);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(5, operator);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block in the cursor; offset lets
        // the same code read rows whose columns start later, for example at offset 3 the key comes
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BusRoute readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that a NULL column becomes a null field.
        BusRoute entity = new BusRoute( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // routeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // departureTimes
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // averageTimeInMin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localitiesDirection1
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // operator
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusRoute entity, int offset) {
        // Fills an existing instance in place, using the same column order as the
        // constructor-based readEntity.
        entity.setRouteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDepartureTimes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAverageTimeInMin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalitiesDirection1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperator(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BusRoute entity, long rowId) {
        // Returns the entity's own route id and ignores rowId, because the key is the text column
        // and not the SQLite row id.
        return entity.getRouteId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BusRoute entity) {
        return entity != null ? entity.getRouteId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
