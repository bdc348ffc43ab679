/*
 * Three priority levels; their order fixes each constant's ordinal, with DEFAULT first.
 */
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST;
}
