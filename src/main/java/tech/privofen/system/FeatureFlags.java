/*
 * Holds one global, mutable switch that starts out enabled.
 */
package tech.privofen.system;

public class FeatureFlags {
    public static boolean enabled = true;
}
