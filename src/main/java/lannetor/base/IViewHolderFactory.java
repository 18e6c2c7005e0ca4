package lannetor.base;

import android.view.View;

/**
 * Builds the view holder for an inflated row view. The adapters inflate the layout and hand the
 * view to create.
 */
public interface IViewHolderFactory<TModel, TViewHolder extends RecyclerViewHolderBase<TModel>> {
    TViewHolder create(View view);
}
