/*
 * Keeps at most one active stage background in current and draws it through drawCurrent. init
 * closes the old background when the stage id changes. It then builds a subclass chosen by id
 * unless the map timer is active; ids 0 to 7 map in pairs to four backgrounds.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public abstract class Background implements BaseConstants {
    public static final int clipX;
    public static final int clipY;
    public static final int clipWidth;
    public static final int clipHeight;
    public static Background current;
    public static int stageId;

    static {
        // The clip rectangle is copied from Camera once, when the class initialises.
        stageId = -1;
        clipX = Camera.offsetX;
        clipY = Camera.offsetY;
        clipWidth = Camera.VIEW_W;
        clipHeight = Camera.VIEW_H;
    }

    public static void drawCurrent(final GraphicsContext g) {
        if (Background.current != null) {
            Background.current.draw(g);
        }
    }

    public static void init(final int id) {
        if (Background.stageId != id && Background.current != null) {
            Background.current.close();
            Background.current = null;
        }
        Background.stageId = id;

        // While mapTimerActive is set nothing is built, so current stays null after an id change.
        // Ids outside 0 to 7 have the same effect.
        if (!GameFlow.mapTimerActive) {
            switch (Background.stageId) {
            case 0:
            case 1: {
                Background.current = new StageOneBackground();
                break;
            }
            case 2:
            case 3: {
                Background.current = new StageTwoBackground();
                break;
            }
            case 4:
            case 5: {
                Background.current = new StaticBackground("/stage4_bg_0.png");
                break;
            }
            case 6:
            case 7: {
                Background.current = new StaticBackground("/stage3_bg.png");
                break;
            }
            }
        }
    }

    public abstract void draw(GraphicsContext g);

    public abstract void close();
}
