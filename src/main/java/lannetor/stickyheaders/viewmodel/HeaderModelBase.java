package lannetor.stickyheaders.viewmodel;

/**
 * Header model of a sticky-header list; its id is the header id of the rows it groups.
 */
public abstract class HeaderModelBase {
    private int id;

    public HeaderModelBase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
