package com.jallerix.spotifypremium.Modules.Loading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.jallerix.spotifypremium.Modules.Home.View.HomeActivity;
import com.jallerix.spotifypremium.R;

public class LoadingActivity extends AppCompatActivity  {

    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Interval equals duration, so the only work is onFinish after 1.8 s.
        timer = new CountDownTimer(1800, 1800) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
            }
        }.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause takes the splash off the back stack once Home starts over it. It also
        // ends here if the user leaves during the wait, and onDestroy stops the timer.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its wait ends starts no Home.
        timer.cancel();
    }

}
