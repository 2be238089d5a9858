/*
 * Singleton client for the voting server: it builds one Retrofit service whose OkHttp interceptor
 * stamps every request with the current token and device headers, and wraps each endpoint in an
 * RxJava stream that retries and delivers on the Android main thread. auth decides the mode: a
 * login email of demo switches the data methods to in-memory lists read from JSON assets, while
 * any other login goes to the server and stores the returned token. In demo mode the meeting,
 * account, material and question lists live in this object, and vote and createInstruction change
 * them in place, so later reads see those changes. logout clears the token and leaves demo mode,
 * so auth has to run again before further data calls.
 */
package ru.prilania.quorum.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.prilania.quorum.R;
import ru.prilania.quorum.model.api.AccessToken;
import ru.prilania.quorum.model.api.Auth;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.CandidateVote;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.MeetingFilter;
import ru.prilania.quorum.model.vote.Profile;
import ru.prilania.quorum.model.vote.Question;
import ru.prilania.quorum.model.vote.QuestionRequest;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.model.vote.QuestionVote;
import ru.prilania.quorum.model.vote.Questions;
import ru.prilania.quorum.model.vote.Statuses;
import ru.prilania.quorum.model.vote.VoteRequest;
import ru.prilania.quorum.model.vote.VoteResult;
import ru.prilania.quorum.util.CryptoUtils;
import ru.prilania.quorum.util.PreferenceUtils;
import ru.prilania.quorum.util.Utils;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public enum API {
    INSTANCE;

    public static final String VOTE_URL = "https://vote.example/center/api/v6/";

    /**
     * Set only by auth and cleared by logout; while true, the data methods answer from the lists
     * below instead of the server.
     */
    boolean demo = false;
    /**
     * Retry predicate for the Rx retry operator: another attempt is made unless the error is an
     * HTTP 401, which needs a new login, or more than five failures have happened. RxJava counts
     * failures from one, so failures one to five retry and the sixth is passed on, giving at most
     * six attempts.
     */
    Func2<Integer, Throwable, Boolean> retry = (failureCount, throwable) -> {
        return !((throwable instanceof HttpException && ((HttpException)throwable).code() == 401) || failureCount > 5);
    };

    /**
     * Demo data, filled by loadDemoData at demo login and changed in place by vote and
     * createInstruction; questions is keyed by account id.
     */
    List<Meeting> meetings;
    List<Account> accounts;
    List<Material> materials;
    Map<Long, Questions> questions;
    /**
     * Set at demo login and used by the download methods to open material files from the assets.
     */
    AssetManager assetManager;

    /**
     * Read by the interceptor on every request, so a new value applies to the next call without
     * rebuilding the client.
     */
    String token;
    /**
     * Sent as X-User-UUID and stays "unknown" until setUUID is called.
     */
    String UUID = "unknown";
    boolean isTablet = false;

    VoteHttpApi voteApi;

    {
        // The Retrofit service is built once, when the single enum constant is created.
        voteApi = getVoteAPI();
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    private boolean isPhoneDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Loads the demo lists from meetings.json, accounts.json, materials.json and questions.json;
     * each meeting gets a vote date of now and a list date 30 days earlier, so the dates move with
     * the day of login.
     */
    private void loadDemoData(Context context) {
        Gson gson = new Gson();
        Type meetingType = new TypeToken<ArrayList<Meeting>>() {}.getType();
        meetings = gson.fromJson(loadJSONFromAsset(context, "meetings.json"), meetingType);

        DateTime dtVote = new DateTime();
        DateTime dtList = new DateTime().minusDays(30);

        for (Meeting meeting : meetings) {
            meeting.setDtVote(dtVote.getMillis());
            meeting.setDtList(dtList.getMillis());
        }

        Type accountType = new TypeToken<ArrayList<Account>>() {}.getType();
        accounts = gson.fromJson(loadJSONFromAsset(context, "accounts.json"), accountType);

        Type materialType = new TypeToken<ArrayList<Material>>() {}.getType();
        materials = gson.fromJson(loadJSONFromAsset(context, "materials.json"), materialType);

        questions = new HashMap<>();
        Questions stubQuestions = gson.fromJson(loadJSONFromAsset(context, "questions.json"), Questions.class);

        // Each account gets its own Questions entry, built from Utils.cloneList of the stub list
        // and tagged with the account's status name, so vote and createInstruction work on the
        // entry for one account id.
        for (Account account : accounts) {
            questions.put(account.getId(), new Questions(account.getStatus().name(), (List<Question>) Utils.cloneList(stubQuestions.getQuestionList())));
        }

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds the Retrofit service: Gson converts bodies, and the Rx adapter subscribes calls on
     * the io scheduler, which keeps network work off the main thread.
     */
    private VoteHttpApi getVoteAPI() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Content-Type", "charset=UTF-8")
                        .method(original.method(), original.body());

                // The auth header is left out while token is null or empty, for example before
                // login and after logout.
                if (!TextUtils.isEmpty(token)) {
                    requestBuilder.addHeader("Auth-Token", token);
                }

                requestBuilder.addHeader("X-App-Version", "1.28[100]");
                requestBuilder.addHeader("X-Platform", "Android");
                requestBuilder.addHeader("X-User-UUID", UUID);
                requestBuilder.addHeader("X-Device-Type", isTablet ? "tablet" : "phone");
                requestBuilder.addHeader("X-Build-Configuration", "Release");
                requestBuilder.addHeader("X-APP-UUID", "YOUR_APP_UUID");

                return chain.proceed(requestBuilder.build());
            }
        };

        httpClient.addInterceptor(interceptor);

        RxJavaCallAdapterFactory adapterFactory = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
        return new Retrofit.Builder()
                // The system property quorum.vote.url points the app at another voting server (the
                // stand-in in stubs/ under tests and the start command).
                .baseUrl(System.getProperty("quorum.vote.url", VOTE_URL))
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(adapterFactory)
                .build()
                .create(VoteHttpApi.class);
    }

    /**
     * Reads a whole asset into a UTF-8 string, sizing the buffer from available(); an IOException
     * is printed and yields null instead of being thrown.
     */
    public String loadJSONFromAsset(Context context, String filePath) {
        String json = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);

            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Exchanges an authorisation code for a token and stores it on the main thread as it arrives;
     * unlike most calls here, there is no retry and no demo branch.
     */
    public Observable<AccessToken> authEsia(Context context, String code) {
        return voteApi.authEsia(code)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accessToken -> setToken(accessToken.getAuth_token()));
    }

    public Observable<AccessToken> getAuthEsiaToken(String appUrl, String appId) {
        return voteApi.getAuthEsiaToken(appUrl, appId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accessToken -> setToken(accessToken.getAuth_token()));
    }

    /**
     * Demo mode is chosen when the email, lowercased, equals demo; no request is sent and the
     * fixed token demo is stored.
     */
    public Observable<AccessToken> auth(Auth auth, Context context) {
        if ("demo".equals(auth.getEmail().toLowerCase()) && "demo".equals(auth.getEmail().toLowerCase())) {
            demo = true;
            AccessToken accessToken = new AccessToken();
            accessToken.setAuth_token("demo");

            assetManager = context.getAssets();
            setToken("demo");

            // zipWith waits for both sources, and the second emits only after loadDemoData has
            // run, so the token reaches subscribers only once the demo lists are filled.
            return Observable.just(accessToken)
                    .subscribeOn(Schedulers.io())
                    .zipWith(Observable.just(null).doOnNext(o -> loadDemoData(context)), (emittedToken, o) -> emittedToken)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        demo = false;
        return voteApi.auth(auth)
                .retry(retry)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accessToken -> {
                    // A response without a token becomes an IllegalStateException, which
                    // ErrorParser and HttpSubscriber pass over without a toast.
                    if (accessToken == null || accessToken.getAuth_token() == null) {
                        throw new IllegalStateException("auth_token_is_null");
                    }
                })
                .doOnNext(accessToken -> {
                    setToken(accessToken.getAuth_token());
                    // When the login differs from the stored ru.login, the saved pin and
                    // fingerprint settings are removed, so they never carry over to another
                    // account.
                    if (!Utils.equalsStringsLowerCase(PreferenceUtils.getPreferences(context).getString("ru.login", null), auth.getEmail())) {
                        PreferenceUtils.getPreferencesEditor(context).putString("ru.login", auth.getEmail())
                                .remove("pin")
                                .remove("fingerprint.login")
                                .remove("fingerprint.password")
                                .remove("fingerprint.enabled").apply();
                    }

                    // On Android M and later, the password is encrypted with the new token as the
                    // pin and stored under pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String encryptedPassword = CryptoUtils.encryptWithPin(auth.getPassword(), accessToken.getAuth_token());
                        PreferenceUtils.getPreferencesEditor(context).putString("pass", encryptedPassword).apply();
                    }
                });
    }

    public Observable<List<Meeting>> getMeetings(MeetingFilter filter) {

        // Defaults used when filter is null: vote_type all, no statuses and the current endpoint.
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("vote_type", MeetingFilter.MeetingType.all);
        ArrayList<String> statuses = new ArrayList<>();

        String vote_url = "current";
        if (filter != null) {
            // Month and year are sent only when positive; for example, month 3 with year 0 sends
            // month=3 alone.
            if (filter.getMonth() > 0) {
                queryParams.put("month", filter.getMonth());
            }

            if (filter.getYear() > 0) {
                queryParams.put("year", filter.getYear());
            }

            queryParams.put("vote_type", filter.getMeetingType());

            if (!filter.getVoteStatuses().isEmpty()) {
                for (Statuses status : filter.getVoteStatuses()) {
                    statuses.add(status.name());
                }
            }

            if (filter.getContext() != null && !filter.getContext().isEmpty()) {
                queryParams.put("context", filter.getContext());
            }

            // Only the archived status changes the endpoint; any other status keeps current.
            switch (filter.getStatus()) {
                case archived:
                    vote_url = "archived";
            }

        }

        // In demo mode the filter is ignored and the full demo meeting list is returned.
        if (demo) {
            return Observable.just(meetings).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.getMeetings(vote_url, queryParams, statuses)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<List<Account>> getAccounts(String uuid) {
        if (demo) {
            return Observable.just(accounts).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.getAccounts(uuid)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<List<Material>> getMaterials(String uuid) {
        if (demo) {
            return Observable.just(materials).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.getMaterialList(uuid)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Copies in to out in 1024-byte chunks, writing only the bytes each read returned, until read
     * reports end of stream with -1.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * In demo mode the material is matched by id against materialId. If nothing matches, the
     * network request below is made even in demo mode.
     */
    public Observable<InputStream> downloadMaterial(String contentType, String meetingUUID, String materialId) {
        if (demo) {
            for (Material material : materials) {
                if (Utils.equals(material.getId(), materialId)) {
                    try {
                        // The asset is opened right away, before anyone subscribes; a failed open
                        // emits a single null stream instead of an error.
                        return Observable.just(assetManager.open(material.getFileName())).observeOn(AndroidSchedulers.mainThread());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return Observable.<InputStream>just(null).observeOn(AndroidSchedulers.mainThread());
                    }
                }
            }
        }
        // Only the body's byte stream is passed on to subscribers.
        return voteApi.getMaterial(contentType, meetingUUID, materialId)
                .map(ResponseBody::byteStream)
                .retry(retry)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<InputStream> downloadBulleten(String uuid, Long accountId) {
        if (demo) {
            // In demo mode every ballot is the first demo material's file, whatever the account.
            Material material = materials.get(0);
            try {
                return Observable.just(assetManager.open(material.getFileName())).observeOn(AndroidSchedulers.mainThread());
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.<InputStream>just(null).observeOn(AndroidSchedulers.mainThread());
            }
        } else {
            return voteApi.getBulleten(uuid, accountId)
                    .map(ResponseBody::byteStream)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<InputStream> downloadOpinion(String accountUUID, Long questId, Integer questNumber) {
        if (demo) {
            // Demo mode has no opinion file and emits null.
            return Observable.<InputStream>just(null).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.getOpinionFile(accountUUID, questId, questNumber)
                    .map(ResponseBody::byteStream)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Single<ResponseBody> sendQuestions(String accountUUID, Long questId, QuestionRequest body) {
        if (demo) {
            // Demo mode has no answer for this call, so the Single fails at once.
            return Single.error(new Throwable("What is it? I don't no...."));
        } else {
            return voteApi.sendQuestion(accountUUID, questId, body)
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Single<Profile> getProfile() {
        if (demo) {
            // As in sendQuestions, demo mode fails at once instead of returning a profile.
            return Single.error(new Throwable("What is it? I don't no...."));
        } else {
            return voteApi.getProfile()
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<Questions> getQuestions(String meetingUUID, Long accountId) {
        if (demo) {
            Account account = null;
            for (Account demoAccount : accounts) {
                if (Utils.equals(demoAccount.getId(), accountId)) {
                    account = demoAccount;
                }
            }
            // For an account still available for voting, results are cleared on each read, so demo
            // answers are kept only after vote has moved the account to voted.
            if (account.getStatus() == Statuses.available) {
                for (Question question : questions.get(accountId).getQuestionList()) {
                    question.setResult(new QuestionResult());
                    question.clearCandidateResults();
                }
            }
            return Observable.just(questions.get(accountId)).observeOn(AndroidSchedulers.mainThread());
        } else {
            // Questions of type group, matched ignoring case, are removed through the iterator so
            // the list can shrink while it is walked.
            return voteApi.getQuestions(meetingUUID, accountId)
                    .retry(retry)
                    .doOnNext(questions -> {
                        if (questions.getQuestionList() != null) {
                            Iterator<Question> iterator = questions.getQuestionList().iterator();
                            while (iterator.hasNext()) {
                                Question question = iterator.next();
                                if ("group".equalsIgnoreCase(question.getType())) {
                                    iterator.remove();
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<Account> createInstruction(String uuid) {
        if (demo) {
            for (Account account : accounts) {
                // Only the first account waiting for an instruction changes, together with its
                // questions entry; if none is waiting, null is emitted.
                if (account.getStatus() == Statuses.add_instruction) {
                    account.setStatus(Statuses.instruction.name());
                    questions.get(account.getId()).setStatus(Statuses.instruction.name());
                    return Observable.just(account).observeOn(AndroidSchedulers.mainThread());
                }
            }
            return Observable.<Account>just(null).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.createInstruction(uuid).retry(retry).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<VoteResult> vote(String uuid, Long accountId, VoteRequest body) {
        if (demo) {
            Questions accountQuestions = questions.get(accountId);
            for (int i = 0; i < body.getQuestionVoteList().size(); i++) {
                QuestionVote questionVote = body.getQuestionVoteList().get(i);
                if (questionVote.getQuestionId() != null) {
                    // Demo question ids are 1-based positions in the list, so questionId 3 writes
                    // to element 2.
                    Question question = accountQuestions.getQuestionList().get(questionVote.getQuestionId().intValue() - 1);
                    question.setResult(questionVote.getResult());
                    // Candidate results are copied only when the vote lists exactly as many
                    // candidates as the question; personId is also 1-based, so personId 1 goes to
                    // element 0.
                    if (question.isCandidateQuestion() && questionVote.getCandidatesList() != null && question.getCandidates().size() == questionVote.getCandidatesList().size()) {
                        for (int j = 0; j < questionVote.getCandidatesList().size(); j++) {
                            CandidateVote candidateVote = questionVote.getCandidatesList().get(j);
                            Candidate candidate = question.getCandidates().get(candidateVote.getPersonId() - 1);
                            candidate.setResult(candidateVote.getResult());
                        }
                    }
                }
            }

            // Only an available status moves to voted; other statuses stay, so voting again on a
            // voted account only updates results.
            if (accountQuestions.getStatus() == Statuses.available) {
                accountQuestions.setStatus(Statuses.voted.name());
            }

            for (Account account : accounts) {
                if (Utils.equals(account.getId(), accountId)) {
                    if (account.getStatus() == Statuses.available) {
                        account.setStatus(Statuses.voted.name());
                    }
                    break;
                }
            }

            return Observable.just(new VoteResult("finished")).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.vote(uuid, accountId, body).retry(retry).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<Void> logout() {
        if (demo) {
            demo = false;
            setToken(null);
            return Observable.<Void>just(null).observeOn(AndroidSchedulers.mainThread());
        } else {
            // The token is cleared on completion, on a value and on error, so the local session
            // ends even when the server call fails.
            return voteApi.logout()
                    .retry(retry)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(() -> setToken(null))
                    .doOnNext(aVoid -> setToken(null))
                    .doOnError(throwable -> setToken(null));
        }
    }

    public Observable<Void> sendLike(String uuid, Long accountId, boolean like) {
        if (demo) {
            return Observable.<Void>just(null).observeOn(AndroidSchedulers.mainThread());
        } else {
            return voteApi.likeOrDislike(uuid, accountId, like).retry(retry).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Returns without loading when url is empty or imageView or context is missing; a failed load
     * shows the fill_1 drawable.
     */
    public void loadVoteImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null || context == null) {
            return;
        }
        if (demo) {

            RequestOptions requestOptions = new RequestOptions().error(R.drawable.fill_1);

            String image_url = "file:///android_asset/" + url;
            Glide.with(context).load(Uri.parse(image_url))
                    .apply(requestOptions)
                    .into(imageView);

        } else {
            // Without a token, no image request is made.
            if (token == null) {
                return;
            }

            // The token goes in an Auth-Token header on the Glide request, and
            // DiskCacheStrategy.ALL caches both the fetched data and the decoded image.
            GlideUrl glideUrl = new GlideUrl(url,
                    new LazyHeaders.Builder()
                            .addHeader("Auth-Token", token)
                            .build());

            RequestOptions requestOptions = new RequestOptions().error(R.drawable.fill_1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(glideUrl)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }

}
