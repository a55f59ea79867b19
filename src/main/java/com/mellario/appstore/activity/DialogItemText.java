/*
 * Pairs a dialog row's label with the id that onDialogItemClick dispatches on.
 */
package com.mellario.appstore.activity;

class DialogItemText
{
    int id;
    String text;

    DialogItemText(int id, String text)
    {
        this.id = id;
        this.text = text;
    }
}
