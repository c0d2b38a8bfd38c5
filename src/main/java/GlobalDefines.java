/*
 * Marker interface: the classes implement it, and no code reads a constant from it.
 */
interface GlobalDefines {
}
