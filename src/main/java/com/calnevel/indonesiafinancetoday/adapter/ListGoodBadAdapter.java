/*
 * Adapter that shows a list of NewsOject items as rows, each row giving the item's content as
 * HTML-rendered text on a striped background. Every getView call inflates a new row and ignores
 * convertView.
 */
package com.calnevel.indonesiafinancetoday.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.object.NewsOject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListGoodBadAdapter extends ArrayAdapter<NewsOject> {
	
	Context mContext;
	private ArrayList<NewsOject> listObject;
		
	public ListGoodBadAdapter(Context context, int adapterListNews , List<NewsOject> objects) {
		super(context, adapterListNews, objects);
		mContext = context;
		// The caller must pass an ArrayList; any other List type makes this cast throw
		// ClassCastException.
		listObject = (ArrayList<NewsOject>) objects;
	}

	@Override
	public int getCount() {
		return listObject.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String title = listObject.get(position).getContent();

		LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mLayoutInflater.inflate(R.layout.adapter_goodbad, null);
        
        ViewHolder holder = new ViewHolder();

        holder.areaAdapter = (RelativeLayout) rowView.findViewById(R.id.area_adapter);
        holder.textTitle = (TextView) rowView.findViewById(R.id.text_title);
        // Renders the markup in the content, so tags such as <b> show as formatting rather than
        // text.
        holder.textTitle.setText(Html.fromHtml(title));
        // Rows 0, 2, 4… get one background and rows 1, 3, 5… the other, so the stripes follow list
        // position.
        if(position % 2 == 0){
        	holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_genap);
        }else{ 
        	holder.areaAdapter.setBackgroundResource(R.drawable.bg_adapter_list_ganjil);
        }
        rowView.setTag(holder);
        
        return rowView;
    }
	
	public class ViewHolder{
        public RelativeLayout areaAdapter;
        public TextView textTitle;
    }
	
}
