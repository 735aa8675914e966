/*
 * Registers the device with Google Cloud Messaging on a background thread and reports the
 * registration id to the push server with an HTTP PUT. The id is saved under "name_gcm" only when
 * the server answers 200. An exception during registration or the request is printed and leaves
 * the stored value unchanged. The HTTP client's connections are shut down in every case.
 */
package renravel.com.biathlonapp.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renravel.qlib.sys.Mem;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceGcmRegistration extends AsyncTask<Void, Void, Void> {
    private Context context;

    public ServiceGcmRegistration(Context con) {
        context = con;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            String regid = gcm.register("YOUR_GCM_SENDER_ID");

            // The id travels as the last path segment, with no request body.
            HttpPut httpput = new HttpPut("http://push-backend.example:980/api/gcm/"+regid);

            HttpResponse response = httpClient.execute(httpput);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            Log.d("Register GCM", "id:"+regid+ ", Status:" +statusCode);

            Log.d("Register GCM", "Status:"+statusCode);

            // Store the id only when the server accepted it
            if (statusCode == HttpStatus.SC_OK)
                Mem.setStoredVariable(context, "name_gcm", regid);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }
}
