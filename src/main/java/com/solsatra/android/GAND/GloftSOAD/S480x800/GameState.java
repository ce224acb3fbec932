/*
 * Maps music-track and sound-effect indexes to resource paths and passes them to the static
 * AudioManager, through one lazily created shared instance. playBgm and playTrack build the path,
 * start playback and record currentTrack. playBgmDelayed plays track 10 once without looping and
 * stores a pending track. resumeBgm later starts that track looping, once
 * AudioManager.pendingStart is false. setVolumeLevel and setSeState turn AudioManager's music and
 * effect flags on or off and set its volume.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class GameState {
    public static int lastVolume = 0;
    public static byte currentTrack = -1;
    private static GameState instance;
    /**
     * Indexed by trackIndex: playBgmDelayed starts index 10 and resumeBgm can force index 16, the
     * last entry.
     */
    private String[] bgmTracks = new String[]{"bgm_12_st1_1", "bgm_14_st2_1", "bgm_16_st3_1", "bgm_20_st5_1", "bgm_04_zoneselect", "bgm_33_clear1", "bgm_37_gameover", "bgm_305_NewRecord", "bgm_306_TimeAttackGoal", "bgm_29_boss1", "bgm_307_1up", "bgm_12_st1_1_fast", "bgm_14_st2_1_fast", "bgm_16_st3_1_fast", "bgm_20_st5_1_fast", "bgm_29_boss1_fast", "m_invincible"},
        seFiles = new String[]{"se_117.ogg", "se_172.ogg"};
    private String musicDir = "/mid/", musicSubDir = "";
    /**
     * True from playBgmDelayed until resumeBgm plays pendingTrack or stopBgm clears it.
     */
    private boolean bgmPending = false;
    private int pendingTrack = 0;

    public GameState() {
    }

    /**
     * The value is clamped to 0..100 and applied to every player in AudioManager.players, so 150
     * becomes 100 and -5 becomes 0.
     */
    public static void setVolume(int volume) {
        AudioManager.volume = GameUtils.clamp(volume, 0, 100);
        for (int i = 0; i < AudioManager.players.size(); i++) {
            ((MediaPlayer) AudioManager.players.elementAt(i)).setVolume(AudioManager.volume);
        }
    }

    /**
     * Created on the first call; later calls return the same object, so bgmPending and
     * pendingTrack are shared by all callers.
     */
    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
            instance.bgmPending = false;
        }
        return instance;
    }

    private static void setMusicEnabled(boolean enabled) {
        AudioManager.enabled = enabled;
        if (!enabled) {
            AudioManager.stopCurrent();
        }
    }

    private static void setSeEnabled(boolean enabled) {
        AudioManager.active = enabled;
        if (!enabled) {
            AudioManager.playQueue.removeAllElements();
        }
    }

    public final void playBgmDelayed(int duration, int trackIndex) {
        playTrack(10, false);
        this.bgmPending = true;
        this.pendingTrack = trackIndex;
    }

    public final void playBgm(int trackIndex) {
        playTrack(trackIndex, true);
    }

    public final void playEffect(int seIndex) {
        new StringBuffer("111111111111111index= ").append(seIndex).toString();
        // seFiles has only indexes 0 and 1, so index 2, as passed by SpringIsland, plays nothing.
        // Nothing plays while AudioManager.pendingStart is set. Players are released before each
        // effect.
        if (seIndex < 2 && !AudioManager.pendingStart) {
            AudioManager.releaseAll();
            AudioManager.playSound(new StringBuffer("/se/").append(this.seFiles[seIndex]).toString(), 1);
        }
    }

    public final void playSeAlias(int seIndex) {
        playEffect(seIndex);
    }

    public final void setVolumeLevel(int level) {
        switch (level) {
            case 0:
                setMusicEnabled(false);
                setSeEnabled(false);
                return;
            default:
                // Level 0 turns off music and effects, and levels 1..10 map to volume 10..100 (7
                // gives 70). This branch turns music back on but leaves effects as they were.
                // Other levels are ignored.
                if (level > 0 && level <= 10) {
                    setMusicEnabled(true);
                    setVolume((level * 100) / 10);
                    return;
                }
                return;
        }
    }

    public final void setSeState(int enabled) {
        switch (enabled) {
            case 0:
                setSeEnabled(false);
                return;
            case 1:
                setSeEnabled(true);
                return;
            default:
                return;
        }
    }

    public final void playTrack(int trackIndex, boolean loop) {
        // Index 4, for example, gives "/mid/bgm_04_zoneselect.ogg" while musicSubDir is empty.
        // currentTrack is a byte, which holds every index up to 16.
        AudioManager.playMusic(this.musicDir.concat(this.musicSubDir).concat(new StringBuffer().append(this.bgmTracks[trackIndex]).append(".ogg").toString()), loop);
        currentTrack = (byte) trackIndex;
    }

    public final void resumeBgm() {
        // The boost check comes after the invincible check, so when both timers run, the
        // stage-level track replaces track 16.
        if (this.bgmPending && !AudioManager.pendingStart) {
            this.bgmPending = false;
            if (GameMenu.invincibleTimer > 0) {
                this.pendingTrack = 16;
            }
            if (GameMenu.boostTimer > 0) {
                this.pendingTrack = GameFlow.getStageLevel();
            }
            playTrack(this.pendingTrack, true);
        }
    }

    public final void stopBgm() {
        AudioManager.stopCurrent();
        this.bgmPending = false;
    }

    public final void loadSeAssets() {
        // Releases the current players first, then loads, realizes and prefetches one player per
        // effect file.
        AudioManager.releaseAll();
        for (int i = 0; i < this.seFiles.length; i++) {
            MediaPlayer mp = AudioManager.loadPlayer(new StringBuffer("/se/").append(this.seFiles[i]).toString());
            mp.realize();
            mp.prefetch();
        }
    }
}
