package com.torsanor.postgraduate.polyv.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local list of downloaded lessons: one row per directory id. */
public class PolyvDownloadSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "polyv_download.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE = "downloadlist";

    private static PolyvDownloadSQLiteHelper instance;

    private final Context appContext;

    private PolyvDownloadSQLiteHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * The one helper for the app, tied to the application context (made anew only if the
     * application itself changed, as between Robolectric tests).
     */
    public static synchronized PolyvDownloadSQLiteHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PolyvDownloadSQLiteHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "directory_id TEXT UNIQUE, title TEXT, video_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds a downloaded lesson; a row with the same directory id is replaced. */
    public void insert(String directoryId, String title, String videoUrl) {
        ContentValues values = new ContentValues();
        values.put("directory_id", directoryId);
        values.put("title", title);
        values.put("video_url", videoUrl);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
