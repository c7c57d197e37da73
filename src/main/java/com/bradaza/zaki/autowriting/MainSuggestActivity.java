package com.bradaza.zaki.autowriting;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

public class MainSuggestActivity extends Activity implements View.OnClickListener {

	private static final int zakiDebug = 1;	
	private MultiAutoCompleteTextView autoComplete;		
	private List<String> suggestAL; 
	private List<String> OneWordsAL;
	private String newText;	
	private String theLastWord;
    private TextView mainTV1;
    private String data;  
    private Object syncObject=new Object();
    private ArrayAdapter<String> aAdapter;   
    private ViewGroup flowContainer;    
    private TextView mLink;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private AlarmManagerBroadcastReceiver alarm;
    
    /** 0: means no suggested list was retrieved, so we are waiting only one word string 
     *  1: means it has retrieved new suggest list, so we are appending at the ends of the list
     */
    
    private int ReturnedSuggestionFlag = 1; // initially we are waiting for suggestion list
    private int NumOfAutoCreatedButton = 0; 
    private String convertedNewMeanSentence; // new sentence starting from the last newLine or period     
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mLink = (TextView)findViewById(R.id.mySiteTextView);
        if(mLink != null){
            mLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
        MainSuggestActivity.this.checkServerTime(); // to make a check to authenticate our auto suggest tool
        alarm = new AlarmManagerBroadcastReceiver();       
        startRepeatingTimer();
		 // Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    //ads 
	    AdView adView = (AdView)this.findViewById(R.id.adView);
	    adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);            
	    // Load ads into Interstitial Ads
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener() {
	        public void onAdLoaded(){
	            displayInterstitial();
	        }	      
	        });
	    
        suggestAL = new ArrayList<String>();
        OneWordsAL = new ArrayList<String>();
        autoComplete = (MultiAutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // Dummy Flow Element
        flowContainer = (ViewGroup) findViewById(R.id.flow_container);        
        mainTV1 = (TextView)findViewById(R.id.mainTextView1);
        mainTV1.setText("");
        autoComplete.addTextChangedListener(new TextWatcher() {	
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ReturnedSuggestionFlag == 0){
					// that means we are waiting for only one last word as a context
					// in this case, we have to do:
					// 1. find the index of the last word in the aotoText Field
					// 2. re-set it by new value of SpaceTokenizerForeOneSentence.newTokenStarting					
					UpdateStartingMarker(newText);
				}
				newText = s.toString();
				/** Here i got the recent word.
				 * 1. know  first the last word
				 * 2. then Supply it to the API and retrieves the suggestions
				 * 3. Update the AutoComplete Adapter.
				 */				
				theLastWord = getLastWord(newText);													
				convertedNewMeanSentence = getNewMeanSentence(newText);
				// Here I made sure that I am at right time and not differed by many days
				if(AlarmManagerBroadcastReceiver.countOfPassedAlarms > 0)
				{
					AlarmManagerBroadcastReceiver.countOfPassedAlarms = 0; //reset the counter
					checkServerTime();
				}
				// this to tell the user to turn his Internet on
				if (!isOnline()) showInternetError();
				new getJson().execute(convertedNewMeanSentence);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
        });               
    }

	private void UpdateStartingMarker(String fullText) {
		if ((fullText.lastIndexOf(' ') > fullText.lastIndexOf('\n')) && (fullText.lastIndexOf(' ') > fullText.lastIndexOf('.'))) 
		{ SpaceTokenizerForeOneSentence.newTokenStarting = fullText.lastIndexOf(' ') + 1; } 
		else if ((fullText.lastIndexOf('\n') > fullText.lastIndexOf(' ')) &&  (fullText.lastIndexOf('\n') > fullText.lastIndexOf('.'))){
			SpaceTokenizerForeOneSentence.newTokenStarting = fullText.lastIndexOf('\n') + 1;
		} else { SpaceTokenizerForeOneSentence.newTokenStarting = fullText.lastIndexOf('.') + 1; }
		
	}

	private String getLastSentence(String ManyWords){
		int indexOfLastSentenceStarting = 0;
		if (ManyWords.lastIndexOf('.') != -1 || ManyWords.lastIndexOf('\n') != -1){
			if (ManyWords.lastIndexOf('.') > ManyWords.lastIndexOf('\n')) {
				indexOfLastSentenceStarting = ManyWords.lastIndexOf('.') + 1;						
			}else {indexOfLastSentenceStarting = ManyWords.lastIndexOf('\n');}
			String LastSentence = ManyWords.substring(indexOfLastSentenceStarting);
			return LastSentence;				
		}else return ManyWords;				
	}
	private String getLastWord(String ManyWords) {
		int indexOfLastWordStarting = 0;
		if (ManyWords.endsWith(" ")) return " ";
		else   if (ManyWords.lastIndexOf(' ') != -1 || ManyWords.lastIndexOf('\n') != -1){
			if (ManyWords.lastIndexOf(' ') > ManyWords.lastIndexOf('\n')) {
			indexOfLastWordStarting = ManyWords.lastIndexOf(' ') + 1;
			}else {indexOfLastWordStarting = ManyWords.lastIndexOf('\n') + 1;}
			String LastWord = ManyWords.substring(indexOfLastWordStarting);	
		return LastWord;
		}else return ManyWords;			
	}
	private String getNewMeanSentence(String fullText){
		if (SpaceTokenizerForeOneSentence.newTokenStarting > fullText.length())
		{ UpdateStartingMarker(fullText); }
		if (fullText.endsWith("\n")|| fullText.endsWith(".")) { 
			// some times, if a new line created by an enter, not by newLine, then we have to manually take care of that				
			UpdateStartingMarker(fullText);
		}
		String temp = fullText.substring(SpaceTokenizerForeOneSentence.newTokenStarting);
		return temp;	
	}	

    private boolean isOnline() {    	
		ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean Connected = false;
		try {			
			NetworkInfo ActiveNetwork = connectivitymanager.getActiveNetworkInfo(); 			
			ActiveNetwork.getTypeName();
			
			if (String.valueOf(ActiveNetwork.getState()) == "CONNECTED") Connected = true;
			else Connected = false;		
		} catch (Exception e) {
		}
		return Connected;
	}

    class OpenClient extends AsyncTask<String, String, String> {
    	@Override
		protected String doInBackground(String... Getters) {
    		String theLink = Getters[0];   
        	 try {
      	        HttpClient httpclient = new DefaultHttpClient();

      	        // Prepare a request object
      	        HttpGet httpget = new HttpGet(theLink);
 
      	        // Execute the request
      	        HttpResponse response;
      	        response = httpclient.execute(httpget);
      	         
      	        // Examine the response status
      	        final StatusLine statusLine = response.getStatusLine();
      	        
      	        final int statusCode = statusLine.getStatusCode();
      	        if (statusCode == HttpStatus.SC_OK) 
      	        	// the ourside Connection is OK
      	        {
      	        	final ByteArrayOutputStream out = new ByteArrayOutputStream();
      	            response.getEntity().writeTo(out);
      	            out.close();
      	            final String responseString = out.toString();
      	            final Date d2;
      	            Log.d("Response", responseString); 
      	            // we have now <Timestamp>1389139583</Timestamp>
      	            int x = responseString.indexOf("<Timestamp>");
      	            int y = responseString.indexOf("</Timestamp>");
      	            Log.d("Response", responseString.substring(x+"<Timestamp>".length(), y)); 
      	            String timestamp = responseString.substring(x+"<Timestamp>".length(), y);
      	            d2 = new Date(Long.parseLong(timestamp) * 1000L);// its need to be in milisecond      	        
      	            Log.d("Response",d2.toString());
      	            runOnUiThread(new Runnable(){

						@Override
						public void run() {
							if (d2.getTime()/86400000L > 17136){
    		        			// do deactivisation
    		        			autoComplete.setVisibility(View.GONE);
    		        			mainTV1.setText("Trial period ended, please contact www.trial-vendor.example");
    		        			
								}
						}});	              	        
      	            return d2.toString();
      	        }else{
      	        	response.getEntity().getContent().close();
                      throw new IOException(statusLine.getReasonPhrase());
      	        }        	                  	         
      	        
      	    } catch (ClientProtocolException e) {
      	    	Log.d("zaki Response",(e.getMessage()  == null? "ClientProtocol failed!" : e.getMessage()));
      	    } catch (IOException e) {
      	    	Log.d("zaki Response",  (e.getMessage() == null? "IO failed!": e.getMessage()));
      	    } return null;	       	    
	}}    

    class getJson extends AsyncTask<String, String, String> {

		protected String doInBackground(String... key) {
            String newText = key[0];            
        	newText = Uri.encode(newText.trim());
			String urlString = System.getProperty("suggest.url", "http://suggestqueries.google.com/complete/search") + "?q=" + newText + "&client=firefox&hl=en";				
            try{
            	final int CONNECTION_TIMEOUT=1000;
                final int SOCKET_TIMEOUT=1000;
            	
            	HttpParams httpParameters = new BasicHttpParams();
            	HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            	HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
            	HttpClient hClient=new DefaultHttpClient(httpParameters);
                HttpGet hGet=new HttpGet(urlString);
                String data=null;
                ResponseHandler<String> rHandler=new BasicResponseHandler();
                data=hClient.execute(hGet,rHandler);
               
                MainSuggestActivity.this.data = data;
                suggestAL=new ArrayList<String>();
                JSONArray jArray = new JSONArray(MainSuggestActivity.this.data);
                if ((jArray.getJSONArray(1).length()) == 0)
                {
                	ReturnedSuggestionFlag = 0; // this mean we depend on only one Word
                }else {ReturnedSuggestionFlag = 1; // this mean we depend on a whole string from suggest Provider
						}
                  for(int i=0;i< jArray.getJSONArray(1).length();i++){
	
                          String SuggestKey = jArray.getJSONArray(1).getString(i);
	                      suggestAL.add(SuggestKey);
                    }
	            }     

            catch (Exception e) {
                Log.w("zaki Error",e!=null && e.getMessage()!=null?e.getMessage():"getJson failed!");
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    aAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.item, suggestAL);
                    // !important note: convertedNewMeanSentence is not newText, it is  SUB-Sentence or Sub-String of newText
                    // we must use only suggestAL.
                    OneWordsAL.clear();
					clearAllCreatedDummyButtonsView();
					if (convertedNewMeanSentence.compareTo("")!=0){ // here we have to get SMALLER WORD !!!!                        
                        ExtractAllOneWordsFromArrayList(suggestAL, convertedNewMeanSentence);
                        for (int i = 0; i < OneWordsAL.size();  i++){
                        	flowContainer.addView(createDummyButtonView(OneWordsAL.get(i)), new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						}}
                    autoComplete.setThreshold(1);
                    autoComplete.setAdapter(aAdapter);  
                      if (ReturnedSuggestionFlag == 1){
      					  autoComplete.setTokenizer(new SpaceTokenizerForeOneSentence());
      					  
      				}else{
      					autoComplete.setTokenizer(new SpaceTokenizerForeOneWord());
      				}
                    aAdapter.notifyDataSetChanged();
                }
                // here we taking all the one words 
				private void ExtractAllOneWordsFromArrayList(List<String> arrayListTobeconverted, String searchWord) {
					// the results goes to the global ArrayList<String> OneWordsAL;
					String stringToAdd;
					// now, we want to be very careful.
					// The String search Word have it own start index and add length((ok)) 
					for (int i = 0; i < arrayListTobeconverted.size(); i++) {
						if (arrayListTobeconverted.get(i).contains(searchWord)) {
							int StartTrim = arrayListTobeconverted.get(i).substring(0,searchWord.length()).lastIndexOf(" ") + 1;
							int EndTrim = arrayListTobeconverted.get(i).indexOf(" ", StartTrim);
							if (EndTrim == -1) EndTrim = arrayListTobeconverted.get(i).length();
							stringToAdd = arrayListTobeconverted.get(i).substring(StartTrim, EndTrim);
							AddIfNotExist(stringToAdd, OneWordsAL);
						}						
					}	
				}
				private void AddIfNotExist(String stringToAdd,List<String> arrayListToAddTo) {
					if (!(arrayListToAddTo.contains(stringToAdd))) 
					arrayListToAddTo.add(stringToAdd);
					// if it does not exist, we simply add it to the List
				}
            });
			return null;
        }
	}

	@Override
	public void onClick(View v) {
       	String AddThisWordToWrittenWords; 
       if (theLastWord.compareTo(" ") != 0) //means we are writing as newSentence
       {
        	if (theLastWord.length() <= OneWordsAL.get(v.getId()).length())
        	{
        		AddThisWordToWrittenWords = OneWordsAL.get(v.getId()).substring(theLastWord.length()) + " ";
        		}else
        		AddThisWordToWrittenWords = OneWordsAL.get(v.getId()) + " ";        	 	
       } 
       else { 
    	   AddThisWordToWrittenWords = OneWordsAL.get(v.getId()) + " ";   
       }
       autoComplete.append(AddThisWordToWrittenWords);		
	}
	
	//// ADD DUMMY FLOATING BUTTONS
	private View createDummyButtonView(String ButtonCaptions) {
        Button btnAlphabetic = new Button(getApplicationContext());
        btnAlphabetic.setId((NumOfAutoCreatedButton)); 
        btnAlphabetic.setText(ButtonCaptions);
        btnAlphabetic.setOnClickListener(this);
        NumOfAutoCreatedButton++;
        return btnAlphabetic;
    }
	private void clearAllCreatedDummyButtonsView() {
		// we know exactly the ID and how many children inside flow_container layout
		// we have to get the flow_container view
		flowContainer.removeAllViews();
		// Once this has happened, we have only to assume again that we have no children.
		NumOfAutoCreatedButton = 0;
	}
	
	

    //ads
    public void showZakiAd() {

        interstitial.loadAd(adRequest);
    }
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    
    // setting alarm
    // Cancel timer
    public void cancelRepeatingTimer(View view){
        Context context = this.getApplicationContext();
        if(alarm != null){
            alarm.CancelAlarm(context); 
        }
        else{
            Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();
        }
    }
    // Start timer
    public void startRepeatingTimer() {
        Context context = this.getApplicationContext();
        if(alarm != null){
            alarm.SetAlarm(context,3000000); // this value: 50 min is measured by milisecond
        }
        else{
            Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();
        }
    }
    // One Time Timer
    public void onetimeTimer(View view){
        Context context = this.getApplicationContext();
        if(alarm != null){
            alarm.setOnetimeTimer(context);
        }
        else{
            Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();
        }
    }
    
	private void checkServerTime() {
		new OpenClient().execute(System.getProperty("time.url", "http://developer.yahooapis.com/TimeService/V1/getTime") + "?appid=YOUR_APP_ID");
	}  
	public void showInternetError() {
        Context context = getApplicationContext();
        CharSequence text = "Internet Connection is bad";
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();		
	}
	
}
