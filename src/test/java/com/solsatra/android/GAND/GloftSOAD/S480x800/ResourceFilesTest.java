package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Every file the code opens is there and reads through the game's own reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceFilesTest {
    /** "%" stands for each world number the stages use (GameFlow: 1, 2, 3, 5). */
    static final String[] SETS = {"all_status", "animal", "balloon", "baria", "bat", "bat_bullet", "bee", "bee_bullet",
        "boom", "boss1_arm", "boss1_body", "boss1_car", "boss1_egg", "boss2_boat", "boss2_face", "boss2_spring",
        "boss3_back", "boss3_effect", "boss3_face", "boss3_front", "boss3_parts", "boss3_pipe", "boss5", "caterpillar",
        "cave", "chameleon", "clown", "conveyor_%", "crab", "cursor_jia", "destroy_effect", "dgfa_bullet", "dgfn_bullet",
        "door", "effect", "ending_bird", "ending_cloud", "ending_plane", "fall_flush", "flip", "frog", "g_baria",
        "iwa_patch", "ladybug", "lizard", "lizard_bullet", "magma", "magma_bg", "missile", "mole", "monkey",
        "monkey_bullet", "motor", "muteki", "parts", "pipe_in", "poal_%", "pod_boat", "pod_face", "rabbit_fish",
        "rail_flipper", "ring", "roll_island", "sand_01", "sand_03", "sand_04", "sand_06", "se_bane_kiro", "se_hari",
        "se_marker", "se_toramporin_%", "spring_00", "spring_01", "spring_02", "spring_03", "spring_04", "spring_island",
        "steam", "stone_ball", "terminal", "torch_fire", "tutorial_icon", "water_fall", "water_fall_01",
        "water_fall_02", "water_fall_03", "water_flush", "wind_parts"};
    static final String[] IMAGES = {"/animation/water_fall_5", "/animation/water_flush_5", "/gimmick/arm",
        "/gimmick/arm_bar", "/gimmick/ball_hobin", "/gimmick/bar", "/gimmick/barCorner", "/gimmick/breakWall_%",
        "/gimmick/break_platform_%", "/gimmick/cage", "/gimmick/cage_button", "/gimmick/cage_door",
        "/gimmick/caper_block_%", "/gimmick/deka_platform_%", "/gimmick/deka_platform_5_2", "/gimmick/down_island",
        "/gimmick/freefall_bar", "/gimmick/freefall_platform", "/gimmick/hari_island_down_5",
        "/gimmick/hari_island_up_3", "/gimmick/hari_island_up_5", "/gimmick/hex_hobin", "/gimmick/hook",
        "/gimmick/iron_ball", "/gimmick/part_1_2", "/gimmick/shatter", "/gimmick/ship", "/gimmick/ship_base",
        "/gimmick/ship_ring", "/gimmick/spring_platform", "/gimmick/steam_platform", "/gimmick/stone",
        "/gimmick/subeyuka_5", "/gimmick/teacup_%", "/gimmick/up_arm", "/item/item_box", "/item/item_content",
        "/map/stage1_bg", "/map/stage2_bg_0", "/map/stage2_bg_1", "/map/stage3_bg", "/map/stage4_bg_0",
        "/standard/cp", "/title/menu_bg", "/title/softkey_skip", "/title/volume_pane"};
    static final int[] WORLDS = {1, 2, 3, 5};

    static List<String> expand(String path) {
        List<String> paths = new ArrayList<>();
        for (int world : WORLDS) {
            paths.add(path.replace("%", String.valueOf(world)));
            if (!path.contains("%")) {
                break;
            }
        }
        return paths;
    }

    static void assertSet(String base) {
        AnimationSet set = new AnimationSet(base);
        assertTrue(base, set.animations.length > 0);
        assertNotNull(base, ImageResource.load(GameManager.getResourceAsStream(base + ".png")));
    }

    @Test
    public void everyFileReadsThroughItsReader() throws Exception {
        for (String name : SETS) {
            for (String base : expand("/animation/" + name)) {
                assertSet(base);
            }
        }
        assertSet("/tuch/touch_panel");
        // The two sets of the player character, found by the ends of their names.
        for (String end : new String[] {"_test.anim", "_look.anim"}) {
            List<String> found = new ArrayList<>();
            for (String file : new File(getClass().getResource("/animation").toURI()).list()) {
                if (file.endsWith(end)) {
                    found.add(file.substring(0, file.length() - 5));
                }
            }
            assertEquals(end, 1, found.size());
            assertSet("/animation/" + found.get(0));
        }
        // light_font draws one of eight images with one data file.
        for (int i = 0; i < 8; i++) {
            ImageResource image = ImageResource.load(GameManager.getResourceAsStream("/animation/light_font_" + i + ".png"));
            assertNotNull(image);
            assertTrue(new AnimationSet(image, "/animation/light_font").animations.length > 0);
        }
        List<String> images = new ArrayList<>();
        for (String name : IMAGES) {
            images.addAll(expand(name));
        }
        for (String stage : new String[] {"1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2"}) {
            images.add("/map/stage" + stage);
        }
        for (String language : new String[] {"EN", "SP", "BR", "FR", "DE", "IT", "PT", "TR"}) {
            images.add("/title/loading_" + language);
        }
        for (String image : images) {
            assertNotNull(image, ImageResource.load(GameManager.getResourceAsStream(image + ".png")));
        }
        for (String[] texts : GameCanvas.pathLanguages) {
            for (String text : texts) {
                String[] lines = TextRenderer.loadLines(text);
                assertTrue(text, lines != null && lines.length > 0);
            }
        }
        // The font is read when the text code is first used; a bad font leaves it null.
        assertNotNull(TextRenderer.systemFont.texture);
        for (String sound : new String[] {"/mid/bgm_12_st1_1", "/mid/bgm_14_st2_1", "/mid/bgm_16_st3_1", "/mid/bgm_20_st5_1",
            "/mid/bgm_04_zoneselect", "/mid/bgm_33_clear1", "/mid/bgm_37_gameover", "/mid/bgm_305_NewRecord",
            "/mid/bgm_306_TimeAttackGoal", "/mid/bgm_29_boss1", "/mid/bgm_307_1up", "/mid/bgm_12_st1_1_fast",
            "/mid/bgm_14_st2_1_fast", "/mid/bgm_16_st3_1_fast", "/mid/bgm_20_st5_1_fast", "/mid/bgm_29_boss1_fast",
            "/mid/m_invincible", "/se/se_117", "/se/se_172"}) {
            MediaPlayer player = MediaPlayer.create(sound + ".ogg");
            player.realize();
            assertEquals(sound, 1, player.getState());
        }
    }
}
