/*
 * Static geometry and range helpers.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Random;

public final class GameUtils
{
	static
	{
		new Random(System.currentTimeMillis());
	}

	/**
	 * Every comparison is strict, so edges miss: with x=10 and w=20, px from 11 to 29 passes,
	 * while 10 and 30 fail.
	 */
	public static final boolean containsPoint(int px, int py, int x, int y, int w, int h)
	{
		return px > x && py > y && px < x + w && py < y + h;
	}

	// Clamps to the range min..max.
	public static int clamp(int value, int min, int max)
	{
		// When min exceeds max, max wins: clamp(5, 10, 3) raises 5 to 10, then returns 3.
		if(value < min)
		{
			value = min;
		}
		return value <= max ? value : max;
	}
}
