package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * The Activity that Android starts: the MIDlet of the game. It starts the game once, and through
 * the MIDlet base hands Android's pause and resume to the canvas as hidden and shown.
 */
public final class GloftSOAD extends a.a.d.a_2 {

	private static GloftSOAD instance;

	// The host the port's screens call back into (the first language choice's back key).
	public static GloftSOAD host;

	public static GloftSOAD getInstance() {
		return instance;
	}

	public Scene firstScene() {
		return new AppLifecycle(this);
	}

	@Override
	protected void startApp() {
		// startApp runs on every resume; the game is started on the first one only.
		if (instance != this) {
			instance = this;
			host = this;
			GameManager.initGame();
		}
	}

	// Back on the first screen leaves the game through its own exit path.
	public void onBack() {
		GameCanvas.destroyGame();
	}
}
