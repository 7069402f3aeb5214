/*
 * The order is part of the contract: each constant's ordinal is its tile's position.
 */
package app.model;

/** The shape of a folder's cover, in the order of the cover panel's tiles. */
public enum CoverShape {
    DEFAULT_4X4,
    GRID,
    CIRCLE,
    COVER
}
