package com.calnevel.indonesiafinancetoday.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;

/**
 * Dialogs shared by the screens that have no activity of their own to build them.
 */
public class DialogBundle {

	/**
	 * The no-network dialog, width by height pixels, closed by its one button.
	 */
	public static void dialogNoNetwork(Context mContext, int width, int height) {
		final Dialog dialogNoNetwork = new Dialog(mContext, R.style.Theme_Transparent);
		dialogNoNetwork.setContentView(R.layout.dialog_text_and_1button);
		// The window takes the caller's width and height.
		dialogNoNetwork.getWindow().setLayout(width, height);
		TextView messageText = (TextView) dialogNoNetwork.findViewById(R.id.dialog_message);
		// MemberTest and NewsTest look for this exact text in the network toast and dialog.
		messageText.setText("You have network problem. Check Your network setting");
		Button positive = (Button) dialogNoNetwork.findViewById(R.id.dialog_positive);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button only closes the dialog; nothing is retried.
				dialogNoNetwork.dismiss();
			}
		});
		dialogNoNetwork.show();
	}
}
