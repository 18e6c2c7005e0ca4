package lannetor.stickyheaders.adapters;

import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;
import lannetor.depricated.RecyclerViewStickyHeadersAdapter;
import lannetor.stickyheaders.viewmodel.HeaderModelBase;
import lannetor.stickyheaders.viewmodel.ItemModelBase;

/**
 * Sticky-header adapter fed by a data provider. Headers, items and the loading flag come from
 * RecyclerViewStickyHeadersAdapter and the endless adapter; the optional load-more row shares the
 * header id of the row before it, so it sits under the last header.
 */
public class RecyclerViewEndlessStickyHeadersAdapter<TItemModel extends ItemModelBase, THeaderModel extends HeaderModelBase, TItemViewHolder extends RecyclerViewHolderBase<TItemModel>, THeaderViewHolder extends RecyclerViewHolderBase<THeaderModel>> extends RecyclerViewStickyHeadersAdapter<TItemModel, THeaderModel, TItemViewHolder, THeaderViewHolder>
{
    public RecyclerViewEndlessStickyHeadersAdapter(StickyHeadersDataProviderBase<TItemModel, THeaderModel> dataProvider, int headerLayoutResourceId, int itemLayoutResourceId, IViewHolderFactory<TItemModel, TItemViewHolder> itemViewHolderFactory, IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory) {
        super(dataProvider.getHeaders(), dataProvider.getItems(), headerLayoutResourceId, itemLayoutResourceId, itemViewHolderFactory, headerViewHolderFactory);
    }

    /**
     * Also builds the load-more row, the item whose model reports isLast, with its own layout and
     * factory.
     */
    public RecyclerViewEndlessStickyHeadersAdapter(StickyHeadersDataProviderBase<TItemModel, THeaderModel> dataProvider, int headerLayoutResourceId, int itemLayoutResourceId, IViewHolderFactory<TItemModel, TItemViewHolder> itemViewHolderFactory, IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory, int loadMoreLayoutResourceId, IViewHolderFactory<TItemModel, ? extends RecyclerViewHolderBase<TItemModel>> loadMoreViewHolderFactory) {
        this(dataProvider, headerLayoutResourceId, itemLayoutResourceId, itemViewHolderFactory, headerViewHolderFactory);
        setLoadMoreItem(loadMoreLayoutResourceId, loadMoreViewHolderFactory);
    }

    /**
     * Replaces the rows and headers with the provider's current ones. The rows are copied, so
     * later changes to the provider's list are not shown.
     */
    public void update(StickyHeadersDataProviderBase<TItemModel, THeaderModel> dataProvider) {
        update(dataProvider.getHeaders(), dataProvider.getItems());
    }
}
