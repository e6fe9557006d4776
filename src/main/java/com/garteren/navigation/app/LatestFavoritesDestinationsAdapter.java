/*
 * Supplies list rows for favorite destinations from UserDataAccess, reusing the
 * recent-destinations row layout. Count and items are read live on every call. Rows are recycled
 * through an AddressHolder stored as the row's tag, and each row always shows the favorite icon.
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

public class LatestFavoritesDestinationsAdapter extends ArrayAdapter<Station> {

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

    public LatestFavoritesDestinationsAdapter(Context context, UserDataAccess userDataAccess) {
        super(context, R.layout.list_latest_destinations);
        this.context = context;
        this.userDataAccess = userDataAccess;
    }

    @Override
    public int getCount() {
        return userDataAccess.getFavoriteDestinationCount();
    }

    @Override
    public Station getItem(int position) {
        return userDataAccess.getFavoriteDestination(position);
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

    private void fillRowWithInformation(int position, AddressHolder holder) {
        Station station = getItem(position);

        AddressItem address = new AddressItem(station);

        String houseNr = address.getHouseNumber();
        String zipCode = address.getZipCode();
        String street = address.getStreet();
        String town = address.getTown();


        String favoriteName = station.getFavoriteName();
        // Without a favorite name the plain address fields are shown. With one, the name goes into
        // the town field, the zip code into the street field and the town into the house-number
        // field, and the zip-code view is hidden.
        if (favoriteName == null || favoriteName.length() <= 0) {
            holder.tvZipCode.setVisibility(View.VISIBLE);
            holder.tvHouseNr.setText(houseNr);
            holder.tvZipCode.setText(zipCode);
            holder.tvStreet.setText(street);
            holder.tvTown.setText(town);
        } else {
            holder.tvZipCode.setVisibility(View.GONE);
            holder.tvZipCode.setText(""); //zip code not used here
            holder.tvTown.setText(favoriteName);
            holder.tvStreet.setText(zipCode);
            holder.tvHouseNr.setText(town);
        }


        // favorite
        Drawable icon = context.getResources().getDrawable(R.drawable.listview_fav);
        // Set on every row, since each entry here is a favorite and recycled rows need the icon
        // made visible again.
        holder.favorite.setImageDrawable(icon);
        holder.favorite.setVisibility(View.VISIBLE);
    }
}
