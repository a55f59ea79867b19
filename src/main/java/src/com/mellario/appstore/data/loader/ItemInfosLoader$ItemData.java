/*
 * Holds one parsed response: the list model plus node and leaf expand records keyed by id and
 * type, so they can be attached to entries later.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.LeafExpandModel;
import com.mellario.appstore.data.entity.NodeExpandModel;

import java.util.HashMap;
import java.util.Map;

final class ItemData { 
        ItemModel model = new ItemModel();
        Map<String, NodeExpandModel> nodeExpands = new HashMap<String, NodeExpandModel>(25);
        Map<String, LeafExpandModel> leafExpands = new HashMap<String, LeafExpandModel>(25);
    }
