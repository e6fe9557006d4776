/*
 * Supplies list rows for recent destinations, reading the count and each Station live from
 * UserDataAccess on every call instead of from the ArrayAdapter's own list. getView inflates a row
 * only when none can be recycled and caches its child views in an AddressHolder kept as the row's
 * tag. fillRowWithInformation then picks which text goes into which field and which icon shows,
 * based on whether the station is a favorite, home or office and whether it is a real address.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

public class LatestDestinationsAdapter extends ArrayAdapter<Station> {

    /**
     * Child views of one row, looked up once at inflation and then reused through the row's tag.
     */
    static class AddressHolder {
        TextView tvTown;
        TextView tvStreet;
        TextView tvHouseNr;
        TextView tvZipCode;
        ImageView favorite;
    }

    private Context context;
    private final UserDataAccess userDataAccess;

    public LatestDestinationsAdapter(Context context, UserDataAccess userDataAccess) {
        super(context, R.layout.list_latest_destinations);
        this.context = context;
        this.userDataAccess = userDataAccess;
    }

    @Override
    public int getCount() {
        // The destination count is narrowed to int by the cast.
        return (int) userDataAccess.getDestinationCount();
    }

    @Override
    public Station getItem(int position) {
        return userDataAccess.getDestination(position);
    }

    @Override
    public long getItemId(int position) {
        // Each item's ID is simply its position.
        return getCount() > 0 ? position : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout row = null;

        // if result is less than 1 do not display list
        if (getCount() < 1) {
            return row;
        }

        row = (LinearLayout) view;
        AddressHolder holder = null;

        // Only a fresh row is inflated and gets a holder; a recycled row already carries its
        // holder as the tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = (LinearLayout) inflater.inflate(R.layout.list_latest_destinations, parent, false);

            holder = new AddressHolder();
            holder.tvTown = (TextView) row.findViewById(R.id.list_address_city);
            holder.tvStreet = (TextView) row.findViewById(R.id.list_address_street);
            holder.tvHouseNr = (TextView) row.findViewById(R.id.list_address_house_number);
            holder.tvZipCode = (TextView) row.findViewById(R.id.list_address_zip_code);
            holder.favorite = (ImageView) row.findViewById(R.id.adressFavorite);
            row.setTag(holder);
        } else {
            holder = (AddressHolder) row.getTag();
        }

        fillRowWithInformation(position, holder);

        return row;
    }

    /**
     * Every branch sets all four text fields and the zip-code visibility, so a recycled row keeps
     * nothing from its previous station.
     */
    private void fillRowWithInformation(int position, AddressHolder holder) {
        Station station = getItem(position);

        AddressItem address = new AddressItem(station);

        String houseNr = address.getHouseNumber();
        String zipCode = address.getZipCode();
        String street = address.getStreet();
        String town = address.getTown();
        boolean isFavorite = address.getStation().isFavorite();
        boolean isHome = address.getStation().isHome();
        boolean isOffice = address.getStation().isOffice();


        if (!isFavorite) {
            // For an entry that is not an address, the formatted address goes into the town field,
            // while street and house number are blanked and the zip code is hidden.
            if (address.isNotAnAddress()) {
                holder.tvZipCode.setVisibility(View.GONE);
                holder.tvHouseNr.setText(""); //housenr not used here
                holder.tvStreet.setText(""); //street not used here
                holder.tvTown.setText(address.getFormattedAddress()); //formatted address instead of street name and town
            } else {
                holder.tvZipCode.setVisibility(View.VISIBLE);
                holder.tvHouseNr.setText(houseNr);
                holder.tvZipCode.setText(zipCode);
                holder.tvStreet.setText(street);
                holder.tvTown.setText(town);
            }
        } else {
            String favoriteName = station.getFavoriteName();
            if (favoriteName == null || favoriteName.length() <= 0) {
                holder.tvZipCode.setVisibility(View.VISIBLE);
                holder.tvHouseNr.setText(houseNr);
                holder.tvZipCode.setText(zipCode);
                holder.tvStreet.setText(street);
                holder.tvTown.setText(town);
            } else {
                // A named favorite shows its name in the town field, the zip code in the street
                // field and the town in the house-number field, with the zip-code view hidden.
                holder.tvZipCode.setVisibility(View.GONE);
                holder.tvZipCode.setText(""); //zip code not used here
                holder.tvTown.setText(favoriteName);
                holder.tvStreet.setText(zipCode);
                holder.tvHouseNr.setText(town);
            }
        }

        // Home wins over office and both win over favorite. Example: a station that is a favorite
        // and home first gets the favorite icon, which is then replaced by the home icon. With
        // none of the three flags, the icon is hidden.
        if (!isFavorite && !isOffice && !isHome) {
            holder.favorite.setVisibility(View.GONE); // no icon
        } else {
            if (isFavorite) {
                // favorite
                Drawable icon = context.getResources().getDrawable(R.drawable.listview_fav);
                holder.favorite.setImageDrawable(icon);
                holder.favorite.setVisibility(View.VISIBLE);
            }
        }
        if (isHome) {
            Drawable icon = context.getResources().getDrawable(R.drawable.listview_home);
            holder.favorite.setImageDrawable(icon);
            holder.favorite.setVisibility(View.VISIBLE);
        } else if (isOffice) {
            Drawable icon = context.getResources().getDrawable(R.drawable.listview_office);
            holder.favorite.setImageDrawable(icon);
            holder.favorite.setVisibility(View.VISIBLE);
        }
    }
}
