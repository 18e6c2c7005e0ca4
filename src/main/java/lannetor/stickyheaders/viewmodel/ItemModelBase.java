package lannetor.stickyheaders.viewmodel;

/**
 * Row model of a sticky-header list. Rows with the same header id are grouped under one header; a
 * negative id means the row has no header.
 */
public abstract class ItemModelBase {
    private int headerId;

    public ItemModelBase(int headerId) {
        this.headerId = headerId;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }
}
