/*
 * Draws a horizontal line over the list after its rows are painted. A line goes at the top edge of
 * each row whose view holder implements Divided, but only when the row above it does too. Stroke
 * width and colour come either from the constructor's arguments or from the theme's divider and
 * dividerHeight attributes. Every line is offset by half its width so the stroke lies inside the
 * lower row's decorated top.
 */
package com.prinefen.app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinefen.app.R;

/**
 * Draws a line between items in a {@link androidx.recyclerview.widget.RecyclerView}.
 *
 * <p>
 * Lines are only drawn between adjacent {@link Divided} items.
 * </p>
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Order is fixed and ascending by id: index 0 is read as the colour and index 1 as the height below.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.dividerHeight
    };

    private final Paint mDividerPaint;
    /**
     * Half the stroke width, added to the row top so the stroke runs downward from that edge; e.g.
     * width 2 and top 100 give y 101, covering 100 to 102.
     */
    private final float mHalfHeight;

    public DividerDecoration(float dividerThickness, int dividerColor) {
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(dividerThickness);
        mHalfHeight = dividerThickness / 2f;
        mDividerPaint.setColor(dividerColor);
    }

    public DividerDecoration(Context context) {
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Falls back to 1 pixel when the theme sets no divider height.
        float dividerHeight = a.getDimension(1, 1f);
        mDividerPaint.setStrokeWidth(dividerHeight);
        mHalfHeight = dividerHeight / 2f;

        final int defaultDividerColor = ContextCompat.getColor(context, R.color.divider);
        final int dividerColor = a.getColor(0, defaultDividerColor);

        mDividerPaint.setColor(dividerColor);

        // Frees the typed array, so both reads above must come first.
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State recyclerState) {
        super.onDrawOver(c, parent, recyclerState);

        final int childCount = parent.getChildCount();

        // A line needs two rows, so zero or one child draws nothing.
        if (childCount < 2) return;

        // Four floats per child, start x and y then end x and y, the grouping drawLines reads.
        final float lines[] = new float[childCount * 4];

        // Needs a LinearLayoutManager or a subclass of it; any other manager fails this cast.
        LinearLayoutManager lm = (LinearLayoutManager) parent.getLayoutManager();

        final int layoutFirstPos = lm.findFirstVisibleItemPosition();

        RecyclerView.ViewHolder vh;
        View child;

        boolean isCurrentChildDivided = false;
        boolean isNextChildDivided;

        for (int i = 0; i < childCount; i++) {
            vh = parent.findViewHolderForAdapterPosition(layoutFirstPos + i);

            isNextChildDivided = vh instanceof Divided;

            // Row i gets a line only when row i-1 was Divided too, so the first child never does;
            // a null holder counts as not Divided.
            if (isCurrentChildDivided && isNextChildDivided) {
                child = vh.itemView;
                lines[i * 4] = lm.getDecoratedLeft(child);
                lines[i * 4 + 1] = lm.getDecoratedTop(child)
                        + child.getTranslationY() + mHalfHeight;
                lines[i * 4 + 2] = lm.getDecoratedRight(child);
                lines[i * 4 + 3] = lines[i * 4 + 1];
            }

            isCurrentChildDivided = isNextChildDivided;
        }

        c.drawLines(lines, mDividerPaint);
    }

    public interface Divided {
    }
}
