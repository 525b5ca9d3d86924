package com.galvinex.solat.service

/** Starts location updates with nothing to run when they are set up. */
fun LocationTracker.startLocationUpdates() = startLocationUpdates {}
