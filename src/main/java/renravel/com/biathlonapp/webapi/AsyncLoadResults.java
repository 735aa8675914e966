/*
 * Refreshes the results of one race from the web API and returns that race's results as stored in
 * the local database. httpGetCall builds the request from the race id and a getUnix value,
 * replaces stored results with any non-empty parsed reply, then reads the database back.
 * onPostExecute on the UI thread passes a non-empty list to webapiOk and otherwise calls
 * webapiError.
 */
package renravel.com.biathlonapp.webapi;

import android.content.Context;
import android.os.AsyncTask;

import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.json.JsonTParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.database.DbDefinerCustom;
import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.items.JsonItemResult;

public class AsyncLoadResults extends AsyncTask<Void, Void, List<DbItemResult>> {

    private int READ_TIMEOUT = 4000;
    private int CONNECTION_TIMEOUT = 4000;

    private Context context;
    private WebapiResponseReceiverResults receiver;
    private String raceId;


    public AsyncLoadResults(Context ctx, WebapiResponseReceiverResults receiver, String raceId) {
        context = ctx;
        this.receiver = receiver;
        this.raceId = raceId;
    }

    @Override
    protected List<DbItemResult> doInBackground(Void... params) {

        return httpGetCall();
    }

    @Override
    protected void onPostExecute(List<DbItemResult> response) {

        // A null or empty list means neither the reply nor earlier stored data held results for
        // this race, and that counts as an error.
        if (null != response && response.size() > 0) {

            receiver.webapiOk(response);

        } else {
            receiver.webapiError();
        }

    }

    private List<DbItemResult> httpGetCall() {

        // escape quotes so the id stays a single SQL string literal
        String safeRaceId = raceId == null ? null : raceId.replace("'", "''");
        // The getUnix filter uses the escaped id, while the request path below uses the raw id.
        int unix = DbAdapterAll.getUnix(context, "Result", " WHERE race_id = '" + safeRaceId + "'");

        String urlString = "http://sports-data.example:980/api/results/" + raceId + "/" + unix;
        StringBuilder sb = new StringBuilder();
        List<JsonItemResult> results = null;

        HttpURLConnection con = null;
        try {

            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            int responseCode = con.getResponseCode();
            // Any status other than 200 leaves results null, so nothing is written but the cached
            // rows are still returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                GZIPInputStream bis = new GZIPInputStream(con.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                bis.close();
                results = JsonTParser.parseStringArray(sb.toString(), JsonItemResult.class);

            }

            // Rows are written only when the parsed array has entries, so an empty reply never
            // touches stored results.
            if (null != results && results.size() > 0) {
                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
                dba.open();
                dba.replaceItems(results);
                dba.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // This line is reached after success, failure or exception alike, which makes cached
        // results the fallback when the network call fails.
        return DbAdapterAll.resultsGetForRace(context, raceId);

    }

}
