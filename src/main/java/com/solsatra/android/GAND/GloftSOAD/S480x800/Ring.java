/*
 * Collectible rings. Only activated rings enter the static list. updateAll steers each one toward
 * the player's center with a speed that rises by 140 per frame up to 1800, collects it on contact
 * and removes touched rings. drawAll draws the list. spawnBurst instead scatters TimedBlinkActor
 * objects in a fan, and collecting a ring adds one point and plays a sound.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Vector;

public class Ring extends GameWorld
{
    /**
     * A negative multiple of gravity, added to each burst actor's vertical velocity.
     */
    private static int ringOffsetY = gravity * -3;
    private static AnimationSet ringAnimSet;
    private static Animation ringAnim;
    private boolean touched;
    private boolean active;
    private int speed = 0;
    private static Vector rings = new Vector();

    protected Ring(int posX, int posY)
    {
        this.posX = posX;
        this.posY = posY;

        // The animation set and looping animation are built once and shared by all rings.
        if (ringAnim == null)
        {
            ringAnimSet = new AnimationSet("/animation/ring");
            ringAnim = ringAnimSet.createDefault();
            ringAnim.setLoop(true);
        }
            
        touched = false;
        active = false;

        width = height = 1024;
    }

    public static Ring createAt(int col, int row)
    {
        // Column and row are scaled by 64 into position units.
        Ring newRing = new Ring(col * 64, row * 64);
        
        newRing.updateBounds(newRing.posX, newRing.posY);
        
        return newRing;
    }
    
    public static void clearAll()
    {
        rings.removeAllElements();
    }

    public static void updateAll()
    {
        int degree;
        int trackDeltaX;
        int trackDeltaY;
        int deltaX;
        int deltaY;
        
        for (int i = 0; i < rings.size(); i++)
        {
            Ring r = (Ring) rings.elementAt(i);
            
            if(r.active)
            {
                r.speed += 140;
                if(r.speed > 1800) r.speed = 1800;
                trackDeltaX = player.getCenterX() - r.posX;
                trackDeltaY = player.getCenterY() - r.posY;

                // A ring already at the player's center has no direction to steer in, so it is
                // collected directly.
                if(trackDeltaX == 0 && trackDeltaY == 0)
                {
                    r.onPlayerTouch(player, 4);
                }
                else
                {
                    // Adding 360 and taking the remainder keeps the heading between 0 and 359.
                    degree = (FixedMath.atan2Deg(trackDeltaY, trackDeltaX) + 360) % 360;
                    deltaX = TextRenderer.cos(degree) * r.speed / 100;
                    deltaY = TextRenderer.sin(degree) * r.speed / 100;

                    // Each axis step is clamped to the remaining distance, so the ring never
                    // passes the player. For example, a gap of 50 with a step of 700 gives a step
                    // of 50.
                    if(Math.abs(deltaX) > Math.abs(trackDeltaX))
                        deltaX = trackDeltaX;

                    if(Math.abs(deltaY) > Math.abs(trackDeltaY))
                        deltaY = trackDeltaY;
                    
                    r.posX += deltaX; r.posY += deltaY;
                    r.updateBounds(r.posX, r.posY);

                    if (r.isOverlapping(player))
                    {
                        r.onPlayerTouch(player, 4);
                    }
                }
            }
            // After a removal the next ring shifts into index i, so i is decremented to avoid
            // skipping it.
            if (r.isDead())
            {
                rings.removeElementAt(i); i--;
            }
        }
    }
        
    public static void spawnBurst(int num, int x, int y, int ringType)
    {
        // The burst is capped at 50 actors.
        if(num > 50) num = 50;
        
        int speed = 800;
        
        int spawnCount;
        
        // Each pass spawns a pair mirrored about 270 degrees. The arc grows by 20 per pass, spread
        // is arc % 170, and speed rises by 300 each time arc passes a multiple of 170. For
        // example, pass 9 gives arc 180, speed 1100 and spread 10, so the angles are 290 and 250.
        for (spawnCount = 0; spawnCount < num / 2; spawnCount++)
        {
            int arc = spawnCount * 20;
            speed = arc / 170 * 300 + 800;
            int spread = arc % 170;
            
            int angle, vx, vy;
            
            angle = (spread + 270 + 10) % 360;
            vx = TextRenderer.cos(angle) * speed / 100;
            vy = (TextRenderer.sin(angle) * speed / 100) + ringOffsetY;
            addActor(new TimedBlinkActor(x, y, vx, vy, ringType, frameCounter));
            
            angle = (270 - spread - 10) % 360;
            vx = TextRenderer.cos(angle) * speed / 100;
            vy = (TextRenderer.sin(angle) * speed / 100) + ringOffsetY;
            addActor(new TimedBlinkActor(x, y, vx, vy, ringType, frameCounter));
        }
        
        // For an odd count, one more actor uses the next pass's angle and the last speed, or 800
        // if the loop never ran.
        if(num%2 == 1)
        {
            int angle, vx, vy;
            angle = (spawnCount * 20 % 170 + 270 + 10) % 360;
            vx = TextRenderer.cos(angle) * speed / 100;
            vy = speed * TextRenderer.sin(angle) / 100 + ringOffsetY;
            addActor(new TimedBlinkActor(x, y, vx, vy, ringType, frameCounter));
        }
        
        sound.playEffect(2);
    }

    public static void drawAll(GraphicsContext graphics)
    {
        for (int i = 0; i < rings.size(); i++)
        {
            Ring r = (Ring) rings.elementAt(i);            
            r.render(graphics);        
        }
    }

    @Override
    public void update()
    {
        // Rings drive themselves.
    }

    @Override
    public final void updateBounds(int posX, int posY)
    {
        // The box is centered on posX and reaches height above posY and 128 below it.
        bounds.set(posX - (width >> 1), posY - height, width, height + 128);
    }

    @Override
    public void render(GraphicsContext graphics)
    {
        if(!touched)
            drawAnimation(graphics, ringAnim);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int collisionSubType)
    {
        // A hurt player cannot collect a ring.
        if (!touched && !player.hurt)
        {
            touched = true;

            EffectAnimation.spawn(ringAnimSet, 1, posX >> 6, posY >> 6, 0);
            GameMenu.addPoints(1);
            sound.playEffect(0);
        }
    }

    @Override
    public boolean isDead()
    {
        // A touched ring counts as dead, so updateAll drops it from the list.
        return touched;
    }

    @Override
    public final void onPlayerOverlap(GameMenu player, int collisionSubType)
    {
        onPlayerTouch(player, collisionSubType);
    }

    @Override
    public final void close()
    {
    }

    public final void activate()
    {
        // This guard keeps a ring from being added to the list twice.
        if(!active)
        {
            active = true;
            rings.addElement(this);
        }
    }    
}
