/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and keeps that row in step with
 * the pager. setViewPager must be called first: it registers PageListener and builds the tabs from
 * the adapter's count and titles. During a swipe, the listener stores the page position and
 * fraction, scrolls the row, and redraws. onDraw then blends the indicator between the current tab
 * and the next one. Selection changes only restyle the TextViews, and style setters either restyle
 * them or redraw; setShouldExpand rebuilds the tabs.
 */
package com.td.life.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tab titles over a ViewPager (one TextView per page title), with an indicator
 * line under the selected tab, an underline across the strip and dividers between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of this scroll view; its children are the tab TextViews, in adapter order, so
     * a child index equals a page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private ViewPager pager;
    private final PageListener pageListener = new PageListener();

    /**
     * currentPosition and currentPositionOffset track the page a swipe starts from and how far
     * toward the next page it has moved (0 to 1). onDraw uses them to place the indicator.
     */
    private int currentPosition = 0;
    /**
     * The page reported by onPageSelected; only text size and color depend on it, so the indicator
     * can move while the text styling stays on the old tab.
     */
    private int selectedPosition = 0;
    private float currentPositionOffset = 0f;

    /**
     * When true, each tab gets width 0 and weight 1, so all tabs share the strip's width equally;
     * otherwise each is as wide as its text plus padding.
     */
    private boolean shouldExpand = false;
    private boolean textIsBold = false;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    /**
     * Pixels cut from both ends of the indicator, making it narrower than its tab.
     */
    private int indicatorLinePadding = 0;
    private int tabPadding;
    /**
     * Pixels kept to the left of the followed tab when scrolling, so the previous tab stays partly
     * visible.
     */
    private int scrollOffset;
    private float textSize;
    /**
     * Starts equal to textSize, so the selected tab looks the same size until setSelectedTextSize
     * is called.
     */
    private float selectedTextSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    /**
     * The last x passed to scrollTo; used to skip scroll calls that would not move the row.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the viewport width when the tabs are narrower than it;
        // weighted tabs need this to fill the width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the indicator, underline and
        // dividers are never drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // All sizes are held in pixels, converted here from dp so they scale with screen density.
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        // textSize is converted from sp to pixels here, which is why updateTabStyles applies it
        // with COMPLEX_UNIT_PX.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        selectedTextSize = textSize;

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * Casting truncates, e.g. 3dp at density 1.5 gives 4.5, stored as 4.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Fails before any listener is attached, because the tabs are built from the adapter's
        // count and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from a previous pager so its page events no longer move this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Both positions start at the pager's current page, so the indicator and the selected
        // style begin on the same tab.
        currentPosition = selectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Clears the old tabs first; the count is read fresh from the adapter, so calling this
        // again rebuilds the row from scratch.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title becomes an empty tab label, so the tab still exists and keeps index
            // equal to page.
            addTextTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking only changes the pager's page; the strip updates later through
                // PageListener.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Chosen when the tab is created, so changing shouldExpand affects only tabs built
        // afterwards, which is why setShouldExpand rebuilds them.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            // Only the tab at selectedPosition gets the selected size and color; bold applies to
            // every tab alike.
            boolean selected = i == selectedPosition;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setTypeface(null, textIsBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Scrolls so the tab at position, shifted right by offset pixels, sits scrollOffset from the
     * left edge. Example: tab left 300, offset 40, scrollOffset 52 gives scrollTo(288).
     */
    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest (position 0, offset 0) scrolls to exactly 0, so the row starts
        // flush left instead of at a negative x.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // onPageScrolled fires on every frame of a swipe; repeated identical targets are skipped
        // here.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor, or before any tabs exist, nothing is drawn, because there would be
        // no current tab to measure.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The blend applies only mid-swipe and only when a next tab exists; on the last tab the
        // indicator stays on that tab.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend between this tab's edges and the next tab's. Example: offset 0.25,
            // current tab 0..100, next tab 100..180 gives a line from 25 to 120.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The indicator sits along the bottom edge, indicatorHeight tall, with
        // indicatorLinePadding taken off each side.
        canvas.drawRect(lineLeft + indicatorLinePadding, height - indicatorHeight,
                lineRight - indicatorLinePadding, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container width, not just the visible part, so it scrolls
        // with the tabs and is drawn over by nothing after it except dividers.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of every tab except the last; the dividers are inset
        // dividerPadding from the top and bottom.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored before the scroll so the invalidate below draws the indicator at the new
            // fraction.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabsContainer.getChildCount() > position) {
                // Converts the swipe fraction to pixels of the current tab's width, e.g. 0.5 of a
                // 120 px tab is 60, so the row scrolls in step with the page. The size check
                // guards against pages that have no tab yet.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, snaps the row to the current page's tab with no leftover
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only restyles the text; the indicator follows onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Before setViewPager there are no tabs to rebuild; the flag is still stored for the tabs
        // built later.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Takes pixels, unlike the defaults set from dp in the constructor.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorLinePadding(int indicatorLinePaddingPx) {
        this.indicatorLinePadding = indicatorLinePaddingPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Takes pixels, applied with the same unit in updateTabStyles; the selected size is not
     * changed with it.
     */
    public void setTextSize(float textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextSize(float selectedTextSizePx) {
        this.selectedTextSize = selectedTextSizePx;
        updateTabStyles();
    }

    public void setTextIsBold(boolean textIsBold) {
        this.textIsBold = textIsBold;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    /**
     * Takes effect on the next scrollToChild call; the row is not moved here.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }
}
