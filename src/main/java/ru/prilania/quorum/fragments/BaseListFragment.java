/*
 * Base for list screens that load from the server and refresh on swipe. In onViewCreated it keeps
 * the adapter across view recreation, wires swipe-to-refresh to loadData, clears the list and
 * shows the spinner, then starts the first load. Subclasses supply the adapter and loadData, and
 * report back through onLoadSuccess or onLoadError, which hide whichever progress indicator is
 * active. The first load uses the centre spinner with the list hidden. A swipe calls loadData
 * directly, so the list stays visible under the refresh indicator.
 */
package ru.prilania.quorum.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.adapters.voting.BaseRecyclerAdapter;

/**
 * Фрагмент со списком, который загружает данные с сервера и обновляется свайпом.
 */
public abstract class BaseListFragment<T, Adapter extends BaseRecyclerAdapter<T, RecyclerView.ViewHolder>>
        extends VoteFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    CircularProgressView progressView;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout refreshLayout;
    protected Adapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Refresh indicator is tinted with the app colour; getContext is assumed non-null while
        // the view exists.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.twilight_blue));
        refreshLayout.setOnRefreshListener(BaseListFragment.this::loadData);
        // Adapter is created only once per fragment instance, so a recreated view reuses it;
        // onStartLoad then empties it before reloading.
        if (adapter == null) {
            adapter = createAdapter();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        onStartLoad();
        loadData();
    }

    /**
     * Initial-load state: empty list, recycler hidden, centre spinner visible until onLoadSuccess
     * shows the list again.
     */
    private void onStartLoad() {
        adapter.clear();
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    protected abstract Adapter createAdapter();

    protected abstract void loadData();

    protected void showProgress() {
    }

    /**
     * Only one indicator is cleared per call. During a swipe refresh the refresh indicator stops
     * and the centre spinner is left as it is; otherwise the spinner is hidden.
     */
    protected void hideProgress() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * On failure only the progress indicator is cleared; list contents and visibility are left
     * unchanged.
     */
    protected void onLoadError() {
        hideProgress();
    }

    /**
     * Replaces the whole list rather than appending, so a swipe refresh never duplicates items.
     */
    protected void onLoadSuccess(List<T> aggregates) {
        hideProgress();
        recyclerView.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.addItems(aggregates);
    }
}
