/*
 * Keeps the rows of a RecyclerView adapter in an ArrayList and notifies a full data-set change
 * after every mutation, so callers need no per-row change tracking.
 */
package lannetor.depricated;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import lannetor.base.RecyclerViewHolderBase;

public abstract class RecyclerArrayAdapterBase<TModel> extends RecyclerView.Adapter<RecyclerViewHolderBase<TModel>> {
    private ArrayList<TModel> items = new ArrayList<>();

    public RecyclerArrayAdapterBase() {
        // Ids are the row positions, as returned by getItemId, so they are not stable.
        setHasStableIds(false);
    }

    public void add(TModel object){
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, TModel object){
        items.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends TModel> collection) {
        // A null collection is ignored and raises no notification.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(TModel ... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(TModel object) {
        // Removes the first element equal to the argument; the refresh is sent even when nothing
        // matched.
        items.remove(object);
        notifyDataSetChanged();
    }

    public TModel getItem(int position) {
        // Positions outside 0..size-1 throw IndexOutOfBoundsException from ArrayList.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
