/*
 * Activity that shows the quick_drawer_layout resource as its whole content when created.
 */
package com.calderio.wear.applauncher;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_drawer_layout);
		
	}

}
