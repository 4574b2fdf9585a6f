// Stand-in for the sign-in library's listener (no registry serves that library).
package com.branerix.authentication.listeners;

import android.content.Context;

public interface AuthenticationListener {
    void onAuthenticationCompletedSuccessfully(Context context, String accessToken, String idToken, String refreshToken);

    void onAuthenticationFailedWithError(Context context, String error);

    void onAuthenticationCancelled(Context context);

    void onAuthenticationCancelled(Context context, String message);

    void onProgress(boolean inProgress);
}
