/*
 * Runs an HTTP GET off the main thread and parses the body into a list of objects of a given
 * class. doInBackground passes its arguments to httpGetCall, which uses only the first one as the
 * URL, reads the body with 2-second connect and read timeouts, keeps the raw text in content and
 * parses it with JsonTParser. onPostExecute then gives a non-null list to the receiver and, if
 * setIsCachable was called before the task finished, the raw text to the cache callback. A null
 * result (no URL, a status other than 200, an IOException or a null parse) is reported only
 * through onCallErrorReceived.
 */
package com.renravel.qlib.caller;

import android.os.AsyncTask;

import com.renravel.qlib.json.JsonTParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ParsableGetCall extends AsyncTask<String,String,List<Object>> {

    private int READ_TIMEOUT = 2000;
    private int CONNECTION_TIMEOUT = 2000;
    private OnCallResponceReceiver onCallResponceReceiver;
    private OnCacheMe cachableObject;
    private Class parsableClass;
    /**
     * Raw body, written on the background thread and read later in onPostExecute; it stays null
     * until a 200 response has been read.
     */
    private String content;

    public ParsableGetCall(OnCallResponceReceiver receiver, Class parsableClass) {
        this.parsableClass = parsableClass;
        this.onCallResponceReceiver = receiver;
    }

    public void setIsCachable(OnCacheMe cachableObject){
        this.cachableObject = cachableObject;
    }

    @Override
    protected List<Object> doInBackground(String... strings) {
        return httpGetCall(strings);
    }

    @Override
    protected void onPostExecute(List<Object> val){

        if(val != null) {
            onCallResponceReceiver.onCallResponseReceived(val);
            if(cachableObject != null){
                cachableObject.onCacheContentReceived(content);
            }
        }
        else{
            onCallResponceReceiver.onCallErrorReceived();
        }

    }

    private List<Object> httpGetCall(String... strings) {
        if (strings.length == 0) {
            return null;
        }

        String urlStrings = strings[0];
        StringBuilder sb = new StringBuilder();
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlStrings);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);

            // Any other status, including other 2xx codes, falls through to return null and so
            // becomes an error callback.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //Захватываем поток
                BufferedInputStream in = new BufferedInputStream(con.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                String line = null;
                // readLine drops line breaks, so a multi-line body is joined with no separator
                // before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                //Заканчиваем чтение
                in.close();

                content = sb.toString();
                return JsonTParser.parseStringArray(sb.toString(), parsableClass);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return null;
    }
}
