/*
 * Wraps Google Sign-In as static helpers that share state through static fields. login stores the
 * activity and callback, and signIn builds a client that requests email and launches the sign-in
 * screen with request code 10000. The host activity must forward its onActivityResult here; that
 * call unwraps the returned account and reports it through EventCallback.onThirdLoginCallback with
 * the provider label "Google". logout signs out the client created by the most recent login.
 * isGooglePlayServiceAvailable checks availability against the application context.
 */
package com.rendanex.sdk.third.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.utils.Pay.Bean.OrderInfo;

import java.util.List;

public class GoogleSDK {
    private static final String TAG = "GoogleSDK";
    /**
     * These fields are shared by every call and overwritten on each login. mGoogleSignInClient
     * stays null until the first login, so a logout before that only logs an error.
     */
    private static Activity mActivity;
    private static EventCallback mCallback;
    private static GoogleSignInClient mGoogleSignInClient;

    public static boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability gApiAvailability = GoogleApiAvailability.getInstance();
        int res = gApiAvailability.isGooglePlayServicesAvailable(HRGGameApplication.getAppContext());
        Logger.debug(TAG, "Check Google Play Service available result:" + res);
        // Any status other than ConnectionResult.SUCCESS counts as unavailable.
        return res == ConnectionResult.SUCCESS;
    }

    public static void login(Activity activity, EventCallback callback) {
        // A null activity returns without calling the callback, so the caller receives no result
        // at all.
        if(activity == null) {
            Logger.error(TAG, "Login failed. Context is null.");
            return;
        }

        // Both fields are stored before signIn, because signIn reads mActivity and the later
        // result handlers read mCallback.
        mActivity = activity;
        mCallback = callback;

        signIn();
    }

    public static void logout() {
        if(mGoogleSignInClient == null) {
            Logger.error(TAG, "Logout failed. GoogleSignInClient is null.");
            return;
        }

        mGoogleSignInClient.signOut();
        Logger.debug(TAG, "Logout Successful.");
    }

    public static void pay(Activity activity, OrderInfo orderInfo) {

    }

	public static void getGoodsInfo(Activity activity, List<String> mProductIds) {
        Logger.debug(TAG, "getGoodsInfo" + mProductIds.toString());
    }

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

		// 10000 matches the request code used in signIn. Any other code is ignored here and
		// produces no callback.
		if(requestCode == 10000) {
            // A null result intent is a failed login.
            if(data == null) {
                Logger.error(TAG, "Login failed. Data is null.");
                getAccountFailed(new Exception("Login failed. Data is null."));
            } else {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }

		// Returns false on every path, including when the request code was 10000.
		return false;
	}

	public static void onDestroy() {

	}

    public static void onStart() {

	}
	
	private static void signIn() {
	    // Only requestEmail is added to the default options, so the account carries the id,
	    // profile and email fields read in getAccountResult.
	    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Each login builds a new client and replaces the previous one, so logout acts on the
        // client from the latest login.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Logger.debug(TAG, "Init Successful.");

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to the host activity's onActivityResult, not to this class, unless
        // the host forwards it.
        mActivity.startActivityForResult(signInIntent, 10000);
    }
	
	private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
	    try {
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, whose
            // status code is logged before the failure callback runs.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            getAccountResult(account);
        } catch (ApiException e) {
            Logger.error(TAG, "Handle sign in result failed. Code:" + e.getStatusCode());
            getAccountFailed(e);
        }
    }
	
	private static void getAccountResult(GoogleSignInAccount account) {
	    // A null account returns without calling the callback.
	    if (account == null) {
            Logger.error(TAG, "Get account info failed. Account is null.");
            return;
        }

	    try {
	        String uid = account.getId();
            String name = account.getDisplayName();
            String email = account.getEmail();
            // The token is passed to the success callback as is and is not part of the empty check
            // below.
            String token = account.getIdToken();

            Logger.debug(TAG, "Login successful, id:" + uid + ", name:" + name + ", email:" + email);

            if (mCallback != null) {
                // The display name falls back first to email, then to uid. For example, with name
                // "" and email "a@b", name becomes "a@b"; if both are empty and uid is "123", name
                // becomes "123".
                if(StringUtil.isEmpty(name)) {
                    if(!StringUtil.isEmpty(email)) {
                        name = email;
                    }
                }

                if(StringUtil.isEmpty(name)) {
                    name = uid;
                }

                // Because name falls back to uid, this branch is taken only when uid is empty.
                if(StringUtil.isEmpty(uid) || StringUtil.isEmpty(name)) {
                    mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Google", "", "");
                } else {
                    mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, uid, token, "Google", name, email);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get account info failed.");
            getAccountFailed(e);
        }
    }
	
	private static void getAccountFailed(Exception e) {
	    e.printStackTrace();

	    // Failure reports empty strings for every field except the provider label.
	    if (mCallback != null) {
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Google", "", "");
        }
    }

}
