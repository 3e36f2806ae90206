/*
 * Callback interface that hands an IabHelper instance to its implementer.
 */
package com.calderio.wear.settings;

import com.calderio.wear.util.IabHelper;

public interface OnIabHelperListener {
	
	void onIabHelperListener(IabHelper helper);

}
