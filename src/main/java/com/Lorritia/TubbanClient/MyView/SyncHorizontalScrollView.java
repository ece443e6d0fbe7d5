/*
 * Tab strip for a ViewPager. setSomeParam rebuilds one horizontal row of equal-width text tabs,
 * each turning the pager to its own index, then marks the pager's current page. selectItem
 * recolours the tabs and scrolls the strip; it does nothing until setSomeParam has run. The strip
 * follows page swipes only when selectItem is called for each new page.
 */
package com.Lorritia.TubbanClient.MyView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * Scrollable tab strip kept in step with a ViewPager: one tab per title, visibleTabs of them
 * across the screen. A tap on a tab turns the pager; selectItem marks a tab and brings it to the
 * middle of the strip.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mTabWidth;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSomeParam(ViewPager viewPager, String[] titles, int visibleTabs, Activity activity) {
        mViewPager = viewPager;
        // Clearing first lets setSomeParam be called again with new titles; a null or empty titles
        // array leaves an empty row.
        removeAllViews();
        mTabLayout = new LinearLayout(activity);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (titles == null || titles.length == 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // fewer titles than visibleTabs share the whole width
        mTabWidth = dm.widthPixels / Math.min(visibleTabs, titles.length);
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(activity);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.synchorizontalscrollview_text_size));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(mTabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectItem(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    public void selectItem(int position) {
        if (mTabLayout == null) {
            return;
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position
                    ? R.color.synchorizontalscrollview_text_checked : R.color.synchorizontalscrollview_text_normal));
        }
        final int selected = position;
        // Posted so the scroll uses the laid-out width, since getWidth() is 0 before the first
        // layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the chosen tab: with 270 px tabs in a 1080 px strip, tab 5 scrolls to
                // 5*270 - 405 = 945, and results below 0 for the first tabs are clamped to 0.
                smoothScrollTo(Math.max(0, selected * mTabWidth - (getWidth() - mTabWidth) / 2), 0);
            }
        });
    }
}
