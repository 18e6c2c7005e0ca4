/*
 * Shows a flat list of item models with sticky section headers: each item carries a header id, and
 * that id both groups rows under one header and looks up the header model in a sparse map. Item
 * and header views are inflated from their layout ids and wrapped by the matching factory, then
 * filled through populateFrom. The list itself lives in the array base class; update swaps in a
 * new list and header map together.
 */
package lannetor.depricated;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;
import lannetor.stickyheaders.adapters.IStickyRecyclerHeadersAdapter;
import lannetor.stickyheaders.viewmodel.HeaderModelBase;
import lannetor.stickyheaders.viewmodel.ItemModelBase;

public class RecycleSimpleStickyHeadersAdapter<
        TItemModel extends ItemModelBase,
        THeaderModel extends HeaderModelBase,
        TItemViewHolder extends RecyclerViewHolderBase<TItemModel>,
        THeaderViewHolder extends RecyclerViewHolderBase<THeaderModel>> extends RecyclerArrayAdapterBase<TItemModel> implements IStickyRecyclerHeadersAdapter<THeaderViewHolder>
{
    public static final String TAG = "RecycleSimpleStickyHeadersAdapter";

    private SparseArray<THeaderModel> headers;
    private int headerLayoutResourceId;
    private int itemLayoutResourceId;
    private IViewHolderFactory<TItemModel, TItemViewHolder> itemViewHolderFactory;
    private IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory;

    public RecycleSimpleStickyHeadersAdapter(SparseArray<THeaderModel> headers, ArrayList<TItemModel> list, int headerLayoutResourceId, int itemLayoutResourceId, IViewHolderFactory<TItemModel, TItemViewHolder> itemViewHolderFactory, IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory) {
        // A missing map becomes an empty one so header lookups in onBindHeaderViewHolder never run
        // on a null map.
        if (headers == null){
            headers = new SparseArray<>();
        }

        this.headers = headers;
        this.headerLayoutResourceId = headerLayoutResourceId;
        this.itemLayoutResourceId = itemLayoutResourceId;
        this.itemViewHolderFactory = itemViewHolderFactory;
        this.headerViewHolderFactory = headerViewHolderFactory;

        addAll(list);
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the item's own header id, the same key onBindHeaderViewHolder uses in the
        // headers map.
        return this.getItem(position).getHeaderId();
    }

    @Override
    public THeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutResourceId, parent, false);
        return headerViewHolderFactory.create(view);
    }

    @Override
    public void onBindHeaderViewHolder(THeaderViewHolder holder, int position) {
        int headerId = getItem(position).getHeaderId();
        // SparseArray.get returns null for an id with no entry, so a header holder must accept a
        // null model when the map lacks an item's id.
        holder.populateFrom(headers.get(headerId));
    }

    @Override
    public RecyclerViewHolderBase<TItemModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the one item layout and factory.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResourceId, parent, false);
        return itemViewHolderFactory.create(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderBase<TItemModel> holder, int position) {
        holder.populateFrom(getItem(position));
    }

    /**
     * Items are replaced before headers, so the final notify redraws rows against the new header
     * map. A null headers argument becomes an empty map, as in the constructor.
     */
    public void update(SparseArray<THeaderModel> headers, ArrayList<TItemModel> list){
        // clear and addAll each notify too (addAll only for a non-null list), so one update
        // triggers two or three full refreshes.
        clear();
        addAll(list);

        this.headers = headers != null ? headers : new SparseArray<THeaderModel>();

        notifyDataSetChanged();
    }
}
