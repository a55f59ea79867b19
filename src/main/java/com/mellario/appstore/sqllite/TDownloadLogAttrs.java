/*
 * Declares no fields or methods; the class body is empty.
 */
package com.mellario.appstore.sqllite;

class TDownloadLogAttrs {
}
