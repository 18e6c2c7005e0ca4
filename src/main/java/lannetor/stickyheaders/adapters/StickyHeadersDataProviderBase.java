package lannetor.stickyheaders.adapters;

import android.util.SparseArray;

import java.util.ArrayList;

import lannetor.stickyheaders.viewmodel.HeaderModelBase;
import lannetor.stickyheaders.viewmodel.ItemModelBase;

/**
 * Holds the rows of a sticky-header list and its headers keyed by header id. Both start empty.
 */
public abstract class StickyHeadersDataProviderBase<TItem extends ItemModelBase, THeader extends HeaderModelBase> {
    private ArrayList<TItem> items = new ArrayList<>();
    private SparseArray<THeader> headers = new SparseArray<>();

    public StickyHeadersDataProviderBase() {
    }

    public ArrayList<TItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TItem> items) {
        this.items = items;
    }

    public SparseArray<THeader> getHeaders() {
        return headers;
    }

    public void setHeaders(SparseArray<THeader> headers) {
        this.headers = headers;
    }

    /**
     * A null list counts as empty.
     */
    public boolean isListEmpty() {
        return items == null || items.isEmpty();
    }
}
