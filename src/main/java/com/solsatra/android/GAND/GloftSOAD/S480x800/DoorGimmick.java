/*
 * A door of type 63 or 64. On some touch events it plays an opening action, and on others it
 * passes the touch to the player as a blocking contact. All doors share one animation set. render
 * draws the door and, once a non-looping action ends, restores the idle action, so touch and
 * render together cycle actionId+1 back to actionId. Type 63 gets a tall box below y and type 64 a
 * wide box to the right of x.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class DoorGimmick extends SpriteObject {
    private int actionId;
    private Animation animation;
    private boolean triggered;

    protected DoorGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // The animation set lives in SpriteObject.doorAnimation and is created only while it is
        // null.
        if (SpriteObject.doorAnimation == null) {
            SpriteObject.doorAnimation = new AnimationSet("/animation/door");
        }

        // Type 63 uses action 0 and type 64 action 2. A touch plays actionId+1, and render
        // returns to actionId once that ends.
        switch (this.type) {
            case 63:
                actionId = 0;
                break;
            case 64:
                actionId = 2;
                break;
        }
        // render checks isEnded every frame and resets to actionId, so an ended idle action
        // restarts too.
        animation = SpriteObject.doorAnimation.createAnimation(actionId, false, 0);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // Other types leave bounds as they were.
        switch (type) {
            case 63:
                // Vertical door
                bounds.set(x - 512, y, 1024, 2048);
                break;
            case 64:
                // Horizontal door
                bounds.set(x, y - 512, 2048, 1024);
                break;
            default:
                break;
        }
    }

    @Override
    public final void render(GraphicsContext graphics) {
        drawAnimation(graphics, animation);
        if (this.animation.isEnded()) {
            animation.setAnimId(actionId);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int event) {
        // Type 63 reacts only to events 2 and 3, and type 64 only to events 0 and 1. Whether width
        // is zero decides which event of each pair opens the door and which goes to
        // player.handleTouch. All other events do nothing.
        switch (this.type) {
            case 63:
                switch (event) {
                    case 2:
                        if (this.width == 0) {
                            player.handleTouch(event, this);
                            break;
                        }
                        animation.setAnimId(actionId + 1);
                        break;
                    case 3:
                        if (this.width == 0) {
                            animation.setAnimId(actionId + 1);
                        } else {
                            player.handleTouch(event, this);
                            break;
                        }
                        break;
                }
                break;
            case 64:
                switch (event) {
                    case 0:
                        if (this.width == 0) {
                            player.handleTouch(event, this);
                            break;
                        }
                        animation.setAnimId(actionId + 1);
                        break;
                    case 1:
                        if (this.width != 0) {
                            player.handleTouch(event, this);
                            break;
                        }
                        animation.setAnimId(actionId + 1);
                        break;
                }
                break;
        }
        if (triggered) {
            GameWorld.player.stopAttack();
        }
    }

    @Override
    public final void close() {
        // Only this door's animation is dropped; the shared set in SpriteObject stays loaded.
        this.animation = null;
    }
}
