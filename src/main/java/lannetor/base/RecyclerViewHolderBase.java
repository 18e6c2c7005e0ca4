package lannetor.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base class for the ViewHolder class pattern (see the Android RecyclerView class)
 * This class automatically runs the code that populates the View within the ViewHolder instance.
 */
public abstract class RecyclerViewHolderBase<T> extends RecyclerView.ViewHolder {
    public RecyclerViewHolderBase(View itemView) {
        super(itemView);
        // This runs inside the base constructor, before any subclass field initializers, so an
        // initializer on a field set here overwrites that value.
        initView(itemView);
    }

    /**
     * Method used to initialize the ViewHolder from a given View.
     * This method will be run in the constructor.
     */
    public abstract void initView(View view);

    /**
     * Method to populate the ViewHolder with onscreen data
     */
    public abstract void populateFrom(T model);
}
