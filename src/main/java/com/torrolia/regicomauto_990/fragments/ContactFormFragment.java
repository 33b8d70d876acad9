package com.torrolia.regicomauto_990.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The contact form of a content whose action is CONTACT_FIELD: the form screen, posting its
 * values as contact fields.
 */
public class ContactFormFragment extends FormFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		actionType = "CONTACT";
		return rootView;
	}
}
