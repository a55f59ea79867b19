/*
 * Checked exception type with no constructors or fields of its own.
 */
package com.mellario.appstore.itemview.factory;

public class ContentException extends Exception {

}
