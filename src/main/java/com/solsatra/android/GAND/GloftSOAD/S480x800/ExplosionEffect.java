/*
 * Explosion effect whose simulation runs inside render. Each call advances a frame counter, fires
 * a new burst of three particles from the spawn point every burstInterval frames, and moves the
 * particles under half gravity. After maxBursts bursts it sets finished and stops drawing. Type 26
 * shows only the boom animation, while other types also draw random parts sprites. setSpawn lets
 * the caller move the burst origin, with jitter in the later half of the effect, and the
 * type-dependent yOffset lifts the origin above the position.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class ExplosionEffect extends Gimmick {
   public static AnimationSet boomAnimation;
   public static AnimationSet partsAnimation;
   public boolean finished;
   private int frameCounter;
   private int burstCount;
   private int yOffset;
   private int[] velocityY;
   private int[] velocityX;
   public int maxBursts;
   public int burstInterval;
   private int[] jitterOffsets;
   private int type;
   private int spawnX;
   private int spawnY;
   private Animation boomSprite;
   private Animation partsSprite;
   private int[][] particles;

   protected ExplosionEffect(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(typeId, mapX, mapY, 0, 0, 0, 0);
      this.yOffset = 0;
      // Velocity tables sampled at random for each particle on every burst.
      this.velocityY = new int[]{-1200, -1050, -900, -750, -600};
      this.velocityX = new int[]{750, -300, -150, 150, 450, -750, 600, 300, -450};
      this.maxBursts = 8;
      this.burstInterval = 10;
      this.jitterOffsets = new int[]{-15, -10, -5, 0, 5, 10, 15};
      this.posX -= this.left << 3;
      this.posY -= this.top << 3;
      this.type = typeId;
      // Type 22 raises the spawn point 1728 units, type 23 raises it 960, and any other type
      // leaves it at the position.
      switch(typeId) {
      case 22:
         this.yOffset = 1728;
         break;
      case 23:
         this.yOffset = 960;
         break;
      case 24:
         this.yOffset = 0;
      }

      this.spawnX = this.posX;
      this.spawnY = this.posY - this.yOffset;
      if(boomAnimation == null) {
         boomAnimation = new AnimationSet("/animation/boom");
      }

      this.boomSprite = boomAnimation.createAnimation(0, true, 0);
      if(typeId != 26) {
         if(partsAnimation == null) {
            partsAnimation = new AnimationSet("/animation/parts");
         }

         this.partsSprite = partsAnimation.createAnimation(0, true, 0);
      }

      // Three particles, each starting at the spawn point with zero velocity and animation 0 until
      // the first burst.
      this.particles = new int[3][5];

      for(int i = 0; i < this.particles.length; ++i) {
         this.particles[i][0] = this.spawnX;
         this.particles[i][1] = this.spawnY;
         this.particles[i][2] = 0;
         this.particles[i][3] = 0;
         this.particles[i][4] = 0;
      }

      this.maxBursts = 8;
      this.burstInterval = 10;
   }

   /**
    * Moves the effect and its spawn point, which the bursts are drawn from, as the constructor
    * places them.
    */
   public final void moveTo(int x, int y) {
      this.posX = x;
      this.posY = y;
      this.spawnX = this.posX;
      this.spawnY = this.posY - this.yOffset;
      this.updateBounds(this.posX, this.posY);
   }

   @Override
   public final void updateBounds(int x, int y) {
      bounds.set(x, y, 1, 1);
   }

   @Override
   public final void render(GraphicsContext graphics) {
      if(this.burstCount < this.maxBursts) {
         ++this.frameCounter;
         int i;
         // With interval 10 and 8 bursts, bursts fire on frames 10, 20 and so on up to 80. The
         // burst on frame 80 sets finished, that frame is still drawn, and later calls draw
         // nothing.
         if(this.frameCounter % this.burstInterval == 0 || this.frameCounter == 0) {
            ++this.burstCount;

            // each particle: x, y, x velocity, y velocity, animation id
            for(i = 0; i < this.particles.length; ++i) {
               this.particles[i][0] = this.spawnX;
               this.particles[i][1] = this.spawnY;
               this.particles[i][2] = this.velocityX[AudioManager.nextInt(this.velocityX.length)];
               this.particles[i][3] = this.velocityY[AudioManager.nextInt(this.velocityY.length)];
               this.particles[i][4] = AudioManager.nextInt(6);
            }
         }

         for(i = 0; i < this.particles.length; ++i) {
            this.particles[i][0] += this.particles[i][2];
            // Vertical speed grows by half the world gravity each frame.
            this.particles[i][3] += GameWorld.gravity >> 1;
            this.particles[i][1] += this.particles[i][3];
         }

         if(this.burstCount >= this.maxBursts) {
            this.finished = true;
         }

         GameWorld.drawAnimation(graphics, this.boomSprite, this.spawnX, this.spawnY);
         if(this.type != 26) {
            for(i = 0; i < this.particles.length; ++i) {
               this.partsSprite.setAnimId(this.particles[i][4]);
               GameWorld.drawAnimation(graphics, this.partsSprite, this.particles[i][0], this.particles[i][1]);
            }
         }
      }

   }

   @Override
   public final void update() {
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
   }

   @Override
   public final void close() {
      this.boomSprite = null;
      this.partsSprite = null;
      this.particles = null;
   }

   public final void setSpawn(int x, int y) {
      // Bursts up to half of maxBursts (4 of 8) use the given point exactly, without yOffset.
      // Later bursts add a random jitter of -15 to 15 steps of 64 units on each axis and shift the
      // point up by 1344 plus yOffset. Example: a jitter of 10 moves it 640 units.
      if(this.burstCount <= this.maxBursts >> 1) {
         this.spawnX = x;
         this.spawnY = y;
      } else {
         this.spawnX = (this.jitterOffsets[AudioManager.nextInt(this.jitterOffsets.length)] << 6) + x;
         this.spawnY = y - 1344 + (this.jitterOffsets[AudioManager.nextInt(this.jitterOffsets.length)] << 6) - this.yOffset;
      }

   }
}
