/*
 * Supplies DbAdapter with the database settings that every DbAdapterAll query uses: the file name
 * biathlon.db, version 3 and the five item classes.
 */
package renravel.com.biathlonapp.database;

import com.renravel.qlib.database.DbDefiner;

import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.items.DbItemScore;
import renravel.com.biathlonapp.items.DbItemShoot;

public class DbDefinerCustom implements DbDefiner{

    @Override
    public String getDbName(){
        return "biathlon.db";
    }

    @Override
    public int getDbVersion(){
        return 3;
    }

    @Override
    public List<Class> getItemClasses(){
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<Class> itemClasses = new ArrayList<>();
        itemClasses.add(DbItemEvent.class);
        itemClasses.add(DbItemRace.class);
        itemClasses.add(DbItemResult.class);
        itemClasses.add(DbItemShoot.class);
        itemClasses.add(DbItemScore.class);
        return itemClasses;
    }
}
