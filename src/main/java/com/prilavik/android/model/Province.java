/*
 * Serializable province record whose city list starts empty, ready for appending.
 */
package com.prilavik.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Province implements Serializable{
    
    public int proid;
    public String proname;
    public List<City> mCitys = new ArrayList<City>();
}
