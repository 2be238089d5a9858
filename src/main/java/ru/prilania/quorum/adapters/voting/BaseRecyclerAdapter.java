/*
 * Base for list adapters that hold their items in one List and tell RecyclerView about each
 * change. Subclasses create and bind holders and read rows through getItem. add, remove and clear
 * change the list and then send the matching notification, so the view and the data stay in step.
 */
package ru.prilania.quorum.adapters.voting;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> list;

    /**
     * The given list becomes the backing list, so changes made through the adapter also change the
     * caller's list.
     */
    public BaseRecyclerAdapter(List<T> list) {
        this.list = list;
    }

    public BaseRecyclerAdapter() {
        this.list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addItems(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void add(T item) {
        list.add(item);
        // After the append, the new item's index is size minus one; for example, a fourth item
        // lands at index 3.
        notifyItemInserted(list.size() - 1);
    }

    public void remove(int i) {
        list.remove(i);
        notifyItemRemoved(i);
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void remove(T item) {
        // An item that is not in the list gives indexOf -1, and remove(-1) throws
        // IndexOutOfBoundsException.
        remove(list.indexOf(item));
    }

    LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changing it skips the adapter's notifications.
     */
    public List<T> getItems() {
        return list;
    }
}
