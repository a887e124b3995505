/*
 * Works out from the adapter's header ids where each group starts: a position has a header when
 * its id differs from the one before. getItemOffsets leaves room above those rows, and onDrawOver
 * draws the header views there, pinning the first visible group's header to the top. Header views
 * are built once per header id and kept until invalidate, so invalidate must be called after the
 * adapter's data changes or stale headers are drawn.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import stickyheaders.StickyHeaderAdapter;

/**
 * Item decoration that draws the headers of a StickyHeaderAdapter above the first row of each
 * group; the header of the topmost group stays pinned to the top until the next one pushes it out.
 */
public class AdapterUpdateHelper extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Header holders by header id; each is bound only once, with the position that first asked for
     * it.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public AdapterUpdateHelper(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Drops the built headers, so they are built again from the adapter's current rows.
     */
    public void invalidate() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // The row is pushed down by its header's measured height, leaving the gap that
            // onDrawOver paints into.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, the pinned one, even mid-group; the
            // others only where a group starts.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (i == 0) {
                top = Math.max(0, top);
                // the next group's header pushes the pinned one up
                View next = nextGroupChild(parent, position);
                if (next != null) {
                    // Example: header height 40, and the next group's row at y 100 with a header
                    // 40 high; that header starts at 60, so the pinned one may start at most at 20
                    // and slides up as the next one rises.
                    top = Math.min(top, (int) next.getY() - getHeader(parent, parent.getChildAdapterPosition(next)).getHeight() - header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View nextGroupChild(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && adapter.getHeaderId(p) != id) {
                return child;
            }
        }
        return null;
    }

    private boolean hasHeader(int position) {
        // Position 0 always starts a group.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // Measured to the RecyclerView's inner width and its natural height, then laid out at
            // 0,0, since it is drawn by hand instead of being attached as a child.
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }
}
