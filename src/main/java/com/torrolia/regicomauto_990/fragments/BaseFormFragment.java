/*
 * Builds Android form screens at runtime from field descriptions and sends what the user enters to
 * a web server by HTTP POST. buildMandateFields and buildFields add a label and an input widget
 * per field to a LinearLayout, give each input the field's id as view id, and return a map from
 * field id to the label's generated view id. setMandateListener or setListener is then attached to
 * the send button with that same layout and map. On click it finds the inputs by id, turns the
 * labels of empty mandatory fields red, and otherwise packs the values into name/value pairs. The
 * pairs go to PostTask or CRMPostTask, which post them off the main thread and report the outcome
 * with a toast.
 */
package com.torrolia.regicomauto_990.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.Field;
import com.torrolia.regicomauto_990.contents.MandateField;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no views of its own: each build and listener method works on the layout and activity
 * passed to it, so the build call and its matching listener call must be given the same layout.
 */
public class BaseFormFragment extends Fragment {
	/**
	 * Picks the payload shape in setListener. "FORM" and "CONTACT" select the form_action value
	 * and the FormFieldValue or ContactFieldValue keys; any other value leaves those entries out.
	 */
	protected String  actionType = "FORM";
    /**
     * Selects which branch setListener's click handler takes. It is unboxed there, so it has to
     * hold a value before the send button is tapped.
     */
    protected Boolean hasCrmFields ;
	
   
     /**
      * Zero-pads day and month to two digits and joins them with slashes, day first, appending the
      * year as is; day 7 and month 9 give "07/09/" followed by the year. The month is expected
      * one-based, so callers holding a Calendar or DatePicker month add 1 first.
      */
     public String formatDate(int d, int m, int y){
                String dayNumber;
                String monthNumber;
                String fullDate;
                 
                /*set day number as String*/
                if (d<10){
                    dayNumber = "0"+ d;
                }
                else{
                    dayNumber = "" +d;
                 }
                 
                /*set month number as String*/
                if (m<10){
                    monthNumber ="0"+m;
                }
                else{
                    monthNumber = "" +m;
                 }
                 
                /*set full date*/
                fullDate = dayNumber + "/"+ monthNumber + "/" + y ; 
                 return fullDate;
            }
 
     /*DatePickerFragment class used to display DatePicker dialog*/
     private class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Kept so the dialog can find the date input by id inside fieldsLayout, both when opening
         * and when the user picks a date.
         */
        MainActivity activity ; 
        LinearLayout fieldsLayout;
        int inputId;
        public DatePickerFragment(MainActivity activity, LinearLayout fieldsLayout, int inputId) {
            this.activity=activity;
            this.fieldsLayout = fieldsLayout;
            this.inputId = inputId;
        }
         /*return DatePicker dialog with initial date from user input*/
         @Override
         public Dialog onCreateDialog(Bundle savedInstanceState) {
                //use current date as the default date in the picker
                int c_year, c_month, c_day;
                EditText input = (EditText) fieldsLayout.findViewById(this.inputId);
                //if user has already initialized, set picker's date to it
                String[] currentDate = input.getText().toString().split("/");
                // Reads back the day/month/year text that formatDate produced. An empty or
                // malformed value throws, from too few parts or a non-number, and the catch falls
                // back to today. The month is made zero-based for the picker, so "07/09/..." opens
                // on month index 8.
                try {
                    c_day = Integer.parseInt(currentDate[0]);
                    c_month = Integer.parseInt(currentDate[1])-1;
                    c_year = Integer.parseInt(currentDate[2]);
                } catch (Exception e) {
                    final Calendar c = Calendar.getInstance();
                    c_year = c.get(Calendar.YEAR);
                    c_month = c.get(Calendar.MONTH);
                    c_day = c.get(Calendar.DAY_OF_MONTH);
                }

                //create a new DatePickerDialog instance and return it
                DatePickerDialog dp =  new DatePickerDialog(activity, this, c_year, c_month, c_day);
                return dp;
        }
         
