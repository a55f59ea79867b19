/*
 * Empty interface with no members, which IDataLoader extends.
 */
package com.mellario.appstore.data.protocol;

interface IBussCode {
}
