/*
 * Gives quiz access to the SQLite database that AssetDatabaseHelper copies from the app's assets.
 * open() must run before any query or insert, because db is only set there, and close() releases
 * it. The insert methods swallow JSON and SQL errors, so one bad record in a batch does not stop
 * the others. The question and answer lookups return null when nothing matches.
 */
package com.galrozo.kuisfamilyseratus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizDatabase {

    /**
     * Returns up to 10 words containing the query, or an empty list when nothing matches.
     */
    public ArrayList<String> searchWords(String query){
        // Matches anywhere in the word: query "ma" becomes "%ma%". At most 10 rows are returned,
        // and the second column of each row is added.
        ArrayList<String> results = new ArrayList<>();
        String SQL = "SELECT * FROM words WHERE word LIKE ? LIMIT 0,10";
        Cursor cursor = db.rawQuery(SQL,new String[]{"%"+query+"%"});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            results.add(cursor.getString(1));
            while (cursor.moveToNext()){
                results.add(cursor.getString(1));
            }
        }
        cursor.close();
        return results;
    }
    private final AssetDatabaseHelper helper;
    private SQLiteDatabase db;
    private Context context;

    public QuizDatabase(Context context){
        this.context = context;
        // Construction copies the asset database if needed; a failed copy throws an Error, which
        // this catch lets through.
        helper = new AssetDatabaseHelper(this.context,"",null,0);
        try {
            helper.createDatabaseIfNeeded();
        }
        catch (Exception e){}
    }

    public void open(){
        // Inserts and queries use this same handle until close().
        db = helper.getReadableDatabase();
    }
    public void close(){
        db.close();
    }

    /**
     * A record with a missing field, or a rejected row, is skipped silently.
     */
    public void insertQuestion(JSONObject q){
        try{
            String SQL = "INSERT INTO question(question, key, num_answer, aqid) VALUES(?,?,?,?)";
            db.execSQL(SQL,new Object[]{q.getString("question"),q.getString("key"),q.getInt("num_answer"),q.getInt("aqid")});
        }catch(JSONException | SQLException e){}
    }

    public void insertAnswer(JSONObject a){
        try {
            String SQL = "INSERT INTO answer(qid, answer, score, orderx, fixed_answer, aaid) VALUES(?,?,?,?,?,?)";
            db.execSQL(SQL,new Object[]{a.getString("qid"),a.getString("answer"),a.getInt("score"),a.getInt("orderx"),a.getInt("fixed_answer"),a.getInt("aaid")});
        }catch (SQLException | JSONException e){}
    }

    public void insertWord(JSONObject w){
        try{
            String SQL = "INSERT INTO words(word, awid) VALUES(?,?)";
            db.execSQL(SQL,new Object[]{w.getString("word"),w.getInt("awid")});
        }catch(SQLException | JSONException es){}
    }

    /**
     * COUNT(*) always returns one row, so an empty table gives 0.
     */
    public int countQuestions(){
        String SQL = "SELECT COUNT(*) FROM question";
        Cursor cursor = db.rawQuery(SQL,null);
        int result = 0;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public int countWords(){
        String SQL = "SELECT COUNT(*) FROM words";
        Cursor cursor = db.rawQuery(SQL,null);
        int result = 0;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Looks up by aqid and returns question, key and num_answer as text. Returns null if no row
     * matches, so callers must check.
     */
    public String[] getQuestion(int id){
        String[] result = null;
        String SQL = "SELECT question, key, num_answer FROM question WHERE aqid = "+id;
        Cursor cursor = db.rawQuery(SQL,null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            result = new String[]{cursor.getString(0),cursor.getString(1),String.valueOf(cursor.getInt(2))};
        }
        cursor.close();
        return result;
    }

    /**
     * Answer text comes from the words row whose awid equals fixed_answer. Answers with no
     * matching word are left out by the inner join. When nothing matches, the result is null, not
     * an empty list.
     */
    public ArrayList<String[]> getAnswers(int id){
        ArrayList<String[]> results = null;
        String SQL = "SELECT b.word, a.score, a.orderx FROM answer a JOIN words b ON b.awid = a.fixed_answer WHERE a.qid = "+id;
        Cursor cursor = db.rawQuery(SQL,null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            results = new ArrayList<>();
            results.add(new String[]{cursor.getString(0),String.valueOf(cursor.getInt(1)),String.valueOf(cursor.getInt(2))});
            while (cursor.moveToNext()){
                results.add(new String[]{cursor.getString(0),String.valueOf(cursor.getInt(1)),String.valueOf(cursor.getInt(2))});
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Uses two lookups. It first finds the word case-insensitively and takes its third column as a
     * key. It then finds an answer to the question whose text contains "[key]": key 42 matches
     * "%[42]%". It returns that answer's fourth and fifth columns as text, or null if either
     * lookup finds nothing.
     */
    public String[] getAnswerResult(String search, int questionId){
        String[] result = null;
        String SQL = "SELECT * FROM words WHERE word = ? COLLATE NOCASE LIMIT 0,1";
        Cursor cursor = db.rawQuery(SQL,new String[]{search.toLowerCase()});
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            int key = cursor.getInt(2);
            cursor.close();
            String SQL2 = "SELECT * FROM answer WHERE answer LIKE '%["+key+"]%' AND qid = "+questionId+" LIMIT 0,1";
            cursor = db.rawQuery(SQL2,null);
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                result = new String[]{String.valueOf(cursor.getInt(3)), String.valueOf(cursor.getInt(4))};
            }
        }
        cursor.close();
        return result;
    }
}
