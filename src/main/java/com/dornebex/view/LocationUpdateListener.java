package com.dornebex.view;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns each location fix into a map query link and puts it in the message box.
 */
class LocationUpdateListener implements LocationListener {
	
	private final ChatsBottomBarView owner;
	
	LocationUpdateListener(ChatsBottomBarView owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Called when a new location is found.
		
		Geocoder geocoder = new Geocoder(this.owner.getContext(), Locale.getDefault());

        // The link needs no address, so it is still built, passed on and written to the box when
        // the geocoder throws an IOException, as it does without a network.
        try {

            List<Address> listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(listAddresses != null && !listAddresses.isEmpty()) {
                String fulladdress = listAddresses.get(0).getAddressLine(0)+", "+listAddresses.get(0).getCountryName();
            }

        } catch(IOException ex) {
            // do nothing
        }

    		// Latitude and longitude are joined by a comma and URL-encoded, so 1.5 and 2.25 give
    		// "1.5%2C2.25". z=18 sets the zoom.
    		String geoUri = "maps.google.com/maps?q=" + Uri.encode(location.getLatitude()+","+location.getLongitude()) + "&z=18";

            // The listener receives the link before the box text is replaced with it.
            this.owner.attachmentClickListener.onLocationRetrieved(geoUri);
            
            this.owner.mEtMessage.setText(geoUri);

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
