/*
 * Declares an empty final class with no fields or methods.
 */
package com.mellario.appstore.plugin.download;

public final class DownloadImpl$Download$SaveLocation {}
