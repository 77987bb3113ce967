/*
 * Keeps one row per article id in a local SQLite table, holding when the article was read and the
 * page reached. Inserts never overwrite: both insert paths and saveProgress's fallback use
 * CONFLICT_IGNORE, so the unique newsid column decides. The query helpers run caller-supplied SQL
 * and fold the result into a comma-wrapped id string or one page number. deleteBefore turns a text
 * date into milliseconds before deleting by read time. Every public method is synchronized on the
 * instance, so calls through one DAO run one at a time.
 */
package com.lanrezo.ppread.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrezo.ppread.entity.ReadNews;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 已阅读新闻数据库：表 readNews，每篇文章一行（newsid 唯一），记录阅读时间 readtime（毫秒）与阅读进度 currentpage（从 1 开始）。
 */
public class ReadNewsDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "read_news.db";
    /**
     * onUpgrade does nothing, so raising this number leaves an existing table as it is.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "readNews";
    private static final String COLUMN_NEWS_ID = "newsid";
    private static final String COLUMN_READ_TIME = "readtime";
    private static final String COLUMN_CURRENT_PAGE = "currentpage";

    /**
     * Date forms deleteBefore accepts, tried in order; the whole text must match one of them. The
     * first is what TimeUtils.format gives.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public ReadNewsDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already has the table. The UNIQUE on
        // newsid is what makes the CONFLICT_IGNORE inserts skip known articles.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NEWS_ID + " INTEGER NOT NULL UNIQUE, "
                + COLUMN_READ_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_CURRENT_PAGE + " INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Runs the given query and returns the newsid of every row wrapped in commas, e.g. ",12,34,", so
     * callers can test contains("," + id + ","). No rows give ",".
     */
    public synchronized String query(String sql, String[] args) {
        StringBuilder ids = new StringBuilder(",");
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // getColumnIndex gives -1 when the query does not select newsid; the loop then never
            // runs and the result is ",".
            int index = cursor.getColumnIndex(COLUMN_NEWS_ID);
            while (index >= 0 && cursor.moveToNext()) {
                ids.append(cursor.getInt(index)).append(",");
            }
        } finally {
            cursor.close();
        }
        return ids.toString();
    }

    /**
     * Runs the given query and returns the saved page of its first row, or 1 when there is none.
     */
    public synchronized int queryCurrentPage(String sql, String[] args) {
        int page = 1;
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            int index = cursor.getColumnIndex(COLUMN_CURRENT_PAGE);
            // Only the first row counts. A missing column or an empty result keeps the default of
            // 1.
            if (index >= 0 && cursor.moveToFirst()) {
                page = cursor.getInt(index);
            }
        } finally {
            cursor.close();
        }
        // A stored value below 1, such as 0, is raised to 1.
        return page < 1 ? 1 : page;
    }

    /**
     * Stores the page being read. An article without a row (opened from search or collections)
     * gets one, read now.
     */
    public synchronized void saveProgress(int currentPage, int newsId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CURRENT_PAGE, currentPage);
        // Updates first and inserts only when no row matched. For example, saveProgress(3, 42)
        // with no row for 42 inserts newsid 42 at page 3 with the current time.
        int updated = db.update(TABLE, values, COLUMN_NEWS_ID + " = ?", new String[]{String.valueOf(newsId)});
        if (updated == 0) {
            values.put(COLUMN_NEWS_ID, newsId);
            values.put(COLUMN_READ_TIME, System.currentTimeMillis());
            // If this insert conflicts, it is silently dropped.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Adds a read record. An article already recorded keeps its row and progress.
     */
    public synchronized void insert(ReadNews readNews) {
        insert(getWritableDatabase(), readNews);
    }

    public synchronized void insertAll(List<ReadNews> readNewsList) {
        if (readNewsList == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: all rows are committed, or, if an exception skips
        // setTransactionSuccessful, endTransaction rolls them all back.
        db.beginTransaction();
        try {
            for (ReadNews readNews : readNewsList) {
                insert(db, readNews);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void insert(SQLiteDatabase db, ReadNews readNews) {
        // A record without a news id is skipped rather than hitting the NOT NULL column.
        if (readNews == null || readNews.getNewsId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NEWS_ID, readNews.getNewsId());
        values.put(COLUMN_READ_TIME, readNews.getTime() == null ? System.currentTimeMillis() : readNews.getTime());
        // A new record always starts at page 1; for an existing article the whole insert is
        // ignored, so its saved page stays.
        values.put(COLUMN_CURRENT_PAGE, 1);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void deleteById(Integer newsId) {
        if (newsId == null) {
            return;
        }
        getWritableDatabase().delete(TABLE, COLUMN_NEWS_ID + " = ?", new String[]{String.valueOf(newsId)});
    }

    /**
     * Drops the records whose read time is before the given date. The date is text in one of
     * DATE_PATTERNS, or 13 digits of milliseconds; anything else deletes nothing.
     */
    public synchronized void deleteBefore(String formattedDate) {
        Long before = parseDate(formattedDate);
        if (before == null) {
            return;
        }
        // Strictly less than: a record read at exactly the given instant is kept.
        getWritableDatabase().delete(TABLE, COLUMN_READ_TIME + " < ?", new String[]{String.valueOf(before)});
    }

    private static Long parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        // Only exactly 13 digits count as epoch milliseconds. A 10-digit seconds value falls
        // through to the patterns and yields null.
        if (text.matches("\\d{13}")) {
            return Long.valueOf(text);
        }
        for (String pattern : DATE_PATTERNS) {
            // Parsed in the default time zone, so the same text can mean different instants on
            // different devices.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Non-lenient, so an out-of-range field such as month 13 fails instead of rolling over
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The end-of-text check stops a shorter pattern from accepting text with extra
            // characters after the date. A full timestamp matches the first pattern and never
            // reaches the others.
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        return null;
    }
}
