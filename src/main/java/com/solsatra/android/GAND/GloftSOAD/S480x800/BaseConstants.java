/*
 * Re-exports Config.CONFIG_VALUE as BASE_VALUE for implementers of this interface.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public interface BaseConstants extends Config {
    int BASE_VALUE = Config.CONFIG_VALUE;
}
