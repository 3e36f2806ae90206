/*
 * Sits between a Spinner and a client listener, forwarding item selections except the spinner's
 * first one and the one caused by setIndexNoCallback. The callback flag is cleared before a
 * programmatic selection. It is set again by the next onItemSelected or onNothingSelected, so only
 * later events reach the client. setSpinner must be called before setIndexNoCallback.
 */
package com.calderio.wear.superview;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SuperSpinner implements AdapterView.OnItemSelectedListener
{
	private Spinner							spinner;
	private AdapterView.OnItemSelectedListener	onItemSelectedListener;
	/**
	 * Drops the first selection event, whatever its cause.
	 */
	private boolean							firstTime = true;
	private boolean							callback = false;

	public void setSpinner( Spinner spinner ){
		this.spinner = spinner;
		this.spinner.setOnItemSelectedListener( this ); 
	}

	public void setOnItemSelectedListener( AdapterView.OnItemSelectedListener onItemSelectedListener ){
		this.onItemSelectedListener = onItemSelectedListener; 
	}

	public void removeOnItemSelectedListener() {
		onItemSelectedListener = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.d("SuperSpinner", "onItemSelected()" );
		if( firstTime ){
			firstTime = false; 
		} else {
			if( callback ) {
				fireOnItemSelectedEvent(parent, view, position, id);
			}
		}
		callback = true;
	}

	private void fireOnItemSelectedEvent(AdapterView<?> parent, View view, int position, long id) {
		if( onItemSelectedListener != null ){
			Log.d("SuperSpinner", "fireOnItemSelectedEvent()" );
			onItemSelectedListener.onItemSelected(parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if( callback ) {
			if( onItemSelectedListener != null ){
				onItemSelectedListener.onNothingSelected( parent );
			}
		} else {
			callback = true;
		}
	}

	public void setIndexNoCallback(int index) {
		Log.d("SuperSpinner", "SetIndexNoCallback()" );
		// If the index is already selected the flag stays on, so a later user selection is not
		// swallowed when no event follows this call.
		if( spinner.getSelectedItemPosition() == index ) {
			callback = true;
		} else {
			callback = false;
		}
		setSpinnerIndex( index );
	}

	private void setSpinnerIndex(int index) {
		spinner.setSelection( index, true );
	}
}
