/*
 * Downloads new quiz content and stores it locally. In the background it counts the local question
 * and word rows and puts both counts in the request path. On the UI thread it inserts the returned
 * questions, answers and words, updates "maxqid" and shows a toast. questionCount and wordCount
 * are set in the background step before the URL is built.
 */
package com.galrozo.kuisfamilyseratus.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galrozo.kuisfamilyseratus.database.QuizDatabase;
import com.galrozo.kuisfamilyseratus.util.AdConfig;
import com.galrozo.kuisfamilyseratus.util.JsonFetcher;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSyncTask extends AsyncTask<Void, Void, JSONObject> {
    Context context;
    SharedPreferences prefs;
    QuizDatabase quizDb;
    int wordCount;
    int questionCount;
    public QuestionSyncTask(Context context, SharedPreferences prefs){
        this.context = context;
        this.prefs = prefs;
        quizDb = new QuizDatabase(this.context);
    }

    /**
     * All three arrays "q", "a" and "w" must be present. A missing one throws before any insert,
     * and the exception is ignored, so nothing is stored. Each non-empty array opens and closes
     * the database around its own insert loop.
     */
    private void importData(JSONObject result){
        if(result!=null){
            try{
                JSONArray q = result.getJSONArray("q");
                JSONArray a = result.getJSONArray("a");
                JSONArray w = result.getJSONArray("w");
                if(q.length()>0){
                    quizDb.open();
                    for (int i=0;i<q.length();i++){
                        JSONObject qs = q.getJSONObject(i);
                        quizDb.insertQuestion(qs);
                    }
                    int count = quizDb.countQuestions();
                    // "maxqid" holds the question row count after inserting, which is not the
                    // largest id.
                    prefs.edit().putInt("maxqid",count).apply();
                    quizDb.close();
                }
                if(a.length()>0){
                    quizDb.open();
                    for(int i=0;i<a.length();i++){
                        JSONObject ans = a.getJSONObject(i);
                        quizDb.insertAnswer(ans);
                    }
                    quizDb.close();
                }
                if(w.length()>0){
                    quizDb.open();
                    for (int i=0;i<w.length();i++){
                        JSONObject wrd = w.getJSONObject(i);
                        quizDb.insertWord(wrd);
                    }
                    quizDb.close();
                }
                // The toast reports how many questions were received. Insert failures are ignored
                // inside QuizDatabase, so fewer rows may have been added.
                if(q.length()>0) Toast.makeText(context, "Update: "+q.length()+ " pertanyaan ditambahkan.", Toast.LENGTH_LONG).show();
            }
            catch (JSONException e){}
        }
    }

    /**
     * Opens and closes the database once, waits two seconds, then builds a new QuizDatabase before
     * counting. A JSON fetch that throws MalformedURLException leaves result null, and importData
     * skips null.
     */
    protected JSONObject fetchData(Void... voids) {
        JSONObject result = null;
        JsonFetcher fetcher = new JsonFetcher();
        quizDb.open();
        quizDb.close();
        try {Thread.sleep(2000);}
        catch (InterruptedException e){}
        quizDb = new QuizDatabase(context);
        quizDb.open();
        wordCount = quizDb.countWords();
        questionCount = quizDb.countQuestions();
        quizDb.close();
        try{
            // With 1200 questions and 5000 words, the path becomes QUESTION_URL + "/1200/5000".
            result = fetcher.fetch(AdConfig.QUESTION_URL+"/"+questionCount+"/"+wordCount,null);
        }catch (MalformedURLException e){}
        AdConfig.recordUrl(AdConfig.QUESTION_URL+"/"+questionCount+"/"+wordCount);
        AdConfig.saveResponse(result);
        return result;
    }

    protected void handleResult(JSONObject json){
        super.onPostExecute(json);
        importData(json);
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
}
