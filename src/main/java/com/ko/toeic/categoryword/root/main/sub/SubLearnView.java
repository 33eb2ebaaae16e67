/*
 * Shows four category buttons and opens the unit list for the one tapped. onLoad inflates the
 * layout, tags each button with a category id (1, 2, 3, and -1 for allCategoryButton) and gives
 * all four one shared click listener. That listener reads the tag back and passes it as the
 * "categoryId" extra. The host activity must be set, and must be a TEActivity, before onLoad,
 * since both onLoad and every click cast it.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.UnitsListActivity;

public class SubLearnView extends AbstractSubView {
	private Button firstCategoryButton;
	private Button secondCategoryButton;
	private Button thirdCategoryButton;
	private Button allCategoryButton;
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A locked host activity ignores the tap, so nothing is started.
			if (((TEActivity) getHostActivity()).isLockActivity()) {
				return;
			}
			// The tag is the Integer set in onLoad; toString and parseInt turn, for example,
			// secondCategoryButton's tag 2 back into the int 2.
			int categoryId = Integer.parseInt(view.getTag().toString());
			Intent intent = new Intent(getHostActivity()
					.getApplicationContext(), UnitsListActivity.class);
			intent.putExtra("categoryId", categoryId);
			getHostActivity().startActivity(intent);
		}
	};

	public SubLearnView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.firstCategoryButton = null;
		this.secondCategoryButton = null;
		this.thirdCategoryButton = null;
		this.allCategoryButton = null;
		this.categoryClickListener = null;
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Inflating with this view as parent adds the layout's children here, which is why
		// findViewById on this view finds the buttons just below.
		View.inflate(getContext(), R.layout.sub_learn, this);
		this.firstCategoryButton = (Button) findViewById(R.id.button1);
		this.secondCategoryButton = (Button) findViewById(R.id.button2);
		this.thirdCategoryButton = (Button) findViewById(R.id.button3);
		this.allCategoryButton = (Button) findViewById(R.id.btn_still);
		this.firstCategoryButton.setTag(Integer.valueOf(1));
		this.secondCategoryButton.setTag(Integer.valueOf(2));
		this.thirdCategoryButton.setTag(Integer.valueOf(3));
		this.allCategoryButton.setTag(Integer.valueOf(-1));
		this.firstCategoryButton
				.setOnClickListener(this.categoryClickListener);
		this.secondCategoryButton
				.setOnClickListener(this.categoryClickListener);
		this.thirdCategoryButton
				.setOnClickListener(this.categoryClickListener);
		this.allCategoryButton.setOnClickListener(this.categoryClickListener);
		((TEActivity) getHostActivity()).autoResize(this);
	}
}
