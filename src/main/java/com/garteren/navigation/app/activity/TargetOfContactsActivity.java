/*
 * Picks a postal address from the device contacts and turns it into a navigation target. The
 * picker result arrives in onActivityResult, which reads the address row, splits the house number
 * from the street and maps the country to an ISO code. It then starts an asynchronous geocoder
 * search whose observer either builds a target station and starts navigation, or shows the
 * not-found dialog. Every outcome ends in finish(): a cancelled pick directly, a failure when its
 * dialog is dismissed, and a success after the navigation request.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SimpleAddress;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.CountryModel;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Navigates to the postal address of a contact: the user picks an address from the contacts, the
 * geocoder finds it in the maps and the navigation to it starts. An address the maps don't hold is
 * told to the user.
 */
public class TargetOfContactsActivity extends BaseActivity {

    private static final Logger LOG = LoggerFactory.getLogger(TargetOfContactsActivity.class);
    /**
     * Request code that marks the contact picker's result in onActivityResult.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;

    /** A house number at the end of the street line, as in "Kaiserstrasse 12a". */
    private static final Pattern STREET_AND_NUMBER = Pattern.compile("^(.*\\D)\\s+(\\d+\\s*[a-zA-Z]?)$");

    public TargetOfContactsActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        initActionBar();
        // The picker is launched only on a fresh start; after recreation the pending result still
        // arrives, so launching it again would open a second picker.
        if (savedInstanceState == null) {
            // Picks from postal addresses; the result is the address row picked.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
            startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
        }
    }

    @Override
    protected void initActionBar() {
        setActionBarDefaultApplicationIcon();
        setActionBarDefaultApplicationTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled pick takes the else branch and closes the screen.
        super.onActivityResult(requestCode, resultCode, data);
        // check whether the result is ok
        if (requestCode == CONTACT_PICKER_RESULT && resultCode == Activity.RESULT_OK) {
            // The picked URI is the postal address row itself.
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            // A null cursor or a row-less result falls through to the not-found dialog below.
            if (cursor != null && cursor.moveToFirst()) {
                String street = column(cursor, ContactsContract.CommonDataKinds.StructuredPostal.STREET);
                String houseNumber = "";
                Matcher matcher = STREET_AND_NUMBER.matcher(street);
                if (matcher.matches()) {
                    // Group 1 keeps a trailing space only if the pattern allows it, so trim
                    // removes anything left over.
                    street = matcher.group(1).trim();
                    houseNumber = matcher.group(2).replace(" ", "");
                }
                String postcode = column(cursor, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
                String city = column(cursor, ContactsContract.CommonDataKinds.StructuredPostal.CITY);
                String country = isoCountry(column(cursor, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                // The cursor is closed after all columns are read and before the asynchronous
                // search begins.
                cursor.close();
                LOG.debug("Contact address: " + country + " " + postcode + " " + city + ", " + street + " " + houseNumber);
                // Returns right away; the result arrives later in geoCodeObserver.onFinished.
                Kernel.getInstance().getGeoCodeModel().search(country, false, postcode, city, street, houseNumber, geoCodeObserver);
                return;
            }
            if (cursor != null) {
                cursor.close();
            }
            showAddressNotFound();
        } else {
            // gracefully handle failure
            LOG.info("Warning: activity result not ok");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer lives as long as the activity and is deleted with it.
        geoCodeObserver.delete();
    }

    /**
     * Never returns null: a missing column (index -1) or a null value gives "", so the street
     * matcher and string concatenation always get a string.
     */
    private String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value.trim();
    }

    /**
     * The ISO 3166 alpha-2 code of a country as people write it in a contact (a code or a name in
     * English or the device's language); without a country, the one chosen for the address search.
     */
    private String isoCountry(String country) {
        // With no country in the contact, the country selected in the kernel's country model is
        // used instead.
        if (country.isEmpty()) {
            CountryModel countryModel = Kernel.getInstance().getCountryModel();
            return countryModel.getCountry(countryModel.getSelected()).getIso3166a2();
        }
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            // Matching ignores case and tries, in order, the code itself, the English name, the
            // name in the device language and the name in that country's own language; e.g.
            // "germany" and "de" both give "DE".
            if (iso.equalsIgnoreCase(country) || locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)
                    || locale.getDisplayCountry().equalsIgnoreCase(country) || locale.getDisplayCountry(locale).equalsIgnoreCase(country)) {
                return iso;
            }
        }
        // An unmatched text is passed on unchanged and left to the geocoder.
        return country;
    }

    private void showAddressNotFound() {
        // The last argument is false; the dialog's dismiss listener is what closes the screen.
        AlertDialog dialog = AlertDialogFactory.createAlertDialog(this, R.string.popup_activity_warning, R.string.dest_contact_not_found, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        addDialog(dialog);
        dialog.show();
    }

    private void startNavigation(Station target) {
        // The start is a Station built with no arguments, and the target list is cleared so the
        // contact address is the only target.
        Station start = new Station();
        Kernel.getInstance().getNavigationService().setStartStation(start);
        Kernel.getInstance().getNavigationService().clearTargetStations();
        Kernel.getInstance().getNavigationService().addTargetStation(target);
        // The activity finishes after the request, so going back does not return to this screen.
        Kernel.getInstance().RequestAction(StateID.StateMapView, this, "startNavigation");
        finish();
    }

    private final ProcessObserver geoCodeObserver = new ProcessObserver() {
        @Override
        public void onFinished(ErrorCode error) {
            // Both results are read from the geocode model after the search, and the search counts
            // as failed unless both exist and there is no error.
            Position position = Kernel.getInstance().getGeoCodeModel().getPositionResult();
            SimpleAddress address = Kernel.getInstance().getGeoCodeModel().getAddressResult();
            if (error != ErrorCode.ERR_NONE || position == null || address == null) {
                showAddressNotFound();
                return;
            }
            // The name has the form of the address form's stations: town#street#number.
            StringBuilder name = new StringBuilder("address:");
            name.append(address.getPostcode()).append(" ").append(address.getTown());
            if (address.getStreet().length() > 0) {
                name.append("#").append(address.getStreet());
                if (address.getHnr().length() > 0) {
                    name.append("#").append(address.getHnr());
                }
            }
            startNavigation(new Station(name.toString(), position));
        }
    };
}
