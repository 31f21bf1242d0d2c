/*
 * Stand-in for the Play billing inventory: it holds no purchase.
 */
package com.meldetro.challengesudoku.Utils.License;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }
}
