package com.mellario.appstore.data.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWInfo {
    public List<BWInfo$WhiteCollection> whiteCollections = new ArrayList<BWInfo$WhiteCollection>();
    /**
     * Keyed by string; putting a duplicate key replaces the earlier entry.
     */
    public Map<String, BWInfo$BlackInfo> blackInfos = new HashMap<String, BWInfo$BlackInfo>();
}
