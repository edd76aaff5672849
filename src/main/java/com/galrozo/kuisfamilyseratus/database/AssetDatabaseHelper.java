package com.galrozo.kuisfamilyseratus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database is shipped as an asset and copied into the app database path on first use; schema
 * callbacks are left empty.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private static String databaseName = "wtfin2018.db";
    private static final int ver = 1;

    private void copyDatabaseFromAssets() throws IOException {
        // The asset name differs from the target name in databaseName; the copy writes to
        // databaseName.
        InputStream asset = context.getAssets().open("baru.db");
        // Path to the just created empty db
        String outFileName = context.getDatabasePath(databaseName).getAbsolutePath();
        // Open the empty db as the output stream
        OutputStream output = new FileOutputStream(outFileName);
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        try {
            // read returns -1 at end of stream, ending the loop; a 0 read would also end it early.
            while ((length = asset.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } finally {
            // Close the streams, on an error too
            output.close();
            asset.close();
        }
    }

    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
                String myPath = context.getDatabasePath(databaseName).getAbsolutePath();
            // Opening read-write doubles as an existence check; any failure counts as "does not
            // exist".
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (Exception e){}
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    public void createDatabaseIfNeeded() {
        if (!databaseExists()) {
            // Creating an empty database first makes the databases directory exist so the
            // FileOutputStream can be opened. It is closed before the copy overwrites the file.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {
                // A failed copy leaves no database behind, so the next start copies again.
                context.deleteDatabase(databaseName);
                throw new Error("Error copying database", e);
            }
        }
    }

    public AssetDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version)
    {
        // The name and version arguments are ignored; the fixed name and version 1 are always
        // used.
        super(context, databaseName, factory, ver);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
