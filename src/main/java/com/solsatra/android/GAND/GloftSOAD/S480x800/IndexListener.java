/*
 * Callback that receives a selected index as an int.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public interface IndexListener {
    void onSelect(int index);
}
