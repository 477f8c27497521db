// Stand-in for Google Play services' token service (GoogleAuthUtil), which can't run here: the
// Google sign-in hands the phone an access token for the picked account; this one comes from the
// YouTube stand-in server (stubs.youtube.YoutubeStubServer), which accepts it afterwards.
package stubs.youtube;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    /** What GoogleAccountCredential.getToken() calls before each account request. */
    @Implementation
    public static String getToken(Context context, String accountName, String scope) {
        // Unlike GoogleAuthUtil, never throws and never reuses a token.
        return YoutubeStubServer.start().issueToken(accountName);
    }

    /** Called by the credential after a 401; the next getToken issues a fresh token anyway. */
    @Implementation
    public static void clearToken(Context context, String token) {
    }
}
