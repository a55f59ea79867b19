package com.mellario.appstore.activity;

/**
 * An action in the long-press dialog. onDialogItemClick tells the actions apart by id alone.
 */
class DownloadManagerActivity$DialogItemText {

    int id;

    String text;

    DownloadManagerActivity$DialogItemText(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
