/*
 * Public class that declares no fields or methods; its body is empty.
 */
package com.mellario.appstore.sqllite;

public class TDownloadPushAttrs {
}
