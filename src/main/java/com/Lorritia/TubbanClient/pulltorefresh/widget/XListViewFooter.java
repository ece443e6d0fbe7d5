/*
 * Shows the load-more row under the scrolled content: a progress bar and a hint whose text
 * setState picks, plus an inner content view whose layout params carry both the pull distance
 * (bottom margin) and the folded or open height. The bottom-margin accessors and hide/show all
 * change only that inner view, never the outer layout.
 */
package com.Lorritia.TubbanClient.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * Load-more footer shared by XListView and XScrollView. Pulling up past the end raises its bottom
 * margin; hide() folds it to height 0.
 */
public class XListViewFooter extends LinearLayout {
    /**
     * State codes for setState; only READY and LOADING have their own branch, so NORMAL and any
     * other value show the normal hint.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    /**
     * Every LayoutParams cast on this view assumes its parent in the inflated layout is a
     * LinearLayout; any other parent throws ClassCastException.
     */
    private View mContent;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with a null root, so the file's root layout params are dropped and the addView
        // params below set width and height.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = layout.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) layout.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Keeps no state: each call sets both the bar visibility and the hint again, so repeating a
     * state is harmless.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText(R.string.xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    public void setBottomMargin(int height) {
        // Negative values clamp to 0, so a drag back below rest, e.g. -12, leaves the margin at 0
        // rather than shrinking the row.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.bottomMargin = height;
        mContent.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
    }

    /**
     * Folds only the height; the bottom margin is left as it is, so callers zero it first when the
     * row should take no space.
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.height = 0;
        mContent.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContent.setLayoutParams(lp);
    }
}
