/*
 * Builds the rows of a menu list, turning each string entry into an image. The image comes from
 * the entry name and from the language stored through Credential under "key_data_language". "en"
 * picks the English drawables, and any other value picks the alternate set. The three section
 * entries, "WHAT'S NEW", "NEWS CATEGORY" and "Setting", also get a dark grey background. Each row
 * is inflated fresh, so these background changes never carry over to another row.
 */
package com.calnevel.indonesiafinancetoday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevel.indonesiafinancetoday.R;
import com.calnevel.indonesiafinancetoday.util.Credential;

import java.util.ArrayList;

public class ListMenuAdapter extends ArrayAdapter<String>{
	
	Context mContext;
	ArrayList<String> listMenu;
	protected boolean isDone = false;
	/**
	 * Refreshed on every getView call, so a language change shows up the next time the list draws
	 * its rows.
	 */
	private String lang;
		
	public ListMenuAdapter(Context context, int listMenuAdapter , ArrayList<String> menu) {
		super(context, listMenuAdapter, menu);
		mContext = context;
		// The same list is given to super, so the entries ArrayAdapter counts are the ones getView
		// reads by position.
		listMenu = menu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating a new row each time, instead of reusing convertView, keeps a header's grey
		// background off ordinary rows, since those branches never reset it.
		View rowView = mLayoutInflater.inflate(R.layout.drawer_list_item, null);
        
        ViewHolder holder = new ViewHolder();
        
        holder.areaMenu = (RelativeLayout) rowView.findViewById(R.id.area_adapter);
        holder.imageIcon = (ImageView) rowView.findViewById(R.id.icon_image_menu);
        
        // Only the exact value "en" picks the English images; anything else, including an empty
        // value, picks the alternate images.
        lang = Credential.getCredentialData(mContext, "key_data_language");

        // Names are matched exactly and are case-sensitive. An entry matching none of the
        // branches, such as "profile", keeps the layout's default image and background.
        String menu =  listMenu.get(position);
        if(menu.equals("Profile")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_profile);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_profile);
            }
        }else if(menu.equals("WHAT'S NEW")){
        	if(lang.equals("en")){
        		holder.imageIcon.setImageResource(R.drawable.text_whatsnew);
        	}else{
        		holder.imageIcon.setImageResource(R.drawable.text_whatsnew_id);
        	}
        	// Marks a section header; "NEWS CATEGORY" and "Setting" below do the same.
        	holder.areaMenu.setBackgroundResource(R.color.greyDark);
        }else if(menu.equals("MENU_NEWSUPDATE")){
        	// Both branches set the same drawable, so this entry looks the same in either
        	// language; MENU_MOSTPOPULAR, MENU_GOODBAD and MENU_COVERPRINT work the same way.
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_newsupdate);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_newsupdate);
            }
        }else if(menu.equals("MENU_MOSTPOPULAR")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_mostpopular);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_mostpopular);
            }
        }else if(menu.equals("MENU_GOODBAD")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_goodbad);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_goodbad);
            }
        }else if(menu.equals("MENU_OPINION")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_opinion);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_opinion);
            }
        }else if(menu.equals("MENU_COVERPRINT")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_cover);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_cover);
            }
        }else if(menu.equals("MENU_POLLS")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_polls);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_polls);
            }
        }else if(menu.equals("NEWS CATEGORY")){
        	if(lang.equals("en")){
        		holder.imageIcon.setImageResource(R.drawable.text_newcategories);
        	}else{
        		holder.imageIcon.setImageResource(R.drawable.text_newcategories_id);
        	}
        	holder.areaMenu.setBackgroundResource(R.color.greyDark);
        }else if(menu.equals("Markets")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_markets);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_markets);
            }
        }else if(menu.equals("Industries")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_industries);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_industries);
            }
        }else if(menu.equals("Macro")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_micro);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_micro);
            }
        }else if(menu.equals("Tech")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_technology);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_technology);
            }
        }else if(menu.equals("Dunia")){
        	// Has one drawable and no language check, so it shows the same image in either
        	// language.
        	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_dunia);
        }else if(menu.equals("Setting")){
        	if(lang.equals("en")){
        		holder.imageIcon.setImageResource(R.drawable.text_setting);
        	}else{
        		holder.imageIcon.setImageResource(R.drawable.text_setting_id);
        	}
        	holder.areaMenu.setBackgroundResource(R.color.greyDark);
        }else if(menu.equals("Language")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_settinglang);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_settinglang);
            }
        }else if(menu.equals("Login")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_login);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_login);
            }
        }else if(menu.equals("Logout")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_logout);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_logout);
            }
        }else if(menu.equals("About Us")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_aboutus);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_aboutus);
            }
        }else if(menu.equals("Contact Us")){
        	if(lang.equals("en")){
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_en_contactus);
            }else{
            	holder.imageIcon.setImageResource(R.drawable.bg_menu_id_contactus);
            }
        }

        // The row is returned without a tag; the holder exists only for this call.
        return rowView;
    }
	
	/**
	 * getView fills only areaMenu and imageIcon; the other fields are never set here.
	 */
	public class ViewHolder{
        public RelativeLayout areaMenu, areaMenuIn;
        public TextView labelMenu;
        public ImageView imageIcon,imgLogo;
    }

}
