package lannetor.stickyheaders.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * What a header decoration needs from an adapter: the header id of each row, and header view
 * holders created and bound for a row position. Rows with equal ids share one header; a negative
 * id means no header.
 */
public interface IStickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
