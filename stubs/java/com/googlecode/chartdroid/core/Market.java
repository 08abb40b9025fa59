/*
 * Stand-in for ChartDroid's market helper, which no registry here serves: start the chart intent
 * when an installed app takes it, else open the chart app's store page.
 */
package com.googlecode.chartdroid.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Market {

	public static void intentLaunchMarketFallback(Activity context, String marketUri, Intent intent, int requestCode) {
		if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
		} else if (requestCode < 0) {
			context.startActivity(intent);
		} else {
			context.startActivityForResult(intent, requestCode);
		}
	}
}
