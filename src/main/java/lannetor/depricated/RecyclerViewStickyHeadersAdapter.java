/*
 * Adds sticky section headers to the endless adapter: the base class creates and holds the item
 * rows, while this class maps each item's header id to a header model in a sparse array and builds
 * header views from a layout id and factory. update replaces rows and header map together.
 */
package lannetor.depricated;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lannetor.adapters.RecyclerViewEndlessAdapter;
import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;
import lannetor.stickyheaders.adapters.IStickyRecyclerHeadersAdapter;
import lannetor.stickyheaders.viewmodel.HeaderModelBase;
import lannetor.stickyheaders.viewmodel.ItemModelBase;

public class RecyclerViewStickyHeadersAdapter<TItemModel extends ItemModelBase, THeaderModel extends HeaderModelBase, TItemViewHolder extends RecyclerViewHolderBase<TItemModel>, THeaderViewHolder extends RecyclerViewHolderBase<THeaderModel>> extends RecyclerViewEndlessAdapter<TItemModel, TItemViewHolder> implements IStickyRecyclerHeadersAdapter<THeaderViewHolder>
{
    public static final String TAG = "RecyclerViewStickyHeadersAdapter";

    private SparseArray<THeaderModel> headers;
    private int headerLayoutResourceId;
    private IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory;

    public RecyclerViewStickyHeadersAdapter(SparseArray<THeaderModel> headers, ArrayList<TItemModel> list, int headerLayoutResourceId, int itemLayoutResourceId, IViewHolderFactory<TItemModel, TItemViewHolder> itemViewHolderFactory, IViewHolderFactory<THeaderModel, THeaderViewHolder> headerViewHolderFactory) {
        super(list, itemLayoutResourceId, itemViewHolderFactory);
        // Defaulting to an empty map keeps the header lookup off a null map; it runs after the
        // super call, which must come first in a Java constructor.
        if (headers == null){
            headers = new SparseArray<>();
        }

        this.headers = headers;
        this.headerLayoutResourceId = headerLayoutResourceId;
        this.headerViewHolderFactory = headerViewHolderFactory;
    }

    @Override
    public long getHeaderId(int position) {
        // Same key that onBindHeaderViewHolder uses for the map, widened to long.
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
        // SparseArray.get yields null for an unknown id, so the header holder may receive a null
        // model.
        holder.populateFrom(headers.get(headerId));
    }

    /**
     * Items are replaced before headers, so the final notify redraws rows with the new map. A null
     * headers argument is stored as an empty map.
     */
    public void update(SparseArray<THeaderModel> headers, ArrayList<TItemModel> list){
        // Clearing first means the new list replaces rather than extends the old rows.
        clear();
        addAll(list);

        this.headers = headers != null ? headers : new SparseArray<THeaderModel>();

        notifyDataSetChanged();
    }
}
