/*
 * Shows a row of rating images and swaps the trailing ones for the rating_no drawable, leaving the
 * first `score` images as the layout defines them. setScore takes effect only if it is called
 * before the view is created.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lorritia.TubbanClient.R;

public class Fragment_score extends Fragment {

	private LinearLayout linear_score;
	private int score = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_score, null);
		linear_score = (LinearLayout) view.findViewById(R.id.linear_score);
		// Counts down from 5 to score+1. For score 3, children 4 and 3 (the fourth and fifth
		// images) change. A score of 5 or more changes nothing. The layout must have at least five
		// children.
		for (int i = 5; i > score; i--) {
			ImageView view2 = (ImageView) linear_score.getChildAt(i - 1);
			view2.setImageResource(R.drawable.rating_no);
		}

		return view;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
