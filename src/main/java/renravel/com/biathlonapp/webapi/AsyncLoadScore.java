/*
 * Loads a score table for one season, category and type from the web API into the local database,
 * then returns the stored rows for those three values. The request path holds the three values and
 * a getUnix value; a non-empty parsed reply replaces stored rows and sets a stored flag through
 * Mem. onPostExecute hands a non-empty list to WebapiResponseReceiverScore.webapiOk and otherwise
 * calls webapiError.
 */
package renravel.com.biathlonapp.webapi;

import android.content.Context;
import android.os.AsyncTask;

import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.json.JsonTParser;
import com.renravel.qlib.sys.Mem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.database.DbDefinerCustom;
import renravel.com.biathlonapp.items.DbItemScore;

public class AsyncLoadScore extends AsyncTask<Void, Void, List<DbItemScore>> {

    private int READ_TIMEOUT = 4000;
    private int CONNECTION_TIMEOUT = 4000;

    private Context context;
    private WebapiResponseReceiverScore receiver;
    /**
     * season, cat and type select both the database rows and the request path, and together they
     * form the stored flag key.
     */
    private int season;
    private int cat;
    private int type;


    public AsyncLoadScore(Context ctx, WebapiResponseReceiverScore receiver, int season, int cat, int type) {
        context = ctx;
        this.receiver = receiver;
        this.season = season;
        this.cat = cat;
        this.type = type;
    }

    @Override
    protected List<DbItemScore> doInBackground(Void... params) {

        return httpGetCall();
    }

    @Override
    protected void onPostExecute(List<DbItemScore> response) {

        if (null != response && response.size() > 0) {

            receiver.webapiOk(response);

        } else {
            receiver.webapiError();
        }

    }

    private List<DbItemScore> httpGetCall() {

        // The WHERE clause is built from ints, so no quoting is needed; for season 1516, cat 1 and
        // type 1 it reads WHERE season = 1516 AND cat = 1 AND type = 1.
        int unix = DbAdapterAll.getUnix(context, "Score", " WHERE season = " + season + " AND cat = " + cat + " AND type = " + type);

        // The path order is season, cat, type, then the getUnix value.
        String urlString = "http://sports-data.example:980/api/stats/score/" + season + "/" + cat + "/" + type + "/" + unix;
        StringBuilder sb = new StringBuilder();
        List<DbItemScore> results = null;

        HttpURLConnection con = null;
        try {

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                GZIPInputStream bis = new GZIPInputStream(con.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                bis.close();
                results = JsonTParser.parseStringArray(sb.toString(), DbItemScore.class);

            }

            // The flag is set only after a non-empty reply was written; its key is the sum season
            // + cat*10 + type as text, so season 1516, cat 1, type 1 gives key 1527 with value 1.
            if (null != results && results.size() > 0) {
                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
                dba.open();
                dba.replaceItems(results);
                dba.close();
                // remember that this season/category/type has been loaded
                Mem.setStoredVariable(context, String.valueOf(season + (cat * 10) + type), 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Rows are read back from the database in every case, so on network failure the receiver
        // still gets earlier stored scores, or an error if none exist.
        return DbAdapterAll.scoreGetBySeasonCatType(context, season, cat, type);

    }

}
