/*
 * Process-wide reader for the saved Google sign-in account in the private preferences file
 * com.google.android.gms.signin. The static LOCK guards creation of the single instance, and the
 * instance lock guards each preferences read. getSavedAccount reads a key name, builds the account
 * key from it, and parses the stored JSON into a GoogleSignInAccount.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountStore {

    public final Lock lock = new ReentrantLock();
    public final SharedPreferences preferences;

    public static SignInAccountStore instance;

    public static final Lock LOCK = new ReentrantLock();

    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        LOCK.lock();
        try {
            if (instance == null) {
                // Built from the application context on first use; later calls return the same
                // instance whatever context they pass.
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            LOCK.unlock();
        }
    }

    public SignInAccountStore(Context context) {
        preferences = context.getSharedPreferences(
                "com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Looks up "googleSignInAccount:" plus the name stored under defaultGoogleSignInAccount. It
     * returns null when that name is empty or missing, when no account entry exists, or when the
     * JSON fails to parse.
     */
    public GoogleSignInAccount getSavedAccount() {
        String keyName = getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(keyName)) {
            // Used only as the StringBuilder's initial capacity; the built key does not depend on
            // it.
            int capacity = StringUtils.lengthWithPadding(keyName, 20);
            String keyName2 = new StringBuilder(capacity).append("googleSignInAccount").append(":").append(keyName).toString();
            String decode = getString(keyName2);
            if (decode != null) {
                try {
                    return GoogleSignInAccount.a(decode);
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        return null;
    }


    /**
     * Returns null when the key is absent.
     */
    public final String getString(String keyName) {
        lock.lock();
        try {
            return preferences.getString(keyName, null);
        } finally {
            lock.unlock();
        }
    }

}
