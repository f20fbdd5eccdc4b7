/*
 * Serializable holder for shop_name with two integer ids, shop_pid and shop_aid.
 */
package com.prilavik.android.model;

import java.io.Serializable;

public class Shopcs implements Serializable {
    public int shop_pid;
    public int shop_aid;
    public String shop_name;
}
