package com.mellario.appstore.widgets;

import android.view.View;

public interface NotifyDialog$NotifyDialogKeyListener extends View.OnClickListener {

        /**
         * Called for every key the dialog receives; NotifyDialog ignores the returned value.
         */
        boolean onKeyPressed(int keyCode);

    }
