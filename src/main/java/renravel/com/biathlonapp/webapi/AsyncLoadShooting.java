/*
 * Loads shooting statistics for one season and category from the web API into the local database
 * and returns the stored rows for that pair. A getUnix value goes into the request path, a
 * non-empty gzip JSON reply replaces stored rows and sets a Mem flag, and the database is read
 * back whatever the network outcome. onPostExecute reports a non-empty list through webapiOk and
 * anything else through webapiError.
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
import renravel.com.biathlonapp.items.DbItemShoot;

public class AsyncLoadShooting extends AsyncTask<Void, Void, List<DbItemShoot>> {

    private int READ_TIMEOUT = 4000;
    private int CONNECTION_TIMEOUT = 4000;

    private Context context;
    private WebapiResponseReceiverShooting receiver;
    private int season;
    private int cat;


    public AsyncLoadShooting(Context ctx, WebapiResponseReceiverShooting receiver, int season, int cat) {
        context = ctx;
        this.receiver = receiver;
        this.season = season;
        this.cat = cat;
    }

    @Override
    protected List<DbItemShoot> doInBackground(Void... params) {

        return httpGetCall();
    }

    @Override
    protected void onPostExecute(List<DbItemShoot> response) {
        // This runs on the UI thread, so the receiver can update views directly.
        if (null != response && response.size() > 0) {
            receiver.webapiOk(response);
        } else {
            receiver.webapiError();
        }
    }

    private List<DbItemShoot> httpGetCall() {

        // Shooting rows are filtered by season and cat only, with no type as in the score loader.
        int unix = DbAdapterAll.getUnix(context, "Shooting", " WHERE season = " + season + " AND cat = " + cat);

        String urlString = "http://sports-data.example:980/api/stats/shooting/" + season + "/" + cat + "/" + unix;
        StringBuilder sb = new StringBuilder();

        List<DbItemShoot> results = null;

        HttpURLConnection con = null;
        try {

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            int responseCode = con.getResponseCode();
            // Any status other than 200 skips parsing and leaves results null.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                GZIPInputStream bis = new GZIPInputStream(con.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                bis.close();
                results = JsonTParser.parseStringArray(sb.toString(), DbItemShoot.class);

            }

            if (null != results && results.size() > 0) {
                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
                dba.open();
                dba.replaceItems(results);
                dba.close();
                // The flag key is the plain sum season + cat as text, so season 1516 with cat 2
                // gives key 1518; it is set only after a non-empty write.
                Mem.setStoredVariable(context, String.valueOf(season + cat), 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Stored rows for the pair are returned even when the request failed or threw, so a cached
        // copy still reaches the receiver.
        return DbAdapterAll.shootGetByseasonGender(context, season, cat);

    }

}
