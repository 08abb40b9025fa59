/*
 * Shows poll titles as list rows with alternating backgrounds, and a tap on a row opens
 * DetailPollsActivity for that poll. The constructor casts the given list and keeps it, and
 * getCount, getView and the click handler all read from it. A fresh row is inflated on every
 * getView call.
 */
package com.calnevel.indonesiafinancetoday.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.activity.DetailPollsActivity;
import com.calnevel.indonesiafinancetoday.fragments.DetailsNewsFragment;
import com.calnevel.indonesiafinancetoday.object.NewsOject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") 
public class ListPollAdapter extends ArrayAdapter<NewsOject> {
	Context mContext;
	private ArrayList<NewsOject> listObject;
	

	public ListPollAdapter(Context context, int resource, List<NewsOject> objects) {
		super(context, resource, objects);
		this.mContext = context;
		// Callers must pass an ArrayList, or this cast throws ClassCastException.
		this.listObject = (ArrayList<NewsOject>) objects;
	}


	@Override
	public int getCount() {
		return listObject.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String tempTitle = listObject.get(position).getTitle();
		// A fresh row is inflated every time; recycled views are not reused
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_list_poll, null);
		ListPollAdapter.ViewHolder holder = new ListPollAdapter.ViewHolder();
		holder.areaAdapter  = (RelativeLayout) rowView.findViewById(R.id.area_adapter);
		holder.areaImage  = (RelativeLayout) rowView.findViewById(R.id.area_image);
		holder.textTitle = (TextView) rowView.findViewById(R.id.text_title);
		holder.imageArrow = (ImageButton) rowView.findViewById(R.id.button_share_twitter);
		// Even positions get the genap background and odd positions the ganjil one, so position 3
		// gets ganjil.
		if(position % 2 == 0){
			holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_genap);
		}else{
			holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_ganjil);
		}
		holder.textTitle.setText(tempTitle);
		
		// The poll id is looked up when the row is tapped, not when it is bound, so it comes from
		// whatever item sits at this position at click time.
		holder.areaAdapter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(mContext, DetailPollsActivity.class);
				Bundle b = new Bundle();
				// The URL is the polling show path plus the id, so id "7" gives
				// ".../polling/show/7"; the same id also goes in POLL_ID.
				b.putString("NLU", "https://www.portal.example/api/polling/show/" + listObject.get(position).getId());
				b.putString("POLL_ID", listObject.get(position).getId());
				myIntent.putExtras(b);
				mContext.startActivity(myIntent);	
			}
		});
		rowView.setTag(holder);
		
        return rowView;	
	}
	
	
	/**
	 * Puts the four values into a new DetailsNewsFragment's arguments under the keys NLU, NLT,
	 * DATE and LOCK.
	 */
	protected void changeToDetailsNewsFragment(String nlu, String menu, String date, String locked) {
		Fragment newContent = new DetailsNewsFragment();
		Bundle args = new Bundle();
		args.putString("NLU", nlu);
		args.putString("NLT", menu);
		args.putString("DATE", date);
		args.putString("LOCK", locked);
		newContent.setArguments(args);
	}
	
	
	/**
	 * Holds the looked-up row views; it is stored as the row's tag.
	 */
	public class ViewHolder{
        public RelativeLayout areaAdapter, areaImage;
        public TextView textDate, textTitle;
        public ImageView imageNews;
        public ImageButton imageArrow;
    }

}
