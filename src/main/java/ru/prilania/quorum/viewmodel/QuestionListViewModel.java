/*
 * A ViewModel that holds no data and only logs when it is created and when its owner clears it.
 */
package ru.prilania.quorum.viewmodel;

import androidx.lifecycle.ViewModel;

import ru.prilania.quorum.util.CustomLogger;

public class QuestionListViewModel extends ViewModel {
    public QuestionListViewModel() {
        CustomLogger.log("Init QuestionListViewModel");
    }

    @Override
    protected void onCleared() {
        CustomLogger.log("onCleared QuestionListViewModel");
        super.onCleared();
    }
}
