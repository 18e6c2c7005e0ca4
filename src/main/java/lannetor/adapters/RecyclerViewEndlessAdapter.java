package lannetor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;
import lannetor.viewmodels.IsLastListItemViewModelBase;

/**
 * Recycler view adapter for a list that loads page by page. Rows of any model type are bound by the
 * item factory; when a load-more factory is set, a row whose model is an
 * IsLastListItemViewModelBase reporting isLast is built with the load-more layout instead.
 */
public class RecyclerViewEndlessAdapter<TModel, TViewHolder extends RecyclerViewHolderBase<TModel>> extends RecyclerViewAdapter<TModel, TViewHolder> {
    /**
     * View type of the load-more row; every other row keeps the default type 0.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 2;

    private boolean isLoading;
    private int loadMoreLayoutResourceId;
    private IViewHolderFactory<TModel, ? extends RecyclerViewHolderBase<TModel>> loadMoreViewHolderFactory;

    public RecyclerViewEndlessAdapter(ArrayList<TModel> items, int layoutListItemResourceId, IViewHolderFactory<TModel, TViewHolder> viewHolderFactory) {
        // A null list becomes an empty one, so getItem and add work from the start.
        super(items != null ? items : new ArrayList<TModel>(), layoutListItemResourceId, viewHolderFactory);
    }

    /**
     * Sets the layout and factory of the load-more row. Without them the last row is bound like
     * any other row.
     */
    protected void setLoadMoreItem(int layoutResourceId, IViewHolderFactory<TModel, ? extends RecyclerViewHolderBase<TModel>> viewHolderFactory) {
        this.loadMoreLayoutResourceId = layoutResourceId;
        this.loadMoreViewHolderFactory = viewHolderFactory;
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreViewHolderFactory != null && isLoadMoreItem(getItem(position))) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolderBase<TModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE && loadMoreViewHolderFactory != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutResourceId, parent, false);
            return loadMoreViewHolderFactory.create(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Copies the flag onto the last row's model when that row is the load-more row, then redraws
     * the list.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        TModel last = getItemCount() > 0 ? getItem(getItemCount() - 1) : null;
        if (isLoadMoreItem(last)) {
            ((IsLastListItemViewModelBase) last).setIsLoading(isLoading);
        }
        notifyDataSetChanged();
    }

    private static boolean isLoadMoreItem(Object item) {
        return item instanceof IsLastListItemViewModelBase && ((IsLastListItemViewModelBase) item).isLast();
    }
}
