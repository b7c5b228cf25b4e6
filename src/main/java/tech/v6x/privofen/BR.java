package tech.v6x.privofen;

/**
 * Property ids of the bindings; _all marks a change of the whole object.
 */
public class BR {
    public static final int _all = 0;
}
