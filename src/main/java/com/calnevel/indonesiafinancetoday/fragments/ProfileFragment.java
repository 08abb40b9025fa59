/*
 * Shows the signed-in member's stored profile (names, email and two timestamps formatted as dates)
 * and a switch that sets the stored notification flag. onActivityCreated runs init to read the
 * stored values and set the switch, then showView to fill the text views and attach the switch
 * listener. That order keeps the initial setChecked from triggering the listener. Turning the
 * switch off opens a confirmation dialog whose buttons decide the saved flag.
 */
package com.calnevel.indonesiafinancetoday.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.util.Credential;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("ValidFragment")
public class ProfileFragment extends Fragment {
	private TextView textFirstName;
	private TextView textLastName;
	private TextView textEmail;
	private TextView textRegistered;
	private TextView textActivePeriod;
		
	private ImageView imageIcon;
	
	private String lang;
	
	private String memberFirstName = "";
	private String memberLastName = "";
	private String memberEmail = "";
	private String memberDateReg = "";
	private String memberDateActive = "";
	private Switch mySwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile, container, false);
		
		imageIcon = (ImageView) v.findViewById(R.id.icon);
		textFirstName = (TextView) v.findViewById(R.id.text_firstname);
		textLastName = (TextView) v.findViewById(R.id.text_lastname);
		textEmail = (TextView) v.findViewById(R.id.text_email);
		textRegistered = (TextView) v.findViewById(R.id.text_registered);
		textActivePeriod = (TextView) v.findViewById(R.id.text_activeperiod);
		imageIcon.setImageResource(R.drawable.icon_profile_u);
		
	    mySwitch = (Switch) v.findViewById(R.id.switch_toogle);
	    
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		showView();
	}

	/**
	 * Needs mySwitch from onCreateView, which is why it is called from onActivityCreated rather
	 * than onCreate.
	 */
	private void init(){
		memberDateActive = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_DATE_ACTIVE");
		memberLastName = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_LAST");
		memberEmail = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_EMAIL");
		memberDateReg = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_DATE_REG");
		memberFirstName = Credential.getCredentialData(getActivity(), "KEY_DATA_MEMBER_FIRST");
		
		//Notification switch
		boolean flahnotif = Credential.getCredentialDataBool(getActivity(), "flagnotif");
		
		if (flahnotif == false){
			mySwitch.setChecked(false);
		} else {
			mySwitch.setChecked(true);
		}
	 }

	
	/**
	 * Both stored timestamps must be numeric strings, since Long.parseLong throws
	 * NumberFormatException otherwise. Multiplying by 1000 gives the milliseconds Date expects, so
	 * 90 becomes 90000. The pattern uses an English US locale for day and month names and the
	 * device's default time zone.
	 */
	public void showView(){
		/* Stored dates are in seconds */
		long timeDateReg = Long.parseLong(memberDateReg) * 1000;
		long timeDateActive = Long.parseLong(memberDateActive) * 1000;
		String dateReg = "";
		String dateActive = "";

		Locale idUS = new Locale("en", "US");
	    TimeZone tz = TimeZone.getDefault();
	    
	    SimpleDateFormat sdfUS = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", idUS);
	    sdfUS.setTimeZone(tz);
	    
	    dateReg = sdfUS.format(new Date(timeDateReg));
	    dateActive = sdfUS.format(new Date(timeDateActive));
	    
		
		textFirstName.setText(memberFirstName);
		textLastName.setText(memberLastName);
		textEmail.setText(memberEmail);
		textRegistered.setText(dateReg);
		textActivePeriod.setText(dateActive);
		
		// Turning the switch off only asks for confirmation; the flag is not saved until OK or
		// Cancel is pressed, and closing the dialog otherwise turns the switch back on.
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked calls this listener only when the state actually changes. Cancel or
				// dismissal calls setChecked(true) on an unchecked switch, which re-enters here
				// with isChecked true and saves the flag as true through the else branch.
				if(!isChecked){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Turn off notification?")
					.setMessage("If you turn off notificaton for this app, you may miss inportant alerts and updates")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The switch is already off, so this call fires no callback; this is
							// the only place the flag is saved as false.
							mySwitch.setChecked(false);
							Credential.saveCredentialDataBool(getActivity(), "flagnotif", false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Credential.saveCredentialDataBool(getActivity(), "flagnotif", true);
							mySwitch.setChecked(true);
							dialog.cancel();
							
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							mySwitch.setChecked(true);
						}
					});
					builder.create();
					
				    // Display the alert dialog on screen
					builder.show();
				}else{
					// The switch is already on here, so this call does not re-enter the listener.
					mySwitch.setChecked(true);
					Credential.saveCredentialDataBool(getActivity(), "flagnotif", true);					
				}
				
			}
		});		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
