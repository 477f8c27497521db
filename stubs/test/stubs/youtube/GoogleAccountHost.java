// Stand-in for the phone's Google accounts and Google Play services' account picker, which can't
// run here: the account is put in Robolectric's AccountManager, and the picker's answer (the
// picked account) is handed to the activity that asked for it.
package stubs.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

public final class GoogleAccountHost {

    static final String CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    /** A Google account on the phone (the credential only takes names of accounts there). */
    public static void addAccount(Context context, String name) {
        shadowOf(AccountManager.get(context)).addAccount(new Account(name, "com.google"));
    }

    /** The user picks this account (added to the phone) in the picker the activity asked for. */
    public static void pickAccount(Activity activity, String name) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null || !CHOOSE_ACCOUNT.equals(asked.intent.getAction())) {
            throw new IllegalStateException("no account picker asked for: " + (asked == null ? null : asked.intent));
        }
        // The real picker offers only accounts already on the phone; this one adds the name first.
        addAccount(activity, name);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
    }
}
