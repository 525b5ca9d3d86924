/*
 * Plain holder for one prayer-time lookup result: address, per-day time maps, qibla direction,
 * search key, location, status and source.
 */
package com.galvinex.solat.home.entity;

import com.galvinex.solat.service.SimpleAddress;

import java.util.HashMap;
import java.util.List;

/**
 * PrayTimeResultData
 */

public class PrayTimeResultData {
    public SimpleAddress address;
    public List<HashMap<String, String>> solatTimesList;
    public float qiblaDirection;
    public String searchKey;
    public String location;

    public int status;
    public String source;
}
