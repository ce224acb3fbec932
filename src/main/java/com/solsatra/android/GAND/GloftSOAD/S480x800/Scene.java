package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * It may be referenced as screen, stage, dialog panel.
 */
public interface Scene {
    /**
     * Called when scene enters, allocate resources in this method.
     */
    public void enter();

    /**
     * The main update loop of game.
     */
    public void update();
    
    /**
     * Rendering the game elements, take care to use graphics context correctly.
     * @param g2d The Graphics instance
     */
    public void draw(GraphicsContext g2d);
    
    /**
     * Called when the game is paused.
     */
    public void onPause();

    /**
     * Called when the game is resumed.
     */
    public void onResume();
}
