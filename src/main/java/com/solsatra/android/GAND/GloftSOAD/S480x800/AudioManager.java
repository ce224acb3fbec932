/*
 * Sound and music playback built on cached MediaPlayer objects and driven by update once per
 * frame. playMusic only records a pending player. update swaps it into the single music slot and
 * stops the previous track if it differs. playSound fills a one-entry hand-off slot that update
 * merges into a queue ordered by priority, and the head of that queue is started while the active
 * flag is set. startPlayer advances a player by one state per call, so both channels are retried
 * over several frames until they play. The class also holds a lazily built CRC-32 table and a
 * shared random source.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Random;
import java.util.Vector;

public class AudioManager {
   public static int[] crcTable;
   /**
    * Cache of every player created by loadPlayer; playSound and playMusic search it by locator
    * before creating another.
    */
   static Vector players;
   public static int volume;
   public static boolean enabled;
   public static boolean active;
   /**
    * Music slot. Only update fills it from pendingPlayer, and update also releases it once a
    * non-looping track leaves state 3.
    */
   public static MediaPlayer currentPlayer;
   public static MediaPlayer pendingPlayer;
   /**
    * One-entry hand-off from playSound; update moves it into playQueue and clears it.
    */
   public static MediaPlayer queuedPlayer;
   /**
    * Sound queue kept sorted by reserved, highest first; update starts element 0 only while active
    * is set.
    */
   public static Vector playQueue;
   public static boolean stopRequested;
   /**
    * True once startPlayer has succeeded for currentPlayer; reset to false whenever a new track is
    * swapped in.
    */
   public static boolean starting;
   public static boolean pendingStart;
   public static Random random;

   protected static void update() {
      for(int i = 0; i < players.size(); ++i) {
         players.elementAt(i);
         MediaPlayer.initialize();
      }

      if(enabled) {
         if(stopRequested) {
            stopCurrent();
         }

         // The old player is released only when its locator differs. Requesting the playing track
         // again reuses the same cached player, which keeps playing with the newly set looping
         // flag.
         if(pendingPlayer != null) {
            if(currentPlayer != null && !pendingPlayer.locator.equals(currentPlayer.locator)) {
               currentPlayer.stop();
               currentPlayer.deallocate();
               currentPlayer.close();
            }

            // Raises the stored volume level to SystemRecord.level when a different track comes
            // in; a lower level is never applied here.
            if((currentPlayer == null || !pendingPlayer.locator.equals(currentPlayer.locator)) && SystemRecord.level > GameState.lastVolume) {
               GameState.lastVolume = SystemRecord.level;
               GameState.getInstance().setVolumeLevel(SystemRecord.level);
            }

            currentPlayer = pendingPlayer;
            pendingPlayer = null;
            starting = false;
         }

         // Looping tracks go through startPlayer every frame. Others are retried until the first
         // success, because each call moves the player forward by one state only.
         if(currentPlayer != null && (currentPlayer.isLooping() || !starting)) {
            starting = startPlayer(currentPlayer);
         }

         // A one-shot track that has started and whose state is no longer 3 counts as finished and
         // is released, which empties the music slot.
         if(currentPlayer != null && !currentPlayer.isLooping() && starting && currentPlayer.getState() != 3) {
            pendingStart = false;
            starting = false;
            currentPlayer.deallocate();
            currentPlayer.close();
            currentPlayer = null;
         }
      }

      // Insertion keeps the queue in descending reserved order, and a new entry goes after
      // existing entries of equal value. Example: with queue reserved values [2, 1, 1], a new 1
      // lands at index 3.
      if(queuedPlayer != null) {
         int index = 0;

         while(true) {
            if(index >= playQueue.size()) {
               playQueue.addElement(queuedPlayer);
               queuedPlayer = null;
               break;
            }

            if(((MediaPlayer)playQueue.elementAt(index)).reserved < queuedPlayer.reserved) {
               playQueue.insertElementAt(queuedPlayer, index);
               queuedPlayer = null;
               break;
            }

            ++index;
         }
      }

      if(active) {
         // The head stays queued until startPlayer reports it started, which can take several
         // frames.
         if(playQueue.size() > 0 && startPlayer((MediaPlayer)playQueue.elementAt(0))) {
            playQueue.removeElementAt(0);
         }
      } else {
         playQueue.removeAllElements();
      }

   }

   /**
    * Also drops any pending request, so a playMusic call made before the next update is cancelled.
    */
   public static void stopCurrent() {
      if(currentPlayer != null) {
         currentPlayer.stop();
         currentPlayer.deallocate();
         currentPlayer.close();
      }

      pendingStart = false;
      starting = false;
      currentPlayer = null;
      pendingPlayer = null;
   }

   /**
    * Closes every cached player and forgets all slots and queued sounds.
    */
   public static void releaseAll() {
      for(int i = 0; i < players.size(); ++i) {
         ((MediaPlayer)players.elementAt(i)).close();
      }

      playQueue.removeAllElements();
      queuedPlayer = null;
      pendingPlayer = null;
      currentPlayer = null;
   }

   public static void initRandom() {
      if(random == null) {
         random = new Random(System.currentTimeMillis());
      }

   }

   /**
    * Table-driven CRC-32 using the reflected polynomial 0xEDB88320; the 256-entry table is built
    * on the first call and reused after that. The register starts at -1 and is returned as it
    * stands after the last byte, with no final complement.
    */
   public static int crc32(byte[] data, int offset, int length) {
      int crc = -1;
      if(crcTable == null) {
         crcTable = new int[256];

         for(int n = 0; n < 256; ++n) {
            int value = n;

            for(int bit = 0; bit < 8; ++bit) {
               if((value & 1) == 1) {
                  value = value >>> 1 ^ 0xedb88320;
               } else {
                  value >>>= 1;
               }
            }

            crcTable[n] = value;
         }
      }

      // Reads data[offset] through data[offset + length - 1]; a length of 0 returns -1.
      for(int i = offset; i < length + offset; ++i) {
         crc = crc >>> 8 ^ crcTable[(data[i] ^ crc) & 0xff];
      }

      return crc;
   }

   public static void playSound(String name, int priority) {
      MediaPlayer player = null;

      for(int i = 0; i < players.size(); ++i) {
         MediaPlayer candidate = (MediaPlayer)players.elementAt(i);
         if(candidate.locator.equals(name)) {
            // already waiting to be played
            if(playQueue.contains(candidate)) {
               return;
            }

            player = candidate;
            break;
         }
      }

      if(player == null) {
         player = loadPlayer(name);
      }

      // The sound takes the hand-off slot only if the slot is empty or holds reserved 0 or less.
      // Since this method always sets reserved to 1, a second call before the next update leaves
      // the first sound in place.
      player.reserved = 1;
      if(queuedPlayer == null || queuedPlayer.reserved <= 0) {
         queuedPlayer = player;
      }

   }

   /**
    * Only records the request; update performs the switch. A cached player with the same locator
    * is reused, otherwise a new one is created and cached.
    */
   public static void playMusic(String name, boolean loop) {
      pendingPlayer = null;

      for(int i = 0; i < players.size(); ++i) {
         MediaPlayer candidate = (MediaPlayer)players.elementAt(i);
         if(candidate.locator.equals(name)) {
            pendingPlayer = candidate;
            break;
         }
      }

      if(pendingPlayer == null) {
         pendingPlayer = loadPlayer(name);
      }

      pendingPlayer.setLooping(loop);
      pendingStart = true;
   }

   /**
    * Moves the player by at most one state per call and reports whether it is playing. States 0
    * and 4 realize, 1 prefetches, 2 applies the shared volume and starts, and 3 counts as already
    * started. Any other state returns false.
    */
   public static boolean startPlayer(MediaPlayer player) {
      switch(player.getState()) {
      case 0:
      case 4:
         player.realize();
         break;
      case 1:
         player.prefetch();
         break;
      case 2:
         player.setVolume(volume);
         player.start();
         // falls through: the player is now started
      case 3:
         return true;
      default:
         break;
      }

      return false;
   }

   public static MediaPlayer loadPlayer(String name) {
      MediaPlayer player = MediaPlayer.create(name);
      players.addElement(player);
      return player;
   }

   /**
    * Works with the bounds in either order and includes both. Example: randomRange(3, 1) takes a
    * value mod 3, giving 0 to 2, then adds 1, so results run from 1 to 3.
    */
   public static int randomRange(int from, int to) {
      initRandom();
      return Math.abs(random.nextInt()) % (Math.abs(to - from) + 1) + Math.min(from, to);
   }

   /**
    * Results lie from 0 to bound - 1; bound must be positive, and 0 throws ArithmeticException.
    */
   public static int nextInt(int bound) {
      initRandom();
      return Math.abs(random.nextInt()) % bound;
   }
}
