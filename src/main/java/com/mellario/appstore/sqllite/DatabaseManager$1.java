package com.mellario.appstore.sqllite;
