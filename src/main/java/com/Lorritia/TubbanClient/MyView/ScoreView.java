/*
 * Star rating row: the five star images are built once at construction and kept in an array, and
 * setScore only swaps their drawables.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lorritia.TubbanClient.R;

/**
 * A row of five stars; setScore(n) fills the first n (0..5).
 */
public class ScoreView extends LinearLayout {
    private static final int MAX_SCORE = 5;
    /**
     * Indexed left to right, in the order the stars are added to the row.
     */
    private ImageView[] stars = new ImageView[MAX_SCORE];

    public ScoreView(Context context) {
        super(context);
        init(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_SCORE; i++) {
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.rating_no);
            addView(stars[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setScore(int score) {
        for (int i = 0; i < MAX_SCORE; i++) {
            // A score of 3 fills stars 0 to 2; a score of 0 or less leaves all of them empty, and
            // one above 5 fills all five.
            stars[i].setImageResource(i < score ? R.drawable.rating_orange : R.drawable.rating_no);
        }
    }
}
