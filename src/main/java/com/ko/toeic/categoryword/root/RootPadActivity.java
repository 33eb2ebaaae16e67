/*
 * A bare activity that only runs TEActivity's onCreate and adds nothing of its own.
 */
package com.ko.toeic.categoryword.root;

import android.os.Bundle;

import com.ko.toeic.categoryword.common.TEActivity;

public class RootPadActivity extends TEActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
