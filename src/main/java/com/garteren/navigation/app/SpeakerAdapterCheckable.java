/*
 * Shows a list of Speaker objects as rows with a radio button, a text label and a country image.
 * The speaker list is kept by reference and read directly by getCount, getItem and getView, so the
 * ArrayAdapter's own item storage stays empty. getView builds the label from the speaker's
 * language and name. It looks up the image first as a bundled drawable by reflection, then as a
 * file under the external drawable path, and finally uses a fallback drawable. The row whose index
 * equals currentPosition is the only one shown checked.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Speaker;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeakerAdapterCheckable extends ArrayAdapter<String> {
	
	private static final Logger LOG = LoggerFactory.getLogger(SpeakerAdapterCheckable.class); 
	
  private ArrayList<Speaker> speakers = new ArrayList<Speaker>();
  /**
   * Index of the checked row. It starts at 0, so the first speaker appears selected until
   * setCurrentPosition is called.
   */
  private int currentPosition = 0;
  private Activity context;

  public SpeakerAdapterCheckable(Context context, int textViewResourceId, ArrayList<Speaker> speakers) {
    // No items are passed to super; row count and items come only from the overrides below.
    super(context, textViewResourceId);        
    this.speakers =speakers;
    this.context = (Activity)context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = null;     
    // For an empty list or an out-of-range position, row stays null and null is returned.
    if(!speakers.isEmpty() && speakers.size() > position){   	
    	Speaker itemObj = speakers.get(position);
      final String country = itemObj.getLanguage().getCountryCode();
      final String name = itemObj.getName();
      final String language = itemObj.getLanguage().getName();
      
      // A recycled row is reused as it is; only its label, image and check state are overwritten
      // below.
      row = (RelativeLayout) convertView;
      if (row == null) 
      {  
        LayoutInflater layoutInflater = context.getLayoutInflater();
        row = (RelativeLayout) layoutInflater.inflate(R.layout.tts_row_checkable, null, true);
      }
      
      TextView ttsSpeakerTextView = (TextView) row.findViewById(R.id.ttsSpeakerText);
      // An empty language name gives just the speaker name, e.g. language "" and name "Anna" shows
      // "Anna"; otherwise the label is "language, name".
      if (language.isEmpty())
        ttsSpeakerTextView.setText(name);
      else
        ttsSpeakerTextView.setText(language+", "+name);
      
      RadioButton ttsSpeakerRadioButton = (RadioButton) row.findViewById(R.id.ttsSpeakerRadioButton);   
      ImageView ttsSpeakerImage = (ImageView) row.findViewById(R.id.ttsSpeakerImage);
    
      // The image name is a fixed prefix plus the country code, e.g. code "de" gives
      // "menue_download_speaker_de".
      String icon = getTTSSpeakerImage(country);
      try{
        // Reflection looks for a public static field of that name in R.drawable. A missing field
        // throws, which sends control to the catch block and its file-based lookup.
        Class<R.drawable> res =R.drawable.class; 
        Field field = res.getField(icon);
        final int drawableId = field.getInt(null); 
        ttsSpeakerImage.setImageResource(drawableId);
      }catch(Exception e){	
    	 if(context instanceof Activity){
    		// not bundled: try the externally stored image
 		    Activity activty = context;
	    	// The external path is the Kernel's drawable directory joined with the same image
	    	// name, with no file extension added.
	    	String imagePath = Kernel.getInstance().getExternalDrawablePath(activty) + getTTSSpeakerImage(country); 
	        Bitmap bmp =  BitmapFactory.decodeFile(imagePath);
	        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the
	        // fallback drawable is then used.
	        if(bmp !=null){
		        Drawable drawable = new BitmapDrawable(activty.getResources(), bmp);
		        ttsSpeakerImage.setImageDrawable(drawable);
	        }else{
	        	ttsSpeakerImage.setImageResource(R.drawable.menue_download_speaker_fallback);
	        }
    	 }else{
    		 ttsSpeakerImage.setImageResource(R.drawable.menue_download_speaker_fallback);
    	 }
      }     
      // The check is set both ways so that a recycled row does not keep the check state of the
      // speaker it showed before.
      if (currentPosition == position)
        ttsSpeakerRadioButton.setChecked(true);
      else
        ttsSpeakerRadioButton.setChecked(false);
    }
    return row;
  }  
  @Override
  public int getCount() {
    return speakers.size();
  }

  @Override
  public String getItem(int position) {
	String tempStr = "";
    // Builds the same "language, name" label as getView and returns an empty string for an
    // out-of-range position.
    if (speakers.size() != 0 && speakers.size() > position){
      Speaker itemObj = speakers.get(position);
      final String language = itemObj.getLanguage().getName();
      final String name = itemObj.getName();
      tempStr = name;
      if (!language.isEmpty())
        tempStr  = language+", "+name;
    }
    return tempStr;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  
  private String getTTSSpeakerImage(final String countryCode) {
    String retVal = "menue_download_speaker_"+countryCode;
    return retVal;
  }
  
  /**
   * Changes only the stored index; rows already on screen pick it up the next time getView runs
   * for them.
   */
  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }
}
