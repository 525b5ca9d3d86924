/*
 * Parcelable contract for items that can supply a description and a location.
 */
package com.galvinex.saas.entities;

import android.os.Parcelable;

import com.galvinex.saas.entities.event.Location;

public interface IAbout extends Parcelable {
    String doGetDescription();
    Location doGetLocation();
}
