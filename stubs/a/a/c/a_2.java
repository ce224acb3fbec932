package a.a.c;

/** Stands in for the wrapper's javax.microedition.media.Control: a marker for a player's controls. */
public interface a_2 {
}
