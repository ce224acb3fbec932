package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * GameManager holds the central game state: lifecycle, scene switching,
 * key and pointer listeners and the stored records.
 */
public final class GameManager {
    // Current app state
    public static boolean visible; // True while the canvas is shown
    protected static a.a.b.b canvas; // Main canvas instance
    protected static Runnable lock; // Game loop task, also used as lock for input and listeners
    private static boolean started; // True once the game has been initialised
    public static boolean paused; // True if the game paused
    public static boolean exitRequested; // True if the game requested exit
    
    // Current game screen
    public static Scene currentScene; // Scene that is updated and drawn every frame
    public static Scene nextScene; // Scene to switch to on the next frame
    
    // Graphics context
    public static GraphicsContext renderer;  // The Graphics instance
    
    // Timer
    public static long lastTickTime; // Last tick time in milliseconds
    public static long currentTime;  //Current Time in milliseconds

    public static String pendingResource; // Passed to setMusicEnabled on exit when set
    
    public static boolean hidden;
    public static boolean startupFlag;
    
    public static Vector listeners;
    
    private static TouchRegion pauseOverlay;
    
    public static String eventLog;

    private static Hashtable records;
    private static a.a.e.a_2 recordStore;
    private static byte[] emptyRecord;

    static {
        startupFlag = false;

        // Setting up game loop task.
        lock = new GameLoop();

        visible = false;
        
        eventLog = "";
        
        emptyRecord = new byte[]{0, 0, 0, 0};
    }

    /**
     * Pressed a KeyPad on device.
     * @param key Pressed key
     * @see com.solsatra.android.GAND.GloftSOAD.S480x800.InputHandler#pressKey(int)
     */
    public static final void pressKey(int key) {
        // Key events arrive outside the game loop; holding lock keeps keyBits from changing while
        // the loop takes its per-frame snapshot.
        synchronized (lock) {
            InputHandler.pressKey(key);
        }
    }

    /**
     * Released a KeyPad on device.
     * @param key Released key
     * @see com.solsatra.android.GAND.GloftSOAD.S480x800.InputHandler#releaseKey(int)
     */
    public static final void releaseKey(int key) {
        synchronized (lock) {
            InputHandler.releaseKey(key);
        }
    }

    /**
     * Inserts a PointerListener in list of listeners to receive pointer events.
     * @param listener New PointerListener
     */
    public static final void addListener(PointerListener listener) {
        // Ignored before initGame creates the list and for a listener already present; each
        // listener is reset before it gets any event.
        if (listeners != null && !listeners.contains(listener)) {
            listener.reset();
            listeners.addElement(listener);
        }
    }

