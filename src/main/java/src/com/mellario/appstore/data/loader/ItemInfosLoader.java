/*
 * Loads one page of store list entries for an ItemCondition, answering from ByteCache when cached
 * bytes are usable and fresh and asking the server otherwise. load derives two cache keys: one for
 * list bytes, and one ending in EXPAND for responses that carry no list items. parseItemData reads
 * either kind as tag-length-value records after a 12-byte head. The entry bytes are decoded last,
 * either as plain download entries or as mixed node and download entries, according to the model
 * type. applyExpands then attaches expand records to nodes and items through an id_type key. The
 * condition is shared state: load writes its cacheKey and actionPath, and parseNodeItems reads its
 * start.
 */
package com.mellario.appstore.data.loader;

import android.text.TextUtils;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.common.cache.ItemCache;
import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.LeafExpandModel;
import com.mellario.appstore.data.entity.NodeExpandModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each load call makes its own instance so parseNodeItems can read the condition; dataLoader, used
 * for the request, is inherited because it is not declared here.
 */
class ItemInfosLoader extends AbsLoader {
    private final ItemCondition condition;

    private ItemInfosLoader(ItemCondition condition) {
        this.condition = condition;
    }

    /**
     * Returns null for a null condition or for a key the condition already holds; otherwise
     * returns the cached or fetched model. A DataException from parsing propagates after the
     * finally block clears cacheKey.
     */
    static ItemModel load(ItemCondition condition) {
        if (condition == null) return null;

        ItemModel model = null;
        // The key joins "ITEM", client version name, id, start, offset and itemVersion, with a
        // "_" before each of the last four so different values cannot run together.
        StringBuilder builder = new StringBuilder("ITEM");
        builder.append(StoreInfo.getVersionName());
        builder.append('_').append(condition.id);
        builder.append('_').append(condition.start);
        builder.append('_').append(condition.offset);
        if (!TextUtils.isEmpty(condition.itemVersion)) {
            builder.append('_').append(condition.itemVersion);
        }
        String cacheKey = builder.toString();
        // Within this method cacheKey is set here and cleared in the finally block, so a matching
        // value means a load with the same key has not yet returned; this call then gets null and
        // touches neither cache nor network.
        if (condition.cacheKey == null || !cacheKey.equals(String.valueOf(condition.cacheKey))) {
            condition.cacheKey = cacheKey;
        } else {
            // This return is outside the try, so the key stays set for the call that owns it.
            return model;
        }
        try {
            ItemInfosLoader loader = new ItemInfosLoader(condition);
            ByteCache byteCache = ByteCache.getInstance();

            // The same key text plus EXPAND names the slot for expand-only responses; with version
            // name V, id 5, start 0, offset 20 and no itemVersion, the two keys are ITEMV_5_0_20
            // and ITEMV_5_0_20EXPAND.
            builder = new StringBuilder("ITEM");
            builder.append(StoreInfo.getVersionName());
            builder.append('_').append(loader.condition.id);
            builder.append('_').append(loader.condition.start);
            builder.append('_').append(loader.condition.offset);
            if (!TextUtils.isEmpty(loader.condition.itemVersion)) {
                builder.append('_').append(loader.condition.itemVersion);
            }
            builder.append("EXPAND");
            String extraCacheKey = builder.toString();
            byte[] buffer = null;
            byte[] extra = null;
            ItemData itemData = null;


            //如果是数据可使用：优先使用缓存
            buffer = (byte[]) byteCache.get(cacheKey);
            // A cache hit needs both cacheable and stored bytes; if cached bytes fail to parse,
            // the call throws rather than falling back to the network.
            if (loader.condition.cacheable && buffer != null) {
                itemData = loader.parseItemData(buffer);
                extra = (byte[]) byteCache.get(extraCacheKey);
                // Null or empty expand bytes pass null, which makes applyExpands use itemData's
                // own expand maps.
                applyExpands(itemData, (extra == null || extra.length <= 0) ? null : loader.parseItemData(extra));
                //是否新鲜数据：是，直接返回
                boolean freshData = byteCache.isFresh(cacheKey, 1 * 60 * 60 * 1000);
                if (freshData) {
                    builder.setLength(0);
                    // The reused builder appends _双 for the double layout and _单 otherwise, so
                    // actionPath a:b becomes a:b_双 on a double-layout list; the result is written
                    // back into the condition.
                    loader.condition.actionPath = builder.append(loader.condition.actionPath)
                                                         .append("_")
                                                         .append((itemData.model.layout == ItemModel.LAYOUT_DOUBLE) ? 
                                                                 "双" : "单")
                                                         .toString();
                    String subPath = null;
                    if (!TextUtils.isEmpty(loader.condition.actionPath)) {
                        // A colon at index 0 is ignored because index must be above 0. From a:b_双
                        // the sub path is b_双; with no usable colon it stays null.
                        int index = loader.condition.actionPath.lastIndexOf(":");
                        if (index > 0) {
                            subPath = loader.condition.actionPath.substring(index + 1);
                        }
                    }
                    new Logger(1).setAction(loader.condition.actionPath).addParam(loader.condition.id).
                                  addParam(subPath).commit();
                    return itemData.model;
                }
            } else {
                // Clearing itemData means a non-cacheable request has no cached base for an
                // expand-only reply.
                itemData = null;
            }
            //缓存不可用或已过期：请求网络数据
            buffer = loader.dataLoader.load(new ListItemData(loader.condition), new int[] { 2000, 6000 });

            ItemData loadedData = loader.parseItemData(buffer);
            if (loadedData.model.items != null && loadedData.model.items.size() > 0) {
                byteCache.put(cacheKey, buffer, null);
                // New list bytes carry their own expand records, so any cached expand-only bytes
                // are dropped; otherwise a later cache hit would overlay older expand data on the
                // new list.
                byteCache.remove(extraCacheKey);
                itemData = loadedData;
                // Nulling loadedData makes the applyExpands call below fall back to itemData's own
                // maps.
                loadedData = null;
            } else {
                //无列表项时，作为扩展数据缓存
                byteCache.put(extraCacheKey, buffer, null);
                // With a stale cached list, that list stays the result and receives these expand
                // records; without one, the expand-only reply itself is returned, its items null
                // or empty.
                if (itemData == null) {
                    itemData = loadedData;
                }
            }
            applyExpands(itemData, loadedData);
            model = itemData.model;
        } finally {
            // Runs on every path inside the try, exceptions included, so the next load of this
            // condition is not refused by the key check above.
            condition.cacheKey = null;//重置缓存key
        }
        return model;
    }

