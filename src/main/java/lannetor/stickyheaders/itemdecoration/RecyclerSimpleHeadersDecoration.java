package lannetor.stickyheaders.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import lannetor.stickyheaders.adapters.IStickyRecyclerHeadersAdapter;

/**
 * Header decoration for a vertical list. Room is made above the first row of every group and its
 * header is drawn there; the header of the first visible row's group stays at the top of the list
 * until the next group's header pushes it out. Rows with a negative header id get no header.
 * Header views are built once per header id and kept until invalidateHeaders.
 */
public class RecyclerSimpleHeadersDecoration<VH extends RecyclerView.ViewHolder> extends RecyclerView.ItemDecoration {

    private final IStickyRecyclerHeadersAdapter<VH> adapter;
    private final HashMap<Long, VH> headerViewHolders = new HashMap<>();
    private boolean noHeaderIfOneItem;

    public RecyclerSimpleHeadersDecoration(IStickyRecyclerHeadersAdapter<VH> adapter) {
        this.adapter = adapter;
    }

    /**
     * When set, a list holding a single row shows no header at all.
     */
    public void setNoHeaderIfOneItem(boolean noHeaderIfOneItem) {
        this.noHeaderIfOneItem = noHeaderIfOneItem;
    }

    /**
     * Drops the cached header views, so the next draw creates and binds them from the adapter again.
     */
    public void invalidateHeaders() {
        headerViewHolders.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (showHeaders() && isFirstInGroup(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!showHeaders()) {
            return;
        }
        int top = parent.getPaddingTop();
        canvas.save();
        if (parent.getClipToPadding()) {
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        }

        // The first visible row is the visible child with the lowest adapter position.
        View firstChild = null;
        int firstPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isValid(position) && child.getBottom() > top && (firstChild == null || position < firstPosition)) {
                firstChild = child;
                firstPosition = position;
            }
        }
        long stickyId = firstChild != null ? adapter.getHeaderId(firstPosition) : -1;

        // Headers in place above the first row of each group, except the sticky one's group.
        int nextHeaderTop = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isFirstInGroup(position) || adapter.getHeaderId(position) == stickyId) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int headerTop = (int) (child.getTop() + child.getTranslationY()) - header.getHeight();
            if (position > firstPosition) {
                nextHeaderTop = Math.min(nextHeaderTop, headerTop);
            }
            drawHeader(canvas, header, parent.getPaddingLeft(), headerTop);
        }

        // The sticky header: at the top, lower if its own first row is still below it, and pushed
        // up by the next group's header.
        if (stickyId >= 0) {
            View header = getHeaderView(parent, firstPosition);
            int headerTop = top;
            if (isFirstInGroup(firstPosition)) {
                headerTop = Math.max(top, (int) (firstChild.getTop() + firstChild.getTranslationY()) - header.getHeight());
            }
            headerTop = Math.min(headerTop, nextHeaderTop - header.getHeight());
            drawHeader(canvas, header, parent.getPaddingLeft(), headerTop);
        }
        canvas.restore();
    }

    private boolean showHeaders() {
        int count = adapter.getItemCount();
        return count > 0 && !(noHeaderIfOneItem && count == 1);
    }

    private boolean isValid(int position) {
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount();
    }

    private boolean isFirstInGroup(int position) {
        if (!isValid(position)) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        return headerId >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != headerId);
    }

    /**
     * The header view of the row's group, created and bound on first use, measured to the list's
     * width.
     */
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        VH holder = headerViewHolders.get(headerId);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headerViewHolders.put(headerId, holder);
        }
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.isLayoutRequested() || (width > 0 && header.getWidth() != width)) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(params);
            }
            // Before the list has a width, the header is measured at its natural width.
            int widthSpec = width > 0
                    ? ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0, params.width)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, params.height);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    private void drawHeader(Canvas canvas, View header, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }
}
