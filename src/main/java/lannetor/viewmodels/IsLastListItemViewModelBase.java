package lannetor.viewmodels;

import lannetor.stickyheaders.viewmodel.ItemModelBase;

/**
 * Row model for an endless list: the row that reports isLast is the "load more" row, and it is
 * told when a page is loading.
 */
public abstract class IsLastListItemViewModelBase extends ItemModelBase {

    public IsLastListItemViewModelBase(int headerId) {
        super(headerId);
    }

    public abstract boolean isLast();

    public abstract void setIsLoading(boolean isLoading);
}