    /**
     * A null expand means data's own maps are used. An expand is assigned only when a record
     * matches, so entries without a match keep any expand they already had.
     */
    private static void applyExpands(ItemData data, ItemData expand) {
        if (expand == null) expand = data;
        ItemModel model = data.model;
        if (model.nodes != null) {
            // Entries in nodes are tested for DownloadInfo first and cast to NodeModel otherwise,
            // while the items loop below tests for NodeModel first.
            for (BaseItemModel n : model.nodes) {
                // Each entry is handled by its actual class, download item or node.
                if (n instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) n;
                    // A download entry with id 12 and type 2 looks up 12_2, which matches a leaf
                    // record read with id 12 and type byte 2.
                    String key = expandKey(info.id, info.type);
                    LeafExpandModel lem = expand.leafExpands.get(key);
                    if (lem != null) info.expand = lem;
                } else {
                    NodeModel node = (NodeModel) n;
                    // parseItemData stores node records under type 0, so a node finds one only
                    // when its own type, the state byte from parseNodeItems, is 0.
                    String key = expandKey(node.id, node.type);
                    NodeExpandModel nem = expand.nodeExpands.get(key);
                    if (nem != null) node.expand = nem;
                }
            }
        }
        if (model.items != null) {
            for (BaseItemModel n : model.items) {
                if (n instanceof NodeModel) {
                    NodeModel node = (NodeModel) n;
                    String key = expandKey(node.id, node.type);
                    NodeExpandModel nem = expand.nodeExpands.get(key);
                    if (nem != null) node.expand = nem;
                } else {
                    DownloadInfo info = (DownloadInfo) n;
                    String key = expandKey(info.id, info.type);
                    LeafExpandModel lem = expand.leafExpands.get(key);
                    if (lem != null) info.expand = lem;
                }
            }
        }
    }

    /**
     * Id and type are joined with a "_" between them, e.g. id 12 with type 3 gives "12_3".
     */
    private static String expandKey(int id, byte state) {
        // StringBuilder has no byte overload, so the byte widens to int and is written in decimal;
        // a type of -1 gives 12_-1.
        return new StringBuilder(Integer.toString(id)).append('_').append(state).toString();
    }

    /**
     * Rejects a negative len or pos, a pos past the end, or a len longer than what remains.
     * Comparing against buffer.length - pos avoids the int overflow that pos + len could hit. With
     * 100 bytes, pos 96 and len 8 fail because only 4 bytes remain.
     */
    private static void checkLength(byte[] buffer, int pos, int len) {
        if (len < 0 || pos < 0 || pos > buffer.length || len > buffer.length - pos) {
            throw new DataException("数据长度错误:" + len);
        }
    }

    /**
     * The buffer holds a 4-byte result code at offset 8, then, from offset 12 to the end, records
     * of a 4-byte tag, a 4-byte length and the value. Every int is read with the endian flag true.
     * The entry section of tag 1514 is only copied during the loop.
     */
    private ItemData parseItemData(byte[] buffer) {
        ItemData data = new ItemData();
        byte[] nodes = null;
        int code = ReadBuffer.readIntEndian(buffer, 8, true);
        int pos = 12;
        int bufferLen = buffer.length;
        // Any code other than 2000 or 6000 rejects the whole buffer, and in load this also applies
        // to cached bytes.
        if (code != 2000 && code != 6000) {
            throw new DataException("返回码:" + code);
        }
        while (pos < bufferLen) {
            int tag = ReadBuffer.readIntEndian(buffer, pos, true);
            pos += 4;
            int len = ReadBuffer.readIntEndian(buffer, pos, true);
            pos += 4;
            // The declared length is checked before the switch reads the value, so a length
            // running past the end throws DataException.
            checkLength(buffer, pos, len);

            switch (tag) {
            case 1501:
                // Decoded with the platform default charset, unlike tag 1535, which names utf-8.
                data.model.name = new String(buffer, pos, len);
                break;
            case 1604://类型（单栏双栏）
                data.model.layout = buffer[pos];
                break;
            case 1546://是否显示顶部
                // Any nonzero byte counts as true here, whereas tag 1532 below needs exactly 1.
                data.model.showTitle = buffer[pos] == 0 ? false : true;
                break;
            case 1510:
                int subPos = len + pos;
                while (pos < subPos) {
                    int subTag = ReadBuffer.readIntEndian(buffer, pos, true);
                    pos += 4;
                    int subLen = ReadBuffer.readIntEndian(buffer, pos, true);
                    pos += 4;
                    checkLength(buffer, pos, subLen);
                    switch (subTag) {
                    case 600:
                        // subEnd lets pos jump to the record end, however many fields the type
                        // byte led to reading.
                        int subEnd = pos + subLen;
                        // A type byte of 0 gives a node expand of three ints; any other value
                        // gives a leaf expand of three ints and a type byte.
                        byte sType = buffer[pos++];
                        if (sType == 0) {
                            NodeExpandModel nem = new NodeExpandModel();
                            nem.id = ReadBuffer.readIntEndian(buffer, pos, true);
                            pos += 4;
                            nem.count = ReadBuffer.readIntEndian(buffer, pos, true);
                            pos += 4;
                            nem.total = ReadBuffer.readIntEndian(buffer, pos, true);
                            // Node expands are keyed with type 0 in this branch, so id 7 gives
                            // 7_0.
                            String key = expandKey(nem.id, sType);
                            data.nodeExpands.put(key, nem);
                        } else {
                            LeafExpandModel lem = new LeafExpandModel();
                            lem.id = ReadBuffer.readIntEndian(buffer, pos, true);
                            pos += 4;
                            lem.version = ReadBuffer.readIntEndian(buffer, pos, true);
                            pos += 4;
                            lem.size = ReadBuffer.readIntEndian(buffer, pos, true);
                            pos += 4;
                            lem.type = (byte) buffer[pos];
                            // Leaf expands keep the record's type byte in the key, so id 7 with
                            // type byte 3 gives 7_3.
                            String key = expandKey(lem.id, sType);
                            data.leafExpands.put(key, lem);
                        }
                        pos = subEnd;
                        break;
                    default:
                        pos += subLen;
                        break;
                    }
                }
                // continue skips the pos += len after the switch, because the nested loop has
                // already moved pos past the nested records.
                continue;
            case 1523:
                data.model.total = ReadBuffer.readIntEndian(buffer, pos, true);
                break;
            case 1514://栏目列表
                // Entry bytes are set aside and parsed after the loop, because how they are read
                // depends on the type from tag 1545, which may come later in the buffer.
                nodes = new byte[len];
                System.arraycopy(buffer, pos, nodes, 0, nodes.length);
                break;
            case 1532://是否有下一页
                data.model.hasNext = buffer[pos] == 1;
                break;
            case 1535://列表项分类
                try {
                    Map<Integer, Integer> cateIds = new HashMap<Integer, Integer>();
                    // The text is a comma-separated list of groups, each a number, a colon and ids
                    // separated by #. For example, 5:10#11,6:12 maps 10 and 11 to 5 and 12 to 6; a
                    // repeated id keeps the last number.
                    String category = new String(buffer, pos, len, "utf-8");
                    String[] tmps = category.split(",");
                    for (String s : tmps) {
                        String[] cate = s.split(":");
                        String cname = cate[0];
                        String[] caids = cate[1].split("#");
                        for (String caid : caids) {
                            cateIds.put(Integer.parseInt(caid), Integer.parseInt(cname));
                        }
                    }
                    data.model.categoryIds = cateIds;
                } catch (Exception e) {
                    data.model.categoryIds = null;
                }
                break;
            case 1545://项类型
                data.model.type = buffer[pos];
                break;
            default:
                break;
            }
            pos += len;
        }

        //栏目项
        if (nodes != null) {
            // Game and soft types, and any type not listed, go to parseNodeItems; ringtone and
            // wallpaper go to parseDownloadItems.
            if (ItemModel.TYPE_GAME == data.model.type || ItemModel.TYPE_SOFT == data.model.type) {//非下载类型
                parseNodeItems(data, nodes);
            } else if (ItemModel.TYPE_RINGTONE == data.model.type) {
                parseDownloadItems(data, nodes);
            } else if (ItemModel.TYPE_WALLPAPER == data.model.type) {
                parseDownloadItems(data, nodes);
            } else {
                parseNodeItems(data, nodes);
            }
        }
        return data;
    }

    /**
     * Reads tag-600 records, each a flat run of sub-tags, into DownloadInfo entries registered
     * with ItemCache. It then replaces data.model.items with them, even when the list is empty.
     */
    private static void parseDownloadItems(ItemData data, byte[] items) {
        ArrayList<BaseItemModel> leafInfos = new ArrayList<BaseItemModel>(25);
        DownloadInfo info = null;
        int pos = 0;
        int subPos;
        int subTag;
        int subLen;
        int itemSize = items.length;
        while (pos < itemSize) {
            int tag = ReadBuffer.readIntEndian(items, pos, true);
            pos += 4;
            int len = ReadBuffer.readIntEndian(items, pos, true);
            pos += 4;
            checkLength(items, pos, len);

            switch (tag) {
            case 600:
                info = new DownloadInfo();
                // The inner loop stops at the record end given by the outer length.
                subPos = len + pos;
                while (pos < subPos) {
                    subTag = ReadBuffer.readIntEndian(items, pos, true);
                    pos += 4;
                    switch (subTag) {
                    // Fixed-width fields such as this one skip their 4-byte length and read one
                    // int, while the name, icon and md5 fields read their length and then that
                    // many bytes.
                    case 2000:
                        pos += 4;
                        info.id = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        break;
                    case 4801://铃声名称
                        subLen = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        checkLength(items, pos, subLen);
                        byte[] name = new byte[subLen];
                        System.arraycopy(items, pos, name, 0, subLen);
                        info.name = new String(name);
                        pos += subLen;
                        break;
                    case 4802://图标(缩)
                        subLen = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        checkLength(items, pos, subLen);
                        byte[] iconUrl = new byte[subLen];
                        System.arraycopy(items, pos, iconUrl, 0, subLen);
                        info.iconUrl = new String(iconUrl);
                        pos += subLen;
                        break;
                    case 4803://大小
                        pos += 4;
                        info.fileSize = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        break;
                    case 4804://md5
                        subLen = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        checkLength(items, pos, subLen);
                        byte[] md5 = new byte[subLen];
                        System.arraycopy(items, pos, md5, 0, subLen);
                        info.md5 = new String(md5);
                        pos += subLen;
                        break;
                    case 4805://下载量
                        pos += 4;
                        info.downloadCount = ReadBuffer.readIntEndian(items, pos, true);
                        pos += 4;
                        break;
                    default:
                        break;
                    }
                }
                // The package name is built from the id, so id 42 gives ringtone42; any type other
                // than ringtone is named wallpaper.
                if (ItemModel.TYPE_RINGTONE == data.model.type) {
                    info.packageName = "ringtone" + info.id;
                } else {
                    info.packageName = "wallpaper" + info.id;
                }

                // cacheInfo may return an instance it already holds instead of info, which is why
                // its result is used from here on and receives the type.
                DownloadInfo cached = ItemCache.getInstance().cacheInfo(info);
                if (ItemModel.TYPE_RINGTONE == data.model.type) {
                    cached.type = 4;
                } else if (ItemModel.TYPE_WALLPAPER == data.model.type) {
                    cached.type = 3;
                }
                //已缓存的项：更新显示信息
                if (cached != info) {
                    // For an already held entry only these display fields are refreshed; its md5
                    // and package name keep their cached values.
                    cached.name = info.name;
                    cached.downloadCount = info.downloadCount;
                    cached.fileSize = info.fileSize;
                    cached.iconUrl = info.iconUrl;
                }

                leafInfos.add(cached);
                cached.parentId = cached.id;//默认parentId＝id
                break;
            default:
                break;
            }
        }

        data.model.items = leafInfos;
    }

    /**
     * An instance method because it reads condition.start. Each tag-600 record starts with a state
     * byte: 1 means a download entry read by parseDownloadInfo, and any other value a node read by
     * parseNodeModel. Entries with position 0 form the items list; the rest form the nodes list.
     */
    private void parseNodeItems(ItemData data, byte[] items) {
        ArrayList<BaseItemModel> nodeItems = new ArrayList<BaseItemModel>(25);
        ArrayList<BaseItemModel> nodes = new ArrayList<BaseItemModel>(25);
        int pos = 0;
        int len;
        int nodeLen;
        int tag;
        int itemSize = items.length;
        while (pos < itemSize) {
            tag = ReadBuffer.readIntEndian(items, pos, true);
            pos += 4;
            len = ReadBuffer.readIntEndian(items, pos, true);
            pos += 4;
            checkLength(items, pos, len);

            // nodeLen is the record end; after each tag-600 record pos jumps to it, so fields the
            // parsers leave unread are skipped.
            nodeLen = pos + len;
            switch (tag) {
            case 600:
                byte state = (byte) items[pos++];
                if (state != 1) {
                    NodeModel node = parseNodeModel(items, pos, nodeLen);
                    // A node's type is its state byte, which applyExpands uses in the expand key.
                    node.type = state;
                    if (node.position == 0) {
                        nodeItems.add(node);
                    } else {
                        nodes.add(node);
                    }
                } else {
                    // The position passed is the absolute index in the paged list, counting
                    // position-0 entries added so far; with start 20 and three such entries
                    // already added, it is 23.
                    DownloadInfo info = parseDownloadInfo(data, condition.start + nodeItems.size(), items, pos, nodeLen);
                    if (info.position == 0) {
                        nodeItems.add(info);
                    } else {
                        nodes.add(info);
                    }
                    // hasRecommend is set true here but never cleared in this class.
                    if (!TextUtils.isEmpty(info.getRecommend())) data.model.hasRecommend = true;
                }
                pos = nodeLen;
                break;
            default:
                break;
            }
        }

        data.model.items = nodeItems;
        // model.nodes is assigned only when some entry had a nonzero position; otherwise it keeps
        // its previous value.
        if (nodes.size() > 0) {
            data.model.nodes = nodes;
        }
    }

    /**
     * Reads a fixed 18-byte head (int, int, version int, position byte, size int, extra byte),
     * then tag-length-value fields up to lent. Most values go into locals and are written only
     * after cacheInfo, so they land on the instance ItemCache returns.
     */
    private static DownloadInfo parseDownloadInfo(ItemData data, int position, byte[] bytes, int pos, int lent) {
        DownloadInfo info = new DownloadInfo();
        int name = ReadBuffer.readIntEndian(bytes, pos, true);
        pos += 4;
        int desc = ReadBuffer.readIntEndian(bytes, pos, true);
        pos += 4;
        info.versionCode = ReadBuffer.readIntEndian(bytes, pos, true);
        pos += 4;
        byte position2 = bytes[pos];
        pos += 1;
        int fileSize = ReadBuffer.readIntEndian(bytes, pos, true);
        pos += 4;
        byte extra = bytes[pos];
        pos += 1;
        int tag;
        int len = 0;
        String labelName = null;
        String intro = null;
        int score = 0;
        // These -1 values, and score 0, are what gets stored when tags 1537, 1538 or 1533 are
        // missing.
        int sortId = -1;
        int rank = -1;
        String category = null;
        String status = null;
        String desc2 = null;
        String md5 = null;
        int subLen;
        while (pos < lent) {
            tag = ReadBuffer.readIntEndian(bytes, pos, true);
            pos += 4;
            switch (tag) {
            case 2002://简介
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                intro = new String(bytes, pos, len);
                pos += len;
                break;
            case 2003://包名
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                info.packageName = new String(bytes, pos, len);
                pos += len;
                break;
            case 2013://名称
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                labelName = new String(bytes, pos, len);
                pos += len;
                break;
            case 1533://评分
                // Like 1537 and 1538, this fixed field skips its 4-byte length and reads one int;
                // those two use ReadBuffer.readInt instead of readIntEndian.
                pos += 4;
                score = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                break;
            case 1603://md5
                subLen = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, subLen);

                byte[] md5bytes = new byte[subLen];
                System.arraycopy(bytes, pos, md5bytes, 0, subLen);
                md5 = new String(md5bytes);
                pos += subLen;
                break;
            case 1537://顺序
                pos += 4;
                sortId = ReadBuffer.readInt(bytes, pos);
                pos += 4;
                break;
            case 1538://级别
                pos += 4;
                rank = ReadBuffer.readInt(bytes, pos);
                pos += 4;
                break;
            case 1524:
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                desc2 = new String(bytes, pos, len);
                pos += len;
                break;
            case 1601://推荐语
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                status = new String(bytes, pos, len);
                pos += len;
                break;
            case 1539://分类：标签
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                category = new String(bytes, pos, len);
                pos += len;
                break;
            default:
                // Unknown tags are skipped by their declared length, so unlisted fields do not
                // derail the walk.
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                pos += len;
                break;
            }
        }

        // From here info may be an instance ItemCache already held. Every later assignment
        // overwrites its fields, with null or defaults where a tag was missing.
        info = ItemCache.getInstance().cacheInfo(info);
        if (ItemModel.TYPE_SOFT == data.model.type) {
            info.type = 2;
        } else {
            info.type = 1;
        }
        // 设置更新状态
        if (StoreInfo.getPackageName().equals(info.packageName)) {
            // Applies only to the store's own package: with a local version code of 10, a listed
            // 12 moves updateState 1 to 5, a listed 10 or lower sets 6, and 12 with any other
            // state stays unchanged.
            if (info.versionCode > StoreInfo.getVersionCode() && info.updateState == 1) {
                info.updateState = 5;
            }

            if (info.versionCode <= StoreInfo.getVersionCode()) {
                info.updateState = 6;
            }
        }

        info.id = name;
        // Entries with position 0 keep whatever parentId and sortIndex the instance already had;
        // others take the second head int and the 1537 order value.
        if (position2 != 0) {
            info.parentId = desc;
            info.sortIndex = sortId;
        }
        info.fileSize = fileSize;
        info.extra = extra;
        info.position = (byte) position2;
        info.rank = rank;
        info.level = score;
        info.category = category;
        info.md5 = md5;
        info.setRecommend(status);
        // Descriptions are keyed by the absolute position from parseNodeItems, and only non-empty
        // ones are stored.
        if (!TextUtils.isEmpty(desc2)) data.model.descriptions.put(position, desc2);
        info.name = labelName;
        info.description = intro;
        return info;
    }

    /**
     * Reads a 6-byte head (int id, position byte, state byte), then tag-length-value fields up to
     * lent; unknown tags are skipped by their length.
     */
    private static NodeModel parseNodeModel(byte[] bytes, int pos, int lent) {
        NodeModel node = new NodeModel();
        node.id = ReadBuffer.readIntEndian(bytes, pos, true);
        pos += 4;
        byte position = bytes[pos];
        node.position = position;
        int state = bytes[pos + 1];
        node.state = (byte) state;
        pos += 2;
        int tag;
        int len;
        while (pos < lent) {
            tag = ReadBuffer.readIntEndian(bytes, pos, true);
            pos += 4;
            switch (tag) {
            // Long fields skip their 4-byte length and read 8 bytes.
            case 1530:
                pos += 4;
                node.size = ReadBuffer.readLongEndian(bytes, pos, true);
                pos += 8;
                break;
            case 1531:
                pos += 4;
                node.lastTime = ReadBuffer.readLongEndian(bytes, pos, true);
                pos += 8;
                break;
            case 1537:
                pos += 4;
                node.sortIndex = ReadBuffer.readInt(bytes, pos);
                pos += 4;
                break;
            case 1504://描述
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                node.desc = new String(bytes, pos, len);
                pos += len;
                break;
            case 1598:
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                node.subtitle = new String(bytes, pos, len);
                pos += len;
                break;
            case 1599:
                // Reads one byte after the length and moves on by 1, so it relies on the declared
                // length being 1.
                pos += 4;
                node.flag = bytes[pos];
                pos += 1;
                break;
            case 1600:
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                node.setRecommend(new String(bytes, pos, len));
                pos += len;
                break;
            default:
                len = ReadBuffer.readIntEndian(bytes, pos, true);
                pos += 4;
                checkLength(bytes, pos, len);
                pos += len;
                break;
            }
        }
        return node;
    }
}
