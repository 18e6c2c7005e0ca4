package lannetor.itemdecoration;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Divider line of one colour between rows, 1 dp thick, instead of the theme's list divider.
 */
public class DividerItemDecorationColor extends DividerItemDecoration {

    private static final int DIVIDER_SIZE_DP = 1;

    /**
     * @param orientation LinearLayoutManager.VERTICAL draws horizontal lines between rows.
     */
    public DividerItemDecorationColor(Context context, int color, int orientation) {
        super(context, orientation);
        int size = Math.max(1, Math.round(DIVIDER_SIZE_DP * context.getResources().getDisplayMetrics().density));
        // The divider's intrinsic size is its thickness, so the drawable needs an explicit size.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(size, size);
        setDrawable(divider);
    }
}
