/*
 * Each vote button first stores a KissRaterEntity in the presenter, built from the typed text and
 * this app's package. It then asks the presenter to send it as a positive or a negative rating.
 * The presenter reports back through didReceiveKissRater or didReceiveKissRaterError, and the
 * outcome text appears in tv_result.
 */
package com.jallerix.coreaar.KissRater;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallerix.spotifypremium.R;

/**
 * Feedback screen: the user's text sent as a positive or a negative vote, and the outcome shown.
 */
public class KissRateFeedbackActivity extends AppCompatActivity {

    KissRaterPresenter presenter;
    EditText et_feedback;
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kissrate_feedback);

        presenter = new KissRaterPresenter(this);
        presenter.initialize(this);

        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_result = (TextView) findViewById(R.id.tv_feedbackResult);
        findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(true);
                presenter.requestRateApp();
            }
        });
        findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(false);
                presenter.requestRateAppNegative();
            }
        });
    }

    private void vote(boolean positive) {
        // Built at tap time, so the entity carries the text exactly as it stands when the button
        // is pressed.
        presenter.setKissRaterEntity(new KissRaterEntity(getPackageName(), positive, et_feedback.getText().toString()));
    }

    // The interactors report from their background thread.
    public void didReceiveKissRater() {
        showResult(R.string.feedback_sent);
    }

    public void didReceiveKissRaterError() {
        showResult(R.string.feedback_error);
    }

    private void showResult(final int text) {
        // Posting to the UI thread lets these callbacks arrive from any thread without touching
        // the TextView off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_result.setText(text);
            }
        });
    }
}
