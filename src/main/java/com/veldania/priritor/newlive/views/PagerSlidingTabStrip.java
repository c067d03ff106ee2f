/*
 * Tabs are equal-width TextViews inside one horizontal LinearLayout, and onDraw paints the
 * underline, the indicator and the optional dividers over them. setViewPager must come before
 * notifyDataSetChanged, because rebuilding reads the pager's adapter. Scroll callbacks store the
 * position and offset and redraw, so the indicator slides between tabs. Selection also restyles
 * the tabs, and all three pager callbacks are then forwarded to the delegate. The style setters
 * only store values, which take effect on the next restyle or redraw.
 */
package com.veldania.priritor.newlive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles for a ViewPager, one per page title, with an indicator under the current
 * tab. Tapping a tab selects its page; page changes restyle the tabs and reach the listener set
 * with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called after a tab tap, once the pager has already been told to switch pages.
     */
    public interface OnTextViewclick {
        void textViewOnclick();
    }

    /**
     * The only child of this scroll view, and it holds nothing but the tabs, so a child's index
     * equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private OnTextViewclick onTextViewclick;
    /**
     * Updated from pager scrolling and read by onDraw to place the indicator.
     */
    private int currentPosition;
    private float currentOffset;
    private int textColor = Color.GRAY, textSelectedColor = Color.BLACK;
    /**
     * Sizes are in pixels, because updateTabStyles applies them with COMPLEX_UNIT_PX.
     */
    private int textSize = 28, textSelectedSize = 28;
    private boolean selectedBold = true, drawDivider, indicateRect;
    /**
     * An indicatorWidth of 0 means the indicator spans the full tab width.
     */
    private int underlineHeight = 2, indicatorHeight = 4, indicatorWidth;
    private int underlineColor = 0x1A000000, indicatorColor = 0xFF666666;
    private int underlineBottomPadding, underlineLeftPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the row to the view's width when the tabs are narrower, so the weighted tabs
        // share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this enables it so the underline and indicator are
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so other listeners on the pager keep working.
        // Each call to setViewPager adds one more.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Redraws on every scroll frame so the indicator tracks the finger.
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Resetting the offset to 0 places the indicator fully on the selected tab.
                currentOffset = 0;
                updateTabStyles();
                invalidate();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        // Builds the tabs right away from the adapter that is now attached.
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Without an adapter there are zero tabs, and onDraw then draws nothing.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of i is captured by the click listener, so each tab selects its own
            // page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    if (onTextViewclick != null) onTextViewclick.textViewOnclick();
                }
            });
            // Width 0 with weight 1 gives every tab an equal share, e.g. 3 tabs in a 900px row are
            // 300px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The style follows pager.getCurrentItem(), not currentPosition.
            boolean selected = i == pager.getCurrentItem();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectedSize : textSize);
            tab.setTextColor(selected ? textSelectedColor : textColor);
            tab.setTypeface(null, selected && selectedBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is nothing to draw, and getChildAt below would have no child to
        // return.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline runs along the bottom edge, inset on both sides by underlineLeftPadding.
        canvas.drawRect(underlineLeftPadding, height - underlineHeight, tabsContainer.getWidth() - underlineLeftPadding, height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // While scrolling, each edge moves toward the next tab's edge; at offset 0.5 between tabs
        // 0..300 and 300..600 the indicator spans 150..450.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // A fixed width narrower than the span is centred, e.g. a 0..300 span with width 100
        // becomes 100..200. A width of 0, or one at least as wide as the span, keeps the full
        // span.
        if (indicatorWidth > 0 && indicatorWidth < right - left) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        paint.setColor(indicatorColor);
        // The indicator's bottom edge sits underlineBottomPadding above the view's bottom.
        float bottom = height - underlineBottomPadding;
        if (indicateRect) {
            canvas.drawRect(left, bottom - indicatorHeight, right, bottom, paint);
        } else {
            // A corner radius of half the height gives fully rounded ends.
            canvas.drawRoundRect(left, bottom - indicatorHeight, right, bottom, indicatorHeight / 2f, indicatorHeight / 2f, paint);
        }
        if (drawDivider) {
            paint.setColor(underlineColor);
            // Dividers go only between neighbouring tabs, at each tab's right edge, over the
            // middle half of the height.
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View child = tabsContainer.getChildAt(i);
                canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, paint);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setOnTextViewclick(OnTextViewclick onTextViewclick) {
        this.onTextViewclick = onTextViewclick;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
    }

    public void setTabTestSelectedIsBold(boolean bold) {
        selectedBold = bold;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setTextSelectedSize(int px) {
        textSelectedSize = px;
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
    }

    public void setIndicatorWidth(int px) {
        indicatorWidth = px;
    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
    }

    public void setUnderlineBottomPadding(int px) {
        underlineBottomPadding = px;
    }

    public void setUnderlineLeftPadding(int px) {
        underlineLeftPadding = px;
    }

    public void setIndicateRect(boolean rect) {
        indicateRect = rect;
    }
}
