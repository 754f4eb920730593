/*
 * Gives singleton access to saved cities in LitePal: it lists them all, counts rows with a given
 * name, and saves and deletes them; the database is opened once, when the instance is first built.
 */
package app.data;

import java.util.List;

import me.alvanor.loudalarmclock.bean.CityManage;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class CityRepository {
    private static CityRepository instance;

    private CityRepository(){
        Connector.getDatabase();
    }

    public static synchronized CityRepository getInstance(){
        if (instance == null){
            instance = new CityRepository();
        }
        return instance;
    }

    public List<CityManage> loadAll(){
        return DataSupport.findAll(CityManage.class);
    }

    public int countByName(String name){
        // Counts exact cityName matches, so a result above 0 shows the name is already stored.
        return DataSupport.where("cityName = ?", name).count(CityManage.class);
    }

    public void save(CityManage city){
        city.save();
    }

    public void delete(CityManage city){
        if (city != null){
            city.delete();
        }
    }
}
