/*
 * Runs the launch screen: it keeps a stable user id, and when the last config fetch is older than
 * the stored interval it requests remote JSON in the background. The response fills two preference
 * files, "datamain" and "dataad". Navigation can be triggered by the fetch result, by a 15-second
 * timeout or by the back key, and the navigated flag lets only the first of these act. Navigating
 * starts a question sync, then opens the tutorial while "first_run" is unset or true, otherwise
 * the main menu.
 */
package com.galrozo.kuisfamilyseratus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.galrozo.kuisfamilyseratus.app.QuestionSyncTask;
import com.galrozo.kuisfamilyseratus.util.AdConfig;
import com.galrozo.kuisfamilyseratus.util.AnimationHelper;
import com.galrozo.kuisfamilyseratus.util.JsonFetcher;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FullScreenActivity{
    private SharedPreferences mainPrefs,adPrefs;
    /**
     * Set once when the class loads, as the current time in tenths of a second: 1,700,000,000,000
     * ms gives 17,000,000,000. It is stored as the user id only when no id exists yet.
     */
    private static long idSeed = System.currentTimeMillis()/100;
    private long userId;
    private boolean navigated = false;
    private Handler timeoutHandler;

    void fetchConfig(){
        loadTask = new AsyncTask<Void, Void, JSONObject>() {

            // Runs off the UI thread through doInBackground. A malformed URL leaves result null,
            // and that null is still recorded and saved and then passed to applyConfig, which
            // navigates without changing preferences.
            protected JSONObject fetchData(Void... voids) {
                JsonFetcher fetcher = new JsonFetcher();
                JSONObject result = null;
                try{
                    result = fetcher.fetch(mainPrefs.getString("default_url",AdConfig.DEFAULT_URL)+"?id="+userId,null);
                }catch (MalformedURLException e){}
                AdConfig.recordUrl(mainPrefs.getString("default_url",AdConfig.DEFAULT_URL)+"?id="+userId);
                AdConfig.saveResponse(result);
                return result;
            }

            protected void handleResult(JSONObject json){
                super.onPostExecute(json);
                applyConfig(json);
            }

            @Override
            protected JSONObject doInBackground(Void... voids) {
                return fetchData(voids);
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                handleResult(json);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        loadTask.execute();
    }

    /**
     * Every key is read into the two editors before either is applied. A missing key throws before
     * the apply calls, so nothing is saved, last_hit stays old and the next launch fetches again.
     * Navigation happens on success, on a JSON error and on null.
     */
    void applyConfig(JSONObject json){
        if(json!=null){
            try{
                JSONObject mainJson = json.getJSONObject("main");
                JSONObject adsJson = json.getJSONObject("ads");
                SharedPreferences.Editor pE = mainPrefs.edit();
                SharedPreferences.Editor aE = adPrefs.edit();
                pE.putString("updateNotice",mainJson.getString("updateNotice"));
                pE.putString("updateMessage",mainJson.getString("updateMessage"));
                pE.putLong("last_hit",System.currentTimeMillis()/1000);
                // A value of "-" keeps the current fetch URL. Any other value replaces the base
                // used for the next fetch.
                if(!mainJson.getString("defaultUrl").equalsIgnoreCase("-"))pE.putString("default_url",mainJson.getString("defaultUrl"));
                aE.putString("houseAds",adsJson.getString("houseAds"));
                aE.putString("houseImage",adsJson.getString("houseImage"));
                aE.putString("houseType",adsJson.getString("houseType"));
                aE.putString("houseUrl",adsJson.getString("houseUrl"));
                // Unlike the other ad fields, posad is written to the main preferences.
                pE.putString("posad",adsJson.getString("posad"));
                pE.apply();
                aE.apply();
                openNextScreen();
            }catch(JSONException e){
                e.printStackTrace();
                openNextScreen();
            }

        }
        else openNextScreen();
    }

    AsyncTask<Void,Void,JSONObject> loadTask;
    void openNextScreen(){
        // Removes the pending 15-second callback so it does not run after a completed fetch. The
        // navigated flag would also block it.
        if(timeoutHandler!=null)timeoutHandler.removeCallbacksAndMessages(null);
        // The fetch callback, the timeout and the back key can all reach this method. The flag
        // makes the first caller navigate and finish, and later calls do nothing.
        if(!navigated){
            navigated = true;
            QuestionSyncTask quizDownload = new QuestionSyncTask(getApplicationContext(),mainPrefs);
            quizDownload.execute();
            if(mainPrefs.getBoolean("first_run",true)){
                // Sets the refresh interval to 259200 seconds (three days). The launch check
                // compares against it, in place of the default of 86400 seconds.
                mainPrefs.edit().putLong("interval_hit",259200).commit();
                mainPrefs.edit().putBoolean("inter_babak",true).commit();
                startActivity(new Intent(this,TutorialActivity.class));
            }
            else startActivity(new Intent(this,MainMenu.class));
            finish();
        }
    }

    /**
     * Pressing back skips the wait and navigates at once.
     */
    @Override
    public void onBackPressed() {
        openNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this);
        mainPrefs = getSharedPreferences("datamain",MODE_PRIVATE);
        adPrefs = getSharedPreferences("dataad",MODE_PRIVATE);
        AnimationHelper.animate(findViewById(R.id.imageView1),500,"down");
        AnimationHelper.animate(findViewById(R.id.textView1),1000,"up");
        // A stored id of 0 counts as unset, so the seed is saved with commit and used.
        if(mainPrefs.getLong("myID",0)==0) {
            mainPrefs.edit().putLong("myID", idSeed).commit();
            userId = idSeed;
        }
        else userId = mainPrefs.getLong("myID",0);
        // Times are in seconds. On a first run last_hit is 0, so the difference is the whole epoch
        // time and a fetch starts. If the fetch was 1000 seconds ago and the interval is 86400,
        // the app navigates without fetching.
        if(System.currentTimeMillis()/1000-mainPrefs.getLong("last_hit",0)>mainPrefs.getLong("interval_hit",86400)){
            fetchConfig();
            // Move on anyway if the config request takes too long
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNextScreen();
                }
            },15000);
        }
        else{
          openNextScreen();
        }
    }
}
