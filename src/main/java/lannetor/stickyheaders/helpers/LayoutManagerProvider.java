package lannetor.stickyheaders.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout managers for the sticky-header lists; the header decoration expects a vertical list.
 */
public class LayoutManagerProvider {

    private LayoutManagerProvider() {
    }

    public static LinearLayoutManager getLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
