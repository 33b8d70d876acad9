/*
 * Builds a form screen from the arguments Bundle: a serialized list of Field, a title label and a
 * CRM flag. The inherited buildFields fills the fields layout and returns a label map, which is
 * passed with the fields to setListener for the send button. The screen then registers itself with
 * the activity as both the detail and the displayed fragment.
 */
package com.torrolia.regicomauto_990.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class FormFragment extends BaseFormFragment {

	public FormFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set first so the inherited helpers called below see this screen as a form.
		actionType = "FORM";
		final MainActivity activity = (MainActivity) getActivity();
		View rootView = inflater.inflate(R.layout.fragment_form, container, false);		
		rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		TextView title = (TextView) rootView.findViewById(R.id.title);
		LinearLayout fieldsLayout = (LinearLayout) rootView.findViewById(R.id.fields);
		Button sendButton = (Button) rootView.findViewById(R.id.send);
			
		Bundle bundle = this.getArguments();
		
		
		// With no arguments the layout is returned with an empty title, no fields and a send
		// button that has no listener.
		if (bundle != null) {
			ArrayList<Field> fields = (ArrayList<Field>) bundle.getSerializable("fields");
			HashMap<Integer, Integer> labels = buildFields(fields, fieldsLayout, activity);
			String actionLabel = bundle.getString("actionLabel");
			// The Bundle must contain "actionLabel", because toUpperCase is called on it directly.
			title.setText(actionLabel.toUpperCase());
			
			// Defaults to false when the key is absent.
			hasCrmFields =  bundle.getBoolean("crmFields",false);
			
 		    // Must run after buildFields, since it takes the label map that call returns.
 		    setListener(sendButton, fields, fieldsLayout, activity, labels);

		}
		activity.detailFragment = this;
		activity.displayedFragment = this;
		return rootView;

	}	
	
	
}
