/*
 * Holds int color entries, zero-filled to a given count or copied element by element from an
 * array.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class Palette
{
	int values[];

	public Palette(int numEntries)
	{
		values = new int[numEntries];
	}

	public Palette(int entries[])
	{
		values = new int[entries.length];
		for(int i = 0; i < entries.length; i++)
		{
			values[i] = entries[i];
		}
	}
}
