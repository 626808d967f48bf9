/*
 * Keeps a SQLite table of frame rows, each a path and a position, through the platform's
 * SQLiteOpenHelper, which runs onCreate the first time the database is opened. insertFrame adds a
 * row, and updatePosition rewrites the position of every row with the given path.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import model.FrameInfo;

/**
 * SQLite store of the selected frames (path and grid position).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "frames.db";
    private static final String TABLE_FRAMES = "frames";

    public DatabaseHelper(Context context) throws IOException {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FRAMES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opening a writable database here makes the helper create the file and the table at once
     * rather than on the first insert.
     */
    public void open() {
        getWritableDatabase();
    }

    public void insertFrame(FrameInfo frame) {
        ContentValues values = new ContentValues();
        values.put("path", frame.path);
        values.put("position", frame.position);
        getWritableDatabase().insert(TABLE_FRAMES, null, values);
    }

    public void updatePosition(String path, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        getWritableDatabase().update(TABLE_FRAMES, values, "path = ?", new String[]{path});
    }

    public void verify() {
        // Runs a query over the whole table and closes the cursor at once, so a failure to open or
        // read the table shows up here.
        getReadableDatabase().query(TABLE_FRAMES, null, null, null, null, null, null).close();
    }
}
