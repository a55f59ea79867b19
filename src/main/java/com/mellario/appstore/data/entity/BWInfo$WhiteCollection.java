package com.mellario.appstore.data.entity;

import java.util.ArrayList;
import java.util.List;

public class BWInfo$WhiteCollection {
    public int collectionId;
    /**
     * items starts empty rather than null, but the field is public and can be reassigned.
     */
    public List<BWInfo$WhiteInfo> items = new ArrayList<BWInfo$WhiteInfo>();
}
