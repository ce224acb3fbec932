/*
 * Runs the game as a Scene by forwarding each lifecycle call to GameCanvas. enter loads resources,
 * sets state 0 and stores the string midlet.v returns for "MIDlet-Version". update, draw and
 * resume pass straight through, and pause clears UiLayout first.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class AppLifecycle implements Config, Scene {

	private GloftSOAD midlet;
	public static String version = "";

	public AppLifecycle(GloftSOAD parent) {
		this.midlet = parent;
	}

	@Override
	public final void enter() {
		GameCanvas.loadResources();
		GameCanvas.setState(0);
		String newVersion = this.midlet.v("MIDlet-Version");
		// On null, the static version keeps whatever it held before.
		if (newVersion != null) {
			version = newVersion;
		}
	}

	@Override
	public final void update() {
		GameCanvas.updateScreen();
	}

	@Override
	public final void draw(GraphicsContext g) {
		// The released key and font are reset before each paint.
		UiLayout.releasedKey = -1;
		g.useSmallFont(0);
		GameCanvas.paintState(g);
	}

	@Override
	public final void onPause() {
		UiLayout.clear();
		GameCanvas.pauseGame();
	}

	@Override
	public final void onResume() {
		GameCanvas.resumeGame();
	}

}
