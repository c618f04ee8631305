/*
 * Declares no members; LinkOpener implements it only as a type.
 */
package app.hybrid.com;

public interface LinkTarget {
}
