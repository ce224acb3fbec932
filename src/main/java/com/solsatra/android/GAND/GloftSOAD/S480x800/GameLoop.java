/*
 * Runs one frame of the game per call. While no exit is requested, it latches key state and ticks
 * every listener under the shared lock, updates audio, switches to any queued scene after calling
 * its enter(), updates and draws the current scene unless paused, and then waits until at least 50
 * ms have passed since the previous tick. When exit is requested, it passes pendingResource to
 * setMusicEnabled and takes the exit path instead.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Game's main loop task
 */
final class GameLoop implements Runnable {

	@Override
	public final void run() {
		if (!GameManager.exitRequested) {
			if (GameManager.renderer != null) {
				GameManager.renderer.reset();
			}
			
			// Key presses, key releases, pause and resume all hold this same monitor, so neither
			// the key bits nor the listener list change partway through this step.
			synchronized (GameManager.lock) {
				InputHandler.updateKeyState();
				for(int i=0;i<GameManager.listeners.size();i++) {
					
					((PointerListener) GameManager.listeners.elementAt(i)).onFrame();
				}
			}
			
			AudioManager.update();
			
			Scene newScene = GameManager.nextScene;

			if (newScene != null) {
				// currentScene is updated below without a null check, so the first frame relies on
				// nextScene having been set, which initGame does.
				GameManager.currentScene = newScene;
				newScene.enter();
				GameManager.nextScene = null;
			}

			if(!GameManager.paused) {
				GameManager.currentScene.update();
				
				if (!GameManager.exitRequested) {
					if (GameManager.renderer != null) {
						GameManager.currentScene.draw(GameManager.renderer);
					}

				}
			}

			GameManager.updateCanvas();
			
			// A stall of more than three seconds is handled as a pause and resume, unless the game
			// is paused already
			if(!GameManager.paused && System.currentTimeMillis() - GameManager.lastTickTime > 3000)
			{
				GameManager.pauseGame();
				GameManager.resumeGame();
			}
			
			// Sleep in 15 ms steps until 50 ms have passed since the last tick
			long elapsed;
			do {
				try {
					Thread.sleep(15L);
				} catch (Exception e) {
				}
				
				GameManager.currentTime = System.currentTimeMillis();
				// The wait also ends if there is no scene or the clock has not moved forward since
				// the last tick, so a backward clock jump cannot stall the loop.
				if ((GameManager.currentScene == null) || (!((GameManager.currentTime - GameManager.lastTickTime) > 0)))
				{
					break;
				}
				
				elapsed = GameManager.currentTime - GameManager.lastTickTime;
			} while (elapsed < 50L);
			// The clock is read again after the wait, so the three-second stall check above
			// measures from the end of this wait.
			GameManager.lastTickTime = System.currentTimeMillis();
			 
			a.a.b.l.b(GloftSOAD.getInstance()).a(
					GameManager.lock);
			return;
		}
		
		if (GameManager.pendingResource != null) {
			GameManager.setMusicEnabled(
					GameManager.pendingResource, false);
		}

		GloftSOAD.getInstance().fp();
		return;
	}

}
