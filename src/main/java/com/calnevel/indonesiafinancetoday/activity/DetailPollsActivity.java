/*
 * Shows one poll, lets the user vote, and sends the results to a pie-chart intent. init builds the
 * poll URL from the NLU extra plus the stored auth token and starts OpenData. OpenData fetches and
 * parses on a worker thread, then calls showView on the UI thread. showView builds one radio
 * button per choice and turns raw vote counts into percentages. The vote button runs SubmitPolls,
 * which posts the answer and reloads through OpenData when the server replies "OK". The fields
 * networkSlow and respondContent are written by the worker threads and read in onPostExecute, so
 * they pass results between the two threads.
 */
package com.calnevel.indonesiafinancetoday.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.chartdroid.core.Market;
import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.object.PollsChoicesObject;
import com.calnevel.indonesiafinancetoday.object.PollsResultObject;
import com.calnevel.indonesiafinancetoday.parse.PollsParse;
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

public class DetailPollsActivity extends Activity {
	private String nlu, pollId;
	private TextView textTitle,textIntro,textQuestion,textTitlePolls;

	private boolean networkSlow;

	private RadioButton  radioButton;

	/**
	 * Filled by index from the parser: listChoicesId.get(i) is the id of the option whose text is
	 * listChoicesOpt.get(i).
	 */
	private ArrayList<String> listChoicesId, listChoicesOpt;
	private ArrayList<PollsChoicesObject> listChoicesPoll;
	/**
	 * H23 is 1.9% of the screen height, e.g. 1920 px gives round(36.48) = 36.
	 */
	private int h, H23;

	private ProgressBar spinner;

	
	private String idPoll,titlePoll, introPoll;
	/**
	 * An empty answer means no choice has been clicked yet. respondContent holds the status field
	 * of the last vote reply.
	 */
	private String questionPoll, choicesPoll, answer = "", respondContent = "";
	private ArrayList<PollsResultObject> listResultsPoll;
	private ArrayList<String> listResultId;
	private ArrayList<String> listResultVal;	
	private String lang,auth_token;
	private ImageButton buttonVote, buttonSeeResult;
    private ImageView imageIcon;
    /**
     * Raw vote counts and their percentages. Being static, they are shared by every instance of
     * this activity.
     */
    private static int[]  valuesTotal,valuesTotalInt;
    private String[] stockArr;
    int totalTotal;
    
