/*
 * Declares Marker2, an empty interface with no members to implement.
 */
package app.model

interface Marker2
