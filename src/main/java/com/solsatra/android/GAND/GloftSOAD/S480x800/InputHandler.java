/*
 * Key events from the canvas set or clear bits in keyBits at any time. updateKeyState, called once
 * per frame, copies keyBits into snapshot and derives the pressed and released edges against the
 * previous frame's keys. This keeps isHeld, isJustPressed and isJustReleased steady for the whole
 * frame. Only five key codes map to bits.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Tracks the key state and the keys pressed or released
 * since the previous frame.
 */
public final class InputHandler {
    // Key code
    private static int keyBits;
    private static int snapshot;
    private static int lastKeys;
    private static int justPressed;
    private static int justReleased;
    
    static {
        keyBits = 0;
        snapshot = keyBits;

        justPressed = 0;
        justReleased = 0;
    }

    protected static final void pressKey(int keyCode) {
        addKeyMask(toKeyMask(keyCode));
    }

    protected static final void releaseKey(int keyCode) {
        removeKeyMask(toKeyMask(keyCode));
    }

    /**
     * Any-bit test: a mask with several bits returns true if any one of them is set.
     */
    public static final boolean isJustPressed(int keyMask) {
        return (justPressed & keyMask) != 0;
    }

    public static final boolean isHeld(int keyMask) {
        return (snapshot & keyMask) != 0;
    }

    public static final boolean isJustReleased(int keyMask) {
        return (justReleased & keyMask) != 0;
    }

    public static final void addKeyMask(int keyMask) {
        keyBits |= keyMask;
    }

    public static final void removeKeyMask(int keyMask) {
        keyBits &= ~keyMask;
    }

    private static int toKeyMask(int keyCode) {
        int mask;
        switch (keyCode) {
            case -5:
                mask = 64; // 1000000
                break;

            case -4:
                mask = 32; // 100000
                break;

            case -3:
                mask = 16; // 10000
                break;

            case -2:
                mask = 8; // 1000
                break;

            case -1:
                mask = 4; // 100
                break;

            default:
                // Any other code gives mask 0, so pressing or releasing it leaves keyBits
                // unchanged.
                mask = 0;
        }

        return mask;
    }


    public static final void clearKeys() {
        // keyBits is zeroed too, so a key still held across a clear is not seen again until its
        // next press event.
        keyBits = lastKeys = snapshot = justPressed = justReleased = 0;
    }

    protected static final void updateKeyState() {
        snapshot = keyBits;
        // Example: lastKeys 4 and snapshot 12 give justPressed 8 and justReleased 0. On the next
        // frame, snapshot 8 gives justPressed 0 and justReleased 4.
        justPressed = ~lastKeys & snapshot;
        justReleased = lastKeys & ~snapshot;
        lastKeys = snapshot;
    }
}
