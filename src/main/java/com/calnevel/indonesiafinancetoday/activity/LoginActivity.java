/*
 * Shows the login form and, when the button is tapped, starts a ProcessLogin task with the typed
 * e-mail and password and a progress dialog. The dialog's dismiss listener reads the stored
 * KEY_DATA_IS_LOGIN flag and closes the screen only when the flag is set, so a refused login
 * leaves the form up for another try.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.classes.ProcessLogin;
import com.calnevel.indonesiafinancetoday.util.Credential;

/**
 * Asks for e-mail and password and logs in through ProcessLogin; after a login that takes, it
 * closes and the screen it was opened from comes back.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText fieldEmail = (EditText) findViewById(R.id.edit_email);
		final EditText fieldPassword = (EditText) findViewById(R.id.edit_password);
		Button buttonLogin = (Button) findViewById(R.id.button_login);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialog dialog = ProgressDialog.show(LoginActivity.this, "", "Please wait..");
				// The decision waits for the dismiss, not the click, so it runs only after the
				// task is done with the dialog. The listener is set before execute so it is in
				// place for that dismiss.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// The flag is read from preferences, not from any task result, so whatever
						// ProcessLogin stored decides; an unset flag reads false.
						if (Credential.getCredentialDataBool(LoginActivity.this, "KEY_DATA_IS_LOGIN")) {
							finish();
						}
					}
				});
				// The fields are read at tap time, so the text typed last is what gets sent.
				new ProcessLogin(dialog, LoginActivity.this, fieldEmail.getText().toString(),
						fieldPassword.getText().toString()).execute();
			}
		});
	}
}
