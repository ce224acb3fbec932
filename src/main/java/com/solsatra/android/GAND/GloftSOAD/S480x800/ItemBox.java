/*
 * An item box placed in a stage: it draws a closed box with its item icon above it, and when the
 * player opens it the box disappears and the icon rises for 20 ticks before it is hidden. create
 * turns tile coordinates into 1/64 fixed units, drops id 0 in game mode 1 and sets the bounds. The
 * first constructor call loads the two images, which every box then shares. onPlayerTouch sets
 * collected and timer, and update and render read those two fields on each frame.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class ItemBox extends GameWorld
{
    private boolean collected;
    private int id;
    public static ImageResource itemBoxImage;
    private static int cellSize;
    private int timer;
    public static ImageResource itemContentImage;

    private ItemBox(final int id, final int x, final int y) {
        this.id = id;
        // Sizes use the same 1/64 units as the position, so the box is 24 by 32 pixels (1536/64,
        // 2048/64).
        this.width = 1536;
        this.height = 2048;
        this.posX = x;
        // Moves the anchor 320 units, 5 pixels, from the given tile position before bounds are
        // computed.
        this.posY = y + 320;
        // Both images are static and load on the first construction only. If a load throws, the
        // exception is swallowed, the field stays null and the next box tries again.
        if (ItemBox.itemBoxImage == null) {
            try {
                ItemBox.itemBoxImage = ImageResource.load(GameManager.getResourceAsStream("/item/item_box.png"));
            }
            catch (Exception ex) {}
        }
        if (ItemBox.itemContentImage == null) {
            try {
                ItemBox.itemContentImage = ImageResource.load(GameManager.getResourceAsStream("/item/item_content.png"));
            }
            catch (Exception ignored) {}
            // Each icon in the content sheet is a square cell of this size, and render picks the
            // cell for an item at x = cellSize * id in the first row. The size is an eighth of
            // what halfRoundUp returns for the sheet's height.
            ItemBox.cellSize = TextRenderer.halfRoundUp(ItemBox.itemContentImage.getHeight(), true) >> 3;
        }
        this.collected = false;
    }

    public static ItemBox create(final int id, final int x, final int y) {
        // Positions are kept in 1/64 units
        final int fixedX = x << 6;
        final int fixedY = y << 6;
        // Callers must handle null: an id 0 box is never made in game mode 1.
        if (id == 0 && GameWorld.gameMode == 1) {
            return null;
        }
        final ItemBox itemBox = new ItemBox(id, fixedX, fixedY);
        // The constructor does not set bounds, so this call is required. For posX 6400 and posY
        // 3520 the rectangle is x 5632 (6400 - 768), y 1472 (3520 - 2048), 1536 wide and 2048
        // tall, centred on posX and standing on posY.
        itemBox.updateBounds(itemBox.posX, itemBox.posY);
        return itemBox;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        this.bounds.set(x - (this.width >> 1), y - this.height, this.width, this.height);
    }

    @Override
    public final void render(final GraphicsContext graphicsContext) {
        // The icon stays visible while the box is closed and, after opening, while timer counts
        // down from 20 to 0. Once update sets timer to -1 it is no longer drawn. It is drawn 1024
        // units (16 pixels) above posY.
        if (!this.collected || this.timer >= 0) {
            GameWorld.drawImageRegion(graphicsContext, ItemBox.itemContentImage, ItemBox.cellSize * this.id, 0, ItemBox.cellSize, ItemBox.cellSize, 0, this.posX, this.posY - 1024, 3);
        }
        if (!this.collected) {
            this.drawImage(graphicsContext, ItemBox.itemBoxImage, 33);
        }
    }

    @Override
    public final void onPlayerTouch(final GameMenu playerCharacter, final int side) {
        // Once collected, further touches are ignored, so the effect below spawns only on the
        // touch that opens the box.
        if (!this.collected) {
            // Touches from side 4 skip both the opening checks and handleTouch.
            if (side != 4) {
                switch (side) {
                    case 2:
                    case 3:
                        // Sides 2 and 3 open the box only for GameWorld.player, and only when
                        // isAttacking, given this box's active flag, returns true.
                        if (playerCharacter == GameWorld.player && playerCharacter.isAttacking(this.active)) {
                            playerCharacter.bounce();
                            this.collected = true;
                            this.timer = 20;
                            // The item id is passed on so the player's queued event knows which
                            // item was taken.
                            GameWorld.player.queueEvent(this.id);
                            GameState.getInstance().playSeAlias(2);
                            // Only item 0 also schedules the stage background music, with a delay
                            // of 10 and the current stage type.
                            if (this.id == 0) {
                                GameState.getInstance().playBgmDelayed(10, GameFlow.getStageType());
                                break;
                            }
                            break;
                        }
                        break;
                    case 1:
                        // Side 1 needs canAct instead of an attack, and the box itself must be
                        // active.
                        if (playerCharacter == GameWorld.player && playerCharacter.canAct() && this.active) {
                            playerCharacter.bounce();
                            this.collected = true;
                            this.timer = 20;
                            GameWorld.player.queueEvent(this.id);
                            GameState.getInstance().playSeAlias(2);
                            if (this.id == 0) {
                                GameState.getInstance().playBgmDelayed(10, GameFlow.getStageType());
                            }
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // A touch that did not open the box is passed back to the player's own touch
                // handling with this box as the other party.
                if (!this.collected) {
                    playerCharacter.handleTouch(side, this);
                }
            }
            if (this.collected) {
                // The shift binds after the subtraction, so the y value is (posY - 1024) >> 6, the
                // box's vertical middle in pixels.
                EffectAnimation.spawn(GameWorld.iwaPatch, 0, this.posX >> 6, this.posY - (this.height >> 1) >> 6, 0);
            }
        }
    }

    @Override
    public final void close() {
    }

    @Override
    public final void update() {
        if (this.collected) {
            // Over 20 ticks the box moves 200 units a tick, 4000 units or 62.5 pixels in total.
            // When the count reaches 0 the timer becomes -1, which ends the icon drawing in
            // render.
            if (this.timer > 0) {
                --this.timer;
                this.posY -= 200;
            }
            if (this.timer == 0) {
                this.timer = -1;
            }
        }
    }
}
