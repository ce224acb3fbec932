/*
 * Turns presses inside a rectangle into a key mask on InputHandler. A press inside sets the mask
 * and marks the region held, and release or dragging out clears it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class TouchRegion implements PointerListener
{
	private int touched;
	private int regionHeight;
	private int regionWidth;
	private int regionY;
	private int regionX;
	private int keyMask;

	public TouchRegion(int x, int y, int w, int h, int mask)
	{
		this.regionX = x;
		this.regionY = y;
		this.regionWidth = w;
		this.regionHeight = h;
		this.keyMask = mask;
		this.touched = -1;
	}

	@Override
	public void onFrame()
	{
		synchronized(this)
		{
		}
	}

	@Override
	public void onPressed(int pointer, int x, int y)
	{
		synchronized(this)
		{
			// touched is -1 when idle and 0 when held. The pointer id is ignored, so any pointer's
			// release or drag can clear the hold.
			if(this.touched == -1 && GameUtils.containsPoint(x, y, this.regionX, this.regionY, this.regionWidth, this.regionHeight))
			{
				InputHandler.addKeyMask(this.keyMask);
				this.touched = 0;
			}
		}
	}

	@Override
	public void onReleased(int pointer, int x, int y)
	{
		synchronized(this)
		{
			if(this.touched == 0)
			{
				InputHandler.removeKeyMask(this.keyMask);
				this.touched = -1;
			}
		}
	}

	@Override
	public void onDragged(int pointer, int x, int y)
	{
		synchronized(this)
		{
			// Dragging back inside does not set the mask again; only a new press does.
			if(this.touched == 0 && !GameUtils.containsPoint(x, y, this.regionX, this.regionY, this.regionWidth, this.regionHeight))
			{
				InputHandler.removeKeyMask(this.keyMask);
				this.touched = -1;
			}
		}
	}

	@Override
	public void reset()
	{
		this.touched = -1;
	}
}
