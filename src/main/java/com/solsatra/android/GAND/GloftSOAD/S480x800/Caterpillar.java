/*
 * A swinging caterpillar made of five points on a shared arc around an anchor, each lagging the
 * one before it. Each update recomputes segmentPositions, copies the head point into posX/posY and
 * moves the CaterpillarSegment objects to the points. Those segments carry the collision; when the
 * head segment is activated, the whole caterpillar stops updating and drawing. Bounds are the
 * union of 1024-square boxes around all five points.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.lang.reflect.Array;

final class Caterpillar extends Gimmick {
   public static AnimationSet caterpillarAnim;
   private int boundLeft;
   private int boundTop;
   private int boundRight;
   private int boundBottom;
   private int swingSpeed = 10;
   private int swingPhase = 0;
   private int phaseStep = 1;
   private int anchorX;
   private int anchorY;
   /**
    * Five rows of [x, y]; row 0 is the head.
    */
   private int[][] segmentPositions;
   private CaterpillarSegment[] segments;

   protected Caterpillar(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
      this.posY += 2560;
      // The anchor is the horizontal middle of the placed area, taken after the position is moved
      // 2560 down.
      this.anchorX = this.posX + (this.width >> 1);
      this.anchorY = this.posY;
      this.swingPhase = 0;
      if(caterpillarAnim == null) {
         caterpillarAnim = new AnimationSet("/animation/caterpillar");
      }

      this.animation = caterpillarAnim.createAnimation(0, false, 2);
      int[] dimensions = new int[]{5, 2};
      this.segmentPositions = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
      this.segments = new CaterpillarSegment[5];
      // Only segments 1 to 4 are added to GameWorld; the head is kept in this array and moved by
      // update like the others.
      this.segments[0] = new CaterpillarSegment(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles, true, this);

      for(int i = 1; i < this.segments.length; ++i) {
         this.segments[i] = new CaterpillarSegment(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles, false, this);
         GameWorld.addActor(this.segments[i]);
      }

   }

   public final void collapseSegments() {
      for(int i = 0; i < this.segments.length; ++i) {
         this.segments[i].activated = true;
      }

   }

   @Override
   public final void updateBounds(int posX, int posY) {
      // Allocates the array here if it is still null, so bounds can be computed before the
      // constructor has created it.
      if(this.segmentPositions == null) {
         int[] dimensions = new int[]{5, 2};
         this.segmentPositions = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
      }

      this.boundLeft = this.segmentPositions[0][0] - 512;
      this.boundTop = this.segmentPositions[0][1] - 512;
      this.boundRight = this.segmentPositions[0][0] + 512;
      this.boundBottom = this.segmentPositions[0][1] + 512;

      // Example: a head at x 2000 and another point at x 500 give boundLeft 500 - 512 = -12 and
      // boundRight 2512.
      for(int i = 1; i < this.segmentPositions.length; ++i) {
         if(this.segmentPositions[i][0] - 512 < this.boundLeft) {
            this.boundLeft = this.segmentPositions[i][0] - 512;
         }

         if(this.segmentPositions[i][1] - 512 < this.boundTop) {
            this.boundTop = this.segmentPositions[i][1] - 512;
         }

         if(this.segmentPositions[i][0] + 512 > this.boundRight) {
            this.boundRight = this.segmentPositions[i][0] + 512;
         }

         if(this.segmentPositions[i][1] + 512 > this.boundBottom) {
            this.boundBottom = this.segmentPositions[i][1] + 512;
         }
      }

      this.bounds.set(this.boundLeft, this.boundTop, this.boundRight - this.boundLeft, this.boundBottom - this.boundTop);
   }

   @Override
   public final void render(GraphicsContext g) {
      int index = 0;
      if(!this.activated) {
         // Points are drawn from tail to head, so the head (animation 0) lands on top; points 1
         // and 2 use animation 1, points 3 and 4 animation 2.
         for(int i = this.segmentPositions.length - 1; i >= 0; --i) {
            switch(i) {
            case 0:
               this.animation.setAnimId(0);
               break;
            case 1:
            case 2:
               this.animation.setAnimId(1);
               break;
            case 3:
            case 4:
               this.animation.setAnimId(2);
               break;
            default:
               break;
            }

            // The transform is set only at the exact left or right extreme; in between, the last one
            // is kept.
            if(this.segmentPositions[i][0] == this.anchorX - (this.width >> 1)) {
               this.animation.setTransform(2);
            } else if(this.segmentPositions[i][0] == this.anchorX + (this.width >> 1)) {
               this.animation.setTransform(0);
            }

            GameWorld.drawAnimation(g, this.animation, this.segmentPositions[i][0], this.segmentPositions[i][1]);
         }

         for(; index < this.segments.length; ++index) {
            this.segments[index].render(g);
         }
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      if(this.activated) {
      }

   }

   @Override
   public final void close() {
      this.segmentPositions = null;
      super.close();
   }

   @Override
   public final void update() {
      if(!this.activated) {
         int oldX = this.posX;
         int oldY = this.posY;
         // phaseStep is 1, so the phase grows by one per update. Point i uses phase - 3i, which
         // with swingSpeed 10 puts it 30 units of the cos/sin argument behind the point before it.
         this.swingPhase += this.phaseStep;

         for(int i = 0; i < this.segmentPositions.length; ++i) {
            // The vertical term divides by 200 and the horizontal by 100, so for the same cos/sin
            // value the vertical swing is half the horizontal one. Both scale with half the width.
            this.segmentPositions[i][0] = this.anchorX - (this.width >> 1) * TextRenderer.cos(this.swingSpeed * (this.swingPhase - i * 3)) / 100;
            this.segmentPositions[i][1] = this.anchorY + (this.width >> 1) * TextRenderer.sin(this.swingSpeed * (this.swingPhase - i * 3)) / 200;
         }

         this.posX = this.segmentPositions[0][0];
         this.posY = this.segmentPositions[0][1];

         for(int i = 0; i < this.segments.length; ++i) {
            this.segments[i].moveTo(this.segmentPositions[i][0], this.segmentPositions[i][1]);
         }

         this.updatePosition(oldX, oldY, this.posX, this.posY);
         // Activation flows only from the head segment. Once set, the flag is copied to the
         // caterpillar and the other segments, and this block stops running.
         this.activated = this.segments[0].activated;

         for(int i = 1; i < this.segments.length; ++i) {
            this.segments[i].activated = this.segments[0].activated;
         }

      }
   }
}
