/*
 * Static queries over the app's SQLite database for event, race, result, shooting and score rows.
 * Each method builds a fresh DbAdapter from DbDefinerCustom, opens it, runs one query and closes
 * it, so no connection is held between calls. If open returns null, the method returns its
 * starting value: null for single objects, an empty list for lists, 0 for getUnix. An SQLException
 * is printed and gives that same value. Text arguments go through escape before being placed in
 * quotes, while int arguments are concatenated as plain numbers.
 */
package renravel.com.biathlonapp.database;

import android.content.ContentValues;
import android.content.Context;

import com.renravel.qlib.database.DbAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.items.DbItemScore;
import renravel.com.biathlonapp.items.DbItemShoot;

public class DbAdapterAll {

    // doubles single quotes so the value stays inside an SQL string literal
    private static String escape(String value){
        // For example, it's becomes it''s, which SQLite reads back as it's inside '...'. A null
        // comes back as null, and string concatenation then puts the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public static DbItemEvent getEventNextRunnung(Context context){
        DbItemEvent ret = null;
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() != null) {
                // The first string is the filter and the second the limit. Here the query picks
                // the event ending soonest among those ending today or later, excluding status 3.
                // SQLite's date('now') is the UTC date, so near midnight "today" can differ from
                // the local date.
                ret = dba.getObject(DbItemEvent.class, " WHERE date(end_date)>= date('now') AND status != 3 ORDER BY end_date", " LIMIT 1 ");
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static DbItemEvent getEventLast(Context context){
        DbItemEvent ret = null;
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() != null) {
                // The mirror of getEventNextRunnung: among events that ended before today, it
                // takes the one with the latest end date.
                ret = dba.getObject(DbItemEvent.class, " WHERE date(end_date) < date('now') AND status != 3 "," ORDER by end_date DESC LIMIT 1");
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static DbItemEvent getEventById(Context context, String event_id){
        DbItemEvent ret = null;
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() != null) {
                ret = dba.getObject(DbItemEvent.class, " WHERE event_id = '" + escape(event_id) + "' ", " LIMIT 1");
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemEvent> getEventAll(Context context){
        List<DbItemEvent> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // An empty string is passed as the second clause, because the whole ORDER BY is
            // already in the first.
            ret = dba.getObjects(DbItemEvent.class, " ORDER BY start_date", "");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static DbItemRace raceGetById(Context context,String race_id){
        DbItemRace ret = null;
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if(dba.open() != null) {
                ret = dba.getObject(DbItemRace.class, " WHERE race_id = '" + escape(race_id) + "' "," LIMIT 1");
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemRace> raceGetForEvent(Context context, String event_id){
        List<DbItemRace> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // Returns the races of one event, ordered by the time column.
            ret = dba.getObjects(DbItemRace.class, " WHERE event_id = '" + escape(event_id) + "'", "  ORDER BY time ");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void raceUpdateAlarm(Context context, String race_id, int set_alarm){
        DbAdapter dba = new DbAdapter(context,  new DbDefinerCustom());

        try {
            if(dba.open() != null){
                ContentValues cv = new ContentValues();
                cv.put("alarm",set_alarm);
                // The id is written into the where clause, so whereArgs is null. Every row with
                // that race_id gets the new alarm value, and an unknown id changes nothing.
                dba.getDb().update("Race",cv," race_id = '" + escape(race_id) + "' ",null);
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    public static List<DbItemResult> resultsGetForRace(Context context, String raceId){
        List<DbItemResult> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // In ascending order SQLite puts NULL first, so rows without a rank come before rank
            // 1. Rows with equal rank fall back to start position, then start time, then name.
            ret = dba.getObjects(DbItemResult.class, " WHERE race_id = '" + escape(raceId) + "' ORDER BY rank, start_pos, start_time, name " , "");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemResult> resultsGetForRaceNat(Context context, String raceId, String nat){
        List<DbItemResult> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // Keeps the chosen nation's rows plus ranks 1 to 3 of any nation, with the same order
            // as resultsGetForRace. A podium row from that nation matches once and is not
            // repeated.
            ret = dba.getObjects(DbItemResult.class, " WHERE race_id = '" + escape(raceId) + "' AND ( nat = '" + escape(nat) + "' OR rank = 1 OR rank = 2 OR rank = 3) ORDER BY rank, start_pos, start_time, name " , "");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }




    public static List<DbItemShoot> shootGetByseasonGender(Context context, int season, int gender){
        List<DbItemShoot> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // season and gender are ints, so they go in unquoted, and gender is compared with the
            // cat column.
            ret = dba.getObjects(DbItemShoot.class, " WHERE season = " + season + " AND cat=" + gender, " ORDER BY place" );
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemShoot> shootGetByseasonGenderNat(Context context, int season, int gender, String nat){
        List<DbItemShoot> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // Works like resultsGetForRaceNat: the nation's rows plus places 1 to 3, ordered by
            // place.
            ret = dba.getObjects(DbItemShoot.class, " WHERE season = " + season + " AND cat=" + gender + " AND ( nat = '" + escape(nat) + "' OR place = 1 OR place = 2 OR place = 3)" , " ORDER BY place" );
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemScore> scoreTeams(Context context){
        List<DbItemScore> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }

            // Season 1516 and type 1 are fixed here. GROUP BY nat gives one row per nation, and
            // SQLite fills the other columns from one row of each group rather than from any
            // total.
            ret = dba.getObjects(DbItemScore.class, " WHERE season = 1516 AND type = 1 GROUP BY nat ORDER BY nat " , "");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<DbItemScore> scoreCountry(Context context, String nation ){
        List<DbItemScore> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // Uses the same fixed season and type to return one nation's rows, highest score
            // first.
            ret = dba.getObjects(DbItemScore.class, " WHERE season = 1516 AND type = 1 AND nat = '" + escape(nation) + "' ORDER BY score DESC ", "");
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static List<DbItemScore> scoreGetBySeasonCatType(Context context, int season, int cat, int type ){
        List<DbItemScore> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // The parameterised form of the score queries, ordered by rank.
            ret = dba.getObjects(DbItemScore.class, " WHERE season = " + season + " AND cat=" + cat + " AND type = " + type, " ORDER BY rank" );
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static List<DbItemScore> scoreGetBySeasonCatTypeNat(Context context, int season, int cat, int type, String nat ){
        List<DbItemScore> ret = new ArrayList<>();
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() == null) {
                return ret;
            }
            // Returns the nation's rows plus ranks 1 to 3, ordered by rank.
            ret = dba.getObjects(DbItemScore.class, " WHERE season = " + season + " AND cat=" + cat + " AND type = " + type + " AND ( nat = '" + escape(nat) + "' OR rank = 1 OR rank = 2 OR rank = 3)", " ORDER BY rank" );
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * tableName and where go to DbAdapter.getUnix as given, without escape, so callers must pass
     * well-formed SQL text. The result is 0 when the database does not open or the query throws.
     */
    public static int getUnix(Context context, String tableName, String where){
        int unix = 0;
        DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
        try {
            if (dba.open() != null) {
                unix = dba.getUnix(tableName,where);
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unix;
    }
}
