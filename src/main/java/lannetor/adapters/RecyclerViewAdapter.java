/*
 * Binds a list of models to RecyclerView rows. Each row is inflated from one layout resource,
 * wrapped in a holder by the supplied factory, and filled through populateFrom. The adapter keeps
 * the caller's list as its backing store. Each mutator changes that list and then sends the
 * matching change notification so the view refreshes.
 */
package lannetor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import lannetor.base.IViewHolderFactory;
import lannetor.base.RecyclerViewHolderBase;

/**
 * Generic recycler view adapter for binding data with an holder
 */
public class RecyclerViewAdapter<TModel, TViewHolder extends RecyclerViewHolderBase<TModel>> extends
    RecyclerView.Adapter<RecyclerViewHolderBase<TModel>> {

    protected ArrayList<TModel> items;
    private int layoutListItemResourceId;
    private IViewHolderFactory<TModel, TViewHolder> viewHolderFactory;


    public RecyclerViewAdapter(ArrayList<TModel> objects, int layoutListItemResourceId, IViewHolderFactory<TModel, TViewHolder> viewHolderFactory) {
        this.items = objects;
        this.layoutListItemResourceId = layoutListItemResourceId;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public RecyclerViewHolderBase<TModel> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutListItemResourceId, viewGroup, false);
        return viewHolderFactory.create(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolderBase<TModel> holder, int position) {
        // A position past the end binds null, so populateFrom must accept null.
        TModel model = position < items.size() ? items.get(position) : null; 
        holder.populateFrom(model);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though the mutators expect a list.
        return (null == items) ? 0 : items.size();
    }
    
    public void add(int index, TModel item){
        items.add(index, item);
        notifyItemInserted(index);
    }
    
    public void add(TModel item){
        items.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * A new list replaces the old one rather than clearing it, so any list passed in earlier is
     * left unchanged.
     */
    public void clear(){
        items = new ArrayList<TModel>();
        notifyDataSetChanged();
    }

    /**
     * The given list is kept by reference, and later changes made to it outside the adapter are
     * not announced.
     */
    public void setData(ArrayList<TModel> data){
        items = data;
        notifyDataSetChanged();
    }
    
    public void addAll(TModel... data){
        addAll(Arrays.asList(data));
    }
    
    /**
     * Add a collection of items to the adapter.
     */
    public void addAll(Collection<? extends TModel> data){
        if ( data != null ){
            items.addAll(data);
            notifyDataSetChanged();
        }
    }
    
    /**
     * indexOf matches by equals, so only the first equal item is removed. An absent item does
     * nothing.
     */
    public void remove(TModel object){
        int index = items.indexOf(object);
        if ( index >= 0 && index < items.size() ){
            items.remove(index); 
            notifyItemRemoved(index);
        }
    }
    
    public TModel getItem(int position){
        if ( position < 0 || position >= items.size() ){
            return null;
        }
        
        return items.get(position);
    }
    
    public int indexOf(TModel object){
        return items.indexOf(object);
    }
    
    /**
     * IDs equal positions, so an item's ID changes whenever items before it are added or removed.
     */
    public long getItemId(int position){
        return position;
    }

}
