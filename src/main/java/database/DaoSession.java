/*
 * Builds one DAO for each entity type on a single database and keeps them for the life of the
 * session. The constructor copies each DAO's config from the shared map, gives each copy its own
 * identity scope of the requested type, then creates the DAOs and registers them by entity class.
 * clear() empties only those scopes and leaves stored rows untouched.
 */
package database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig busRouteDaoConfig;
    private final DaoConfig localityDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig followBusDaoConfig;
    private final DaoConfig serverInfoDaoConfig;

    private final BusRouteDao busRouteDao;
    private final LocalityDao localityDao;
    private final CityDao cityDao;
    private final FollowBusDao followBusDao;
    private final ServerInfoDao serverInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of the five DAO classes, or get returns null and
        // clone throws. Because the config is cloned, initIdentityScope changes only this
        // session's copy and not the entry in the shared map.
        busRouteDaoConfig = daoConfigMap.get(BusRouteDao.class).clone();
        busRouteDaoConfig.initIdentityScope(type);

        localityDaoConfig = daoConfigMap.get(LocalityDao.class).clone();
        localityDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        followBusDaoConfig = daoConfigMap.get(FollowBusDao.class).clone();
        followBusDaoConfig.initIdentityScope(type);

        serverInfoDaoConfig = daoConfigMap.get(ServerInfoDao.class).clone();
        serverInfoDaoConfig.initIdentityScope(type);

        busRouteDao = new BusRouteDao(busRouteDaoConfig, this);
        localityDao = new LocalityDao(localityDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        followBusDao = new FollowBusDao(followBusDaoConfig, this);
        serverInfoDao = new ServerInfoDao(serverInfoDaoConfig, this);

        // Registering a DAO lets the session's generic entity methods find it from an object's
        // class.
        registerDao(BusRoute.class, busRouteDao);
        registerDao(Locality.class, localityDao);
        registerDao(City.class, cityDao);
        registerDao(FollowBus.class, followBusDao);
        registerDao(ServerInfo.class, serverInfoDao);
    }
    
    /**
     * After this call, later loads read from the database instead of returning objects already
     * held in a scope.
     */
    public void clear() {
        busRouteDaoConfig.getIdentityScope().clear();
        localityDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        followBusDaoConfig.getIdentityScope().clear();
        serverInfoDaoConfig.getIdentityScope().clear();
    }

    public BusRouteDao getBusRouteDao() {
        return busRouteDao;
    }

    public LocalityDao getLocalityDao() {
        return localityDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public FollowBusDao getFollowBusDao() {
        return followBusDao;
    }

    public ServerInfoDao getServerInfoDao() {
        return serverInfoDao;
    }

}
