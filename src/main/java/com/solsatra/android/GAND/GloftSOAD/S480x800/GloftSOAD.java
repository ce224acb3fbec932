package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * The Activity that Android starts: the MIDlet of the game. It starts the game once, and through
 * the MIDlet base hands Android's pause and resume to the canvas as hidden and shown.
 */
public final class GloftSOAD extends a.a.d.a_2 {

	// The running instance; the port's screens also call back into it as the host (the first
	// language choice's back key).
	public static GloftSOAD host;

	public static GloftSOAD getInstance() {
		return host;
	}

	public Scene firstScene() {
		return new AppLifecycle(this);
	}

	@Override
	protected void startApp() {
		// startApp runs on every resume; the game is started on the first one only.
		if (host != this) {
			host = this;
			GameManager.initGame();
		}
	}

	// Back on the first screen leaves the game through its own exit path.
	public void onBack() {
		GameCanvas.destroyGame();
	}
}
