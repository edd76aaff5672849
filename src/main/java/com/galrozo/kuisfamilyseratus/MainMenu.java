/*
 * Main menu activity of a quiz app. On create and resume it reads the total score and its hash
 * from the "datamain" preferences and shows the score only after verifyScore has checked it.
 * onCreate also sets up a house or fallback ad banner, an interstitial ad, an update prompt, the
 * question count and, on first run, a random starting question. Google Play Games sign-in happens
 * either interactively (startGoogleSignIn, then onActivityResult) or silently (signInSilently).
 * Both paths store the account and call syncScoreFromGoogle, which copies the leaderboard total
 * into preferences while the first_glogin flag is set. Background music is created in onResume and
 * released in onPause.
 */
package com.galrozo.kuisfamilyseratus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrozo.kuisfamilyseratus.app.PlayGame;
import com.galrozo.kuisfamilyseratus.app.Md5Hasher;
import com.galrozo.kuisfamilyseratus.ads.AdLoader;
import com.galrozo.kuisfamilyseratus.database.QuizDatabase;
import com.galrozo.kuisfamilyseratus.dialogact.UpdateNotif;
import com.galrozo.kuisfamilyseratus.util.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class MainMenu extends FullScreenActivity {

    /**
     * Used as the request code for both the achievements and the leaderboard screens.
     * onActivityResult acts only on RC_SIGN_IN.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    private static int RC_SIGN_IN = 9001;

    /**
     * Reloaded from "tscore" in both onCreate and onResume.
     */
    private int totalScore;
    /**
     * Hash stored under "key" alongside "tscore". verifyScore compares the two.
     */
    private String scoreKey;

    private Typeface scoreFont;
    private TextView totalScoresView, totalScoreCapView;

    private InterstitialAd interstitialAd;

    private SharedPreferences datamainPrefs, adPrefs;

    private MediaPlayer bgmPlayer;

    private GoogleSignInAccount googleAccount;

    /**
     * Mirrors the "use_google" preference, which syncScoreFromGoogle sets to true. onCreate and
     * onStart rely on it to sign in silently.
     */
    Boolean useGoogle = false;

    // 校验分数与保存的哈希是否一致，不一致则清零
    private int verifyScore(int score, String key){
        // Recomputes the MD5 of the score wrapped between fixed strings and compares it, ignoring
        // case, with the stored key. On a mismatch it writes 0 and the same default key onCreate
        // falls back to, and returns 0; otherwise the score is returned unchanged.
        String hash = Md5Hasher.md5("Oke"+score+"1503");
        if(!hash.equalsIgnoreCase(key)){
            datamainPrefs.edit().putInt("tscore", 0).putString("key","6e82ba9b5118a1c95c1c9bf19e31f650").apply();
            score = 0;

        }
        return score;
    }



    private void syncScoreFromGoogle(final GoogleSignInAccount account) {

        // "first_glogin" defaults to true, so the leaderboard is read only while the flag is still
        // unset or true.
        boolean runFirst = datamainPrefs.getBoolean("first_glogin", true);

        if(runFirst==true) {
            // Asynchronously loads the current player's all-time public score from the total-score
            // leaderboard, using the googleAccount field that both callers set just before this
            // call.
            Games.getLeaderboardsClient(this, googleAccount)
                    .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_nilai_tertinggi_total),
                            LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                @Override
                public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                    // The display score may group its digits (4,200), so only the digits are kept.
                    if (hasScore(data.get())) {
                        String strScore = data.get().getDisplayScore().replaceAll("[^0-9]", "");
                        // The hash uses the same wrapping as verifyScore, so the copied score
                        // passes the next check.
                        String nKey = Md5Hasher.md5("Oke" + strScore + "1503");
                        datamainPrefs.edit().putInt("tscore", Integer.parseInt(strScore)).putString("key", nKey).apply();
                        totalScoresView.setText(data.get().getDisplayScore());
                    }
                }
            });
            // Both flags are written synchronously right after the request is started, not inside
            // the callback, so they are set whatever the load's outcome.
            datamainPrefs.edit().putBoolean("first_glogin", false).commit();
            datamainPrefs.edit().putBoolean("use_google",true).commit();
        }
    }

    private boolean hasScore(final LeaderboardScore score) {
        return score != null && score.getDisplayScore() != null;
    }
    /**
     * Counts as signed in whenever a last signed-in account is known.
     */
    private boolean isGoogleSignedIn(){
        return  GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    /**
     * Signs in without showing any UI. On success it stores the account and syncs the score; a
     * failed task is ignored.
     */
    private void signInSilently() {
        GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    // The signed in account is stored in the result.
                    googleAccount = task.getResult();
                    MainMenu.this.syncScoreFromGoogle(googleAccount);
                }
            }
        });
    }

    /**
     * Stops and releases the player and clears the field so the next onResume creates a new one.
     * An IllegalStateException from a player in the wrong state is swallowed.
     */
    private void stopBgm(){
        if(bgmPlayer != null){
            try {
                if (bgmPlayer.isPlaying()) {
                    bgmPlayer.stop();
                }
                bgmPlayer.reset();
                bgmPlayer.release();
                bgmPlayer = null;
            } catch (IllegalStateException e) {

            }
        }
    }
    /**
     * Opens the interactive sign-in screen. Its result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    private void startGoogleSignIn(){
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    private void placeholder(){

    }

    /**
     * Takes a View argument so it can serve as a click handler.
     */
    public void Gsign(View view){
        startGoogleSignIn();
    }

    //Show Achievement
    public void ShowAchieve(View v)
    {
        // Uses the account last stored in googleAccount.
        Games.getAchievementsClient(this, googleAccount).getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });

    }

    //Show Leaderboard
    public void ShowLeader(View v)
    {
        // Takes the last signed-in account directly instead of the googleAccount field.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {

                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    public void Test(View v)
    {
        // Music is stopped before the game screen starts.
        stopBgm();
        Intent iPlay = new Intent(MainMenu.this, PlayGame.class);
        startActivity(iPlay);
    }

    /**
     * Returns a value in [min, max], both ends included. The range is computed in long so that max
     * - min + 1 cannot overflow int. Example: min 5, max 20 gives a range of 16; nextDouble 0.5
     * gives 8, so the result is 13, and the largest possible draw gives 15, so 20.
     */
    public int randomInRange(int min, int max, Random generator) {
        if (min > max) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        long range = (long)max - (long)min + 1;
        long fraction = (long)(range * generator.nextDouble());
        return (int)(fraction + min);
    }

    /**
     * The image URL comes from "houseImage". A click opens a store page for "houseUrl" when
     * "houseType" is "app" (its default), trying the market: scheme first and the web page if no
     * activity handles it. Any other type opens "houseUrl" as a plain URI. "houseUrl" defaults to
     * this app's package name.
     */
    void showHouseAd(){
        LinearLayout adsLayout = (LinearLayout)findViewById(R.id.adsLayout);
        final ImageView imgAd = (ImageView)findViewById(R.id.imgAd);
        String imgUrl = adPrefs.getString("houseImage","");
        loadHouseImage(imgAd, imgUrl);
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String houseType = adPrefs.getString("houseType","app");
                if(houseType.equalsIgnoreCase("app")){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adPrefs.getString("houseUrl",getPackageName()))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adPrefs.getString("houseUrl",getPackageName()))));
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adPrefs.getString("houseUrl",getPackageName()))));
                }
            }
        });
    }

    /**
     * Downloads and decodes the image off the UI thread. Any exception, including the
     * MalformedURLException thrown for an empty URL, switches to the fallback ad on the UI thread
     * and returns null, which leaves the image view unchanged.
     */
    void loadHouseImage(final ImageView imageView, final String imageUrl){
        new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bmp = null;
                try {
                    URL imgUrl = new URL(imageUrl);
                    InputStream in = imgUrl.openStream();
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFallbackAd();
                        }
                    });
                }
                return bmp;
            }
            protected void onPostExecute(final Bitmap bmp) {
                super.onPostExecute(bmp);
                if(bmp!=null){
                    imageView.setImageBitmap(bmp);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * Fills the same adsLayout through AdLoader, passing ad type 1.
     */
    void showFallbackAd(){
        LinearLayout adsLayout = (LinearLayout)findViewById(R.id.adsLayout);
        AdLoader adLoader = new AdLoader(this, adsLayout);
        int adType = 1;
        adLoader.load(adType);
    }
    /**
     * Starts UpdateNotif with request code 909. onActivityResult does not act on that code.
     */
    void showUpdateDialog(String msg){
        Intent updateIntent = new Intent(this, UpdateNotif.class);
        updateIntent.putExtra("title", "Update Tersedia!");
        updateIntent.putExtra("message", msg);
        updateIntent.putExtra("btn_yes", "Update");
        updateIntent.putExtra("btn_no", "Nanti");
        startActivityForResult(updateIntent,909);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN) {
            // When sign-in fails, an empty or missing status message is shown as "Error".
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                googleAccount = result.getSignInAccount();
                syncScoreFromGoogle(googleAccount);
            } else {
                String message=result.getStatus().getStatusMessage();
                if(message == null || message.isEmpty()) message = "Error";
                new AlertDialog.Builder(this).setMessage(message).
                        setNeutralButton(android.R.string.ok,null).show();
            }

            // After any sign-in result, shows either the sign-in button or the leaderboard button,
            // depending on whether an account is now known.
            if(!isGoogleSignedIn()){
                findViewById(R.id.gSignin).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_leaderboard).setVisibility(View.GONE);
            } else {
                findViewById(R.id.gSignin).setVisibility(View.GONE);
                findViewById(R.id.btn_leaderboard).setVisibility(View.VISIBLE);
            }

        }
    }

    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms finishes the activity. The delayed runnable clears
        // the flag after that window.
        if (backPressedOnce) {
            finish();
        }
        else{
            Toast.makeText(this, "Tekan sekali lagi untuk keluar.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenu);

        // "datamain" holds score and game state; "dataad" holds the house ad settings.
        datamainPrefs = getSharedPreferences("datamain", MODE_PRIVATE);
        adPrefs = getSharedPreferences("dataad", MODE_PRIVATE);

        totalScore = datamainPrefs.getInt("tscore", 0);
        scoreKey = datamainPrefs.getString("key", "6e82ba9b5118a1c95c1c9bf19e31f650");

        // The flag is stored as the string "true" or "false", not as a boolean.
        String houseReg = adPrefs.getString("houseAds","false");
        if(houseReg.equalsIgnoreCase("true")) {
            showHouseAd();
        } else {
            showFallbackAd();
        }

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        // Requests from the listed test device ids are served as test ads.
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.testDeviceIds[0])
                .addTestDevice(AdConfig.testDeviceIds[1])
                .addTestDevice(AdConfig.testDeviceIds[2])
                .build();
        interstitialAd.loadAd(interstitialRequest);

        // The update prompt is stored as a string flag plus the message text.
        String updateNotice = datamainPrefs.getString("updateNotice","false");
        if(updateNotice.equalsIgnoreCase("true")){
            showUpdateDialog(datamainPrefs.getString("updateMessage",""));
        }

        QuizDatabase quizDb = new QuizDatabase(getApplicationContext());
        quizDb.open();

        // The count is saved as "maxqid" only when it is positive, so a zero count keeps the
        // previous value.
        int questions = quizDb.countQuestions();

        if(questions > 0) {
            datamainPrefs.edit().putInt("maxqid",questions).commit();
        }

        quizDb.close();

        boolean firstRun = datamainPrefs.getBoolean("first_run",true);
        // Runs only once. A stored "qid" below 5 is replaced by a random id in [5, questions],
        // which requires at least 5 questions or randomInRange throws.
        if(firstRun==true){
            datamainPrefs.edit().putBoolean("first_run",false).apply();
            int pId = datamainPrefs.getInt("qid",1);
            if (pId < 5) {
                int minId = 5, maxId = questions;
                pId = randomInRange(minId, maxId, new Random());
                datamainPrefs.edit().putInt("qid",pId).apply();
            }
        }

        scoreFont = Typeface.createFromAsset(getAssets(), "ns.ttf");

        totalScoresView = (TextView)findViewById(R.id.total_scores);
        totalScoreCapView = (TextView)findViewById(R.id.total_score_cap);
        totalScoresView.setTypeface(scoreFont);
        totalScoreCapView.setTypeface(scoreFont);
        // Shows the verified score. On a mismatch, verifyScore has already reset the stored
        // values.
        totalScoresView.setText(String.valueOf(verifyScore(totalScore,scoreKey)));

        TextView tesPlay = (TextView)findViewById(R.id.tesPlay);
        tesPlay.setTypeface(scoreFont);

        useGoogle = datamainPrefs.getBoolean("use_google",false);
        placeholder();
        if(useGoogle) {
            googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            signInSilently();
        }

        trackScreen("Main Menu");

        findViewById(R.id.tesPlay).setSoundEffectsEnabled(false);
    }

    @Override
    protected void onPause() {
        // Same release steps as stopBgm, so each onResume can create a new player.
        if(bgmPlayer != null){
            try {
                if (bgmPlayer.isPlaying()) {
                    bgmPlayer.stop();
                }
                bgmPlayer.reset();
                bgmPlayer.release();
                bgmPlayer = null;
            } catch (IllegalStateException e) {

            }
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        // A new looping player is created on every resume and released again in onPause.
        bgmPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm);
        bgmPlayer.setLooping(true);
        bgmPlayer.start();

        // Reloaded here so that values written while another activity was in front are shown on
        // return.
        datamainPrefs = getSharedPreferences("datamain", MODE_PRIVATE);
        totalScore = datamainPrefs.getInt("tscore", 0);
        scoreKey = datamainPrefs.getString("key", "6e82ba9b5118a1c95c1c9bf19e31f650");

        scoreFont = Typeface.createFromAsset(getAssets(), "ns.ttf");

        totalScoresView = (TextView)findViewById(R.id.total_scores);
        totalScoreCapView = (TextView)findViewById(R.id.total_score_cap);
        totalScoresView.setTypeface(scoreFont);
        totalScoreCapView.setTypeface(scoreFont);
        totalScoresView.setText(String.valueOf(verifyScore(totalScore,scoreKey)));
        if (!isGoogleSignedIn()){

        } else {
            // With a known account, sign-in is refreshed silently on every resume, which also
            // re-runs the score sync.
            signInSilently();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also signs in silently on start when "use_google" was set at creation.
        if(useGoogle) {
            signInSilently();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
