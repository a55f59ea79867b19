/*
 * Declares an empty class with no members or behaviour.
 */
package com.mellario.appstore.common;

public class Notify {

}
