package com.seldetor;

import android.content.Context;

import com.welrofen.android.R;

import java.util.Arrays;

import views.BaseSpinnerAdapter;

/** The certificate types a passenger can be given (they differ for adults and children). */
public class CardTypeAdapter extends BaseSpinnerAdapter {

	public CardTypeAdapter(Context context, String[] cardTypes) {
		super(Arrays.asList(cardTypes), context, R.layout.card_type_adapter, R.id.card_type);
	}

	public void onDataSetChange(String[] cardTypes) {
		onDataSetChange(Arrays.asList(cardTypes));
	}
}
