package com.mellario.appstore.itemview.factory.item;
