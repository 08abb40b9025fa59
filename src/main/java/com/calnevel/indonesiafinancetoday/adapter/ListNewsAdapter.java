/*
 * Shows news items as list rows with a title, a date picked by language, and an image fetched
 * through the supplied image loader. Tapping a row opens DetailsNewsActivity with a detail URL
 * built from the item id, plus the date, lock flag, excerpt and the nlt value given at
 * construction. getCount and getView both read the list through the field cast in the constructor.
 * Each call to getView builds a new row and its holder; nothing carries over between calls.
 */
package com.calnevel.indonesiafinancetoday.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.activity.DetailsNewsActivity;
import com.calnevel.indonesiafinancetoday.object.NewsOject;
import com.calnevel.indonesiafinancetoday.util.Credential;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") 
public class ListNewsAdapter extends ArrayAdapter<NewsOject> {
	Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String nlt;
	private ArrayList<NewsOject> listObject;
	private String memberID;
	private String lang;
	

	public ListNewsAdapter(Context context, int resource, List<NewsOject> objects, 
						   ImageLoader imageLoader, DisplayImageOptions options, String nlt,
						   String lang) {
		super(context, resource, objects);
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		// The cast requires the caller to pass an ArrayList, and any other List type throws
		// ClassCastException here; getCount and getView read items through this field.
		this.listObject = (ArrayList<NewsOject>) objects;
		this.nlt = nlt;
		// Read once from stored credentials when the adapter is built, so a login that happens
		// later does not change this value.
		this.memberID = Credential.getCredentialData(mContext, "key_data_member_id");
		this.lang = lang;
	}


	@Override
	public int getCount() {
		// Counts through the cast field, so the row count follows whatever is in that same list
		// object.
		return listObject.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String tempId = listObject.get(position).getId();
		final String tempTitle = listObject.get(position).getTitle();
		final String tempImage = listObject.get(position).getImage();
		final String locked = listObject.get(position).getLocked();
		final String excerpt = listObject.get(position).getExcerpt();
		final String date ;
		// Only the exact value "id" selects getDateID, and every other language falls back to
		// getDateIn; lang must be non-null or this throws.
		if(lang.equals("id")){
			date = listObject.get(position).getDateID();
		}else{
			date = listObject.get(position).getDateIn();
		}
		// A fresh row is inflated every time; recycled views are not reused
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_list_news, null);
		ListNewsAdapter.ViewHolder holder = new ListNewsAdapter.ViewHolder();
		holder.areaAdapter  = (RelativeLayout) rowView.findViewById(R.id.area_adapter);
		holder.areaImage  = (RelativeLayout) rowView.findViewById(R.id.area_image);
		holder.textDate = (TextView) rowView.findViewById(R.id.text_date);
		holder.textTitle = (TextView) rowView.findViewById(R.id.text_title);
		holder.imageNews = (ImageView) rowView.findViewById(R.id.image_news);
		holder.imageArrow = (ImageButton) rowView.findViewById(R.id.button_share_twitter);
		holder.imageLocked = (ImageView) rowView.findViewById(R.id.image_locked);
		// Rows alternate by position: row 0 gets the genap background, row 1 the ganjil
		// background, row 2 genap again.
		if(position % 2 == 0){
			holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_genap);
		}else{
			holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_ganjil);
		}
		holder.textDate.setText(date);
		holder.textTitle.setText(tempTitle);
		// Both an empty string and the literal text "null" mean no image: the image area is hidden
		// and the arrow button shown; a Java null here would throw.
		if(tempImage.equals("") || tempImage.equals("null")){
			holder.areaImage.setVisibility(View.GONE);
			holder.imageNews.setVisibility(View.GONE);
			holder.imageArrow.setVisibility(View.VISIBLE);
		}else{
			imageLoader.displayImage(tempImage, holder.imageNews, options);
		}
		holder.areaAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The date, id, lock flag and excerpt were captured when the row was built; for id
				// "42" the URL is the detail base followed by "42/lang/".
				changeToDetailsNewsActivity("https://portal.example/api/news/detail/" + tempId + "/lang/", nlt, date, tempId, locked, excerpt);	
			}
		});
		// Only the tag is set, because getView never reads convertView back.
		rowView.setTag(holder);
		
        return rowView;	
	}
	
	
	/**
	 * DetailsNewsActivity receives six string extras, and the excerpt key is lowercase unlike the
	 * others; mContext should be an Activity, because the intent carries no new-task flag.
	 */
	protected void changeToDetailsNewsActivity(String nlu, String menu, String date, String idNews, String locked, String excerpt) {
		Intent myIntent = new Intent(mContext, DetailsNewsActivity.class);
		Bundle b = new Bundle();
		b.putString("NLU", nlu);
		b.putString("NLT", menu);
		b.putString("DATE", date);
		b.putString("ID_NEWS", idNews);
		b.putString("LOCK", locked);
		b.putString("excerpt", excerpt);

		myIntent.putExtras(b);
		mContext.startActivity(myIntent);
	}
	
	
	/**
	 * Holds the views found in one row so they can be attached to it as its tag.
	 */
	public class ViewHolder{
        public RelativeLayout areaAdapter, areaImage;
        public TextView textDate, textTitle;
        public ImageView imageNews, imageLocked;
        public ImageButton imageArrow;
    }

}
