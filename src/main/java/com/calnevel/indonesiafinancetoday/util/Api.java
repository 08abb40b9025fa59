package com.calnevel.indonesiafinancetoday.util;

import android.os.AsyncTask;

/**
 * Task housekeeping for the screens: a fetch still running when its screen stops is cancelled.
 */
public class Api {

	public void killAsync(AsyncTask<?, ?, ?> task) {
		// A null or finished task is left alone. cancel(true) also interrupts a fetch that is
		// running.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
