/*
 * Shows the mandate form, with title and subtitle taken from the activity's mandate fields rather
 * than from arguments. The inherited buildMandateFields fills the fields layout and returns a
 * label map. setMandateListener binds that map to the send button. The screen then registers
 * itself as the activity's detail and displayed fragment.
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

import java.util.HashMap;

public class MandateFragment extends BaseFormFragment {

	public MandateFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before the inherited helpers run so they see this screen as a mandate form.
		actionType = "MANDATE";
		final MainActivity activity = (MainActivity) getActivity();
    	View rootView = inflater.inflate(R.layout.fragment_mandate, container, false);
    	rootView.setBackgroundColor(Color.parseColor(activity.colors.get("spirbg")));
		LinearLayout fieldsLayout = (LinearLayout) rootView.findViewById(R.id.fields);
		TextView title = (TextView) rootView.findViewById(R.id.title);
		TextView subtitle = (TextView) rootView.findViewById(R.id.subtitle);
		Button sendButton = (Button) rootView.findViewById(R.id.send);

		title.setText( activity.mandatesTitle);
		subtitle.setText( activity.mandatesDesc);
	
	    	 // Fields must be built first, since the listener needs the label map this returns.
	    	 HashMap<Integer,Integer> labels = buildMandateFields( fieldsLayout, activity);
	    	 setMandateListener(sendButton, fieldsLayout, activity, labels);
	    	 
			// HomeSectionFragment opens this screen without updating currentFragment; only
			// detailFragment and displayedFragment point here.
			activity.detailFragment = this;
			activity.displayedFragment = this;
		return rootView;
	}	
	
	
}
