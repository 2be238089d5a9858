/*
 * Declares the server's HTTP endpoints for Retrofit, which builds an implementation that turns
 * each method into a request relative to its base URL and returns RxJava Observable or Single
 * results. Login and the ESIA calls yield an AccessToken. Meetings are listed first; the accounts,
 * questions, materials and documents of one meeting are then fetched by its id. Votes, disputes
 * and likes are sent for a meeting and account pair, and calls typed Void ignore the response
 * body.
 */
package ru.prilania.quorum.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.prilania.quorum.model.api.AccessToken;
import ru.prilania.quorum.model.api.Auth;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Material;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.Profile;
import ru.prilania.quorum.model.vote.QuestionRequest;
import ru.prilania.quorum.model.vote.Questions;
import ru.prilania.quorum.model.vote.VoteRequest;
import ru.prilania.quorum.model.vote.VoteResult;

import rx.Observable;
import rx.Single;

public interface VoteHttpApi {

    @POST("auth/login")
    Observable<AccessToken> auth(@Body Auth auth);

    @GET("auth/esia")
    Observable<AccessToken> authEsia(@Header("Cookie") String header);

    @GET("auth/check")
    Observable<Void> check();

    @POST("auth/logout")
    Observable<Void> logout();

    /**
     * Uses the same path as authEsia, but adds an esiaSession query parameter beside the Cookie
     * header.
     */
    @GET("auth/esia")
    Observable<AccessToken> getAuthEsiaToken(@Query("esiaSession") String session, @Header("Cookie") String header);

    /**
     * Retrofit appends the map's entries as query parameters and repeats vote_statuses[] once per
     * list element, so statuses [a, b] become vote_statuses[]=a&vote_statuses[]=b.
     */
    @GET("meetings")
    Observable<List<Meeting>> getMeetings(@Query("status") String status, @QueryMap Map<String, Object> parameters, @Query("vote_statuses[]") ArrayList<String> vote_statuses);

    @GET("meetings/{meeting_id}/accounts")
    Observable<List<Account>> getAccounts(@Path("meeting_id") String meeting_id);

    @PUT("meetings/{meeting_id}/accounts")
    Observable<Account> createInstruction(@Path("meeting_id") String meeting_id);

    @GET("meetings/{meeting_id}/accounts/{account_id}/questions")
    Observable<Questions> getQuestions(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id);

    /**
     * Returns the raw ResponseBody so the caller reads the file bytes itself; getOpinionFile and
     * getMaterial do the same.
     */
    @GET("meetings/{meeting_id}/accounts/{account_id}/bulleten")
    Observable<ResponseBody> getBulleten(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id);

    @GET("meetings/{meeting_id}/accounts/{account_id}/questions/{question_id}/opinion")
    Observable<ResponseBody> getOpinionFile(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id, @Path("question_id") Integer question_id);

    @POST("meetings/{meeting_id}/accounts/{account_id}/voite")
    Observable<VoteResult> vote(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id, @Body VoteRequest voteRequest);

    /**
     * Emits through a Single, so the caller gets exactly one result or one error.
     */
    @PUT("meetings/{meeting_id}/accounts/{account_id}/disputes")
    Single<ResponseBody> sendQuestion(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id, @Body QuestionRequest questionRequest);

    @GET("settings/info")
    Single<Profile> getProfile();

    @GET("meetings/{meeting_id}/materials")
    Observable<List<Material>> getMaterialList(@Path("meeting_id") String meeting_id);

    @GET("meetings/{meeting_id}/materials/{material_id}")
    Observable<ResponseBody> getMaterial(@Header("Content-Type") String contentType, @Path("meeting_id") String meeting_id, @Path("material_id") String material_id);

    /**
     * The boolean is written into the path as true or false.
     */
    @PUT("meetings/{meeting_id}/accounts/{account_id}/like/{like}")
    Observable<Void> likeOrDislike(@Path("meeting_id") String meeting_id, @Path("account_id") Long account_id, @Path("like") boolean like);
}
