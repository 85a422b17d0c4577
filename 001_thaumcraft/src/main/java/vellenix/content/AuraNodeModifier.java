/*
 * Declares an enum with no constants, so no value of this type can exist.
 */
package vellenix.content;

public enum AuraNodeModifier {}
