package com.jallerix.spotifypremium.Common.YoutubeLogin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Services.YoutubeService;

/**
 * YouTube sign-in: asks the user for a Google account through the credential's account chooser,
 * stores it under "accountName" and sets it on the credential, then finishes with RESULT_OK.
 */
public class YoutubeLoginActivity extends Activity {

    /**
     * Local to this activity. Callers use their own request code, such as REQUEST_YOUTUBE_LOGIN.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(YoutubeService.shared.getCredential().newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the account as it was.
        if (requestCode == REQUEST_ACCOUNT_PICKER && resultCode == RESULT_OK) {
            // The account is kept in preferences as well as set on the credential from
            // YoutubeService.shared.
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            SharedSharedPreferences.shared.edit().putString("accountName", accountName).apply();
            YoutubeService.shared.getCredential().setSelectedAccountName(accountName);
            setResult(RESULT_OK);
        }
        // Always finishes. Without a picked account the caller gets RESULT_CANCELED.
        finish();
    }
}
