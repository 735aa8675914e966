/*
 * Holds the race status and category codes and maps a race status to its icon.
 */
package renravel.com.biathlonapp.event;

import renravel.com.biathlonapp.R;

public final class EventLib {

		// RaceStatus
		public static final int RACE_STATUS_SCHEDULED = 1;
		/**
		 * Statuses form ranges: up to 7 is scheduled, 8 is running, 9 and above is finished, and
		 * 20 is canceled; getRaceDrawable reads only the range bounds.
		 */
		public static final int RACE_STATUS_SCHEDULED_TILL = 7;
		public static final int RACE_STATUS_RUNNING = 8;
		public static final int RACE_STATUS_FINISHED_FROM = 9;
		public static final int RACE_STATUS_FINISHED = 11;
		public static final int RACE_STATUS_CANCELED = 20;
		
		// Category
		public static final int CAT_MIXXED	= 1;
		public static final int CAT_MEN 	= 2;
		public static final int CAT_WOMEN = 3;
	
	public static final int getRaceDrawable(int status) {
		int s = R.drawable.ic_action_race_scheduled;

		// Canceled is tested first because 20 would also pass the test for 9 and above; for
		// example 3 gives scheduled, 8 running, 11 finished and 20 canceled.
		if (status == EventLib.RACE_STATUS_CANCELED) {
			s = R.drawable.ic_race_canceled;
		} else if (status <= EventLib.RACE_STATUS_SCHEDULED_TILL) {
			s = R.drawable.ic_action_race_scheduled;
		} else if (status == EventLib.RACE_STATUS_RUNNING) {
			s = R.drawable.ic_action_race_running;
		} else if (status >= EventLib.RACE_STATUS_FINISHED_FROM) {
			s = R.drawable.ic_action_race_finished;
		}
		
		return s;
	}

}
