package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Main canvas that handles user inputs (buttons,
 * touchscreen) and show/hide notifications.
 */
final class MainCanvas extends a.a.b.b {
    private a.a.b.p surface;
    private a.a.b.p graphics;
    
    private a.a.b.q canvasLayer = null;
    
    @Override
    public final void F(int keyCode) {
        GameManager.pressKey(keyCode);
    }

    @Override
    public final void G(int keyCode) {
        UiLayout.releasedKey = keyCode;
        // The key is always stored as the last released; the back and menu keys are read only
        // from there, and every other key is passed on as a release.
        if (UiLayout.backKeyCode != keyCode && UiLayout.menuKeyCode != keyCode) {
            GameManager.releaseKey(keyCode);
        }
    }

    // Draws into an offscreen 480x800 image, then copies it to the given graphics
    @Override
    protected final void a(a.a.b.p g) {
        if (canvasLayer == null) {
            // The offscreen layer is created on the first paint and reused for later ones.
            canvasLayer = a.a.b.q.aa(480, 800);
        }

        graphics = g;
        surface = canvasLayer.bF();

        a.a.b.p canvasGraphics = surface;
        GraphicsContext renderer = GameManager.renderer;
        
        if (renderer == null) {
            // The renderer exists only after the first paint, so the loop skips drawing until
            // then; later paints only repoint it if the surface changed.
            GameManager.renderer = GraphicsContext.attach(canvasGraphics, 800, 480);
        } else if (renderer.graphics != canvasGraphics) {
        	renderer.graphics = canvasGraphics;
        }
        
        graphics.a(canvasLayer, 0, 0, 0);
    }
    
    @Override
    public final void bA() {
        // Sets Assets.loaded only when startupFlag is set.
        if (GameManager.startupFlag) {
            Assets.loaded = true;
        }
        
        GameManager.visible = true;
        GameManager.eventLog += "S_";
        GameManager.hidden = false;
        GameManager.resumeGame();
    }

    @Override
    public final void bz() {
        // Hiding zeroes the hidden, shown and idle timers before pausing.
        Assets.hiddenTime = Assets.shownTime = Assets.idleTime = 0;
        GameManager.eventLog += "H_";
        GameManager.visible = false;
        GameManager.hidden = true;
        GameManager.pauseGame();
    }
    
    // Pointer coordinates are rotated for the landscape screen
    @Override
    public final void w(int px, int py) {
        // Rotated as (py, 480 - px). Example: raw (0, 0) becomes (0, 480) and raw (480, 800)
        // becomes (800, 0).
        GameManager.firePressed(py, 480 - px);
        TouchInput.pressed(px, py);
    }

    @Override
    public final void x(int px, int py) {
        GameManager.fireReleased(py, 480 - px);
        TouchInput.released(px, py);
    }
    
    @Override
    public final void y(int px, int py) {
        GameManager.fireDragged(py, 480 - px);
        TouchInput.dragged(px, py);
    }
}
