package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Touch/pointer event listener.
 */
public interface PointerListener {
    /**
     * Called every game loop frame.
     */
    public void onFrame();

    /**
     * Called when pointer is pressed.
     */
    public void onPressed(int id, int x, int y);

    /**
     * Called when pointer is released.
     */
    public void onReleased(int id, int x, int y);

    /**
     * Called when pointer is dragged.
     */
    public void onDragged(int id, int x, int y);

    /**
     * Resets the event listener.
     */
    public void reset();
}