    /**
     * Removes a PointerListener from list of listeners.
     * @param listener PointerListener which will be removed
     */
    public static final void removeListener(PointerListener listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
        }
    }

    public static final void setMusicEnabled(String filepath, boolean resume) {
    }

    public static final void updateCanvas() {
        ((MainCanvas) canvas).fb();
        canvas.fc();
    }

    /**
     * Initiates the game: sets up the canvas, loads the stored records,
     * resets audio and input state and schedules the game loop task.
     */
    public static final void initGame() {
    	// nextScene is set before the loop is scheduled, so the first frame enters it and
    	// currentScene is never null in update.
    	nextScene = GloftSOAD.getInstance().firstScene();
        canvas = new MainCanvas();  
       
        ((MainCanvas) canvas).fb();
        canvas.fc();
        canvas.eY();
        
        a.a.b.l.b(GloftSOAD.getInstance()).a(canvas);

        paused = false;
        started = true;
        exitRequested = false;
        lastTickTime = System.currentTimeMillis();

        // Records
        if (records == null) {
            records = new Hashtable();
            DataInputStream dataStream = null;
            ByteArrayInputStream byteStream = null;

            try {
                recordStore = a.a.e.a_2.d("rms", true);
                
                // An empty store gets four zero bytes, which read back as a count of 0 entries.
                if (recordStore.fs() <= 0) {
                    recordStore.d(emptyRecord, 0, emptyRecord.length);
                }

                // All records live in store record 1 as one blob: an int count, then for each
                // entry a UTF key, an int length and the bytes.
                byte[] data = recordStore.aQ(1);
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                int i = 0;

                int size = dataStream.readInt();
                for (i = 0; i < size; i++) {
                    String key = dataStream.readUTF();
                    int dataLength = dataStream.readInt();
                    byte[] readData = new byte[dataLength];
                    int off = 0;
                    
                    do {
                        off += dataStream.read(readData, off, dataLength - off);
                    } while (off < dataLength);
                    
                    records.put(key, readData);
                }
            } catch (Exception e) {
            }

            // Each close has its own try, so a failing or null stream does not skip the others.
            try {
                recordStore.fr();
            } catch (Exception e) {
            }

            try {
                dataStream.close();
            } catch (Exception e) {
            }

            try {
                byteStream.close();
            } catch (Exception e) {
            }
        }
        
        GraphicsContext.initFonts();
        
        // Audio
        AudioManager.enabled = true;
        AudioManager.stopRequested = false;
        AudioManager.players = new Vector();
        AudioManager.active = true;
        AudioManager.playQueue = new Vector();
        AudioManager.volume = 100;

        InputHandler.clearKeys();

        // A new empty list replaces any earlier one, so listeners added before this are dropped.
        listeners = new Vector();

        // Schedules the game loop task
        if (a.a.b.l.b(GloftSOAD.getInstance()) != null) {
            a.a.b.l.b(GloftSOAD.getInstance()).a(lock);
        }
    }

    /**
     * Pauses the game: clears input, stops audio, notifies the current scene
     * and resets all listeners.
     */
    public static final void pauseGame() {
    	eventLog += "P_";
        synchronized (lock) {
            // Does nothing before initGame or when already paused, so repeated pause events are
            // harmless.
            if (started && !paused) {
                InputHandler.clearKeys();
                
                // stopRequested keeps the current audio from being stopped twice.
                if (!AudioManager.stopRequested) {
                    AudioManager.stopCurrent();
                    AudioManager.stopRequested = true;
                }

                if (currentScene != null) {
                    currentScene.onPause();
                }
                
                paused = true;

                for (int i = 0; i < listeners.size(); i++) {
                    ((PointerListener) listeners.elementAt(i)).reset();
                }

                // The overlay is added after the reset loop; addListener resets it itself, and
                // resumeGame removes it again.
                addListener(pauseOverlay = new TouchRegion(0, 430, 100, 50, 2112));
            }
        }
    }

    /**
     * Resumes the game, notifies the current scene and resets all listeners.
     */
    public static final void resumeGame() {
    	eventLog += "R_";
        synchronized (lock) {
            if (started && paused) {
                InputHandler.clearKeys();
                
                AudioManager.stopRequested = false;
                
                if (currentScene != null) {
                    currentScene.onResume();
                }
                
                paused = false;
                
                for (int i = 0; i < listeners.size(); i++) {
                    ((PointerListener) listeners.elementAt(i)).reset();
                }

                removeListener(pauseOverlay);
            }
        }
    }

    public static final void requestExit() {
        exitRequested = true;
    }

    /**
     * Every call rewrites the whole table into record 1. The key and data parameters are reused as
     * loop variables after the put.
     */
    public static final void saveRecord(String key, byte[] data) {
        records.put(key, data);

        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;

        try {
            recordStore = a.a.e.a_2.d("rms", true);
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);

            // The count written first must equal the number of entries written, or loading reads
            // past the blob.
            dataStream.writeInt(records.size());

            Enumeration enumeration = records.keys();
            for (int i = 0; i < records.size(); i++) {
                key = (String) enumeration.nextElement();
                data = (byte[]) records.get(key);

                dataStream.writeUTF(key);
                dataStream.writeInt(data.length);
                dataStream.write(data);
            }

            dataStream.flush();
            byte[] finalData = byteStream.toByteArray();

            recordStore.b(1, finalData, 0, finalData.length);
        } catch (Exception e) {
        }

        try {
            recordStore.fr();
        } catch (Exception e) {
        }

        try {
            dataStream.close();
        } catch (Exception e) {
        }

        try {
            byteStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored record for a key.
     * @param key The key of record
     * @return Record data in byte array
     */
    public static final byte[] loadRecord(String key) {
        // Needs initGame to have created the table; returns null when no record has the key.
        return (byte[]) records.get(key);
    }

    /**
     * Opens a resource stream.
     *
     * @param path The file resource path
     * @return File input stream, or null on failure
     */
    public static final InputStream getResourceAsStream(String path) {
        InputStream stream = null;
        try {
            Runtime.getRuntime().getClass();
            stream = com.solsatra.android.util.ResourceLoader.getResourceAsStream(path);
        } catch (Exception exc) {
            new StringBuffer().append("Error on loading: ").append(path).toString();
        }

        return stream;
    }

    /**
     * Fires every pointer listener's onPressed().
     * @param x X-position
     * @param y Y-position
     */
    public static final void firePressed(int x, int y) {
        // Pointer id is always 0, so listeners see a single pointer.
        for (int i = 0; i < listeners.size(); i++) {
            ((PointerListener) listeners.elementAt(i)).onPressed(0, x, y);
        }
    }

    /**
     * Fires every pointer listener's onReleased().
     * @param x X-position
     * @param y Y-position
     */
    public static final void fireReleased(int x, int y) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PointerListener) listeners.elementAt(i)).onReleased(0, x, y);
        }
    }

    /**
     * Fires every pointer listener's onDragged().
     * @param x X-position
     * @param y Y-position
     */
    public static final void fireDragged(int x, int y) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PointerListener) listeners.elementAt(i)).onDragged(0, x, y);
        }
    }
}
