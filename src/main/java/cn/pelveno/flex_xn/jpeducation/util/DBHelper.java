/*
 * Caches question data per user in a local SQLite table, CurSubject, keyed by user id and question
 * id. WriteCurSubject upserts a list of Data rows inside one transaction, storing each row's
 * answer list as a Gson JSON string. ReadCurSubject loads one user's rows ordered by question
 * number and rebuilds the answer lists from that JSON with org.json. Both methods close the
 * database in their finally blocks, so each call reopens it through the helper.
 */
package cn.pelveno.flex_xn.jpeducation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {
    private Context mContext;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Opens the writable database to learn its file path and returns everything before the last
     * slash, so "a/b/q.db" gives "a/b". Returns an empty string when no database or path is
     * available.
     */
    public String getDatabaseDir() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String path = db.getPath();
            if (path != null && !path.isEmpty()) {
                return path.substring(0, path.lastIndexOf('/'));
            }
        }
        return "";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Drops any existing table before creating it, so a freshly created database always
            // starts with an empty table; an exception from either statement is swallowed.
            db.execSQL("DROP TABLE IF EXISTS CurSubject");
            // The composite primary key (Uid, QuId) is what lets WriteCurSubject's replace
            // overwrite an existing question for the same user instead of adding a second row.
            db.execSQL("CREATE TABLE IF NOT EXISTS CurSubject (Uid TEXT NOT NULL,QuId TEXT NOT NULL,QuNo INTEGER NOT NULL," +
                    "ID INTEGER NOT NULL,QuType INTEGER NOT NULL,QuContent TEXT NOT NULL,SourceFile TEXT NOT NULL,Analyse " +
                    "TEXT NOT NULL,AnsNum INTEGER NOT NULL,WrongNum INTEGER NOT NULL,IsFav INTEGER NOT NULL,Answer TEXT NOT NULL," +
                    "AnsQuNo TEXT,PRIMARY KEY(Uid,QuId))");
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean WriteCurSubject(String Uid, List<Data> datas) {
        return WriteCurSubject(Uid, datas, false);
    }

    /**
     * Returns true only when every row was written and the transaction committed. Any exception
     * ends the transaction without setTransactionSuccessful, so all rows and the optional clear
     * are rolled back and false is returned; a null list also lands in the catch and gives false.
     */
    public boolean WriteCurSubject(String Uid, List<Data> datas, boolean clearAll) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // clearAll empties the table for every user, not just Uid, and does it inside the same
            // transaction, so a failed write keeps the old rows.
            if (clearAll) {
                db.execSQL("DELETE FROM CurSubject");
            }
            for (int i = 0; i < datas.size(); i++) {
                Data data = datas.get(i);
                // One ContentValues is reused across rows, so it must be cleared each time to
                // avoid carrying a column over from the previous question.
                values.clear();
                values.put("Uid", Uid);
                values.put("QuId", data.getQuId());
                values.put("QuNo", data.getQuNo());
                values.put("ID", data.getID());
                values.put("QuType", data.getQuType());
                values.put("QuContent", data.getQuContent());
                values.put("SourceFile", data.getSourceFile());
                values.put("Analyse", data.getAnalyse());
                values.put("AnsNum", data.getAnsNum());
                values.put("WrongNum", data.getWrongNum());
                values.put("IsFav", data.getIsFav());
                // The whole answer list is serialized to JSON text in one column, which
                // ReadCurSubject parses back field by field.
                values.put("Answer", new Gson().toJson(data.getAnswer()));
                values.put("AnsQuNo", data.getAnsQuNo());
                // replace deletes any row with the same (Uid, QuId) and inserts this one, so
                // duplicates in datas leave only the last occurrence.
                db.replace("CurSubject", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Returns null, not an empty list, when the user has no rows, when every row is skipped, or
     * when any query or parse step throws; callers must null-check.
     */
    public List<Data> ReadCurSubject(String Uid) {
        SQLiteDatabase db = getReadableDatabase();
        List<Data> list = null;
        Cursor cursor = null;
        try {
            Data data;
            cursor = db.rawQuery("SELECT QuNo,ID,QuId,QuType,QuContent,SourceFile,Analyse,AnsNum,WrongNum,IsFav," +
                    "Answer,AnsQuNo FROM CurSubject WHERE Uid=? ORDER BY QuNo", new String[]{Uid});
            if (cursor.moveToFirst()) {
                do {
                    data = new Data();
                    data.setQuNo(cursor.getInt(0));
                    data.setID(cursor.getString(1));
                    data.setQuId(cursor.getString(2));
                    data.setQuType(cursor.getInt(3));
                    data.setQuContent(cursor.getString(4));
                    data.setSourceFile(cursor.getString(5));
                    data.setAnalyse(cursor.getString(6));
                    data.setAnsNum(cursor.getInt(7));
                    data.setWrongNum(cursor.getInt(8));
                    data.setIsFav(cursor.getInt(9));
                    String answers = cursor.getString(10);
                    JSONArray answerArray = new JSONArray(answers);
                    List<Answer> answerList = new ArrayList<>();
                    for (int index = 0; index < answerArray.length(); index++) {
                        JSONObject object = answerArray.getJSONObject(index);
                        Answer answer = new Answer();
                        // Each JSON element must carry QuId, AnsNo, AnsContent and AnsIsTrue; a
                        // missing key throws JSONException and the whole read returns null.
                        answer.setQuId(object.getString("QuId"));
                        answer.setAnsNo(object.getString("AnsNo"));
                        answer.setAnsContent(object.getString("AnsContent"));
                        answer.setAnsIsTrue(object.getInt("AnsIsTrue"));
                        answerList.add(answer);
                    }
                    // Questions with an empty answer array are dropped. Inside a do-while,
                    // continue jumps to the moveToNext condition, so reading simply moves on to
                    // the next row.
                    if (answerList.size() == 0) {
                        continue;
                    }
                    data.setAnswer(answerList);
                    data.setAnsQuNo(cursor.getString(11));
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
