/*
 * Shows a splash layout with the toolbar hidden, then after a fixed delay asks the hosting
 * MainActivity to open the vote login screen. onCreateView builds the view and onViewCreated
 * starts the timer. The single Subscription field ties the timer to the fragment's life, so
 * onDestroy can stop it.
 */
package ru.prilania.quorum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.TimeUnit;

import ru.prilania.quorum.MainActivity;
import ru.prilania.quorum.R;
import ru.prilania.quorum.http.HttpSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SplashScreenFragment extends Fragment {

    private static final int SPLASH_DELAY = 5; // задержка (в с)
    private Subscription timerSubscription;
    @BindView(R.id.debug_version)
    TextView version;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splach_screen, container, false);
        ((MainActivity) getActivity()).setToolbarEnabled(false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the view is recreated for the same fragment instance, a second timer would otherwise
        // start and open the login screen twice.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }

        timerSubscription = Observable.timer(SPLASH_DELAY, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Long>(getActivity()) {
                    @Override
                    public void onNext(Long aLong) {
                        // The timer can fire after the fragment has been detached, when
                        // getActivity() returns null.
                        if (SplashScreenFragment.this.getActivity() != null) {
                            ((MainActivity) SplashScreenFragment.this.getActivity()).openVoteAuth();
                        }
                    }
                });

        version.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps a destroyed splash from navigating.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }
}
