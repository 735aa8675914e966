/*
 * Fetches, off the UI thread, a combined update of events, races and two score lists, stores it in
 * the local database, and reports plain success or failure to a WebapiResponseReceiver.
 * doInBackground runs the HTTP call and the writes, then onPostExecute on the UI thread picks
 * webapiOk or webapiError from the boolean. As an AsyncTask, each instance can be executed only
 * once.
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

public class AsyncLoadNew extends AsyncTask<Void, Void, Boolean> {

    /**
     * Both timeouts are in milliseconds, so a stalled connect or read fails after four seconds and
     * ends as an error.
     */
    private int READ_TIMEOUT = 4000;
    private int CONNECTION_TIMEOUT = 4000;

    Context context;
    private WebapiResponseReceiver receiver;


    public AsyncLoadNew(Context ctx, WebapiResponseReceiver receiver) {
        context = ctx;
        this.receiver = receiver;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return httpGetCall();
    }

    @Override
    protected void onPostExecute(Boolean response) {

        // httpGetCall returns a primitive boolean, so the boxed value here is never null and
        // unboxing cannot throw.
        if (response) {
            receiver.webapiOk();
        } else {
            receiver.webapiError();
        }

    }

    /**
     * Returns true only when the server answered 200 with a non-empty parsed array and all four
     * database writes ran; any other status, an empty array or any exception yields false.
     */
    private boolean httpGetCall() {

        List<ItemAllNew> list = null;

        // Each getUnix value is taken for a table and an optional WHERE filter and becomes one
        // path segment, in the order events, races, cat 1 scores, cat 2 scores, both score filters
        // fixed to season 1516 and type 1.
        int unixEvents = DbAdapterAll.getUnix(context, "Event", "");
        int unixRaces = DbAdapterAll.getUnix(context, "Race", "");
        int unixScoreM = DbAdapterAll.getUnix(context, "Score", " WHERE season = 1516 AND cat = 1 AND type = 1");
        int unixScoreW = DbAdapterAll.getUnix(context, "Score", " WHERE season = 1516 AND cat = 2 AND type = 1");

        String urlString = "http://sports-data.example:980/api/new2/" + unixEvents + "/" + unixRaces + "/" + unixScoreM + "/" + unixScoreW;
        StringBuilder sb = new StringBuilder();

        HttpURLConnection con = null;
        try {
            URL url = new URL(urlString);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is always unwrapped as gzip, matching the encoding the request asked
                // for; lines are joined without separators before parsing.
                GZIPInputStream bis = new GZIPInputStream(con.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                bis.close();
                list = JsonTParser.parseStringArray(sb.toString(), ItemAllNew.class);
            }

            if (list != null && list.size() != 0) {

                // Only the first array element is used; any further elements are ignored.
                ItemAllNew item = list.get(0);

                DbAdapter dba = new DbAdapter(context, new DbDefinerCustom());

                dba.open();

                // Events and races go through updateItems keyed by their id column, while both
                // score lists go through replaceItems; one adapter is opened before and closed
                // after all four writes.
                dba.updateItems(item.getEvents(), "event_id");
                dba.updateItems(item.getRaces(), "race_id");
                dba.replaceItems(item.getM());
                dba.replaceItems(item.getW());

                dba.close();

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }


        return false;

    }

}
