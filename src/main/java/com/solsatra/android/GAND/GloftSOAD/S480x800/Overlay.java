/*
 * Ambient animal sprites kept in a static Vector and driven by static methods that spawn, update,
 * cull, draw and clear them. Each type picks its animation id at random from its row of
 * animalGroups. Types 0 and 1 ride a VehicleSprite that calls back into onSelect, and their
 * position is copied from it each update. Type 2 just steps by fixed amounts. updateAll closes and
 * removes animals that fail isNearView(40).
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Vector;

public class Overlay extends GameWorld implements IndexListener {
    /**
     * Rows for types 0, 1 and 2. Because type indexes this table, spawnAt must get a type from 0
     * to 2.
     */
    private static int[][] animalGroups = new int[][]{new int[]{1, 3, 4, 6, 11}, new int[]{0, 2, 7, 8, 10}, new int[]{5, 9}};
    private static AnimationSet sharedAnimation;
    private static Vector animals = new Vector();
    protected Animation animator;
    protected VehicleSprite mover;
    protected int type;

    /**
     * sharedAnimation must already be loaded. resetAll, spawnAt and spawnRandom load it before
     * they create animals.
     */
    public Overlay(int type, int animId, int startX, int startY, int moverLayer) {
        this.posX = startX;
        this.posY = startY;
        this.type = type;
        this.animator = sharedAnimation.createAnimation(animId, true, 0);
        // Type 2 gets no mover, so update steps it by hand, and onSelect has no branch for it.
        if (type != 2) {
            this.mover = new VehicleSprite(this, moverLayer);
            this.mover.attachTo(startX, startY, 0, -1000, this);
            this.mover.setListener(this);
        }
    }

    @Override
    public void render(GraphicsContext graphicsContext) {
        drawAnimation(graphicsContext, this.animator);
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        this.bounds.set(cx - 512, cy - 1024, 1024, 1024);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
    }

    @Override
    public final void close() {
        this.mover = null;
        this.animator = null;
    }

    @Override
    public void onSelect(int cmd) {
        // Called back by the mover. Type 0 stops it, and type 1 launches it with (-300, -1000).
        if (this.type == 0) {
            this.mover.stop();
        } else if (this.type == 1) {
            this.mover.launch(-300, -1000);
        }
    }

    @Override
    public void update() {
        if (this.type != 2) {
            if (this.mover != null) {
                this.mover.update();
                this.posX = this.mover.getAnchorX();
                this.posY = this.mover.getAnchorY();
            }
        } else {
            // Subtracts 1000 from x and 300 from y on every update.
            this.posX -= 1000;
            this.posY -= 300;
        }
        // Bounds follow the new position: a 1024 square centered on x, with its bottom at y.
        updateBounds(this.posX, this.posY);
    }

    public static void unloadAssets() {
        sharedAnimation = null;
    }

    public static void resetAll() {
        clearAll();
        if (sharedAnimation == null) {
            sharedAnimation = new AnimationSet("/animation/animal");
        }
    }

    public static void updateAll() {
        for (int idx = 0; idx < animals.size(); idx++) {
            Overlay animal = (Overlay) animals.elementAt(idx);
            animal.update();
            // After a removal, idx is decremented so the element that shifted into this slot is
            // not skipped.
            boolean far = !animal.isNearView(40);
            if (far) {
                animal.close();
                animals.removeElementAt(idx);
                idx--;
            }
        }
    }

    public static void renderAll(GraphicsContext graphicsContext) {
        for (int idx = 0; idx < animals.size(); idx++) {
            ((Overlay) animals.elementAt(idx)).render(graphicsContext);
        }
    }

    public static void clearAll() {
        // Each animal is closed before the Vector is emptied, so no removed animal keeps its
        // animator or mover.
        for (int idx = 0; idx < animals.size(); idx++) {
            ((Overlay) animals.elementAt(idx)).close();
        }
        animals.removeAllElements();
    }

    public static void spawnAt(int type, int x, int y, int layer, int minX, int maxX) {
        if (sharedAnimation == null) {
            sharedAnimation = new AnimationSet("/animation/animal");
        }
        int[] candidates = animalGroups[type];
        int animId = candidates[AudioManager.nextInt(candidates.length)];
        // spawnAt creates a MovingPlatform with mover layer 1 and the range minX..maxX, rather
        // than a plain Overlay.
        Overlay animal = new MovingPlatform(type, animId, x, y, 1, minX, maxX);
        animal.updateBounds(x, y);
        animals.addElement(animal);
    }

    public static void spawnRandom(int x, int y, int moverLayer) {
        int category = AudioManager.nextInt(12);
        // The category maps to a type: 0..4 give type 0, 5..9 give type 1, anything else gives
        // type 2. A category of 7, for example, gives type 1.
        int type = category < 5 ? 0 : category < 10 ? 1 : 2;
        if (sharedAnimation == null) {
            sharedAnimation = new AnimationSet("/animation/animal");
        }
        int[] candidates = animalGroups[type];
        int animId = candidates[AudioManager.nextInt(candidates.length)];
        Overlay animal = new Overlay(type, animId, x, y, moverLayer);
        animal.updateBounds(x, y);
        animals.addElement(animal);
    }
}
