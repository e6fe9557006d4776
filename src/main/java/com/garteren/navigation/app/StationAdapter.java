/*
 * Lists the target stations of a NavigationService, querying the service for the count and each
 * station on every call instead of holding its own copy. Each row shows the station name, or its
 * coordinates when the name is blank, plus a check icon when the station is visited.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Station;

public class StationAdapter extends ArrayAdapter<Station>
{
  protected final Activity context;

  protected NavigationService model;

  public StationAdapter(Context context, int textViewResourceId, NavigationService model)
  {
    super(context, textViewResourceId);
    this.context = (Activity) context;
    this.model = model;
  }

  @Override
  public int getCount()
  {
    int cnt = model.getNumberOfTargetStations();
    return cnt;
  }

  @Override
  public Station getItem(int position)
  {
    return model.getTargetStationAt(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The item id is the position itself, or 0 when the service has no target stations.
    return( (model.getNumberOfTargetStations() ) > 0 ? position : 0 );
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup viewGroup)
  {
    View v;

    // With no target stations, no row is built and null is returned.
    if (model.getNumberOfTargetStations() < 1)
    {
      v = null;
    }
    else
    {
      v = convertView;

      // A layout is inflated only when there is no recycled row to reuse.
      if (v == null)
      {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        v = layoutInflater.inflate(R.layout.row_station, null, true);
      }

      Station result = model.getTargetStationAt(position);

      String name = result.getName();
      // Only "" and a single space count as blank. For example, a station named " " at x 3, y 4 is
      // shown as "Pos:3, 4".
      if( (name.equals("")) || ( name.equals(" ")) )
      {
        name = "Pos:" + result.getPosition().getX() + ", " + result.getPosition().getY();
      }
      TextView text = (TextView) v.findViewById(R.id.stationItem);
      text.setText(name);

      // The check icon is set for visited stations and cleared for all others, so a recycled row
      // shows the state of its current station.
      ImageView stationVisitedImage = (ImageView) v.findViewById(R.id.stationVisitedImage);
      if( result.isVisited() )
      {
        stationVisitedImage.setImageResource(R.drawable.listview_check);
      }
      else
      {
        stationVisitedImage.setImageDrawable(null);
      }
    }
    return v;
  }
}
