/*
 * Turns a failed request into a user message: an HTTP error body is parsed into the app's Error
 * model, whose code and message drive the choice, and the raw HTTP status and reason are used when
 * parsing fails. A 401 ends the session and opens the login screen, while 500, 503 and other codes
 * show the server's message or a stored default.
 */
package ru.prilania.quorum.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import retrofit2.HttpException;

import ru.prilania.quorum.MainActivity;
import ru.prilania.quorum.R;

public class ErrorParser {

    public static void onError(Throwable e, Context context) {
        if (e instanceof HttpException) {
            HttpException ex = (HttpException) e;
            ex.response();

            try {
                Gson gson = new Gson();
                // Any failure here, from a missing body to invalid JSON, goes to the catch, where
                // the HTTP status is used instead.
                ru.prilania.quorum.model.vote.Error error = gson.getAdapter(ru.prilania.quorum.model.vote.Error.class).fromJson(ex.response().errorBody().string());
                onError(error.getCode(), error.getMessage(), context);
            } catch (Exception parseException) {
                onError(ex.code(), ex.message(), context);
            }

        } else if (!(e instanceof IllegalStateException)) {
            // IllegalStateException, such as the missing-token error from API.auth, is passed over
            // silently; any other non-HTTP error gets the generic toast.
            Toast.makeText(context, R.string.error_common, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only with a non-null context, which for a 401 has to be a MainActivity because it is
     * cast to open the login screen.
     */
    static void onError(int code, String message, Context context) {
        if (context != null) {
            if (code == 401) {
                API.INSTANCE.setToken(null);
                Toast.makeText(context, R.string.session_expire, Toast.LENGTH_LONG).show();
                ((MainActivity) context).openVoteAuth();
            } else {
                if (code == 500) {
                    if (TextUtils.isEmpty(message)) {
                        Toast.makeText(context, R.string.error_common, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (code == 503) {
                        if (TextUtils.isEmpty(message)) {
                            Toast.makeText(context, R.string.error_service_unavailable, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Codes other than 401, 500 and 503 fall back to the generic text; for
                        // example, 404 with an empty message shows error_common.
                        if (TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.error_common);
                        }

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
