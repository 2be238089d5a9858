/*
 * Sends the user's question for a meeting and an account in two chained requests: first the
 * profile is fetched, then a QuestionRequest built from the stored message and the profile's name
 * parts is posted. The result reaches the caller through the LiveData returned at once, which
 * starts as Loading and later holds Success or Failure. Both subscriptions are kept so that
 * onCleared can cancel whatever is still running. setQuestionMessage should be called before the
 * profile request finishes, since the message is read only then.
 */
package ru.prilania.quorum.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import okhttp3.ResponseBody;

import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Account;
import ru.prilania.quorum.model.vote.Meeting;
import ru.prilania.quorum.model.vote.Profile;
import ru.prilania.quorum.model.vote.QuestionRequest;
import ru.prilania.quorum.util.CustomLogger;
import ru.prilania.quorum.util.outcome.Failure;
import ru.prilania.quorum.util.outcome.Loading;
import ru.prilania.quorum.util.outcome.Outcome;
import ru.prilania.quorum.util.outcome.Success;

import rx.SingleSubscriber;
import rx.Subscription;

public class SendQuestionViewModel extends ViewModel {
    /**
     * Starts as an empty string in the constructor, so the request never carries a null question.
     */
    private String questionMessage;
    /**
     * Each call to actionSendQuestion overwrites these, so onCleared cancels only the most recent
     * pair.
     */
    private Subscription subscriberProfile;
    private Subscription subscriberQuestion;

    public SendQuestionViewModel() {
        questionMessage = "";
        CustomLogger.log("Init QuestionListViewModel");
    }

    @Override
    protected void onCleared() {
        CustomLogger.log("onCleared QuestionListViewModel");
        if (subscriberProfile != null) {
            subscriberProfile.unsubscribe();
        }
        if (subscriberQuestion != null) {
            subscriberQuestion.unsubscribe();
        }
        super.onCleared();
    }

    public MutableLiveData<Outcome<ResponseBody>> actionSendQuestion(Meeting meeting, Account account) {
        // Loading is set through the constructor, so observers see it before either request
        // answers.
        MutableLiveData<Outcome<ResponseBody>> liveData = new MutableLiveData<>(new Loading<>(true));

        subscriberProfile = API.INSTANCE.getProfile()
                .subscribe(new SingleSubscriber<Profile>() {
                    @Override
                    public void onSuccess(Profile profile) {
                        QuestionRequest request = new QuestionRequest();
                        // The message is read when the profile arrives, not when
                        // actionSendQuestion was called.
                        request.setQuestion(questionMessage);
                        // Each name part is copied only when it is non-null and non-empty.
                        // Otherwise the request keeps that field's default.
                        if (!TextUtils.isEmpty(profile.getLastName())) {
                            request.setLastName(profile.getLastName());
                        }
                        if (!TextUtils.isEmpty(profile.getFirstName())) {
                            request.setFirstName(profile.getFirstName());
                        }
                        if (!TextUtils.isEmpty(profile.getMiddleName())) {
                            request.setMiddleName(profile.getMiddleName());
                        }

                        // The second request starts only after the profile has arrived. Its
                        // subscription is stored from inside the callback, so it is still null if
                        // onCleared runs before then.
                        subscriberQuestion = API.INSTANCE.sendQuestions(
                                meeting.getId(),
                                account.getId(),
                                request)
                                .subscribe(new SingleSubscriber<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody body) {
                                        // postValue can be called from any thread, unlike
                                        // setValue, so the callback thread does not matter.
                                        liveData.postValue(new Success<>(body));
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        liveData.postValue(new Failure<>(error));
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable error) {
                        // When the profile request fails, the question is never sent and only this
                        // Failure is posted.
                        liveData.postValue(new Failure<>(error));
                    }
                });

        return liveData;
    }

    public void setQuestionMessage(String message) {
        questionMessage = message;
    }
}
