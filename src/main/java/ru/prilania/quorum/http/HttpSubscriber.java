/*
 * Base Rx subscriber for server calls: subclasses supply onNext, and this class turns errors into
 * toasts on the Activity it was given, with the same rules as ErrorParser. onError parses the HTTP
 * error body into the Error model and passes code and message to the protected overload, which a
 * subclass can override to handle some codes itself; if parsing fails, the HTTP status is used.
 */
package ru.prilania.quorum.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import retrofit2.HttpException;
import retrofit2.Response;

import ru.prilania.quorum.MainActivity;
import ru.prilania.quorum.R;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T>{

    private final static String TAG = HttpSubscriber.class.getSimpleName();

    /**
     * Used for every toast and, on a 401, cast to MainActivity, so callers pass the main activity
     * wherever a session can expire.
     */
    private final Activity context;

    public HttpSubscriber(Activity context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
        // Releases the subscription on completion, leaving an already-unsubscribed subscriber
        // alone.
        if (!isUnsubscribed()) unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        Log.d(TAG, "onError", e);
        if (e instanceof HttpException) {
            HttpException ex = (HttpException) e;
            Response response = ex.response();

            try {
                Log.d(TAG, "response = " + response.errorBody());
                Gson gson = new Gson();
                ru.prilania.quorum.model.vote.Error error = gson.getAdapter(ru.prilania.quorum.model.vote.Error.class).fromJson(ex.response().errorBody().string());
                onError(error.getCode(), error.getMessage());
            } catch (Exception parseException) {
                Log.d(TAG, "convert error exception", parseException);
                // After a parse failure, such as a body that is not JSON, the parse error is
                // logged and the HTTP status and reason are used instead.
                onError(ex.code(), ex.message());
            }

        } else if (!(e instanceof IllegalStateException)) {
            // IllegalStateException, such as the missing-token error from API.auth, gets no toast;
            // other non-HTTP errors show the generic message.
            Toast.makeText(context, R.string.error_common, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the message by code: 401 clears the token, shows session_expire and opens login; 500
     * and 503 prefer the server's message over their defaults, so 503 with an empty message shows
     * error_service_unavailable.
     */
    protected void onError(int code, String message) {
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
