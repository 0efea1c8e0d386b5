package re.touchwa.sofidel.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

import org.json.JSONObject;

import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.PollsDataSource;
import re.touchwa.sofidel.model.Poll;
import re.touchwa.sofidel.model.Reply;
import re.touchwa.sofidel.request.TWRPollRequest;
import re.touchwa.sofidel.util.Utils;

/**
 * One poll, the "id" argument, as stored by PollsDataSource: its question and its replies with
 * their votes and percentages. The user picks a reply and sends it; after a successful vote the
 * poll is read back, voted and with the new counts, and can no longer be sent.
 */
public class SurveyDetailFragment extends TWRFragment {

    Context mContext;
    Poll poll;
    List<Reply> replies;

    TextView question;
    RadioGroup repliesGroup;
    TextView total;
    Button send;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        onPrepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_detail, container, false);
        question = (TextView) rootView.findViewById(R.id.surveyQuestion);
        repliesGroup = (RadioGroup) rootView.findViewById(R.id.surveyReplies);
        total = (TextView) rootView.findViewById(R.id.surveyTotal);
        send = (Button) rootView.findViewById(R.id.surveySend);

        // Sending needs a chosen reply.
        repliesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                send.setEnabled(checkedId != View.NO_ID);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = repliesGroup.indexOfChild(repliesGroup.findViewById(repliesGroup.getCheckedRadioButtonId()));
                send.setEnabled(false);
                new onSendReply(replies.get(checked)).execute();
            }
        });

        if (poll != null) {
            bindView();
        }
        return rootView;
    }

    /**
     * Reads the poll and its replies, in the order of the poll's replies_id.
     */
    private void onPrepareData() {
        PollsDataSource db = new PollsDataSource(mContext);
        db.open();
        poll = db.getPoll(getArguments().getString("id"));
        if (poll != null) {
            replies = db.getReplies(poll.getReplies_id());
        }
        db.close();
    }

    /**
     * One choice per reply with its votes and percentage; a voted poll shows its choices disabled
     * and no send button.
     */
    private void bindView() {
        boolean voted = "Y".equals(poll.getVoted());
        question.setText(poll.getQuestion());
        total.setText(getString(R.string.SURVEYS_total, poll.getTotal_votes()));

        repliesGroup.removeAllViews();
        for (Reply reply : replies) {
            RadioButton choice = new RadioButton(getActivity());
            choice.setId(View.generateViewId());
            choice.setText(getString(R.string.SURVEYS_reply, reply.getContent(), reply.getVotes(), reply.getStatistic()));
            choice.setEnabled(!voted);
            repliesGroup.addView(choice);
        }
        send.setVisibility(voted ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the vote off the main thread (the request blocks), then shows the answer's message
     * and, after a successful vote, the poll as stored by the request.
     */
    private class onSendReply extends AsyncTask<Void, Void, JSONObject> {

        Reply reply;

        private onSendReply(Reply reply) {
            this.reply = reply;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return TWRPollRequest.getInstance(mContext).sendPollReply(poll, reply);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The user may have left the screen while the vote was on its way.
            if (!isAdded()) {
                return;
            }
            Snackbar snackbar = Utils.getInstance(mContext).createSnackbar(getActivity(), result.optString("message"), getString(R.string.SURVEYS_error_generic), false);
            snackbar.type(SnackbarType.MULTI_LINE);
            snackbar.show(getActivity());

            if (result.optBoolean("status")) {
                onPrepareData();
                bindView();
            } else {
                send.setEnabled(true);
            }
        }
    }
}
