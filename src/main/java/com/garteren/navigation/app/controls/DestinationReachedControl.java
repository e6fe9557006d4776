/*
 * Shows the destination-reached message with a countdown whose length comes from shared
 * preferences. When the countdown ends or the panel is tapped, it starts navigation to the next
 * target station. After the last station it removes the station images instead. The message names
 * the address of the station just reached, found by counting back from the number of remaining
 * stations.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Station;

public class DestinationReachedControl extends BaseMsgControl
{
    private static final int DEFAULT_DURATION_IN_MILLISECONDS = 30 * 1000;
    final MapViewNavigation mapView;

    public DestinationReachedControl(Activity activity, MapViewNavigation mapView)
    {
        super(activity, R.id.DestinationReached_Main, R.id.DestinationReached_Text, R.id.DestinationReached_Btn, R.id.DestinationReached_ProgressBar);
        this.mapView = mapView;
        hide(true);
    }

    @Override
    protected void onCountDownFinished()
    {
        // The progress bar is hidden here as well, because a tap reaches this method without
        // passing through the timer's onFinished.
        hideProgressBar();
        hide(true);

        if (!Kernel.getInstance().getNavigationService().allDestinationsReached())
        {
            // An empty Station is set as the start before startNavigation is called for the next
            // destination.
            Kernel.getInstance().getNavigationService().setStartStation(new Station());
            ((MainActivity) getActivity()).startNavigation(showRouteOverview());
        }
        else
            Kernel.getInstance().getNavigationService().removeStationImages();
    }

    private boolean showRouteOverview()
    {
        // Reads whether to show the route overview, with true when the preference is unset.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("navigation_show_next_station_route_overview", true);
    }

    public void onDestinationReached()
    {
        boolean allDestinationsReached = Kernel.getInstance().getNavigationService().allDestinationsReached();
        if(!allDestinationsReached)
        {
            updateMessage(getDestinationReachedString(false));
            updateButtonDrawable(R.drawable.buttonbar_tonextdest);
            updateButtonText(R.string.dlg_navigation_msg_btn_toNextDestination);
        }
        else
        {
            updateMessage(getDestinationReachedString(true));
            updateButtonDrawable(R.drawable.buttonbar_destination);
            updateButtonText(R.string.dlg_navigation_msg_btn_destinationReached);
        }
        // The countdown is reset before show, so each new arrival restarts the full duration.
        resetCountDown();
        show();
    }

    private String getDestinationReachedString(boolean allDestinationsReached)
    {
        Station lastStation = getLastVisitedStation();
        AddressItem destinationAddress = new AddressItem(lastStation);

        String resourceStringDestinationReached = getActivity().getString(R.string.dlg_navigation_destinationReached);
        String formattedAddress = destinationAddress.getFormattedAddress();
        resourceStringDestinationReached += "\n" + formattedAddress;
        if(!allDestinationsReached)
        {
            // When stations remain, the reached text and newline are dropped. Only the address is
            // shown, or the next-station string if the address is empty.
            resourceStringDestinationReached = formattedAddress.isEmpty() ? getActivity().getString(R.string.dlg_navigation_nextStation) : formattedAddress;
        }
        return resourceStringDestinationReached;
    }

    private Station getLastVisitedStation()
    {
        NavigationService navigationService = Kernel.getInstance().getNavigationService();
        int remainingStations = navigationService.getNumberOfRemainingTargetStations();
        // A value of -1 remaining is treated as 0. With 5 targets and 2 remaining, the index is 5
        // - 2 - 1 = 2, the third station. With -1 remaining it is 4, the last one.
        remainingStations = remainingStations == -1 ? 0 : remainingStations;
        Station lastStation = navigationService.getTargetStationAt(navigationService.getNumberOfTargetStations() - remainingStations - 1);
        return lastStation;
    }

    @Override
    public String getName()
    {
        return "DestinationReachedControl";
    }

    @Override
    protected int getVisibleDurationInMilliSeconds()
    {
        // Falls back to 30000 ms when the preference is unset.
        return PreferenceManager.getDefaultSharedPreferences( getActivity()).getInt("navigation_destination_reached_duration", DEFAULT_DURATION_IN_MILLISECONDS);
    }
}
