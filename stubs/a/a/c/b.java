package a.a.c;

/** Stands in for the wrapper's javax.microedition.media.Controllable. */
public interface b {
    /** getControl(controlType): the control of that type, or null. */
    a_2 u(String type);
}
