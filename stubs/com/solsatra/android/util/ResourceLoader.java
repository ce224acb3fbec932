package com.solsatra.android.util;

import java.io.InputStream;

/**
 * Stands in for the port's resource loader: the game's files are Java resources on the class path,
 * at the absolute paths the game opens (src/main/resources).
 */
public final class ResourceLoader {
    /** The file at the given absolute path, or null when there is none. */
    public static InputStream getResourceAsStream(String path) {
        return ResourceLoader.class.getResourceAsStream(path);
    }

    /** Called once the game's resources are loaded; class path resources need no step here. */
    public static void load() {
    }
}
