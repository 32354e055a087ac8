/*
 * Empty marker type with no fields or methods, so an instance carries meaning only through its
 * class.
 */
package app.model;

public final class ContentChangedEvent {}
