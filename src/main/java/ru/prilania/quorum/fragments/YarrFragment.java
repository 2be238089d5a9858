/*
 * Base fragment that owns a CompositeSubscription for its lifetime and forwards toolbar, button
 * and navigation calls to the hosting MainActivity. FragmentArgs injection and the container are
 * set up in onCreate, so addSubscription works only after onCreate has run. onDestroy unsubscribes
 * everything that was added, so no callback reaches the fragment once it is gone.
 */
package ru.prilania.quorum.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

import ru.prilania.quorum.MainActivity;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class YarrFragment extends Fragment {

    private CompositeSubscription compositeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
        compositeSubscription = new CompositeSubscription();
    }

    /**
     * Needs onCreate to have created the container first; before that the field is null.
     */
    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Cancels every request added through addSubscription.
        if (!compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns null while the fragment is detached; a host that is not a MainActivity throws
     * ClassCastException.
     */
    protected MainActivity getMainActivity(){
        return (MainActivity)getActivity();
    }

    protected void setToolbarEnabled(boolean enabled){
        if(getMainActivity() != null) {
            getMainActivity().setToolbarEnabled(enabled);
        }
    }

    protected void showFragment(Fragment fragment, boolean addToBackStack){
        if(getMainActivity() != null) {
            getMainActivity().showFragment(fragment, true, addToBackStack);
        }
    }

    /**
     * Unlike setToolbarEnabled and showFragment, this method and the two after it do not check for
     * a null activity, so the fragment must be attached.
     */
    protected void setLeftButtonBack(){
        //noinspection ConstantConditions
        getMainActivity().setLeftButtonBack();
    }

    protected void setLeftImgBtn(Action0 command, int res){
        //noinspection ConstantConditions
        getMainActivity().setLeftImgBtn(command, res);
    }

    protected void setRightImgBtn(Action0 command, int res){
        //noinspection ConstantConditions
        getMainActivity().setRightImgBtn(command, res);
    }

    /**
     * Adds to the back stack by default; both overloads pass true as the activity call's middle
     * argument.
     */
    protected void showFragment(Fragment fragment){
        showFragment(fragment, true);
    }
}
