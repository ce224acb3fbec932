/*
 * Reacts only to GameWorld.player. An idle touch clamps the player's horizontal offset, turns it
 * into a starting angle, lands the player on the cup and starts sinking. While sinking, the cup
 * drops 192 per tick and sets the player's x from a sine of an angle that grows 30 per tick, with
 * a swing radius that shrinks from 2240 to 320. Spinning then holds the cup for 16 updates at
 * double angular speed before the player is pushed and swingFlag is set. In states 1 and 2 the
 * player's input is marked dirty and its state forced to 4 on every tick, and state 3 has no exit.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Teacup the player rides: it swings the player while sinking, spins in place, then launches the player.
// States: 0=idle, 1=sinking, 2=spinning, 3=launched.
final class TeacupGimmick extends SpriteObject {
    public static ImageResource teacupImage;

    private byte state;
    private byte frameIndex;
    private int startY;
    private int angle;
    private int offsetX;
    private int angularSpeed;
    private int frameTimer;
    private int frameInterval;
    private int count;

    protected TeacupGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (teacupImage == null) {
            try {
                teacupImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/teacup_" + GameFlow.getStageWorldNumber() + ".png"));
            } catch (Exception e) {
                // ignore
            }
        }

        this.frameInterval = 0;
        this.state = 0;
        this.angularSpeed = 30;
    }

    @Override
    public final void updateBounds(int x, int y) {
        // A box 6144 wide, centred on x, running from 768 above y to 256 below it.
        this.bounds.set(x - 3072, y - 768, 6144, 1024);
    }

    @Override
    public final void render(GraphicsContext g) {
        // Frames are stacked 40 rows apart in the image, so frameIndex 0 or 1 selects source row 0
        // or 40; the cup is drawn 1536 above posY.
        GameWorld.drawImageRegion(g, teacupImage, 0, this.frameIndex * 40, 96, 40, 0, this.posX, this.posY - 1536, 17);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        if(player == GameWorld.player) {
           switch(this.state) {
           case 0:
              this.offsetX = GameWorld.player.getCenterX() - this.posX;
              // The clamp keeps 2240² = 5017600 minus the squared offset from going negative
              // before sqrtFixed.
              if(this.offsetX > 2240) {
                 this.offsetX = 2240;
              } else if(this.offsetX < -2240) {
                 this.offsetX = -2240;
              }

              // Height on a circle of radius 2240 at the clamped horizontal offset
              int circleY = FixedMath.sqrtFixed(5017600 - this.offsetX * this.offsetX) >> 3;

              // update later adds angularSpeed to this and wraps it with % 360.
              this.angle = FixedMath.atan2Deg(this.offsetX, circleY);
              player.handleTouch(1, this);
              player.setInputDirty();
              this.startY = this.posY;
              this.state = 1;
              this.frameInterval = 2;
           // Case 0 falls through into cases that do nothing, so touches after the first are
           // ignored.
           case 1:
           default:
        }

    }    }

    @Override
    public final void close() {
    }

    @Override
    public final void update() {
        if(this.frameInterval > 0) {
           ++this.frameTimer;
           if (this.frameTimer >= this.frameInterval) {
               // Toggles between the two frames once every frameInterval ticks.
               this.frameIndex = (byte) ((this.frameIndex + 1) % 2);
               this.frameTimer = 0;
           }
        }

        if(this.count > 0) {
           --this.count;
        }

        switch(this.state) {
        case 1:
           GameWorld.player.setInputDirty();
           GameWorld.player.setState(4);
           this.angle += this.angularSpeed;
           this.angle %= 360;
           // Example radii: 2240 at the start, 2240 - 960 = 1280 at 3584 down, and 320 at the full
           // 7168, matching the fixed radius used in state 2.
           GameWorld.player.setX(this.posX + (2240 - (this.posY - this.startY) * 1920 / 7168) * TextRenderer.sin(this.angle) / 100);
           this.updatePosition(this.posX, this.posY, this.posX, this.posY + 192);
           this.posY += 192;
           // 37 steps of 192 reach 7104, so the 38th step overshoots and is clamped, ending the
           // sink on that tick.
           if(this.posY >= this.startY + 7168) {
              this.posY = this.startY + 7168;
              GameWorld.player.setX(this.posX);
              this.state = 2;
              // count is decremented at the top of each update before this switch, so state 2 runs
              // for 16 updates before count reaches 0.
              this.count = 16;
              this.frameInterval = 1;
           }
           break;
        case 2:
           GameWorld.player.setInputDirty();
           GameWorld.player.setState(4);
           this.angle += this.angularSpeed << 1;
           this.angle %= 360;
           GameWorld.player.setX(this.posX + TextRenderer.sin(this.angle) * 320 / 100);
           this.updatePosition(this.posX, this.posY, this.posX, this.posY);
           if(this.count == 0) {
              GameWorld.player.setX(this.posX);
              this.state = 3;
              this.frameInterval = 2;
              GameWorld.player.applyPush(600, 0);
              // BaneKiroEffect pushes the player only while swingFlag is 0, so springs ignore the
              // player after this launch.
              GameWorld.player.swingFlag = 1;
              GameWorld.player.setState(4);
           }
           break;
        case 3:
           // frameInterval grows by 1 each time the frame toggles, going 2, 3, 4, 5, 6 and then
           // past 6 to 0, which stops the toggling.
           if(this.frameInterval > 0 && this.frameTimer == 0) {
              ++this.frameInterval;
              if(this.frameInterval > 6) {
                 this.frameInterval = 0;
              }
           }
        default:
        }

    }
}
