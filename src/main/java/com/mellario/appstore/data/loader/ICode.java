/*
 * Declares no members; a package-private interface with an empty body.
 */
package com.mellario.appstore.data.loader;

interface ICode{
}
