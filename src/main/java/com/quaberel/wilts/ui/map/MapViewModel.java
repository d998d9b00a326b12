/*
 * Holds four mutable string LiveData values named lat, lon, time and zone, all created empty. The
 * getters return the mutable objects themselves, so any caller can set them; nothing in this class
 * writes them.
 */
package com.quaberel.wilts.ui.map;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MapViewModel extends ViewModel {

    private final MutableLiveData<String> lat;
    private final MutableLiveData<String> lon;
    private final MutableLiveData<String> time;
    private final MutableLiveData<String> zone;

    public MapViewModel() {
        lat = new MutableLiveData<>();
        lon = new MutableLiveData<>();
        time = new MutableLiveData<>();
        zone = new MutableLiveData<>();
    }

    public MutableLiveData<String> getLat() {
        return lat;
    }

    public MutableLiveData<String> getLon() {
        return lon;
    }

    public MutableLiveData<String> getTime() {
        return time;
    }

    public MutableLiveData<String> getZone() {
        return zone;
    }
}
