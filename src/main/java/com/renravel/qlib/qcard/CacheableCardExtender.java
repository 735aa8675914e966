/*
 * Card that shows cached content at once and then refreshes it from the network. The url
 * constructor looks up a cache row keyed by the parse class and id, then either builds from it or
 * shows a loading layout. It then downloads the URL on the thread pool; the download parses the
 * JSON, stores the raw body under the same key in the card_cache database and builds again on the
 * UI thread. Subclasses supply build, which can therefore run twice for one card.
 */
package com.renravel.qlib.qcard;

import android.content.Context;
import android.os.AsyncTask;

import com.renravel.qlib.R;
import com.renravel.qlib.database.CacheItem;
import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.database.DbDefiner;
import com.renravel.qlib.json.JsonTParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class CacheableCardExtender extends CardExtender implements DbDefiner {


    private Class toParse;
    private String url;
    private String id;

    public CacheableCardExtender(Context context, String url, String id,
                                 Class toParse) {
        super(context);
        this.url = url;
        this.toParse = toParse;
        this.id = id;
        loadFromCache();
    }


    /**
     * Builds straight from an already parsed object; no cache lookup or download happens, and url,
     * id and toParse stay null.
     */
    public CacheableCardExtender(Context context, Object parsedConentObject) {
        super(context);
        build(parsedConentObject);
    }


    private void loadFromCache() {
        // The key is Class.toString plus id: a class named com.example.Foo with id "42" gives
        // "class com.example.Foo42", the same key httpGetCall writes under.
        CacheItem item = getFromCache(toParse.toString() + id);
        if (item == null) {
            // This class never removes the loading layout; a build that calls removeAllViews
            // clears it.
            addLayout(R.layout.card_loading);
        } else {
            List<Object> parsed = JsonTParser.parseStringArray(
                    item.getContent(), toParse);
            if (parsed != null && parsed.size() > 0) {
                // Only the first element of the parsed array is used; a null or empty parse result
                // builds nothing.
                build(parsed.get(0));
            }
        }


        // The download starts whether or not the cache lookup found a row, so cached content is
        // always followed by a fresh attempt.
        Call call = new Call(toParse);
        call.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

    private void storeInCache(CacheItem item) {
        try {
            DbAdapter dba = new DbAdapter(getContext(), this);
            dba.open();
            dba.replaceOneItem(item);
            dba.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when open returns null or a SQLException occurs; the adapter is closed only
     * when open succeeded.
     */
    public CacheItem getFromCache(String id) {
        CacheItem ret = null;
        // escape single quotes so the id stays inside the SQL string literal
        String safeId = id == null ? null : id.replace("'", "''");
        DbAdapter dba = new DbAdapter(getContext(), this);
        try {
            if (dba.open() != null) {
                ret = dba.getObject(CacheItem.class, " " +
                        "WHERE id = '" + safeId + "'", "");
                dba.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }


    private class Call extends AsyncTask<String, String, List<Object>> {

        /**
         * Both timeouts are in milliseconds, so a slow server fails after about 2 seconds of
         * connecting, or of silence while reading.
         */
        private int READ_TIMEOUT = 2000;
        private int CONNECTION_TIMEOUT = 2000;
        private Class parsableClass;

        Call(Class parsableClass) {
            this.parsableClass = parsableClass;
        }


        @Override
        protected List<Object> doInBackground(String... params) {
            return httpGetCall(params);
        }


        @Override
        protected void onPostExecute(List<Object> parsed) {
            // Runs on the UI thread, so build may touch views; a failed or empty download leaves
            // the cached or loading content in place.
            if (parsed != null && parsed.size() > 0) {
                build(parsed.get(0));
            }
        }

        private List<Object> httpGetCall(String... params) {
            // Stays null for no arguments, a non-200 response or an IOException before parsing,
            // and onPostExecute treats null as nothing to build.
            List ret = null;
            if (params.length == 0)
                return ret;

            String urlString = params[0]; // URL to call
            StringBuilder sb = new StringBuilder();


            HttpURLConnection con = null;
            try {

                URL url = new URL(urlString);
                con = (HttpURLConnection) url
                        .openConnection();
                con.setConnectTimeout(CONNECTION_TIMEOUT);
                con.setReadTimeout(READ_TIMEOUT);


                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedInputStream is = new BufferedInputStream(
                            con.getInputStream());

                    BufferedReader r = new BufferedReader(new
                            InputStreamReader(is, "UTF-8"));

                    String line = null;
                    // readLine drops line breaks, so the body is joined into one string; this
                    // makes no difference to JSON.
                    while ((line = r.readLine()) != null) {
                        sb.append(line);
                    }
                    is.close();
                    ret = JsonTParser.parseStringArray(sb
                            .toString(), parsableClass);

                    // The raw body is cached, not the parsed list, and it is stored even when
                    // parsing yields null or nothing; the database write happens on this
                    // background thread.
                    CacheItem item = new CacheItem(parsableClass.toString() +
                            id, sb.toString());

                    storeInCache(item);

                }

            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            return ret;
        }

    }

    /**
     * These three methods describe the cache database to DbAdapter, which receives this object in
     * storeInCache and getFromCache.
     */
    @Override
    public String getDbName() {
        return "card_cache";
    }


    @Override
    public int getDbVersion() {
        return 1;
    }


    @Override
    public List<Class> getItemClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(CacheItem.class);
        return classes;
    }


    /**
     * Called from the constructors and from onPostExecute, so on the first call an override runs
     * before the subclass's field initializers, and it may run again later.
     */
    public abstract void build(Object parsedContent);

}
