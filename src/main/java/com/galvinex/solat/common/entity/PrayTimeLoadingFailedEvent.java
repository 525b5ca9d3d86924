package com.galvinex.solat.common.entity;

/**
 * Posted when prayer times could not be loaded for the current address or location.
 */
public class PrayTimeLoadingFailedEvent {
}
