/*
 * Wires a detail screen's bottom action button and optional email button from a Content item.
 * initAction hides the action button when the item has no action. Otherwise it labels the button,
 * using the related item's title for RELATED_CONTENT, and attaches a click handler that branches
 * on the action string. URL opens a browser. COUPON, FORM_FIELD and CONTACT_FIELD each push a new
 * fragment into main_container, passing its data as arguments. RELATED_CONTENT hands off to the
 * list fragments' static setOnClick. The email button shares the item's mail title and description
 * through a chooser.
 */
package com.torrolia.regicomauto_990.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torrolia.regicomauto_990.MainActivity;
import com.torrolia.regicomauto_990.R;
import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.HashMap;

public class ActionFragment extends Fragment {
	/**
	 * The screen that action transactions remove or hide. initAction sets it to this instance,
	 * replacing any value given through setMyFragment.
	 */
	Fragment myFragment;
	
	public void setMyFragment(Fragment f) {
		myFragment = f;
	}
	
	/**
	 * Must be called with the inflated rootView holding a contactButton, since that button is used
	 * without a null check.
	 */
	public void initAction(final MainActivity activity, View rootView, final Content detail) {
		myFragment = this;
		
		Button bottomContactButton = (Button) rootView.findViewById(R.id.contactButton);

		if (!detail.hasAction()) {
			bottomContactButton.setVisibility(View.GONE);
		} else {
			bottomContactButton.setText(detail.getActionLabel());
			bottomContactButton.setTextColor(Color.parseColor("#ffffff"));

			// The three lookups run in turn and each match overwrites the label. An id found in
			// several maps ends with the About title. An id found in none keeps the action label.
			if (detail.getAction().equals("RELATED_CONTENT")) {
				try {
					int relatedId = detail.getRelatedId();
					HashMap<Integer, Content> products = activity.getContentsByType("Product");
					if (products.containsKey(relatedId)) {
						Product product = (Product) products.get(relatedId);
						bottomContactButton.setText(product.getTitle());
					}
					HashMap<Integer, Content> miscs = activity.getContentsByType("Misc");
					if (miscs.containsKey(relatedId)) {
						Misc misc = (Misc) miscs.get(relatedId);
						bottomContactButton.setText(misc.getTitle());
					}
					HashMap<Integer, Content> abouts = activity.getContentsByType("About");
					if (abouts.containsKey(relatedId)) {
						About about = (About) abouts.get(relatedId);
						bottomContactButton.setText(about.getTitle());
					}
				} catch (Exception e) {
					bottomContactButton.setVisibility(View.GONE);
				}
			}

			bottomContactButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The URL branch runs only with a non-empty URL; a missing URL makes the click
					// do nothing.
					if (detail.getAction().equals("URL") && detail.getActionUrl() != null && !detail.getActionUrl().isEmpty()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(detail.getActionUrl()));
						activity.trackEvent(detail.getContentType(), detail.getContentId(), "lien");
						activity.startActivity(i);
					} else if (detail.getAction().equals("COUPON") && detail.getCoupon() != null) {
						// This local shadows the activity parameter with the fragment's current
						// host activity.
						MainActivity activity = (MainActivity) getActivity();
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						// The list fragments' setOnClick hides activity.currentFragment, so
						// pointing it at this screen makes the related branch hide it.
						activity.currentFragment = myFragment;
						
						activity.trackEvent(detail.getContentType(), detail.getContentId(), "coupon");

						CouponFragment couponFragment = new CouponFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", detail.getCoupon());
						couponFragment.setArguments(bundle);

						fragmentTransaction.add(R.id.main_container, couponFragment);
						// Unlike the form branches, this removes the current screen instead of
						// hiding it, so it cannot be shown again from the fragment manager.
						fragmentTransaction.remove(myFragment);
						fragmentTransaction.show(couponFragment);
						fragmentTransaction.commit();
					} else if (detail.getAction().equals("RELATED_CONTENT")) {
						// Each content type containing relatedId delegates to that type's
						// setOnClick, which commits the transaction. If no map holds the id,
						// nothing is committed.
						int relatedId = detail.getRelatedId();
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						activity.currentFragment = myFragment;
						
						activity.trackEvent(detail.getContentType(), detail.getContentId(), "contenu");

						HashMap<Integer, Content> products = activity.getContentsByType("Product");
						if (products.containsKey(relatedId)) {
							Product product = (Product) products.get(relatedId);
							ProductListFragment.setOnClick(product, activity, fragmentTransaction);
						}
						HashMap<Integer, Content> miscs = activity.getContentsByType("Misc");
						if (miscs.containsKey(relatedId)) {
							Misc misc = (Misc) miscs.get(relatedId);
							MiscListFragment.setOnClick(misc, activity, fragmentTransaction);
						}
						HashMap<Integer, Content> abouts = activity.getContentsByType("About");
						if (abouts.containsKey(relatedId)) {
							About about = (About) abouts.get(relatedId);
							AboutListFragment.setOnClick(about, activity, fragmentTransaction);
						}
					} else if (detail.getAction().equals("FORM_FIELD")) {
						MainActivity activity = (MainActivity) getActivity();
						activity.trackEvent(detail.getContentType(), detail.getContentId(), "formulaire");
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

						FormFragment formFragment = new FormFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("fields", detail.getFields());
						bundle.putString("actionLabel", detail.getActionLabel());
						bundle.putBoolean("crmFields", detail.hasCRMFields());
						formFragment.setArguments(bundle);

						fragmentTransaction.add(R.id.main_container, formFragment);
						fragmentTransaction.hide(myFragment);
						fragmentTransaction.show(formFragment);
						fragmentTransaction.commit();
					} else if (detail.getAction().equals("CONTACT_FIELD")) {
						MainActivity activity = (MainActivity) getActivity();
						activity.trackEvent(detail.getContentType(), detail.getContentId(), "contact");
						FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

						ContactFormFragment contactFormFragment = new ContactFormFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("fields", detail.getFields());
						bundle.putString("actionLabel", detail.getActionLabel());
						// Same arguments as the form branch, plus the contact phone number.
						bundle.putString("contactPhone", detail.getContactPhone());
						bundle.putBoolean("crmFields", detail.hasCRMFields());
						contactFormFragment.setArguments(bundle);

						fragmentTransaction.add(R.id.main_container, contactFormFragment);
						fragmentTransaction.hide(myFragment);
						fragmentTransaction.show(contactFormFragment);
						fragmentTransaction.commit();
					}
				}
			});
		}
		
		Button emailButton = (Button) rootView.findViewById(R.id.emailButton);
		// Not every layout includes an email button, so it is wired only when present.
		if (emailButton != null) {
			emailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String mailText = detail.getMailDescription();
					// Appends an HTML link line that Html.fromHtml below turns into styled text.
					mailText += "<br/><a href='http://play.google.com/store/apps/details?id=com.torrolia.regicomauto_990'>Plus d'information</a><br/>";
					
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					// An empty recipient array leaves the address for the user to fill in inside
					// the mail client.
					i.putExtra(Intent.EXTRA_EMAIL, new String[] {});
					i.putExtra(Intent.EXTRA_SUBJECT, detail.getMailTitle());
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailText));
					
					try {
						activity.startActivity(Intent.createChooser(i, "Envoyer par email"));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "Vous devez installer un client email.", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
