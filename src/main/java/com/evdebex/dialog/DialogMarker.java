/*
 * Declares an empty interface with no methods, usable as a type marker.
 */
package com.evdebex.dialog;

public interface DialogMarker {
}
