/*
 * Spinner adapter over the given labels, drawn with the person_type layout. Arrays.asList wraps
 * the array and does not copy it.
 */
package com.seldetor;

import android.content.Context;

import com.welrofen.android.R;

import java.util.Arrays;

import views.BaseSpinnerAdapter;

/** The passenger types: adult and child. */
public class PersonTypeAdapter extends BaseSpinnerAdapter {

	public PersonTypeAdapter(Context context, String[] personTypes) {
		super(Arrays.asList(personTypes), context, R.layout.person_type_adapter, R.id.person_type);
	}
}
