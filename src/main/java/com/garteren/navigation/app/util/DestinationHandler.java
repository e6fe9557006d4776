/*
 * Manages the user's home and office destinations and the yes/no dialogs around them. The two
 * define methods take the flag off any station already stored as home or office. They then store
 * the new station with the flag set and show a long toast. The four dialog methods build and show
 * an alert whose yes button runs the caller's listener and whose no button does nothing, so they
 * change no stored data themselves. Texts come from the resources, and all UI is shown on the
 * activity given to the constructor.
 */
package com.garteren.navigation.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;
import com.garteren.navigation.segin.exception.DiskFullException;

public class DestinationHandler {
  private UserDataAccess userDataAccess;
  private Activity activity;
  private Resources resources;
  
  public DestinationHandler(Context context, UserDataAccess userDataAccess) {
    this.userDataAccess = userDataAccess;
    // The context is cast here, so passing a context that is not an Activity fails with a
    // ClassCastException.
    this.activity = (Activity)context;
    resources = context.getResources();
  }
  
  /**
   * The stored office station counts as the current one; a station with an empty name is treated
   * as no office being set.
   */
  public void defineNewOfficeDestination(Station office) throws DiskFullException {
    //Wenn bereits ein office-Destination existiert..
    Station oldOffice = userDataAccess.getOfficeDestination(); 
    if(oldOffice.getName().length()>0){
      // The previous office loses its flag, and that change is saved before the new station is
      // flagged.
      oldOffice.setIsOffice(false);
      userDataAccess.modifyDestinationState(oldOffice);
    }    
    office.setIsOffice(true);
    // The station is added first and its flag change is recorded afterwards. A DiskFullException
    // from either call ends the method before the toast, with any old office already unflagged.
    userDataAccess.addDestination(office);
    userDataAccess.modifyDestinationState(office);
    String text = resources.getString(R.string.dlg_startNavigationOfficeChanced);
    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
  }
  
  /**
   * Same steps as for the office: an empty name means no home is set yet; otherwise the old home
   * is unflagged and saved first.
   */
  public void defineNewHomeDestination(Station home) throws DiskFullException {
    //Wenn bereits ein home-Destination existiert..
    Station oldHome = userDataAccess.getHomeDestination(); 
    if(oldHome.getName().length()>0){
      oldHome.setIsHome(false);
      userDataAccess.modifyDestinationState(oldHome);
    }    
    home.setIsHome(true);
    userDataAccess.addDestination(home);
    userDataAccess.modifyDestinationState(home);
    String text = resources.getString(R.string.dlg_startNavigationHomeChanced);
    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
  }
  
  /**
   * Asks before replacing the home. Yes calls the given listener; no has an empty listener, so the
   * dialog only closes.
   */
  public void askForReplaceHomeDesintion(Station home, DialogInterface.OnClickListener click){        
    String title = resources.getString(R.string.contextmenu_new_Home);
    String message = resources.getString(R.string.contextmenu_new_Home_Destination);
    AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity, title, message);
    alert.setPositiveButton(R.string.general_yes, click);    
    alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //nichts
      }
    });    
    AlertDialog alertDialog = alert.create();
    alertDialog.show();    
  }
  
  /**
   * Office counterpart of the home replacement dialog, with its own title and message texts.
   */
  public void askForReplaceOfficeDesintion(Station office, DialogInterface.OnClickListener click){        
    String title = resources.getString(R.string.contextmenu_new_Office);
    String message = resources.getString(R.string.contextmenu_new_Office_Destination);
    AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity, title, message);
    alert.setPositiveButton(R.string.general_yes, click);    
    alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //nichts
      }
    });    
    AlertDialog alertDialog = alert.create();
    alertDialog.show();    
  }

  /**
   * Nothing is deleted here. The yes button only calls the given listener, which has to do the
   * actual removal.
   */
  public void deleteHomeDestinatination(DialogInterface.OnClickListener click){        
    String title = resources.getString(R.string.menu_main_actionbar_quick_target_home_delete_title);
    String message = resources.getString(R.string.menu_main_actionbar_quick_target_home_delete_question);
    AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity, title, message);
    alert.setPositiveButton(R.string.general_yes, click);    
    alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //nichts
      }
    });    
    AlertDialog alertDialog = alert.create();
    alertDialog.show();    
  }

  /**
   * Office counterpart of the home deletion dialog; again only the listener passed as click acts
   * on yes.
   */
  public void deleteOfficeDestinatination(DialogInterface.OnClickListener click){        
    String title = resources.getString(R.string.menu_main_actionbar_quick_target_office_delete_title);
    String message = resources.getString(R.string.menu_main_actionbar_quick_target_office_delete_question);
    AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity, title, message);
    alert.setPositiveButton(R.string.general_yes, click);    
    alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        //nichts
      }
    });    
    AlertDialog alertDialog = alert.create();
    alertDialog.show();    
  }
}
