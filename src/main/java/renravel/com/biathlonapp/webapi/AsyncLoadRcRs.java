/*
 * Refreshes one race and its results from the web API, then hands back whatever the local database
 * holds for that race. httpGetCall sends the race id and two getUnix values, stores any returned
 * results and race row, and then rereads both from the database, so a failed request still yields
 * cached data. onPostExecute reports success to WebapiResponseReceiverRcRs only when both parts
 * are present, so screens get a race and its results together.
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
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import renravel.com.biathlonapp.database.DbAdapterAll;
import renravel.com.biathlonapp.database.DbDefinerCustom;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.items.DbItemResult;
import renravel.com.biathlonapp.items.JsonItemResult;

public class AsyncLoadRcRs extends AsyncTask<Void, Void, RcRs> {

    private int READ_TIMEOUT = 4000;
    private int CONNECTION_TIMEOUT = 4000;

    private Context context;
    private WebapiResponseReceiverRcRs receiver;
    private String raceId;


    public AsyncLoadRcRs(Context ctx, WebapiResponseReceiverRcRs receiver, String raceId) {
        context = ctx;
        this.receiver = receiver;
        this.raceId = raceId;
    }

    @Override
    protected RcRs doInBackground(Void... params) {

        return httpGetCall();
    }

    @Override
    protected void onPostExecute(RcRs response) {

        // Success needs a non-null race and a non-null results list; unlike AsyncLoadResults, an
        // empty results list still counts as success here.
        if (null != response && null != response.getRace() && null != response.getResults()) {

            receiver.webapiOk(response);

        } else {
            receiver.webapiError();
        }

    }

    private RcRs httpGetCall() {

        // escape quotes so the id stays a single SQL string literal
        String safeRaceId = raceId == null ? null : raceId.replace("'", "''");
        // Both filters use the escaped id; for example an id of a'b becomes a''b inside the
        // quotes.
        int unixResults = DbAdapterAll.getUnix(context, "Result", " WHERE race_id = '" + safeRaceId + "'");
        int unixRace = DbAdapterAll.getUnix(context, "Race", " WHERE race_id = '" + safeRaceId + "'");

        // The path carries the unescaped id, then the race value, then the results value, which is
        // the reverse of the order in which they were computed.
        String urlString = "http://sports-data.example:980/api/resrace/" + raceId + "/" + unixRace + "/" + unixResults;
        StringBuilder sb = new StringBuilder();

        HttpURLConnection con = null;
        try {

            // These stay null unless the response parses and contains data, and that decides which
            // of the two writes below run.
            List<ItemResultAndRace> resRaceList = null;
            DbItemRace race = null;
            List<JsonItemResult> results = null;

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
                resRaceList = JsonTParser.parseStringArray(sb.toString(), ItemResultAndRace.class);

            }

            // Only the first wrapper is read; its results are kept only when non-empty, and only
            // the first entry of its race list is kept.
            if (null != resRaceList && resRaceList.size() > 0) {

                if (null != resRaceList.get(0).getResults() && resRaceList.get(0).getResults().size() > 0) {
                    results = resRaceList.get(0).getResults();
                }

                if (null != resRaceList.get(0).getRace() && resRaceList.get(0).getRace().size() > 0) {
                    race = resRaceList.get(0).getRace().get(0);
                }

            }

            // Results and race are written independently, each with its own adapter opened and
            // closed, so a reply carrying only one of them still updates that part.
            if (null != results && results.size() > 0) {
                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
                dba.open();
                dba.replaceItems(results);
                dba.close();
            }

            if (null != race) {

                // updateItems takes a list, so the single race is wrapped in a one-element list
                // and matched by race_id.
                ArrayList<DbItemRace> rl = new ArrayList<DbItemRace>();
                rl.add(race);

                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());
                dba.open();
                dba.updateItems(rl, "race_id");
                dba.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // This runs after the try block whatever happened inside it, so the returned pair reflects
        // the database rather than just the reply; a null race or null results from these lookups
        // makes onPostExecute report an error.
        List<DbItemResult> res = DbAdapterAll.resultsGetForRace(context, raceId);
        DbItemRace rc = DbAdapterAll.raceGetById(context, raceId);

        return new RcRs(rc, res);

    }

}