    private RelativeLayout areaPolls;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_polls_details);
		areaPolls = (RelativeLayout) findViewById(R.id.area_polls);
		
		init();
    }
    /**
     * OpenData is started before the later views are looked up. This works because its
     * onPostExecute runs on the UI thread only after init has returned.
     */
    private void init(){
    	listChoicesId = new ArrayList<String>();
		listChoicesOpt = new ArrayList<String>();
		listChoicesPoll = new ArrayList<PollsChoicesObject>();
		listResultId = new ArrayList<String>();
		listResultsPoll = new ArrayList<PollsResultObject>();
		listResultVal = new ArrayList<String>();
		
		spinner = (ProgressBar) findViewById(R.id.progressBar);
		auth_token=Credential.getCredentialData(this, "KEY_DATA_MEMBER_AUTH");
      
		String nlustr = (String)getIntent().getSerializableExtra("NLU");
		pollId = (String)getIntent().getSerializableExtra("POLL_ID");
		// An extra "X" and a token "T" give "X?auth_token=T". A missing extra concatenates as
		// "null".
		nlu=nlustr+"?auth_token="+auth_token;
		
		new OpenData().execute();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		h = displaymetrics.heightPixels;
		H23 = (int) Math.round(0.019 * h);
		
		textTitle = (TextView) findViewById(R.id.text_title);
        lang=Credential.getCredentialData(this, "key_data_language");
        imageIcon = (ImageView)findViewById(R.id.icon);
        
        // Only "en" selects the English icon; any other language value selects the other icon.
        if(lang.equals("en")){
        	imageIcon.setImageResource(R.drawable.icon_polls_u_h);
        }else{
        	imageIcon.setImageResource(R.drawable.icon_polls_u_id_h);
        }
    }
    
    @Override  
	protected void onResume() {
		super.onResume();  
		
	}
	/**
	 * Runs on OpenData's worker thread. If parsing throws, networkSlow stays false, so OpenData
	 * still calls showView with the fields as they were last set.
	 */
	public void fetchDataLatestNews(String oldData){

		InputStream is;
		try {
			is = postData(nlu);

			// Each load sets networkSlow afresh, so one failure doesn't mark the later loads.
			networkSlow = false;
			if(is == null){
				networkSlow = true;
			}else{
				parsing(is);
			}
		} catch (IllegalStateException e) {
		
			e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		
	}
	private InputStream postData(String nlu){	 
		GetInputStream getIS =new GetInputStream(DetailPollsActivity.this);
		return getIS.getWithHeaderInputStream(nlu);
	}
	
	/**
	 * Converts the whole stream to a string, lets PollsParse read it, then copies the parser's
	 * values and lists into this activity's fields.
	 */
	private void parsing(InputStream is) throws JSONException, IOException{
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);

		PollsParse detailsParse = new PollsParse();
		detailsParse.fetchData(insStr);
		
		listChoicesId.clear(); listChoicesOpt.clear();
		listResultId.clear(); listResultVal.clear();
											
		idPoll = detailsParse.getId();
		introPoll = detailsParse.getIntro();
		choicesPoll = detailsParse.getChoices();
		titlePoll = detailsParse.getTitle();
		questionPoll = detailsParse.getQuestion();

		listChoicesId = detailsParse.getListChoicesId();
		listChoicesOpt = detailsParse.getListChoicesOpt();
		listResultId = detailsParse.getListResultId();
		listResultVal = detailsParse.getListResultVal();

	}
	@SuppressLint("ResourceAsColor")
	public void showView() {
		areaPolls.setVisibility(View.VISIBLE); 
		
		textTitlePolls = (TextView) findViewById(R.id.text_title_poll);
		textTitlePolls.setText(titlePoll);
		textIntro = (TextView) findViewById(R.id.text_intro);
		textIntro.setText(introPoll);
		textQuestion = (TextView) findViewById(R.id.text_question);
		textQuestion.setText(questionPoll);
		
		float scaledDensity = getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
		buttonVote = (ImageButton) findViewById(R.id.button_vote);
		buttonSeeResult = (ImageButton) findViewById(R.id.button_result);
		RadioGroup choices01 = (RadioGroup)findViewById(R.id.radioGroup1);
		// Clearing first keeps a reload from adding a second set of radio buttons.
		choices01.removeAllViews();

		int numChoice01 = listChoicesId.size();
		for (int i = 0; i < numChoice01; i++) {
			radioButton = new RadioButton(this);
			radioButton.setId(i);
			radioButton.setTextColor(getResources().getColor(R.color.greyDetails));
			radioButton.setText(Html.fromHtml(listChoicesOpt.get(i)));
			// The parsed choice id replaces the index id set above. The click listener reads it
			// back as the answer, so each choice id must parse as an int or this line throws.
			radioButton.setId(Integer.parseInt(listChoicesId.get(i)));
			
			LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Inserting at position i keeps the buttons in the order the server sent the choices.
			choices01.addView(radioButton, i, layoutParams);
			radioButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int choiceIdPolls = v.getId();
					setAnswer(""+choiceIdPolls);
				}
			});
		}
		

		totalTotal = 0;
		// The chart pairs these labels with valuesTotalInt by position, so the option list and the
		// result list are matched index by index.
		stockArr = new String[listChoicesOpt.size()];
		 stockArr = listChoicesOpt.toArray(stockArr);

		valuesTotal = new int[(listResultVal.size())];
		for (int i = 0; i < listResultVal.size(); i++) {
			valuesTotal[i] = Integer.parseInt(listResultVal.get(i));
			int val = Integer.parseInt(listResultVal.get(i));
			totalTotal = totalTotal + val;
		}
		 
		 valuesTotalInt = new int[(listResultVal.size())];
		  int persen;
		  // Counts 1, 1, 1 give 33 each, so rounded percentages need not add up to 100. A zero
		  // count is set to 0 directly, which also covers a total of zero.
		  for (int i = 0; i < listResultVal.size(); i++) {
			  int val = Integer.parseInt(listResultVal.get(i));
				 if (val ==0) {
					 persen =0;
				} else {
					 // Rounded to the nearest whole percent, e.g. 2 of 3 votes gives 67.
					 persen =Math.round(val*100f/totalTotal);
				}
				 
			valuesTotalInt[i] = persen;
			
		}
		 
		buttonVote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The poll id sent is the POLL_ID intent extra, not the id parsed from the
				// response.
				String choice_id = getAnswer();
				if(choice_id.equals("")){
					 Toast.makeText(getApplicationContext(), "Please choose an option first", Toast.LENGTH_SHORT).show();
				}else{
					new SubmitPolls(pollId,choice_id).execute();
				}
			}
		});
	
		buttonSeeResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Labels and percentage data travel as extras on a PLOT action in the PIE_CHART
				// category. The store URI passed alongside names the chart app's package.
				Intent i = new Intent("com.googlecode.chartdroid.intent.action.PLOT");
                i.addCategory("com.googlecode.chartdroid.intent.category.PIE_CHART");
                i.putExtra("com.googlecode.chartdroid.intent.extra.LABELS", stockArr);
               i.putExtra("com.googlecode.chartdroid.intent.extra.DATA", valuesTotalInt);

                Market.intentLaunchMarketFallback(DetailPollsActivity.this,
                        "market://details?id=com.googlecode.chartdroid",
                        i,
                        -1
                );
			}
			
		});
		
	}
	
	/**
	 * Scales by 10^places, rounds to a long, and scales back: round(1.2345, 2) gives 123.45, then
	 * 123, then 1.23. Negative places are rejected.
	 */
	public static double round(double value, int places) {
	    if (places < 0) throw new IllegalArgumentException();

	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
	
	
	public String getAnswer() {
		return answer;
	}
	/**
	 * Set by a radio button click and read by the vote button.
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	/**
	 * Runs on SubmitPolls' worker thread. It resets networkSlow for this request and leaves the
	 * reply's status in respondContent.
	 */
	public void processPolls(String pollId, String choiceID){
		InputStream is;
		try {
			 is = postDataPolls("https://www.newsportal.example/api/polling/answer?auth_token="+auth_token, pollId,choiceID);
			 networkSlow = false;
			 if(is == null){
					networkSlow = true;
				}else{
					parsingPolls(is);
				}
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
		
			e.printStackTrace();
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
	}
	private InputStream postDataPolls(String url,String pollId,String choiceID){
		// Reads the stored token again, so the request uses whatever token is saved at submit
		// time.
		auth_token=Credential.getCredentialData(this, "KEY_DATA_MEMBER_AUTH");

		// Sent as three form fields. unique_token carries the same auth token that the URL also
		// carries.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("poll_id", pollId));	
		nameValuePairs.add(new BasicNameValuePair("choice_id", choiceID));	
		nameValuePairs.add(new BasicNameValuePair("unique_token", auth_token));	
		GetInputStream getIS =new GetInputStream(DetailPollsActivity.this);
		return getIS.postWithHeaderInputStream(url, nameValuePairs);
	}
	private void parsingPolls(InputStream is) throws JSONException, IOException{
		String insStr = GetStringFromInputStream.parsingInputStreamToString(is);
		// Only replies starting with "{" are read. Other replies, bad JSON or a missing status
		// field leave respondContent at its previous value.
		if(insStr.startsWith("{")){
			try {
				JSONObject jobjectMessage=new JSONObject(insStr);
				if (jobjectMessage.has("status")) {
					setRespondContent(jobjectMessage.optString("status"));
		        }
			} catch (JSONException e) {
				
			}
		}
		
	}
	public String getRespondContent() {
		return respondContent;
	}
	public void setRespondContent(String respondContent) {
		this.respondContent = respondContent;
	}
	
	  /**
	   * Holds the poll and choice ids given at construction and submits them off the UI thread.
	   */
	  class SubmitPolls extends AsyncTask<Void, Void, Void> {
		  private String pollId, choiceID;
		  
				public SubmitPolls(String pollId,String choice_id) {
					this.pollId = pollId;
					this.choiceID = choice_id;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				
				@Override
				protected Void doInBackground(Void... params) {
					processPolls(pollId,choiceID);
					return null;
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					if(networkSlow){
						 Toast.makeText(getApplicationContext(), "You have network problem. Check Your network setting", Toast.LENGTH_SHORT).show();	
					}else{
						 // Only an exact "OK" status starts a reload so the new counts show.
						 // Either way the status text is shown as a toast.
						 if(getRespondContent().equals("OK")){
							 new OpenData().execute();
							 Toast.makeText(getApplicationContext(), getRespondContent(), Toast.LENGTH_SHORT).show();
						 }else{
							 Toast.makeText(getApplicationContext(), getRespondContent(), Toast.LENGTH_SHORT).show();
						 }
					}
					spinner.setVisibility(View.GONE);
				}
			}	
	/**
	 * Shows the spinner, loads and parses the poll on a worker thread, then either builds the view
	 * or reports a network problem.
	 */
	class OpenData extends AsyncTask<Void, Void, Void> {
		private String oldData ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			spinner.setVisibility(View.VISIBLE);
		}

		
		@Override
		protected Void doInBackground(Void... params) {
			fetchDataLatestNews(oldData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(networkSlow){
				 Toast.makeText(DetailPollsActivity.this, "You have network problem. Check Your network setting", Toast.LENGTH_LONG).show();	
			}else{
				showView();
			}
			// INVISIBLE hides the spinner but keeps its space in the layout, unlike GONE in
			// SubmitPolls.
			spinner.setVisibility(View.INVISIBLE);
		}
	}
}
