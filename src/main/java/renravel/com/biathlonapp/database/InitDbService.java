/*
 * Seeds the local database from bundled JSON resources on a background thread, then tells the main
 * activity it may go on. doInBackground compares a stored version number with the one in code and
 * only rewrites the tables when they differ. initDb parses the event and race resources, replaces
 * their rows and records the new version, and onPostExecute then calls back on the UI thread. The
 * activity is held only through a weak reference, so each use goes through get().
 */
package renravel.com.biathlonapp.database;

import android.os.AsyncTask;

import com.renravel.qlib.database.DbAdapter;
import com.renravel.qlib.json.JsonTParser;
import com.renravel.qlib.sys.Mem;

import java.lang.ref.WeakReference;
import java.util.List;

import renravel.com.biathlonapp.R;
import renravel.com.biathlonapp.items.DbItemEvent;
import renravel.com.biathlonapp.items.DbItemRace;
import renravel.com.biathlonapp.main.MainActivity;

public class InitDbService extends AsyncTask<Void, Void, Boolean> {

	WeakReference<MainActivity> activity;

	public InitDbService(WeakReference<MainActivity> activity) {
		this.activity = activity;
	}

	protected void onPreExecute(WeakReference<MainActivity> Activity) {
		activity = Activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Raising this number makes the next start reseed; it has to match the value that initDb
		// stores once it succeeds.
		final int VERSION = 3;

		boolean success = true;

		// The default of -1 never equals VERSION, so a first start with nothing stored always
		// seeds.
		if (Mem.getStoredVariable(activity.get(), "database", -1) != VERSION) {
			success = initDb();
		}

		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// Runs even when seeding failed; the success flag is not passed on. An activity that was
		// collected or destroyed meanwhile is skipped: a recreated one seeds again itself.
		MainActivity main = activity.get();
		if (main != null && !main.getSupportFragmentManager().isDestroyed())
			main.dbInitFinished();
	}

	// -----------------------------------------------------------------------------------------

	private boolean initDb() {
		boolean success = true;

		try {
			DbAdapter dba = new DbAdapter(activity.get(), new DbDefinerCustom());

			dba.open();

			List<DbItemEvent> events = JsonTParser.parseRawFileArray(activity.get(), R.raw.event, DbItemEvent.class);
			// Events are replaced first, then races, in the same open session.
			dba.replaceItems(events);

			List<DbItemRace> races = JsonTParser.parseRawFileArray(activity.get(), R.raw.race, DbItemRace.class);
			dba.replaceItems(races);

			dba.close();

			// The version is stored only after both replaces and the close have passed; if any
			// step throws, the old value stays and the next start tries again.
			Mem.setStoredVariable(activity.get(), "database", 3);
		} catch (Exception e) {
			// The failure comes back as false, but onPostExecute does not read it.
			success = false;
			e.printStackTrace();
		}

		return success;
	}
}
