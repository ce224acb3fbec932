/*
 * Holds game-wide settings as static fields with default values, covering audio, vibration,
 * language, help, difficulty, lives, level and stage numbers, several mode switches and a set of
 * string identifiers. There are no methods, so any class in the package can read or write these
 * fields directly. There is one copy per class, so a change is seen at once by every reader.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class AppConfig {
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = false;
    public static boolean vibrationEnabled = true;
    /**
     * Unlike most other fields, the two volume levels have package access only, so only code in
     * this package can read or change them.
     */
    static int soundVolume = 2;
    static int musicVolume = 2;
    public static boolean debugMode = false;
    public static int languageIndex = 0;
    public static boolean showHelp = true;
    public static boolean showAds = true;
    public static boolean trialMode = false;
    public static int difficulty = 1;
    public static int maxLives = 10;
    public static int maxLevels = 6;
    public static boolean cheatsEnabled = false;
    public static boolean autoSave = true;
    public static int startStage = 2;
    public static boolean skipIntro;
    public static boolean netLogging;
    public static boolean fullScreen;
    public static boolean vibrateOnHit = true;
    public static boolean proMode;
    public static boolean demoMode;
    public static boolean showTutorial = true;
    public static boolean testServer;
    public static boolean betaBuild;
    public static boolean forceOffline;
    /**
     * These strings are kept exactly as given; nothing in this class checks, parses or builds on
     * them.
     */
    public static String templateUrl = "URL-TEMPLATE-GAME-XXX";
    public static String operatorUrl = "URL-OPERATOR-XXX";
    public static String ptUrl = "URL-PT-XXX";
    public static String igpPromosId = "IGP-PROMOS-XXX";
    public static String igpWnId = "IGP-WN-XXX";
    public static String igpBsId = "IGP-BS-XXX";
    public static String igpCategoriesId = "IGP-CATEGORIES-XXX";
    public static String igpVersionId = "IGP-VERSION-XXX";
    public static String orangeUrl = "URL-ORANGE-XXX";
}
