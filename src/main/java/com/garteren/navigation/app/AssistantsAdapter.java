package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Assistant;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for the assistant list; the row whose value equals the stored
 * "active_splitscreen_assistant" preference is drawn with the selected colour.
 */
public class AssistantsAdapter extends ArrayAdapter<Assistant> {

	private static final Logger LOG = LoggerFactory.getLogger(AssistantsAdapter.class);
	
	private Activity context;
	private ArrayList<Assistant> assistants;
	/**
	 * Shared across rows and overwritten on every getView call, so setAssistantImageResource must
	 * run right after it is assigned for the same row.
	 */
	private ImageView assistantImageView;
	
	public AssistantsAdapter(Context context, int textViewResourceId, ArrayList<Assistant> objects) {
	    super(context, textViewResourceId, objects);
	    this.context = (Activity) context;
	    this.assistants = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Assistant assistant = assistants.get(position);
		
		LinearLayout view = (LinearLayout) convertView;
		
		// inflate the view, if not recycled
	    if (view == null) {
	    	LayoutInflater inflater = context.getLayoutInflater();
	    	// Inflated without a parent, so the layout's own root parameters are not applied here;
	    	// a recycled convertView is reused as is.
	    	view = (LinearLayout) inflater.inflate(R.layout.drawer_list_item, null, true);
	    }
	    
	    //set assistant item text
	    TextView assistantTextView = (TextView) view.findViewById(R.id.assistantText);
	    assistantTextView.setText(assistant.getName());
	    
	    //set assistant item image
	    assistantImageView = (ImageView) view.findViewById(R.id.assistantImage);
	    
        String icon = assistant.getIcon();
        setAssistantImageResource(icon, R.drawable.menue_drawer_item_fallback);
        
		// The preference defaults to "None", so with nothing stored only an assistant whose value
		// is "None" is highlighted. Both branches set the colour, so a recycled row never keeps a
		// stale highlight.
		if(assistant.getValue().equals(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("active_splitscreen_assistant", "None"))){
			view.setBackgroundColor(context.getResources().getColor(R.color.listview_selected));
		}else{
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	    
	    return view;
    }
	
	@Override
    public int getCount() {
	    return assistants.size();
    }
	
	/**
	* Tries to set the drawable specified by icon as image source to this
	* ImageView. If there is no drawable with this name, the fallback
	* drawable will be set.
	*
	* @param icon
	*            the name of the drawable file
	* @param defaultResourceId
	*            not used; the fallback drawable is always set
	*/
	private void setAssistantImageResource(String icon, int defaultResourceId) {
		// Looks up the drawable field by name through reflection; an unknown name, or any other
		// exception such as a null icon, falls back to the drawer fallback image.
		try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(icon);
            int drawableId = field.getInt(null);
            assistantImageView.setImageResource(drawableId);
        } catch (Exception e) {
	        assistantImageView.setImageResource(R.drawable.menue_drawer_item_fallback);
        }
	}
	
}
