/*
 * Robolectric tests of the rating feedback screen against a stub rating server. vote() drives one
 * new screen per call and reads back its result label, and the tests check both what the label
 * shows and which votes the server recorded.
 */
package com.jallerix.spotifypremium;

import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.coreaar.KissRater.KissRateFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.rating.RatingStubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Opens the feedback screen, types the text, taps the button twice and returns the result shown. */
    private String vote(int button, String text) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // any text is typed.
        KissRateFeedbackActivity screen = Robolectric.buildActivity(KissRateFeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText(text);
        // Both taps happen before any reply can arrive; the vote count the server records later
        // shows that the second tap sent nothing.
        screen.findViewById(button).performClick();
        screen.findViewById(button).performClick();
        TextView result = (TextView) screen.findViewById(R.id.tv_feedbackResult);
        // The label starts empty, so any text means the request has finished, whether it succeeded
        // or failed.
        Await.until("the vote's result", () -> result.getText().length() > 0);
        return result.getText().toString();
    }

    /**
     * Checks the fields the server recorded for one vote. The endpoint is built from the kind, so
     * a "negative" vote must have gone to /rate/api/v1/negative/create.
     */
    private void assertVote(JSONObject vote, String kind, String text) throws Exception {
        assertEquals("com.jallerix.spotifypremium", vote.getString("package"));
        assertEquals(kind, vote.getString("vote"));
        assertEquals(text, vote.getString("text"));
        assertEquals("/rate/api/v1/" + kind + "/create", vote.getString("endpoint"));
    }

    @Test
    public void aVoteOfEachKindReachesTheServerOnceAndSuccessIsShown() throws Exception {
        RatingStubServer server = RatingStubServer.start();
        // The server may already hold votes from earlier tests, so the count and the indexes below
        // are taken relative to this number.
        int before = server.votes().size();
        String sent = vote(R.id.positiveButton, "Great app");
        // Both kinds of vote must show the same success text.
        assertEquals(vote(R.id.negativeButton, "Too many ads"), sent);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_sent), sent);

        // Each screen was tapped twice: a vote in flight is not sent again.
        Thread.sleep(300);
        List<JSONObject> votes = server.votes();
        // Two screens with two taps each must give exactly two new votes, in the order they were
        // sent.
        assertEquals(before + 2, votes.size());
        assertVote(votes.get(before), "positive", "Great app");
        assertVote(votes.get(before + 1), "negative", "Too many ads");
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheError() {
        // Stopping the running server makes the screen's request fail to connect.
        RatingStubServer.start().stop();
        try {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_error), vote(R.id.positiveButton, "Hello"));
        } finally {
            // The server is started again so that later tests find it running.
            RatingStubServer.start();
        }
    }
}
