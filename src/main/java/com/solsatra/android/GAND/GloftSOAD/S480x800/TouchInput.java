package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Turns touches of the on-screen jump button into the jump key bits that the player and the
 * gimmicks test (0x1000000 on the press, 0x2000000 while held). MainCanvas hands every touch here
 * after the listeners have seen it, so UiLayout.actionButton already knows whether the finger is on
 * it.
 */
final class TouchInput {
    private static final int JUMP_BITS = 0x1000000 | 0x2000000;

    private TouchInput() {
    }

    static void pressed(int x, int y) {
        if (UiLayout.actionButton != null && UiLayout.actionButton.isPressed()) {
            InputHandler.addKeyMask(JUMP_BITS);
        }
    }

    static void released(int x, int y) {
        InputHandler.removeKeyMask(JUMP_BITS);
    }

    /**
     * Sliding off the button lets go of jump, as a TouchRegion does.
     */
    static void dragged(int x, int y) {
        if (UiLayout.actionButton == null || !UiLayout.actionButton.isPressed()) {
            InputHandler.removeKeyMask(JUMP_BITS);
        }
    }
}
