/*
 * ArrayAdapter for the download list, which mixes section headers and downloadable entries, all
 * DownloadItem. Headers inflate a fixed, non-clickable layout showing the section title. Entries
 * inflate the constructor's resource and show the description, the code for translations, and a
 * status icon. The icon compares the version stored in default SharedPreferences under the entry's
 * code with the entry's version. Each call inflates a new view; convertView is never reused.
 */
package com.albelia.biblecloze.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelia.biblecloze.R;
import com.albelia.biblecloze.data.DownloadTaskType;
import com.albelia.biblecloze.model.DownloadEntryItem;
import com.albelia.biblecloze.model.DownloadItem;
import com.albelia.biblecloze.model.DownloadSectionItem;

import java.util.List;

public class DownloadAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private int resource;
	private Context context;

	public DownloadAdapter(Context ctx, int resourceId, List objects) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		DownloadItem item = (DownloadItem)getItem(position);
		
		if (item.isSection()) {
			
            DownloadSectionItem sectionItem = (DownloadSectionItem) item;
        	
            view = inflater.inflate(R.layout.download_item_header, null);
            
            // Set the views to non-clickable
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setClickable(false);
 
            TextView sectionView = (TextView) view.findViewById(R.id.list_item_section_text);
	        sectionView.setText(sectionItem.getTitle());
		}
        else {
        	// The constructor's resource must contain the translationDescription,
        	// translationStatus and image views.
        	view = inflater.inflate(resource, null);
        	DownloadEntryItem downloadEntryItem = (DownloadEntryItem) item;
        	
	        TextView translationDescription = (TextView)view.findViewById(R.id.translationDescription);
	        translationDescription.setText(downloadEntryItem.getDescription());

	        TextView translationStatus = (TextView)view.findViewById(R.id.translationStatus);
	        // Only translation entries show their code; other download types hide the status text.
	        if (downloadEntryItem.getDownloadTaskType() == DownloadTaskType.TRANSLATION)
	    		translationStatus.setText(downloadEntryItem.getCode());
	        else
	        	translationStatus.setVisibility(View.GONE);	
	        
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	        // Reads the version last stored under this entry's code; null means nothing is stored,
	        // which selects the download icon.
	        String version = settings.getString(downloadEntryItem.getCode(), null);

	        // Icons are theme attributes, resolved to the current theme's drawable before being
	        // set.
	        TypedValue typedvalueattr = new TypedValue();
            if (version == null) {
            	context.getTheme().resolveAttribute(R.attr.ic_action_download, typedvalueattr, true);
                ImageView image = (ImageView)view.findViewById(R.id.image);
                image.setImageResource(typedvalueattr.resourceId);
            }
            else if (!version.equals(downloadEntryItem.getVersion())) {
            	// The stored version differs from the entry's, e.g. "1" against "2", so the
            	// refresh icon is shown.
            	context.getTheme().resolveAttribute(R.attr.ic_action_refresh, typedvalueattr, true);
                ImageView image = (ImageView)view.findViewById(R.id.image);
                image.setImageResource(typedvalueattr.resourceId);
	        }	
            else if (version.equals(downloadEntryItem.getVersion())) {
            	// An exact string match shows the accept icon.
            	context.getTheme().resolveAttribute(R.attr.ic_action_accept, typedvalueattr, true);
                ImageView image = (ImageView)view.findViewById(R.id.image);
                image.setImageResource(typedvalueattr.resourceId);
            }		
		}

        return view;
	}
}
