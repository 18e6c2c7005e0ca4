/*
 * Drives a RecyclerView list whose rows report through isLast() whether they end the list, giving
 * such rows their own layout and view holder factory while other rows go to the endless base
 * adapter. A loading flag is kept on the adapter and copied into the final row's model, then the
 * whole list is redrawn so that row can show the new state.
 */
package lannetor.depricated;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewEndlessAdapter;
import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;
import lannetor.viewmodels.IsLastListItemViewModelBase;

public class PagingRecyclerViewAdapter<TItemModel extends IsLastListItemViewModelBase, TViewHolder extends RecyclerViewHolderBase<TItemModel>, TLastItemViewHolder extends RecyclerViewHolderBase<TItemModel>> extends RecyclerViewEndlessAdapter<TItemModel, TViewHolder> {
    private static final String TAG = "PagingRecyclerViewAdap";
    /**
     * Row type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than Last takes the regular path.
     */
    public static class ViewTypes {
        public static final int Regular = 1;
        public static final int Last = 2;
    }

    private int lastItemLayoutResourceId;
    private IViewHolderFactory<TItemModel, TLastItemViewHolder> lastItemViewHolderFactory;
    private boolean isLoading;

    public PagingRecyclerViewAdapter(ArrayList<TItemModel> items, int itemLayoutResourceId, IViewHolderFactory<TItemModel, TViewHolder> itemViewHolderFactory, int lastItemLayoutResourceId, IViewHolderFactory<TItemModel, TLastItemViewHolder> lastItemViewHolderFactory) {
        super(items, itemLayoutResourceId, itemViewHolderFactory);
        this.lastItemLayoutResourceId = lastItemLayoutResourceId;
        this.lastItemViewHolderFactory = lastItemViewHolderFactory;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen per position, so any row whose model answers true to isLast gets the
        // last-row layout, not only the final one.
        IsLastListItemViewModelBase item = getItem(position);
        return item.isLast() ? ViewTypes.Last : ViewTypes.Regular;
    }

    @Override
    public RecyclerViewHolderBase<TItemModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ViewTypes.Last) {
            //create last item view
            Log.d(TAG, "display last item");
            View view = LayoutInflater.from(parent.getContext()).inflate(lastItemLayoutResourceId, parent, false);
            return lastItemViewHolderFactory.create(view);
        } else {
            //create regular item view
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // The flag is stored even with no rows or an unmarked final row; only the model update is
        // skipped then.
        TItemModel last = getLast();
        if(last != null) {
            last.setIsLoading(isLoading);
        }
        notifyDataSetChanged();
    }

    private TItemModel getLast() {
        // With zero items there is no final row, so null is returned.
        if(getItemCount() == 0) {
            return null;
        }
        IsLastListItemViewModelBase item = getItem(getItemCount() - 1);
        // Stays null when the final row is not flagged as last, so setIsLoading then forwards
        // nothing.
        TItemModel last = null;
        if(item.isLast()){
            last = (TItemModel)item;
        }
        return last;
    }
}
