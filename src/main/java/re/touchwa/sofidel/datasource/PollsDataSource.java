package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.model.Poll;
import re.touchwa.sofidel.model.Reply;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Polls" and "Replies" tables. A poll names its replies in replies_id, the
 * reply ids joined with '@'; voted is "Y" once this device voted, "N" before. open() must run
 * before any other method.
 */
public class PollsDataSource {

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public PollsDataSource(Context context){
        dbHelper = new eventSQLiteHelper(context);
        mContext = context;
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }

    private ContentValues replyValues(String replyID, String content, String votes, String statistic) {
        ContentValues values = new ContentValues();
        values.put("ID", replyID);
        values.put("content", content);
        values.put("votes", votes);
        values.put("statistic", statistic);
        return values;
    }

    /**
     * Insert only; an existing replyID is left as stored.
     */
    public void insertReply(String replyID, String content, String votes, String statistic) {
        Cursor cursorReplyID = database.query("Replies", null, "ID = ?", new String[]{replyID}, null, null, null);
        if (cursorReplyID.getCount() == 0) {
            database.insert("Replies", null, replyValues(replyID, content, votes, statistic));
        }
        cursorReplyID.close();
    }

    /**
     * Upsert: inserts a new ID, otherwise overwrites content, votes and statistic.
     */
    public void updateReply(String replyID, String content, String votes, String statistic) {
        ContentValues values = replyValues(replyID, content, votes, statistic);
        Cursor cursorReplyID = database.query("Replies", null, "ID = ?", new String[]{replyID}, null, null, null);
        if (cursorReplyID.getCount() == 0) {
            database.insert("Replies", null, values);
        } else {
            database.update("Replies", values, "ID=?", new String[]{replyID});
        }
        cursorReplyID.close();
    }

    private ContentValues pollValues(String pollID, String title, String question, String start,
                                     String end, String total_votes, String replies_id) {
        ContentValues values = new ContentValues();
        values.put("ID", pollID);
        values.put("title", title);
        values.put("question", question);
        values.put("start_date", start);
        values.put("end_date", end);
        values.put("total_votes", total_votes);
        values.put("replies_id", replies_id);
        return values;
    }

    /**
     * Insert only; an existing pollID is left as stored. A new poll is not voted ("N").
     */
    public void insertPoll(String pollID, String title, String question, String start, String end,
                           String total_votes, String replies_id) {
        Cursor cursorPollID = database.query("Polls", null, "ID = ?", new String[]{pollID}, null, null, null);
        if (cursorPollID.getCount() == 0) {
            ContentValues values = pollValues(pollID, title, question, start, end, total_votes, replies_id);
            values.put("voted", "N");
            database.insert("Polls", null, values);
        }
        cursorPollID.close();
    }

    /**
     * Upsert of the passed columns; the voted flag of an existing poll is kept, a new poll starts
     * at "N".
     */
    public void updatePoll(String pollID, String title, String question, String start, String end,
                           String total_votes, String replies_id) {
        ContentValues values = pollValues(pollID, title, question, start, end, total_votes, replies_id);
        Cursor cursorPollID = database.query("Polls", null, "ID = ?", new String[]{pollID}, null, null, null);
        if (cursorPollID.getCount() == 0) {
            values.put("voted", "N");
            database.insert("Polls", null, values);
        } else {
            database.update("Polls", values, "ID=?", new String[]{pollID});
        }
        cursorPollID.close();
    }

    /**
     * Stores the voted flag ("Y" after a vote) of one poll.
     */
    public void setVoted(String pollID, String voted) {
        ContentValues values = new ContentValues();
        values.put("voted", voted);
        database.update("Polls", values, "ID=?", new String[]{pollID});
    }

    /**
     * Exceptions from delete are caught and dropped. The poll's replies stay.
     */
    public void deletePoll(String pollID) {
        try {
            database.delete("Polls", "ID = ?", new String[]{pollID});
        } catch (Exception e) {
        }
    }

    /**
     * ID and title of every stored poll, for the surveys list. The caller must close the cursor.
     */
    public Cursor getCursorListViewPoll() {
        return database.query("Polls", new String[]{"ID", "title"}, null, null, null, null, null);
    }

    /**
     * The stored poll with this ID, or null when there is none.
     */
    public Poll getPoll(String pollID) {
        Poll poll = null;
        Cursor cursor = database.query("Polls", null, "ID = ?", new String[]{pollID}, null, null, null);
        if (cursor.moveToFirst()) {
            poll = new Poll();
            poll.setId(cursor.getString(cursor.getColumnIndex("ID")));
            poll.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            poll.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            poll.setStart(cursor.getString(cursor.getColumnIndex("start_date")));
            poll.setEnd(cursor.getString(cursor.getColumnIndex("end_date")));
            poll.setTotal_votes(cursor.getString(cursor.getColumnIndex("total_votes")));
            poll.setReplies_id(cursor.getString(cursor.getColumnIndex("replies_id")));
            poll.setVoted(cursor.getString(cursor.getColumnIndex("voted")));
        }
        cursor.close();
        return poll;
    }

    /**
     * The replies of a poll, in the order of its '@'-joined replies_id; ids with no stored reply
     * are left out.
     */
    public List<Reply> getReplies(String repliesID) {
        List<Reply> replies = new ArrayList<Reply>();
        for (String replyID : repliesID.split("@")) {
            Cursor cursor = database.query("Replies", null, "ID = ?", new String[]{replyID}, null, null, null);
            if (cursor.moveToFirst()) {
                Reply reply = new Reply();
                reply.setId(cursor.getString(cursor.getColumnIndex("ID")));
                reply.setContent(cursor.getString(cursor.getColumnIndex("content")));
                reply.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
                reply.setStatistic(cursor.getString(cursor.getColumnIndex("statistic")));
                replies.add(reply);
            }
            cursor.close();
        }
        return replies;
    }
}
