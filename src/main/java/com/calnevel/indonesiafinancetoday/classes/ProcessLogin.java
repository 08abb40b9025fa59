/*
 * Logs a member in on a background thread and reports the outcome on the UI thread. doInBackground
 * posts the email and password and parses the JSON reply into status, id, auth token and member
 * fields. onPostExecute then saves the credentials or shows the matching toast, and it dismisses
 * the dialog on every path. These fields are written in the background phase and read only after
 * it finishes. isDone changes only through setDone.
 */
package com.calnevel.indonesiafinancetoday.classes;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calnevel.indonesiafinancetoday.util.Credential;
import com.calnevel.indonesiafinancetoday.util.GetInputStream;
import com.calnevel.indonesiafinancetoday.util.GetStringFromInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessLogin extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Set only in the background phase, on a null response stream or an IOException, and checked
	 * before any status in onPostExecute.
	 */
	private boolean networkSlow;
	private Context mContext;
	private Dialog dl;
	private String email;
	private String password;
	/**
	 * The empty defaults mean a reply that could not be parsed ends in the generic "check your
	 * email and password" toast.
	 */
	private String resultStatus = "";
	private String resultId = "";
	private String resultAuthToken = "";
	/**
	 * Replaced by the whole parsed reply; optString returns an empty string for any profile key it
	 * does not contain.
	 */
	private JSONObject resultMember = new JSONObject();

	private boolean isDone = false;
	

	/**
	 * dl must be non-null, because onPostExecute always dismisses it.
	 */
	public ProcessLogin(Dialog dl, Context mContext, String email, String password) {
		this.email = email;
		this.password = password;
		this.mContext = mContext;
		this.dl = dl;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Runs on the worker thread, so it only fills in fields and never touches the UI.
		processLogin(email, password);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// A null stream or a broken read counts as a network problem and no credentials are saved;
		// other failures fall through to the status checks.
		if(networkSlow){
			Toast.makeText(mContext, "You have network problem. Check Your network setting", Toast.LENGTH_SHORT).show();
		}else{
			// Only an exact "OK" stores the login flag, token, member id and profile fields; any other value,
			// including the initial empty string, is treated as a failure.
			if(getResultStatus().equals("OK")){
				Credential.saveCredentialDataBool(mContext, "KEY_DATA_IS_LOGIN", true);
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_AUTH", getResultAuthToken());
				Credential.saveCredentialData(mContext, "key_data_member_id", getResultId());
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_FIRST", resultMember.optString("FirstName"));
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_LAST", resultMember.optString("LastName"));
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_EMAIL", resultMember.optString("Email"));
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_DATE_REG", resultMember.optString("DateRegistered"));
				Credential.saveCredentialData(mContext, "KEY_DATA_MEMBER_DATE_ACTIVE", resultMember.optString("DateActive"));
				Toast.makeText(mContext, "Success login", Toast.LENGTH_SHORT).show();
			}else if(getResultStatus().equals("Unregistered")){
				Toast.makeText(mContext, "Unable to log in because you unregistered. Please register first", Toast.LENGTH_SHORT).show();
			}else if(getResultStatus().equals("Expired")){
				Toast.makeText(mContext, "Unable to log in because your account has expired. Please ...", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "Unable to log in. Please check your email and password", Toast.LENGTH_SHORT).show();
			}
		}

		// Runs after every branch, so the dialog closes on success, on failure and on a network
		// problem alike.
		dl.dismiss();
			
	}
	
	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	/**
	 * === Method(s) For Processing ===
	 */
	
	public void processLogin(String email, String password) {
        // An I/O error marks the network problem; the other caught exceptions are only printed,
        // leaving resultStatus empty so the generic failure toast appears.
        try {
        	InputStream is = postDataLogin("https://portal.example/api/member/login", email, password);
        	if (is == null) {
        		networkSlow = true;
			} else {
				parsing(is);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			networkSlow = true;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
	
	/** === Ini untuk POST Data Login === **/

	private InputStream postDataLogin(String postURL, String email, String password){
    	// The request body has exactly two form fields, named "email" and "password".
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email",      email));
        nameValuePairs.add(new BasicNameValuePair("password", password));
    	
        GetInputStream getIS = new GetInputStream(mContext);
        // processLogin treats a null return from this call as a network problem.
        return getIS.postWithHeaderInputStream(postURL, nameValuePairs);
	}
	
	
	private void parsing(InputStream is) throws JSONException, IOException {
       	String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
        
        // Only a body that starts with "{" is parsed; an HTML error page, for example, sets
        // "Internal server error", which no check in onPostExecute matches, so the generic failure
        // toast appears.
        if (insStr.startsWith("{")) {
     
        	try {
                // Malformed JSON is swallowed by the empty catch below and leaves every result at
                // its empty default.
                JSONObject jobjectMessage = new JSONObject(insStr);
                resultMember = jobjectMessage;
                // Each key is copied only if present, so a reply without auth_token leaves the
                // token empty even when the status is OK.
                if (jobjectMessage.has("Status")) {
                	setResultStatus(jobjectMessage.optString("Status"));
                }
                if(jobjectMessage.has("Id")) {
                	setResultId(jobjectMessage.optString("Id"));	
                }
                if(jobjectMessage.has("auth_token")) {
                	setResultAuthToken(jobjectMessage.optString("auth_token"));	
                }
			} catch (JSONException e) {
			}
		}else{
			resultStatus = "Internal server error";
		}
	}
	
	/**
	 * Read in onPostExecute, after the background parse has finished.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public String getResultAuthToken() {
		return resultAuthToken;
	}

	public void setResultAuthToken(String resultAuthToken) {
		this.resultAuthToken = resultAuthToken;
	}
	

}