        /*fill initial views with selected date*/
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
              // The picker reports a zero-based month, hence the +1 before formatting; the text
              // written here is what onCreateDialog parses the next time the dialog opens.
              String defaultDate;
              defaultDate= formatDate(day, month+1, year);
              EditText input = (EditText) fieldsLayout.findViewById(this.inputId);
              input.setText(defaultDate);
        }
     }
     
      
	/**
	 * Lays out the activity's mandate fields section by section: a bold title per section key,
	 * then for each field a label and an input whose view id is the field's key. Returns field key
	 * to label view id, which setMandateListener uses to colour labels. The order comes from
	 * HashMap iteration, so sections and fields appear in hash order rather than insertion order.
	 */
	public HashMap<Integer, Integer> buildMandateFields(LinearLayout fieldsLayout, MainActivity activity) {
		LayoutParams labelParams
        =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both parameter objects are shared by every label and input built below, so changing a
		// margin here changes it for all of them.
		labelParams.setMargins(0, 10, 0, 0);
		LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputParams.setMargins(0, 0, 0, 10);
		
		HashMap<Integer, Integer> labels =  new HashMap<Integer, Integer>();
		
		
		
		// Maps a section name to that section's fields, keyed by the integer that also becomes
		// each input's view id.
		HashMap<String, HashMap<Integer, MandateField>> mandateFields  = activity.mandateFields;
		  
		Iterator<String> itr = mandateFields.keySet().iterator();
		
		while (itr.hasNext()) {
		    String key = itr.next(); 
		    HashMap<Integer, MandateField> fields = mandateFields.get(key);
		    
		    TextView sectionTitle  = new TextView(activity);
			  sectionTitle.setText(key) ;
			  sectionTitle.setBackgroundColor(Color.WHITE);
			  sectionTitle.setTextColor(Color.BLACK);
			  sectionTitle.setLayoutParams(inputParams);
			  sectionTitle.setPadding(10, 15, 0, 15);
			  sectionTitle.setTextSize(15);
			  sectionTitle.setTypeface(null, Typeface.BOLD);
			  fieldsLayout.addView(sectionTitle);

		    Iterator<Integer> fitr = fields.keySet().iterator();
            while (fitr.hasNext()) {
		      Integer fkey = fitr.next(); 
		      MandateField field = fields.get(fkey);
		      
		      TextView label  = new TextView(activity);
			  label.setLayoutParams(labelParams);
 		      label.setTypeface(null, Typeface.BOLD);
			  String labelText = field.getLabel();
			  // The asterisk marks mandatory fields; on send, only text and textarea fields are
			  // checked for it.
			  if (field.isMandatory()) {
				  labelText = labelText+ " *";
			  }
  		      label.setText(labelText);
  		      fieldsLayout.addView(label);

			  Random r = new Random();
			 
			  // nextInt(999999) yields 0 to 999998, so label ids fall between 99999 and 1099997.
			  // The id lets the click handler find this label again through findViewById.
			  label.setId(r.nextInt(999999) + 99999);
			  labels.put(fkey, label.getId()); 
			  
			  // Field types other than text, textarea and select get only the label.
			  if (field.getFieldType().equals("text") ) {
				  EditText input = new EditText(activity);
				  input.setLayoutParams(inputParams);
				  input.setInputType(InputType.TYPE_CLASS_TEXT );
				  input.setId(fkey);
	              fieldsLayout.addView(input);
			  }  else if (field.getFieldType().equals("textarea") ) {
				  EditText input = new EditText(activity);
				  input.setLayoutParams(inputParams);
				  // Five visible lines with wrapping; IME_FLAG_NO_ENTER_ACTION makes Enter insert
				  // a newline instead of firing an editor action.
				  input.setLines(5);
				  input.setSingleLine(false);
				  input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
				  input.setId(fkey);
				  fieldsLayout.addView(input);
			  } else  if (field.getFieldType().equals("select"))  {
		          Spinner spinner = new Spinner(activity);
		          // The spinner shows display strings; setMandateListener later maps the chosen
		          // string back to the value to send through getOptions.
		          String[] spinnerArray =   field.getOptionsDisplay();
		          ArrayAdapter<String> spinnerArrayAdapter;
		          // API level 10 and lower use the plain item layout for the adapter, newer levels
		          // the dropdown item layout.
		          if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
	                 spinnerArrayAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, spinnerArray);
		          } else {
	                 spinnerArrayAdapter = 
	                		  new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item, spinnerArray);
		          }
                  spinner.setAdapter(spinnerArrayAdapter);
                  spinner.setId(fkey);
                  fieldsLayout.addView(spinner);
			  }
		    }
		}
		return labels;
	}
	
	/**
	 * Builds widgets from a list of Field objects in list order and returns field id to label view
	 * id. A field with a non-empty machine name is built from its string type; one with an empty
	 * machine name is built from its numeric field type code. Inputs, checkboxes and spinners take
	 * the field id as view id, which setListener relies on to read the values back.
	 */
	public HashMap<Integer, Integer> buildFields(ArrayList<Field> fields, LinearLayout fieldsLayout, MainActivity activity) {
		LayoutParams labelParams
         =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 labelParams.setMargins(0, 10, 0, 0);
		  
		 
		LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputParams.setMargins(0, 0, 0, 10);
		HashMap<Integer, Integer> labels =  new HashMap<Integer, Integer>();
        
		for (int i=0; i < fields.size(); i++) {
	          Field  field = fields.get(i);

			  TextView label  = new TextView(activity);
			  label.setLayoutParams(labelParams);
 		      label.setTypeface(null, Typeface.BOLD);
			  String labelText;
			  // An empty label falls back to the field name.
			  if (!field.getLabel().equals("")) {
				  labelText = field.getLabel();
			  } else {
				  labelText = field.getName();
			  }

			  if (field.isMandatory()) {
				  labelText = labelText+ " *";
			  }
  		      label.setText(labelText);
  		      if (!field.getMachinename().equals("")) {
                   // A boolean field shows its text on the checkbox itself, so the separate label
                   // is not added, though it still gets an id and a map entry.
                   if (! field.getType().equals("boolean")) {
  			          fieldsLayout.addView(label);
                   }		
                  Random r = new Random();
			      label.setId(r.nextInt(999999) + 99999);
			      labels.put(field.getId(), label.getId()); 
			      
			      // The text, tel and email checks are separate ifs and the if-else chain starts
			      // at email, so a "text" field is matched only by this first if.
			      if (field.getType().equals("text") ) {
					  EditText input = new EditText(activity);
					  input.setLayoutParams(inputParams);
					  input.setInputType(InputType.TYPE_CLASS_TEXT );
					  input.setId(field.getId());
					  // Defaults are applied only when non-null and non-empty, here and in every
					  // branch below.
					  if ((field.getDefaultValue() != null) && !(field.getDefaultValue().equals("")) ){
						  input.setText(field.getDefaultValue());
					  }
		              fieldsLayout.addView(input);
			     }  
			      
			      if (field.getType().equals("tel") ) {
					  EditText input = new EditText(activity);
					  input.setLayoutParams(inputParams);
					  input.setInputType(InputType.TYPE_CLASS_PHONE );
					  input.setId(field.getId());
					  if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
						  input.setText(field.getDefaultValue());
					  }
		              fieldsLayout.addView(input);
			     }  
	              
			      if (field.getType().equals("email") ) {
					  EditText input = new EditText(activity);
					  input.setLayoutParams(inputParams);
					  // Combining the text class with the email variation asks the keyboard for an
					  // email layout.
					  input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
					  input.setId(field.getId());
					  if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
						  input.setText(field.getDefaultValue());
					  }
		              fieldsLayout.addView(input);
			     }  else if (field.getType().equals("textarea") ) {
			    	  EditText input = new EditText(activity);
					  input.setLayoutParams(inputParams);
					  input.setLines(5);
					  input.setSingleLine(false);
					  input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
					  input.setId(field.getId());
					  if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
						  input.setText(field.getDefaultValue());
					  }
		              fieldsLayout.addView(input);
				  } else if (field.getType().equals("boolean"))  {
				      CheckBox singleCheckBox = new CheckBox(activity);
				      singleCheckBox.setText(labelText);
				      singleCheckBox.setLayoutParams(labelParams);
				      singleCheckBox.setTypeface(null, Typeface.BOLD);
				      singleCheckBox.setTextSize(13);

				      //set ID of CheckBox to be used as reference to know if it is checked or not
				      singleCheckBox.setId(field.getId());
				      if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
				    	  // Only the exact default "oui" checks the box; any other non-empty
				    	  // default leaves it unchecked.
				    	  if (field.getDefaultValue().equals("oui")) {
				    	    singleCheckBox.setChecked(true);
				    	  }
					  }
				      fieldsLayout.addView(singleCheckBox);
				  } else  if (field.getType().equals("choice"))  {
			          Spinner spinner = new Spinner(activity);
			          // Splits the choices on the pipe, which is escaped because split takes a
			          // regular expression. "A|B|C" yields three entries; a string without a pipe
			          // yields one.
			          String[] spinnerArray =   field.getChoices().split("\\|");
			          ArrayAdapter<String> spinnerArrayAdapter;
			          if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
		                spinnerArrayAdapter = 
		                   new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, spinnerArray);
			          } else {
		                spinnerArrayAdapter = 
		                		  new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item, spinnerArray);
			          }
	                  spinner.setAdapter(spinnerArrayAdapter);
	                  spinner.setId(field.getId());
	   			      

	                  if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
	   			    	  Log.d("SPINNER DEFAULT VALUE ", field.getDefaultValue());
	   			    	  int defaultPosition;
	   			    	  // If no choice matches the default value the loop ends at
	   			    	  // spinnerArray.length, one past the last index, and the first choice
	   			    	  // stays selected.
	   			    	  for (defaultPosition=0; defaultPosition < spinnerArray.length; defaultPosition++){
	   			    		 if (field.getDefaultValue().equals(spinnerArray[defaultPosition])) {
	   			    			 break;
	   			    		 }
	   			    		 Log.d("Spinner value "+defaultPosition, spinnerArray[defaultPosition]);
	   			    	  }
	   			    	  if (defaultPosition < spinnerArray.length)
	   			    		  spinner.setSelection(defaultPosition);
	   			      }  
	                  fieldsLayout.addView(spinner);
				  } else if ((field.getType().equals("date") ))  {
                      // Calendar months are zero-based, so 1 is added before formatDate; with no
                      // default the input opens showing today's date.
                      final EditText input = new EditText(activity);
                      final Calendar c = Calendar.getInstance();
         			  int year = c.get(Calendar.YEAR);
         			  int month = c.get(Calendar.MONTH)+1;
         			  int day = c.get(Calendar.DAY_OF_MONTH);
         			  String defaultDate;
         			  // A default is shown as given, not reformatted; the picker opens on it only
         			  // if it splits into three numbers on slashes, otherwise on today.
         			  if ((field.getDefaultValue() != null)  && !(field.getDefaultValue().equals("")) ){
         				  defaultDate = field.getDefaultValue();
         			  } else {
         			      defaultDate= formatDate(day, month, year);
         			  }
         			  input.setText(defaultDate);
         			  input.setLayoutParams(inputParams);
					  input.setId(field.getId());
         			  fieldsLayout.addView(input);
					  // Copied into a final local so both listeners can open the dialog for this
					  // particular input.
					  final int inputId = input.getId();
         			  // Opening on focus catches the tap that first focuses the field, and the
         			  // click listener covers taps while it already has focus. Each tag includes
         			  // the input id, so dialogs for different date fields get distinct tags.
         			  input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
 						
 						@Override
 						public void onFocusChange(View view, boolean hasFocus) {
 							if (hasFocus) {
								DialogFragment newFragment = new DatePickerFragment(activity, fieldsLayout, inputId);
							    newFragment.show(activity.getSupportFragmentManager(), "datePicker"+inputId);
 	 						}
 						}
 					});
         			  
         			  input.hasFocus();
         			  input.setOnClickListener(new View.OnClickListener() {
  						
  						@Override
  						public void onClick(View view) {
							DialogFragment newFragment = new DatePickerFragment(activity, fieldsLayout, inputId);
							newFragment.show(activity.getSupportFragmentManager(), "datePicker"+inputId);
  						}
  				      });

				  } 
			  } else {
				 // Numeric code 21 builds a checkbox that carries the label text, so its separate
				 // label is left out.
				 if (field.getFieldType() != 21) {
					 fieldsLayout.addView(label);
				 }
 				  Random r = new Random();
 			      label.setId(r.nextInt(999999) + 99999);
 			      labels.put(field.getId(), label.getId()); 
				  // Each case gives the widget the field id as view id; any code not listed gets
				  // only a label. No defaults are applied on this path.
				  switch  (field.getFieldType()) {
				  case 11:
					  EditText input = new EditText(activity);
					  input.setLayoutParams(inputParams);
					  input.setInputType(InputType.TYPE_CLASS_TEXT );
					  input.setId(field.getId());
		              fieldsLayout.addView(input);
					  break;
				  case 50:
					  EditText textArea = new EditText(activity);
					  textArea.setLayoutParams(inputParams);
					  textArea.setLines(5);
					  textArea.setSingleLine(false);
					  textArea.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
					  textArea.setId(field.getId());
		              fieldsLayout.addView(textArea);
		              break;
				  case 18:
					  EditText phone = new EditText(activity);
					  phone.setLayoutParams(inputParams);
					  phone.setInputType(InputType.TYPE_CLASS_PHONE );
					  phone.setId(field.getId());
		              fieldsLayout.addView(phone);
		              break;
				  case 15:
					  EditText email = new EditText(activity);
					  email.setLayoutParams(inputParams);
					  email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
					  email.setId(field.getId());
		              fieldsLayout.addView(email);
		              break;
				  case 21:
					  CheckBox singleCheckBox = new CheckBox(activity);
					  singleCheckBox.setText(labelText);
					  singleCheckBox.setLayoutParams(labelParams);
					  singleCheckBox.setTypeface(null, Typeface.BOLD);
					  singleCheckBox.setTextSize(13);

					      //set ID of CheckBox to be used as reference to know if it is checked or not
					  singleCheckBox.setId(field.getId());
		              fieldsLayout.addView(singleCheckBox);
	                  break;
				  case 19:
	                  Spinner spinner = new Spinner(activity);
	                  // Options are split on the pipe, as in the choice branch above.
	                  String[] spinnerArray =   field.getOptions().split("\\|");
	                  ArrayAdapter<String> spinnerArrayAdapter;
	                  if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
	                 	 spinnerArrayAdapter = 
		                   new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, spinnerArray);
	                  } else {
		                spinnerArrayAdapter = 
		                		  new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_dropdown_item, spinnerArray);
	
	                  }
	                  spinner.setAdapter(spinnerArrayAdapter);
	                  spinner.setId(field.getId());
	                  fieldsLayout.addView(spinner);
	                  break;
				  }
                  
			  }
		}
		return labels;
	}
	
	
	/**
	 * Wires the send button for a form built by buildMandateFields. fieldsLayout and labels must
	 * be the ones from that build, so that the id lookups find the inputs and labels.
	 */
	public void setMandateListener(Button sendButton, final LinearLayout fieldsLayout,
			final MainActivity activity, final HashMap<Integer, Integer> labels) {
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Boolean missingFields = false;
				
                // Read on each click, so it has to still hold the same fields that were built into
                // the layout.
                HashMap<String, HashMap<Integer, MandateField>> mandateFields  = activity.mandateFields;

				//test required fields
				 Iterator<String> itr = mandateFields.keySet().iterator();
				 
				 while (itr.hasNext()) {
					 String key = itr.next(); 
					 HashMap<Integer, MandateField> fields = mandateFields.get(key);
					 
					 Iterator<Integer> fitr = fields.keySet().iterator();
				     while (fitr.hasNext()) {
				    	  Integer fkey = fitr.next(); 
				    	  MandateField checkField = fields.get(fkey);
				          // Only text and textarea fields are checked. The loop visits every field
				          // before deciding, so all empty mandatory labels turn red in one pass.
				          if (checkField.getFieldType().equals("text") || checkField.getFieldType().equals("textarea")) {
				               EditText input = (EditText) fieldsLayout.findViewById(fkey);
				        	   if (checkField.isMandatory() && input.getText().toString().equals(""))  {
				                   TextView label = (TextView) fieldsLayout.findViewById(labels.get(fkey));
				                   label.setTextColor(Color.RED);
				                   missingFields = true;
				               }
				          }
				     }
				 }

				 // Nothing is sent while any mandatory field is empty; the red labels stay and the
				 // user can tap again.
				 if (! missingFields) {
					 String appliId =activity.getResources().getString(R.string.appli_id);
				     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				     // The first pair carries the application id from resources; the field pairs
				     // follow, each keyed by the field's name.
				     nameValuePairs.add(new BasicNameValuePair("MandateAppliId", "" + appliId));
					 
				     itr = mandateFields.keySet().iterator();
			 
				     while (itr.hasNext()) {
				    	 String key = itr.next(); 
				    	 HashMap<Integer, MandateField> fields = mandateFields.get(key);
				    	 
				    	 Iterator<Integer> fitr = fields.keySet().iterator();
				    	 while (fitr.hasNext()) {
				    	     Integer fkey = fitr.next(); 
				    	     MandateField checkField = fields.get(fkey);
				    	            if (checkField.getFieldType().equals("text") || checkField.getFieldType().equals("textarea")) {
				                      EditText input = (EditText) fieldsLayout.findViewById(fkey);
				                      nameValuePairs.add(new BasicNameValuePair(checkField.getName(), input.getText().toString()));
				    	            } else if (checkField.getFieldType().equals("select"))  {
				                      Spinner spinner = (Spinner) fieldsLayout.findViewById(fkey);
				      				  String selected =spinner.getSelectedItem().toString();
				      				  Log.v("SELECTED : ", selected);
				      				  // The spinner holds display text, so the selected text is
				      				  // looked up in the field's options map to get the value that
				      				  // is sent.
				      				  String value =  checkField.getOptions().get(selected);
				      				  Log.v("OPTION VALUE", value);
				      				  nameValuePairs.add(new BasicNameValuePair(checkField.getName(), value));
				                    }
				    	 }
	             	
					 }
				     
					try {
						
						// execute is called from the click handler on the main thread, where
						// AsyncTask must be started; the network work runs in doInBackground.
						new PostTask().execute(nameValuePairs);
		    		} catch (Exception e) {
		    			Log.e("EXCEPT : ", e.toString());
                		e.printStackTrace();
		    		}
				 }
			}
		});
	}
	
	/**
	 * Wires the send button for a form built by buildFields from the same fields, layout and
	 * labels. hasCrmFields picks the payload: the CRM branch reads fields by string type and posts
	 * data[Field] keys through CRMPostTask; the other reads them by numeric code and posts
	 * FormFieldValue or ContactFieldValue keys through PostTask.
	 */
	public void setListener(final Button sendButton, final ArrayList<Field> fields, final LinearLayout fieldsLayout,
			final MainActivity activity, final HashMap<Integer, Integer> labels) {
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Boolean missingFields = false;
				// Stays -1 unless a text-like field is met; each such field overwrites it, so the
				// last one in the list wins.
				int contentId = -1;
				
                if (hasCrmFields) {
                	for (int i=0; i < fields.size(); i++) {
              		    Field checkField = fields.get(i);
  	    		        // Only text-like types, date included, are validated here.
  	    		        if (checkField.getType().equals("text") || checkField.getType().equals("textarea") || 
    	    		    		checkField.getType().equals("email") || checkField.getType().equals("tel") ||
    	    		    		checkField.getType().equals("date") 
    	    		    		) {
    	    		           contentId = checkField.getContentId();
   		                       EditText input = (EditText) fieldsLayout.findViewById(checkField.getId());
  		                       if (checkField.isMandatory() && input.getText().toString().equals(""))  {
				                   TextView label = (TextView) fieldsLayout.findViewById(labels.get(checkField.getId()));
				                   label.setTextColor(Color.RED);
				                   missingFields = true;
				                }
  	    		        } 
	    		
        	        }
                	
      			    if (! missingFields) {
       				     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
       					 // contentId here is the value left by the validation loop: that of the
       					 // last text-like field in the list, or -1 if there is none.
       					 nameValuePairs.add(new BasicNameValuePair("id", "" + contentId));

                       if (actionType.equals("FORM")) {
    				       nameValuePairs.add(new BasicNameValuePair("form_action", "FORM_FIELD"));
    				    }
       				   if (actionType.equals("CONTACT")) {
       					 nameValuePairs.add(new BasicNameValuePair("form_action", "CONTACT_FIELD"));
       				    }
       				    
       				    	
	    		        for (int i=0; i < fields.size(); i++) {
		   	              Field checkField = fields.get(i);
		    			  int fieldId = checkField.getId();
		    		      // Types not handled below send an empty value.
		    		      String value ="";
		    		     
  	    		          if (checkField.getType().equals("text") || checkField.getType().equals("textarea") || 
  	    		    		  checkField.getType().equals("email") || checkField.getType().equals("tel") ||
  	    		    		  checkField.getType().equals("date") 
 	    		    		  ) {
  	    		            contentId = checkField.getContentId();
 		                    EditText input = (EditText) fieldsLayout.findViewById(checkField.getId());
 		                    value = input.getText().toString();
  	    		          } else if (checkField.getType().equals("choice"))  {
   	   	                      Spinner spinner = (Spinner) fieldsLayout.findViewById(checkField.getId());
   		      				  value = spinner.getSelectedItem().toString();
   		                   
 	    		          } else if (checkField.getType().equals("boolean"))  {
 	    		        	  CheckBox checkbox = (CheckBox) fieldsLayout.findViewById(checkField.getId());
 	    		        	  if (checkbox.isChecked()) {
 	    		        		value ="1";
 	                          } else {
	    		        		value = "0";
 	    		              }
	    		          }
		                    String utf8Value;
							try {
								// Reinterprets the UTF-8 bytes as ISO-8859-1 characters.
								// UrlEncodedFormEntity encodes with ISO-8859-1 by default, so the
								// original UTF-8 bytes go on the wire: an é, bytes C3 A9, becomes
								// two characters that encode as %C3%A9.
								utf8Value = new String(value.getBytes("UTF-8"), "ISO-8859-1");
								
			    		        // Each field adds two pairs under its id: the id itself as
			    		        // form_widget_id, then the value.
			    		        nameValuePairs.add(new BasicNameValuePair(
			    		    		"data[Field]["+fieldId+"][form_widget_id]", ""+ fieldId));
			                    nameValuePairs.add(new BasicNameValuePair("data[Field]["+fieldId+"][valeur]", utf8Value ));
							} catch (UnsupportedEncodingException e) {
                              /*exception not handled*/
							}
	                       
		    	           
		    		    }
	    		        
	    		        try {
	   						new CRMPostTask().execute(nameValuePairs);
	   						// Disabled once the task has been started, so further taps cannot post
	   						// the same data again.
	   						sendButton.setEnabled(false);
	   		    		} catch (Exception e) {
	   		    			Log.e("EXCEPT : ", e.toString());
	                   		e.printStackTrace();
	   		    		}
	    		    }
                	
                } else {
                  // Validates by numeric code, as the numeric path in buildFields builds them.
                  for (int i=0; i < fields.size(); i++) {
		            Field checkField = fields.get(i);
		            // Only codes 11, 15, 18 and 50 are read from an EditText and validated; these
		            // cases fall through into default, which only breaks.
		            switch (checkField.getFieldType()) {
		                case 11:
		     	        case 15:
		    	        case 18:
		    	        case 50:
			    		        contentId = checkField.getContentId();
			                    EditText input = (EditText) fieldsLayout.findViewById(checkField.getId());
			                    if (checkField.isMandatory() && input.getText().toString().equals(""))  {
			                         TextView label = (TextView) fieldsLayout.findViewById(labels.get(checkField.getId()));
			                         label.setTextColor(Color.RED);
			                          missingFields = true;
			                    }
		                  default:
		                    break;
		            }
	    		
                  }
				    
				  if (! missingFields) {
					 String appliId =activity.getResources().getString(R.string.appli_id);
				     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				     // Sends the content id left by the validation loop: the last text-like
				     // field's, or -1 if there is none.
				     nameValuePairs.add(new BasicNameValuePair("Content[id]", "" + contentId));
				     nameValuePairs.add(new BasicNameValuePair("Content[appli_id]", appliId));
				     nameValuePairs.add(new BasicNameValuePair("Content[email]", "form-email"));
			 
				     for (int i=0; i < fields.size(); i++) {
			          Field checkField = fields.get(i);
				    	  String value ="";
				    	  
				          // Codes not listed leave value empty, but still produce entries below.
				          switch (checkField.getFieldType()) {
					            case 11:
			     	            case 15:
			    	            case 18:
			    	            case 50:
				    		            contentId = checkField.getContentId();
				                        EditText input = (EditText) fieldsLayout.findViewById(checkField.getId());
				                        value = input.getText().toString();
				    	              break;
				                                   
				                case 21:
				    	              CheckBox checkbox = (CheckBox) fieldsLayout.findViewById(checkField.getId());
				    	  			  if (checkbox.isChecked()) {
				    	    			   value ="1";
				    	  			  } else {
				    	    			   value ="0";
				    	    		  }
				    	              break;
				                case 19:
				    	              Spinner spinner = (Spinner) fieldsLayout.findViewById(checkField.getId());
				    				  value = spinner.getSelectedItem().toString();
				    	              break;
				                default:
				                     break;
    	                        }

				                 // Entries are indexed by list position, so the third field in the
				                 // list yields keys such as FormFieldValue[2][value].
				                 if (actionType.equals("FORM")) {
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][content_id]", "" +contentId));
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][appli_id]", appliId));
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][fieldname]", checkField.getName()));
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][form_field_id]", "" +checkField.getId()));
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][fieldname]", checkField.getName()));
					               nameValuePairs.add(new BasicNameValuePair("FormFieldValue["+i+"][value]", value));
					            } else if (actionType.equals("CONTACT")) {
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][content_id]", "" +contentId));
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][appli_id]", appliId));
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][fieldname]", checkField.getName()));
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][contact_field_id]", "" +checkField.getId()));
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][fieldname]", checkField.getName()));
					               nameValuePairs.add(new BasicNameValuePair("ContactFieldValue["+i+"][value]", value));
					            }
				    }
						
					try {
						
						new PostTask().execute(nameValuePairs);
		    		} catch (Exception e) {
		    			Log.e("EXCEPT : ", e.toString());
                		e.printStackTrace();
		    		}
				  }
				}
				
			}
		});
	}
	

   /**
    * Posts each list passed to execute to baseurl + "/fbform" and returns how many failed;
    * onPostExecute shows the sent toast and navigates back only when none failed.
    */
   private class PostTask extends AsyncTask<List<NameValuePair>, Void, Long> {
	    // Taken when the form is sent, as the user may leave the form before the answer.
	    private final MainActivity activity = (MainActivity) getActivity();

		/**
		 * Each list gets its own client, which is shut down after its request to release its
		 * connections. Both callers pass a single list, so the count is 0 or 1.
		 */
		@Override
        protected Long doInBackground(List<NameValuePair>... nameValuePairs) {
        	// Resources are read through the activity captured when the task was created.
        	String postUrl  = activity.getResources().getString(R.string.baseurl) + "/fbform";
            long total = 0;

            for (int i=0; i < nameValuePairs.length; i++) {
	        	HttpClient httpclient =  new DefaultHttpClient(); 
	        	HttpPost httppost = new HttpPost(postUrl);
	        	List<NameValuePair> nameValues = nameValuePairs[i];

		    	try {
		    			// A failing entity build or request throws into the catch, which counts it
		    			// as a failure.
		    			httppost.setEntity(new UrlEncodedFormEntity(nameValues));
		    			// Execute HTTP Post Request
		    			HttpResponse response = httpclient.execute(httppost);
		    			
		       		    Log.d("HTTP POST RESPONSE", response.toString() );
		       		    // A status of 400 or above counts as a failure; anything lower counts as
		       		    // sent.
		       		    if (response.getStatusLine().getStatusCode() >= 400)
		       		    	total++;
		    		} catch (Exception e) {
		    			Log.v("EXCEPTION", e.toString());
		    			total++;
		    	}
		    	httpclient.getConnectionManager().shutdown();
            }

            return total;
        }

        @Override
        protected void onPostExecute(Long result) {
        	// onPostExecute runs on the main thread, so the toast and navigation happen here.
        	if (result > 0) {
        		Toast.makeText(activity, "Votre message n'a pas pu être envoyé", Toast.LENGTH_LONG).show();
        		return;
        	}
	    	Toast toast =  Toast.makeText(activity, "Votre message a été envoyé", Toast.LENGTH_LONG);
	    	toast.show();
	    	// isAdded skips navigation when the fragment was removed while the request ran; the
	    	// toast still shows through the captured activity.
	    	if (isAdded())
	    		activity.onBackPressed();
        }
   }

   /**
    * Same flow as PostTask but to the per-application "/send" host; failures are likewise
    * counted and reported to the user.
    */
   private class CRMPostTask extends AsyncTask<List<NameValuePair>, Void, Long> {
	   /**
	    * Captured on the main thread when the click handler creates the task.
	    */
	   private final MainActivity activity = (MainActivity) getActivity();

		@Override
       protected Long doInBackground(List<NameValuePair>... nameValuePairs) {
       	Resources res= activity.getResources();
        long total = 0;
    	
        String url = res.getString(R.string.baseurl);
        String appliId = res.getString(R.string.appli_id);
		url = url.replace("http://", appliId + ".");
        String postUrl   = "http://"+url+"/send";
       	   
     	Log.d("POST URL",postUrl) ;
       	// Same per-list loop as PostTask; setListener passes one list, so the result is 0 or 1.
       	for (int i=0; i < nameValuePairs.length; i++) {
	        	HttpClient httpclient =  new DefaultHttpClient(); 
	        	HttpPost httppost = new HttpPost(postUrl);
	        	List<NameValuePair> nameValues = nameValuePairs[i];
		    	try {
		    			httppost.setEntity(new UrlEncodedFormEntity(nameValues));
	    			// Execute HTTP Post Request
		    			HttpResponse response = httpclient.execute(httppost);

		    			Log.d("HTTP POST RESPONSE", response.toString() );
		    			if (response.getStatusLine().getStatusCode() >= 400)
		    				total++;
	    	    } catch (Exception e) {
	    			Log.v("EXCEPTION", e.toString());
	    			total++;
	    	    }
		    	httpclient.getConnectionManager().shutdown();
	      }
          return total;
       }

       @Override
       protected void onPostExecute(Long result) {
    	   // A failure only shows the toast and stays on the form.
    	   if (result > 0) {
    		   Toast.makeText(activity, "Votre message n'a pas pu être envoyé", Toast.LENGTH_LONG).show();
    		   return;
    	   }
	       Toast toast =  Toast.makeText(activity, "Votre message a été envoyé", Toast.LENGTH_LONG);
	       toast.show();
	       // As in PostTask, navigation back happens only while the fragment is still added.
	       if (isAdded())
      	       activity.onBackPressed();
      }
  }
   
   
}
