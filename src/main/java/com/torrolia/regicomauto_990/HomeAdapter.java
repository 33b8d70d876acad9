/*
 * Lists entries given as content id strings, drawing each with the row builder for its content's
 * type. getView parses the id and asks the activity's contentsByType map which type name that id
 * has. It then fetches the content from getContentsByType for that type and fills the matching
 * layout through LazyAdapter, AutoadAdapter, MotoadAdapter, AboutsAdapter, ProductsAdapter,
 * MiscsAdapter, NewsAdapter or DealsAdapter. Ids the map does not know, and type names outside
 * these eight, keep the empty row.
 */
package com.torrolia.regicomauto_990;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrolia.regicomauto_990.contents.About;
import com.torrolia.regicomauto_990.contents.Autoad;
import com.torrolia.regicomauto_990.contents.Content;
import com.torrolia.regicomauto_990.contents.Deal;
import com.torrolia.regicomauto_990.contents.Immoad;
import com.torrolia.regicomauto_990.contents.Misc;
import com.torrolia.regicomauto_990.contents.Motoad;
import com.torrolia.regicomauto_990.contents.News;
import com.torrolia.regicomauto_990.contents.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	ArrayList<String> contentIds;
	MainActivity activity;

	public HomeAdapter(MainActivity a, ArrayList<String> ids) {
		activity = a;
		contentIds = ids;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return contentIds.size();
	}

	public Object getItem(int position) {

		// getItem returns the id string, not the content it refers to.
		return contentIds.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = inflater.inflate(R.layout.empty_row, null);

		// An empty id maps to -1, which is never a known content
		Integer homeContentId;
		if (contentIds.get(position).equals("")) {
			homeContentId = -1;
		} else {
			// A non-empty id that is not numeric, such as "12a", makes parseInt throw
			// NumberFormatException.
			homeContentId = Integer.parseInt(contentIds.get(position));
		}
		
		// contentsByType maps a content id to a type name. For id "42" mapped to "News", news_row
		// is inflated and NewsAdapter.initView fills it from entry 42 of the News map.
		if (activity.contentsByType.containsKey(homeContentId)) {
			
			String type = activity.contentsByType.get(homeContentId);
			
			if (type.equals("Immoad")) {
				HashMap<Integer, Content> immoads = activity.getContentsByType(type);
				Immoad immoad = (Immoad) immoads.get(homeContentId);
				// Each branch replaces the empty row with the layout its initView reads by id.
				vi = inflater.inflate(R.layout.list_row, null);
				LazyAdapter.initView(immoad, vi, activity);
	
			} else if (type.equals("Autoad")) {
				HashMap<Integer, Content> autoads = activity.getContentsByType(type);
				Autoad autoad = (Autoad) autoads.get(homeContentId);
				vi = inflater.inflate(R.layout.list_row, null);
				AutoadAdapter.initView(autoad, vi, activity);
	
			} else if (type.equals("Motoad")) {
				HashMap<Integer, Content> motoads = activity.getContentsByType(type);
				Motoad motoad = (Motoad) motoads.get(homeContentId);
				vi = inflater.inflate(R.layout.list_row, null);
				MotoadAdapter.initView(motoad, vi, activity);
	
			} else if (type.equals("About")) {
				HashMap<Integer, Content> abouts = activity.getContentsByType(type);
				About about = (About) abouts.get(homeContentId);
				vi = inflater.inflate(R.layout.about_row, null);
				AboutsAdapter.initView(about, vi, activity);
	
			} else if (type.equals("Product")) {
				HashMap<Integer, Content> products = activity.getContentsByType(type);
				Product product = (Product) products.get(homeContentId);
				vi = inflater.inflate(R.layout.product_row, null);
				ProductsAdapter.initView(product, vi, activity);
	
			} else if (type.equals("Misc")) {
				HashMap<Integer, Content> miscs = activity.getContentsByType(type);
				Misc misc = (Misc) miscs.get(homeContentId);
				vi = inflater.inflate(R.layout.misc_row, null);
				MiscsAdapter.initView(misc, vi, activity);
	
			} else if (type.equals("News")) {
				HashMap<Integer, Content> news = activity.getContentsByType(type);
				News n = (News) news.get(homeContentId);
				vi = inflater.inflate(R.layout.news_row, null);
				NewsAdapter.initView(n, vi, activity);
	
			} else if (type.equals("Deal")) {
				HashMap<Integer, Content> deals = activity.getContentsByType(type);
				Deal deal = (Deal) deals.get(homeContentId);
				vi = inflater.inflate(R.layout.deal_row, null);
				DealsAdapter.initView(deal, vi, activity);
	
			}
		}

		// The returned view is the empty_row unless a type branch replaced it.
		return vi;
	}

}
