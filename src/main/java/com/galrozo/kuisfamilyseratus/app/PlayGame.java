/*
 * Runs one three-round session of a survey-style quiz. Each round loads a question and its answer
 * count from QuizDatabase and shows them through a timed run of captions. It then alternates a
 * 20-second countdown with answer checks until every answer is found or three misses are used up,
 * and any answers still hidden are revealed at the end. Control passes through delayed callbacks:
 * advanceQuestion, beginRound, startAnswerTimer, submitAnswer, onCorrectAnswer or onWrongAnswer,
 * proceedAfterRound or revealAnswers, and then the next round or scheduleFinish. The shared
 * isActive flag is checked before each game step runs, so no pending step runs after shutdown or
 * the finish screen. At the end the session total is added to a hash-checked cumulative score in
 * SharedPreferences and sent to Play Games leaderboards when the player is signed in.
 */
package com.galrozo.kuisfamilyseratus.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrozo.kuisfamilyseratus.FullScreenActivity;
import com.galrozo.kuisfamilyseratus.R;
import com.galrozo.kuisfamilyseratus.database.QuizDatabase;
import com.galrozo.kuisfamilyseratus.util.AdConfig;
import com.galrozo.kuisfamilyseratus.util.AnimationHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class PlayGame extends FullScreenActivity {

    /**
     * Sent with the interactive sign-in intent and matched in onActivityResult to tell that result
     * apart from others.
     */
    private static int signInRequestCode = 9001;

    private TextView timerText;
    private TextView notifText;
    private TextView questionText;
    private LinearLayout inputLayout;
    private LinearLayout mainLayout;
    private LinearLayout finishLayout;
    private SharedPreferences dataPrefs;
    private AutoCompleteTextView answerInput;
    private QuizDatabase quizDb;
    private ArrayAdapter<String> suggestionAdapter;
    private AchievementChecker achievements;
    private SoundPlayer soundPlayer;
    /**
     * The current countdown task. It is cancelled and cleared before a new one starts, when an
     * answer is submitted, and on shutdown, so only one countdown is referenced at a time.
     */
    AsyncTask<Void, Void, String> timerTask;
    private TextView stageScoreText;
    private TextView totalScoreText;

    private String currentQuestion;

    private int stageScore;
    private int totalScore;
    /**
     * Answers of the current question not yet found. It is set from the database in beginRound and
     * drops by one per correct answer, and reaching zero ends the round as a sweep. It also sets
     * how many of the seven rows animate in, so it must not exceed seven.
     */
    private int remainingCount;
    /**
     * Round counter: it becomes 1 on the first advanceQuestion, and a value below 3 leads to
     * another round while 3 leads to the finish screen.
     */
    private int stageNumber;
    /**
     * Id of the question being played. It is persisted as "qid" so a new session continues after
     * it, and it wraps back to 1 past maxQuestionId.
     */
    private int questionId = 0;

    /**
     * Misses left in the round. It is reset to 3 by advanceQuestion, and its value picks how many
     * wrong marks are shown.
     */
    private int livesLeft;
    private int secondsLeft;
    private int maxQuestionId;
    /**
     * Cumulative stored score after the last addScore; submitSavedScore sends it to the
     * leaderboard, including right after a later sign-in.
     */
    private int savedScore;

    private boolean exiting;

    /**
     * These three lists are index-aligned: slot i holds the answer with database position i + 1,
     * and the text "..." marks a slot that is still hidden.
     */
    private ArrayList<TableRow> answerRows;
    private ArrayList<TextView> answerViews;
    private ArrayList<TextView> valueViews;
    /**
     * Filled by revealAnswers with rows of answer text, points and 1-based position.
     */
    ArrayList<String[]> remainingAnswers;

    private LinearLayout adsLayout;
    private LinearLayout adsBox;
    private AdView adViewTop;
    private AdView bannerBottom;
    /**
     * Rebuilt by every loadInterstitial call and also used for the two banners, so onCreate must
     * call loadInterstitial before loading the banners.
     */
    private AdRequest adRequest;
    InterstitialAd interstitialAd;

    private InputMethodManager inputMethodManager;
    Typeface typeface;
    private SharedPreferences prefs;

    private GoogleSignInAccount signInAccount;

    private MediaPlayer backgroundMusic;

    private MediaPlayer tickSound;

    /**
     * Gate for all scheduled game steps. It is cleared by scheduleFinish and shutdown and also
     * ends the countdown loop.
     */
    private Boolean isActive=true;
    private Boolean useGoogle=false;
    private boolean buttonLock=false;
    private boolean inputLock=false;
    // Set while the screen is away; the countdown and its tick wait for it to return.
    private volatile boolean paused=false;

    /**
     * Formats scores and the countdown value for the labels.
     */
    StringConverter stringConverter =new StringConverter();

    /**
     * Armed by the first back press and cleared by a handler 2 seconds later.
     */
    private boolean backPressedOnce = false;

    /**
     * Submits whatever is typed in the answer field, the same path the keyboard's Done action
     * takes.
     */
    public void AnswerAction(View view) {
        submitAnswer(answerInput.getText().toString());
    }

    /**
     * Starts interactive Play Games sign-in from the sign-in button.
     */
    public void Gsign(View view) {
        startSignIn();
    }

    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            Toast.makeText(this, "Tekan sekali lagi untuk keluar.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            exiting = true;
            shutdown();
            finish();
        }
    }

    /**
     * Shows a loaded interstitial and then calls shutdown, which ends this activity; it starts no
     * new game itself.
     */
    public void Restart(View view) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        shutdown();
    }

    /**
     * Shows a caption that slides in over 600 ms and is animated out after delay ms. Callers
     * mostly pass 3000 and schedule the next caption 4000 ms later, so the 500 ms exit ends before
     * the text is replaced.
     */
    public void showCaption(String text, long delay) {
        notifText.setText(text);
        AnimationHelper.animateIn(notifText, 600, "down");
        runDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.animateOut(notifText, 500);
            }
        }, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("datamain", MODE_PRIVATE);

        // The "posad" preference chooses the layout: "top" in any letter case picks
        // play_layout_top, and anything else picks play_layout.
        String adPosition = prefs.getString("posad", "top");
        if (adPosition.equalsIgnoreCase("top")) {
            setContentView(R.layout.play_layout_top);
        } else {
            setContentView(R.layout.play_layout);
        }

        // Keeps the display awake through the long captioned and timed sequences.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
        adsBox = (LinearLayout) findViewById(R.id.adsKotak);

        // The top banner stays invisible and the box stays hidden until resetRoundViews shows the
        // box for the round intro.
        adsLayout.setVisibility(View.INVISIBLE);
        adsBox.setVisibility(View.GONE);

        adViewTop = new AdView(this);
        bannerBottom = new AdView(this);
        loadInterstitial();

        adViewTop.setAdUnitId(AdConfig.bannerAdUnitId);
        adViewTop.setAdSize(AdSize.SMART_BANNER);
        adsLayout.addView(adViewTop);
        adViewTop.loadAd(adRequest);
        bannerBottom.setAdUnitId(AdConfig.bannerAdUnitId);
        bannerBottom.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adsBox.addView(bannerBottom);
        bannerBottom.loadAd(adRequest);

        // An empty close listener; showInterstitialThen replaces it with one that advances the
        // round.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        // With "use_google" set, a silent sign-in is attempted and the button is hidden whatever
        // the outcome.
        useGoogle = prefs.getBoolean("use_google", false);
        noop();

        if (useGoogle) {
            signInAccount = GoogleSignIn.getLastSignedInAccount(this);
            silentSignIn();
            findViewById(R.id.gSignin).setVisibility(View.GONE);
        }

        // The button is also hidden when an account is already cached from an earlier sign-in.
        if (isSignedIn()) {
            findViewById(R.id.gSignin).setVisibility(View.GONE);
        }

        bindViews();
        initGameState();
        resetRoundViews();
        advanceQuestion();
        updateScoreboard();

        trackScreen("Play Screen");
    }

    /**
     * The result comes back through onActivityResult under signInRequestCode.
     */
    private void startSignIn() {
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), signInRequestCode);
    }

    // Skor tersimpan direset ke 0 jika hash-nya tidak cocok
    private int verifyStoredScore(int score, String storedKey) {
        // The stored score is kept only if the digest of "Oke" + score + "1503" matches the stored
        // key, ignoring case; for a score of 150 the hashed text is "Oke1501503". On a mismatch
        // the stored score is rewritten as 0 with a fixed key, and 0 is returned.
        String hash = Md5Hasher.md5("Oke" + String.valueOf(score) + "1503");
        if (!hash.equalsIgnoreCase(storedKey)) {
            score = 0;
            prefs.edit().putInt("tscore", 0).putString("key", "6e82ba9b5118a1c95c1c9bf19e31f650").apply();
        }
        return score;
    }

    /**
     * Sends the cumulative savedScore to the leaderboard resource. Until addScore has run in this
     * activity, savedScore is still 0.
     */
    private void submitSavedScore() {
        if (isSignedIn()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(getString(R.string.leaderboard), savedScore);
        }
    }

    /**
     * Sends only the session total passed in, to a second leaderboard.
     */
    private void submitLeaderboardScore(int score) {
        if (isSignedIn()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(getString(R.string.leaderboardsatu), score);
        }
    }

    /**
     * Each unlock is skipped when no account is cached; callers wrap it in try/catch and ignore
     * failures.
     */
    private void unlockAchievement(String achievementId) {
        if (isSignedIn()) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(achievementId);
        }
    }

    private void noop() {
    }

    /**
     * Checks only for a cached account and makes no network call.
     */
    private boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    /**
     * Runs asynchronously with the listener bound to this activity. Only a successful result
     * updates signInAccount and useGoogle, and a failure leaves both unchanged.
     */
    private void silentSignIn() {
        Task<GoogleSignInAccount> silentSignIn =
                GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .silentSignIn();

        silentSignIn.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    signInAccount = task.getResult();
                    useGoogle = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                signInAccount = result.getSignInAccount();
                try {
                    submitSavedScore();
                } catch (Exception e) {
                }
            } else {
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = "Error";
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }

            if (!isSignedIn()) {
                findViewById(R.id.gSignin).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gSignin).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (tickSound != null && tickSound.isPlaying()) tickSound.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (tickSound != null) tickSound.start();
    }

    /**
     * Collects the seven rows, answer labels and value labels in screen order. The order matters
     * because list index i is used for answer position i + 1 throughout.
     */
    private void bindViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        typeface = Typeface.createFromAsset(getAssets(), "ns.ttf");

        answerRows = new ArrayList<>();
        answerRows.add((TableRow) findViewById(R.id.row1));
        answerRows.add((TableRow) findViewById(R.id.row2));
        answerRows.add((TableRow) findViewById(R.id.row3));
        answerRows.add((TableRow) findViewById(R.id.row4));
        answerRows.add((TableRow) findViewById(R.id.row5));
        answerRows.add((TableRow) findViewById(R.id.row6));
        answerRows.add((TableRow) findViewById(R.id.row7));

        ((TextView) findViewById(R.id.no1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no3)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no4)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no6)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no7)).setTypeface(typeface);

        answerViews = new ArrayList<>();
        answerViews.add((TextView) findViewById(R.id.ans1));
        answerViews.add((TextView) findViewById(R.id.ans2));
        answerViews.add((TextView) findViewById(R.id.ans3));
        answerViews.add((TextView) findViewById(R.id.ans4));
        answerViews.add((TextView) findViewById(R.id.ans5));
        answerViews.add((TextView) findViewById(R.id.ans6));
        answerViews.add((TextView) findViewById(R.id.ans7));
        for (int i = 0; i < answerViews.size(); i++) {
            answerViews.get(i).setTypeface(typeface);
        }

        valueViews = new ArrayList<>();
        valueViews.add((TextView) findViewById(R.id.val1));
        valueViews.add((TextView) findViewById(R.id.val2));
        valueViews.add((TextView) findViewById(R.id.val3));
        valueViews.add((TextView) findViewById(R.id.val4));
        valueViews.add((TextView) findViewById(R.id.val5));
        valueViews.add((TextView) findViewById(R.id.val6));
        valueViews.add((TextView) findViewById(R.id.val7));
        for (int i = 0; i < valueViews.size(); i++) {
            valueViews.get(i).setTypeface(typeface);
        }

        // Rows start GONE; resetRoundViews switches them to INVISIBLE before beginRound animates
        // them in.
        for (int i = 0; i < answerRows.size(); i++) {
            answerRows.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < answerViews.size(); i++) {
            answerViews.get(i).setText("...");
        }
        for (int i = 0; i < valueViews.size(); i++) {
            valueViews.get(i).setText("...");
        }

        stageScoreText = (TextView) findViewById(R.id.tv_stagescore);
        stageScoreText.setTypeface(typeface);

        totalScoreText = (TextView) findViewById(R.id.tv_totalscore);
        totalScoreText.setTypeface(typeface);

        timerText = (TextView) findViewById(R.id.tv_timer);
        timerText.setTypeface(typeface);

        notifText = (TextView) findViewById(R.id.notif);
        notifText.setTypeface(typeface);

        questionText = (TextView) findViewById(R.id.tv_question);
        questionText.setTypeface(typeface);

        inputLayout = (LinearLayout) findViewById(R.id.layout_input);

        answerInput = (AutoCompleteTextView) findViewById(R.id.ed_answer);
        // The keyboard's Done action submits the answer, and returning true consumes the event so
        // no other handler acts on it.
        answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAnswer(answerInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        finishLayout = (LinearLayout) findViewById(R.id.finish_layout);

        ((TextView) findViewById(R.id.finish_score)).setTypeface(typeface);
        ((TextView) findViewById(R.id.finish_s)).setTypeface(typeface);
        ((TextView) findViewById(R.id.finish_ss)).setTypeface(typeface);
        ((TextView) findViewById(R.id.btn_restart)).setTypeface(typeface);

        // The answer button's system click sound is turned off because the game plays its own
        // correct and wrong sounds.
        findViewById(R.id.btn_answer).setSoundEffectsEnabled(false);
    }

    /**
     * Resumes from the saved "qid". A value above "maxqid" is reset to 0 so the following
     * advanceQuestion lands on 1. Example: qid 5 with maxqid 4 becomes 0, then 1.
     */
    private void initGameState() {
        dataPrefs = getSharedPreferences("datamain", MODE_PRIVATE);

        questionId = dataPrefs.getInt("qid", 0);
        maxQuestionId = dataPrefs.getInt("maxqid", 1);
        if (questionId > maxQuestionId) questionId = 0;

        quizDb = new QuizDatabase(getApplicationContext());

        // A placeholder adapter that the text watcher replaces on the first keystroke.
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.list_item_words, new String[]{"blabla"});
        answerInput.setAdapter(suggestionAdapter);

        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the text after the keystroke. A new adapter is attached on each keystroke.
                quizDb.open();
                ArrayList<String> suggestions = quizDb.searchWords(s.toString());
                quizDb.close();
                suggestionAdapter = new ArrayAdapter<>(PlayGame.this, R.layout.list_item_words, suggestions);
                suggestionAdapter.notifyDataSetChanged();
                answerInput.setAdapter(suggestionAdapter);
            }
        });

        // AchievementChecker gets the same "datamain" preferences this screen writes its flags to.
        achievements = new AchievementChecker(this, prefs);
        soundPlayer = new SoundPlayer(getApplicationContext());
        soundPlayer.play(R.raw.split);
    }

    /**
     * Prepares the screen for a round intro. Rows become INVISIBLE rather than GONE, so they keep
     * their layout space while hidden. Labels return to "...", the three wrong marks are hidden,
     * and the ad box replaces the top banner until the question appears.
     */
    private void resetRoundViews() {
        adsLayout.setVisibility(View.INVISIBLE);
        adsBox.setVisibility(View.VISIBLE);

        for (int i = 0; i < answerRows.size(); i++) {
            answerRows.get(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < answerViews.size(); i++) {
            answerViews.get(i).setText("...");
        }
        for (int i = 0; i < valueViews.size(); i++) {
            valueViews.get(i).setText("...");
        }

        questionText.setText("");
        timerText.setVisibility(View.GONE);
        notifText.setVisibility(View.GONE);
        inputLayout.setVisibility(View.INVISIBLE);

        findViewById(R.id.wrong1).setVisibility(View.INVISIBLE);
        findViewById(R.id.wrong2).setVisibility(View.INVISIBLE);
        findViewById(R.id.wrong3).setVisibility(View.INVISIBLE);
    }

    /**
     * Also resets the timer label to 20, though the label stays hidden until startAnswerTimer
     * shows it.
     */
    private void updateScoreboard() {
        stageScoreText.setText("Babak " + stageNumber + " : " + stringConverter.toText(stageScore));
        totalScoreText.setText("Total : " + stringConverter.toText(totalScore));
        timerText.setText("20");
    }

    /**
     * Moves to the next question and round and resets the round's score, lives and seconds. The id
     * wraps past maxQuestionId: with maxQuestionId 3, id 3 becomes 4 and then 1.
     */
    private void advanceQuestion() {
        questionId++;
        stageNumber++;
        if (questionId > maxQuestionId) questionId = 1;

        // commit writes synchronously, so the resume point is stored before the round plays.
        dataPrefs.edit().putInt("qid", questionId).commit();

        stageScore = 0;
        livesLeft = 3;
        secondsLeft = 20;

        // The round starts after 1 second and only if the game is still active.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) beginRound();
            }
        }, 1000);
    }

    /**
     * Loads the question: the first two columns are joined and Base64-decoded into the question
     * text, and the third column gives the answer count. The intro timeline is 0 s survey caption,
     * 4 s prompt caption, 8 s question and rows, 13 s time-limit caption, and 17 s countdown.
     */
    private void beginRound() {
        quizDb.open();
        String[] questionData = quizDb.getQuestion(questionId);
        quizDb.close();
        if (questionData != null) {
            byte[] decoded = Base64.decode(questionData[0] + questionData[1], Base64.DEFAULT);
            currentQuestion = new String(decoded);
            remainingCount = Integer.valueOf(questionData[2]);
        }

        showCaption("Kami telah mensurvei 100 orang, ada " + remainingCount + " jawaban teratas.", 3000);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                showCaption("Pertanyaannya Adalah...", 3000);
            }
        }, 4000);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                questionText.setText(currentQuestion);
                // Once the question is shown, the top banner replaces the ad box.
                adsLayout.setVisibility(View.VISIBLE);
                adsBox.setVisibility(View.GONE);
                // The second animateIn argument starts at 1500 and drops by 100 per row; with 5
                // answers the rows get 1500, 1400, 1300, 1200 and 1100.
                int delay = 1500;
                for (int i = 0; i < remainingCount; i++) {
                    AnimationHelper.animateIn(answerRows.get(i), delay, "down");
                    delay -= 100;
                }
            }
        }, 8000);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                showCaption("Kamu Mempunyai 20 detik Untuk menjawab.", 3000);
            }
        }, 13000);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) startAnswerTimer();
            }
        }, 17000);
    }

    /**
     * Starts a fresh 20-second countdown after cancelling any earlier task. A task cancelled
     * through cancel(true) gets onCancelled instead of onPostExecute, so the timeout submit only
     * fires when the loop ends on its own: time runs out, isActive turns false, or the activity is
     * destroyed.
     */
    private void startAnswerTimer() {
        secondsLeft = 20;
        timerText.setText("" + secondsLeft);
        timerText.setVisibility(View.VISIBLE);

        if (timerTask != null) {
            if (timerTask.getStatus() == AsyncTask.Status.RUNNING || timerTask.getStatus() == AsyncTask.Status.PENDING) {
                timerTask.cancel(true);
            }
            timerTask = null;
        }

        timerTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The decrement and the label update are posted to the UI thread, so secondsLeft
                // is only changed on that thread. The loop also stops once isActive turns false at
                // the end of the game or on exit, or when the screen is destroyed, and counts nothing
                // while the game is paused.
                while ((secondsLeft > 0) && isActive && !isDestroyed()) {
                    if (!paused) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondsLeft--;
                            timerText.setText(stringConverter.toText(secondsLeft));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the sleep, and the cancelled countdown ends here.
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // On timeout the text currently in the answer field is still what gets checked,
                // because submitAnswer reads the field.
                submitAnswer(null);
            }
        }.execute();

        // Input opens together with the countdown, and mode 1 starts a fresh looping tick.
        inputLayout.setVisibility(View.VISIBLE);
        updateTick(1);
    }

    private void submitAnswer(final String answer) {
        // secondsLeft counts down from 20, so a value of 14 or more means the answer came within
        // the first 6 seconds. The "quick" flag is written after the first unlock attempt while
        // signed in, so the unlock is only tried once per install, even if it throws.
        if ((secondsLeft >= 14) && !prefs.getBoolean("quick", false) && isSignedIn()) {
            try {
                unlockAchievement(getString(R.string.achievement_quick_answer));
            } catch (Exception e) {
            }
            prefs.edit().putBoolean("quick", true).commit();
        }

        // Mode 2 stops the tick. The countdown is then cancelled so it cannot also trigger a
        // timeout submit for this answer.
        updateTick(2);
        inputMethodManager.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);

        if (timerTask != null) {
            if (timerTask.getStatus() == AsyncTask.Status.RUNNING || timerTask.getStatus() == AsyncTask.Status.PENDING) {
                timerTask.cancel(true);
            }
            timerTask = null;
        }

        timerText.setVisibility(View.GONE);
        inputLayout.setVisibility(View.INVISIBLE);

        showCaption("Mari Kita Lihat Apakah " + answerInput.getText().toString() + " Benar... Survei membuktikan...", 3000);

        quizDb.open();
        // The lookup returns points and a 1-based position, or null for no match. Example:
        // {"25","3"} maps to index 2, and after 4 seconds that slot shows the typed text and 25 is
        // added to both stage and total scores.
        final String[] result = quizDb.getAnswerResult(answerInput.getText().toString(), questionId);
        quizDb.close();
        if (result != null) {
            final int index = Integer.valueOf(result[1]) - 1;
            // Only a slot still showing "..." counts as correct; naming an already revealed answer
            // is handled as a miss.
            if (answerViews.get(index).getText().toString().equalsIgnoreCase("...")) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive) {
                            // The field is read again 4 seconds later, so the displayed text is
                            // whatever the field holds then.
                            answerViews.get(index).setText(answerInput.getText().toString());
                            valueViews.get(index).setText(result[0]);
                            remainingCount--;
                            stageScore += Integer.valueOf(result[0]);
                            totalScore += Integer.valueOf(result[0]);
                            updateScoreboard();
                            answerInput.setText("");
                            onCorrectAnswer();
                        }
                    }
                }, 4000);
            } else {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive) {
                            answerInput.setText("");
                            onWrongAnswer();
                        }
                    }
                }, 4000);
            }
        } else {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        answerInput.setText("");
                        onWrongAnswer();
                    }
                }
            }, 4000);
        }
    }

    /**
     * The first correct answer per install tries the "good" unlock once. When no answers remain,
     * the sweep caption follows at 4 s and round wrap-up at 8 s; otherwise a new countdown starts
     * after 4 s.
     */
    private void onCorrectAnswer() {
        if (!prefs.getBoolean("good", false) && isSignedIn()) {
            try {
                unlockAchievement(getString(R.string.achievement_permulaan_bagus));
            } catch (Exception e) {
            }
            prefs.edit().putBoolean("good", true).commit();
        }

        soundPlayer.play(R.raw.correct);
        showCaption("Benar!", 3000);

        if (remainingCount < 1) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        // A returned "no" means there is nothing to unlock.
                        String achievementId = achievements.checkSweepAchievement();
                        if (!achievementId.equalsIgnoreCase("no")) {
                            try {
                                unlockAchievement(achievementId);
                            } catch (Exception e) {
                            }
                        }
                        showCaption("SELAMAT! Kamu Berhasil Sapu Bersih!", 3000);
                        soundPlayer.play(R.raw.correct);
                    }
                }
            }, 4000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) proceedAfterRound();
                }
            }, 8000);
        } else {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) startAnswerTimer();
                }
            }, 4000);
        }
    }

    /**
     * Each miss costs one life. Going from 3 to 2 shows one mark, from 2 to 1 shows two, and from
     * 1 to 0 shows all three. With no lives left, the answers are revealed 7 seconds later after
     * two captions.
     */
    private void onWrongAnswer() {
        if (!prefs.getBoolean("bad", false) && isSignedIn()) {
            try {
                unlockAchievement(getString(R.string.achievement_coba_lagi));
            } catch (Exception e) {
            }
            prefs.edit().putBoolean("bad", true).commit();
        }

        soundPlayer.play(R.raw.wrong);
        livesLeft--;
        switch (livesLeft) {
            case 0:
                findViewById(R.id.wrong1).setVisibility(View.VISIBLE);
                findViewById(R.id.wrong2).setVisibility(View.VISIBLE);
                findViewById(R.id.wrong3).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.wrong1).setVisibility(View.VISIBLE);
                findViewById(R.id.wrong2).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.wrong1).setVisibility(View.VISIBLE);
                break;
        }

        if (livesLeft > 0) {
            showCaption("Sayang Sekali... Tidak ada. Kesempatan Kamu Tinggal " + livesLeft, 3000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) startAnswerTimer();
                }
            }, 4000);
        } else {
            showCaption("Sayang Sekali... Tidak ada.", 3000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) showCaption("Kesempatan kamu sudah habis. Mari kita buka jawabannya.", 3000);
                }
            }, 4000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) revealAnswers();
                }
            }, 7000);
        }
    }

    /**
     * Shows every answer still hidden, one every 1500 ms starting at 2000 ms. Example: three
     * hidden answers appear at 2000, 3500 and 5000, leaving revealDelay at 6500. The next-round
     * caption then comes at 8500 and the transition at 16500, or, in round 3, the finish screen at
     * 9500.
     */
    private void revealAnswers() {
        String achievementId = achievements.checkBabakAchievement();
        if (!achievementId.equalsIgnoreCase("no")) {
            try {
                unlockAchievement(achievementId);
            } catch (Exception e) {
            }
        }

        quizDb.open();
        remainingAnswers = quizDb.getAnswers(questionId);
        quizDb.close();

        long revealDelay = 2000;
        if (remainingAnswers.size() > 0) {
            for (int i = 0; i < remainingAnswers.size(); i++) {
                final String[] answer = remainingAnswers.get(i);
                // Answer rows are text, points and 1-based position; slots already filled by the
                // player are skipped and add no delay.
                if (answerViews.get(Integer.valueOf(answer[2]) - 1).getText().toString().equalsIgnoreCase("...")) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive) {
                                answerViews.get(Integer.valueOf(answer[2]) - 1).setText(answer[0]);
                                valueViews.get(Integer.valueOf(answer[2]) - 1).setText(answer[1]);
                                soundPlayer.play(R.raw.correct);
                            }
                        }
                    }, revealDelay);
                    revealDelay += 1500;
                }
            }
        }

        if (stageNumber < 3) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        showCaption("Mari kita mulai Babak Ke " + (stageNumber + 1), 7000);
                        soundPlayer.play(R.raw.split);
                    }
                }
            }, revealDelay + 2000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    // The "inter_babak" preference, true by default, decides whether an
                    // interstitial plays between rounds.
                    if (prefs.getBoolean("inter_babak", true)) {
                        showInterstitialThen();
                    } else {
                        proceedToNextRound();
                    }
                }
            }, 10000 + revealDelay);
        } else {
            scheduleFinish(3000 + revealDelay);
        }
    }

    /**
     * Wraps up a swept round on fixed timings: next-round caption at 3 s and transition at 10 s,
     * or the finish screen after 3 s in round 3.
     */
    private void proceedAfterRound() {
        String achievementId = achievements.checkBabakAchievement();
        if (!achievementId.equalsIgnoreCase("no")) {
            try {
                unlockAchievement(achievementId);
            } catch (Exception e) {
            }
        }

        if (stageNumber < 3) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        showCaption("Mari kita mulai Babak Ke " + (stageNumber + 1), 6000);
                        soundPlayer.play(R.raw.split);
                    }
                }
            }, 3000);
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (prefs.getBoolean("inter_babak", true)) {
                        showInterstitialThen();
                    } else {
                        proceedToNextRound();
                    }
                }
            }, 10000);
        } else {
            scheduleFinish(3000);
        }
    }

    /**
     * With a loaded ad, the next round starts only when the ad is closed, and a new ad is then
     * requested. Without one, the round advances at once and a reload is requested.
     */
    private void showInterstitialThen() {
        // Nothing is shown once the player has left the game.
        if (interstitialAd != null && isActive) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (isActive) {
                            resetRoundViews();
                            advanceQuestion();
                            updateScoreboard();
                        }
                        super.onAdClosed();
                        // This replaces interstitialAd and adRequest with new objects, so the next
                        // round waits on a fresh ad.
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                if (isActive) {
                    resetRoundViews();
                    advanceQuestion();
                    updateScoreboard();
                    loadInterstitial();
                }
            }
        }
    }

    /**
     * Advances to the next round without an ad, only while the game is active.
     */
    private void proceedToNextRound() {
        if (isActive) {
            resetRoundViews();
            advanceQuestion();
            updateScoreboard();
        }
    }

    /**
     * The score is stored and submitted at once; only the finish screen waits for delay. Clearing
     * isActive there stops every pending game step and ends the countdown loop.
     */
    private void scheduleFinish(long delay) {
        addScore(totalScore);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    isActive = false;
                    mainLayout.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.finish_score)).setText(totalScore + "");
                    finishLayout.setVisibility(View.VISIBLE);
                    soundPlayer.play(R.raw.split);
                }
            }
        }, delay);
    }

    /**
     * Adds the session total to the verified stored score and stores it with a new hash. Example:
     * a stored 150 with a matching key plus 80 earned gives 230, keyed by the digest of
     * "Oke2301503". The cumulative and session values then go to separate leaderboards, and
     * submission errors are ignored.
     */
    private void addScore(int earnedScore) {
        int currentScore = verifyStoredScore(prefs.getInt("tscore", 0), prefs.getString("key", ""));
        currentScore += earnedScore;
        String hash = Md5Hasher.md5("Oke" + String.valueOf(currentScore) + "1503");

        savedScore = currentScore;
        prefs.edit().putInt("tscore", currentScore).putString("key", hash).apply();

        try {
            submitSavedScore();
            submitLeaderboardScore(earnedScore);
        } catch (Exception e) {
        }
    }

    /**
     * Creates a new interstitial on each call and builds the shared request with three test device
     * ids from AdConfig.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);

        adRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.testDeviceIds[0])
                .addTestDevice(AdConfig.testDeviceIds[1])
                .addTestDevice(AdConfig.testDeviceIds[2])
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Mode 1 replaces the tick player: any old one is stopped and released, and a new looping one
     * is created while the game is active, starting only when not paused. Any other mode just
     * stops and releases it. An IllegalStateException from stop, reset or release is ignored.
     */
    private void updateTick(int mode) {
        if (mode == 1) {
            if (tickSound != null) {
                try {
                    if (tickSound.isPlaying()) tickSound.stop();
                    tickSound.reset();
                    tickSound.release();
                    tickSound = null;
                } catch (IllegalStateException e) {
                }
            }
            if (isActive) {
                tickSound = MediaPlayer.create(getApplicationContext(), R.raw.tick);
                tickSound.setLooping(true);
                if (!paused) tickSound.start();
            }
        } else {
            if (tickSound != null) {
                try {
                    if (tickSound.isPlaying()) tickSound.stop();
                    tickSound.reset();
                    tickSound.release();
                    tickSound = null;
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    /**
     * Stops the game: isActive is cleared first so pending callbacks and the countdown loop stop.
     * The countdown is then cancelled, the players are released, and the activity finishes.
     */
    private void shutdown() {
        isActive = false;

        if (timerTask != null) {
            if (timerTask.getStatus() == AsyncTask.Status.RUNNING || timerTask.getStatus() == AsyncTask.Status.PENDING) {
                timerTask.cancel(true);
            }
            timerTask = null;
        }

        if (tickSound != null) {
            try {
                if (tickSound.isPlaying()) tickSound.stop();
                tickSound.reset();
                tickSound.release();
                tickSound = null;
            } catch (IllegalStateException e) {
            }
        }

        if (backgroundMusic != null) {
            try {
                if (backgroundMusic.isPlaying()) backgroundMusic.stop();
                backgroundMusic.reset();
                backgroundMusic.release();
                backgroundMusic = null;
            } catch (IllegalStateException e) {
            }
        }

        // soundPlayer is released and cleared here; scheduled steps that play sounds check
        // isActive first.
        soundPlayer.release();
        soundPlayer = null;

        finish();
    }
}
