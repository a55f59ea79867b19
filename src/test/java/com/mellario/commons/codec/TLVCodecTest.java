/*
 * Checks the TLV codec against frames built by hand. Each record is a 4-byte big-endian tag, then
 * a 4-byte big-endian length, then that many value bytes; the helpers at the end build these
 * records. One test encodes a request bean through writeTo. One round-trips a response through
 * CodecUtils. The rest decode hand-made frames to check nested beans, repeated tags read as lists,
 * skipped unknown tags and the bytes left over after a cut record.
 */
package com.mellario.commons.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellario.appstore.data.protocol.base.entry.DetailRequest;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;
import com.mellario.appstore.data.protocol.base.entry.MenuChannel;
import com.mellario.appstore.data.protocol.base.entry.MenuResponse;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.data.protocol.base.entry.list.CompositeNode;
import com.mellario.commons.codec.bean.CodecUtils;
import com.mellario.commons.codec.bean.bytebean.core.DecResult;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric only for android.util.Log, which the codec logs to. */
@RunWith(RobolectricTestRunner.class)
public class TLVCodecTest {

    /**
     * The expected tags are not in ascending order (100, 2000, 2001, 2003, then 52, 75), so the
     * assertion fixes the bean's own write order. Any field left unset must write no record at
     * all.
     */
    @Test
    public void requestBeanWritesItsTaggedFieldsInOrderAndSkipsNulls() throws Exception {
        DetailRequest request = new DetailRequest();
        request.setSessionId(new byte[] {9, 8});
        request.setAppId(77);
        request.setAppVer(3);
        request.setAppPkg("a.b");
        request.setSdkVer(35);
        // networkType is a short, so its record has a length of 2, not 4.
        request.setNetworkType((short) 2);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.writeTo(body); // the bean is the HTTP entity

        assertArrayEquals(bytes(rec(100, new byte[] {9, 8}), rec(2000, i4(77)), rec(2001, i4(3)),
                rec(2003, str("a.b")), rec(52, i4(35)), rec(75, s2((short) 2))), body.toByteArray());
    }

    @Test
    public void responseRespCodeComesFirstAndASubclassTagReplacesTheInheritedOne() {
        WelcomeListItemResponse response = new WelcomeListItemResponse();
        response.setRespCode(7000);
        byte[] encoded = CodecUtils.encode(response, CodecUtils.CODEC);
        // Offset 8 is just past the first record's tag and length. This read finds 7000 only if
        // respCode is encoded first, as a 4-byte int.
        assertEquals(7000, ByteBuffer.wrap(encoded).getInt(8)); // where the raw path reads it
        assertEquals(7000, CodecUtils.decode(encoded, CodecUtils.CODEC, WelcomeListItemResponse.class).getRespCode());
    }

    @Test
    public void responseBeanDecodesNestedBeansListsAndValues() {
        // The name is two characters but six UTF-8 bytes, so its length field is 6.
        byte[] app = bytes(rec(2000, i4(5)), rec(1504, str("游戏")));
        // node2 has no 1621 record, which is why its app node is asserted null below.
        byte[] node1 = bytes(rec(1612, i4(11)), rec(1621, app));
        byte[] node2 = bytes(rec(1612, i4(12)));
        // Tags 0x5EA and 40410014 each appear twice. Every repeat adds one list element in wire
        // order, so pageUrls ends with "p2". The single byte 1 under 0xDBF reads as true.
        byte[] wire = bytes(rec(1, i4(2000)), rec(0x5DC, i4(42)), rec(0x5DD, str("v1")), rec(0x5EA, node1),
                rec(0x5EA, node2), rec(0xDBF, new byte[] {1}), rec(0x5FF, new byte[] {3, 4}),
                rec(40410014, str("p1")), rec(40410014, str("p2")));

        ListItemResponse response = CodecUtils.decode(wire, CodecUtils.CODEC, ListItemResponse.class);

        assertEquals(2000, response.getRespCode());
        assertEquals(42, response.getId());
        assertEquals("v1", response.getItemVersion());
        assertEquals(2, response.getNodeList().size());
        CompositeNode first = response.getNodeList().get(0);
        assertEquals(11, first.getNodeId());
        assertEquals(5, first.getAppNode().getAppId());
        assertEquals("游戏", first.getAppNode().getAppName());
        assertEquals(12, response.getNodeList().get(1).getNodeId());
        assertNull(response.getNodeList().get(1).getAppNode());
        assertTrue(response.isHasMore());
        assertArrayEquals(new byte[] {3, 4}, response.getMarks());
        assertEquals("p2", response.getPageUrls().get(1));
    }

    @Test
    public void unknownTagsAreSkippedAtAnyDepth() {
        // The length of tag 999999 lets the decoder step over it and still reach 1602. Its bytes
        // FF FE must come back as the signed short -2.
        byte[] channel = bytes(rec(1516, i4(3)), rec(999999, str("new field")), rec(1602, s2((short) -2)));
        byte[] frame = bytes(rec(1501, str("f9")), rec(1618, channel));
        // Unknown tag 88888 comes before the frame, so skipping its five bytes must leave the
        // decoder aligned on 40420010.
        byte[] wire = bytes(rec(1, i4(2000)), rec(88888, new byte[5]), rec(40420010, frame), rec(1617, i4(1)));

        MenuResponse response = CodecUtils.decode(wire, CodecUtils.CODEC, MenuResponse.class);

        assertEquals(1, response.getDefIdx());
        assertEquals("f9", response.getFrame().getVersion());
        MenuChannel decoded = response.getFrame().getMenus().get(0);
        assertEquals(3, decoded.getId());
        assertEquals(-2, decoded.getIconId());
    }

    @Test
    public void aTruncatedRecordStopsDecodingAndIsLeftOver() {
        // This record claims 10 value bytes, but only the 2 of "v1" follow.
        byte[] truncated = bytes(i4(0x5DD), i4(10), str("v1"));
        byte[] wire = bytes(rec(1, i4(2000)), rec(0x5DC, i4(42)), truncated);

        DecResult result = CodecUtils.CODEC.decode(CodecUtils.CODEC.getDecContextFactory()
                .createDecContext(wire, ListItemResponse.class, null, null));

        ListItemResponse response = (ListItemResponse) result.getValue();
        assertEquals(42, response.getId());
        // Records before the cut are applied. The cut record sets nothing, and hasMore is never
        // sent, so it stays false.
        assertNull(response.getItemVersion());
        assertArrayEquals(truncated, result.getRemainBytes());
        assertFalse(response.isHasMore());
    }

    /**
     * The length counts value bytes, so a frame built with rec can itself be the value of another
     * rec.
     */
    private static byte[] rec(int tag, byte[] value) {
        return bytes(i4(tag), i4(value.length), value);
    }

    /**
     * ByteBuffer is big-endian by default, so 77 becomes 00 00 00 4D.
     */
    private static byte[] i4(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] s2(short v) {
        return ByteBuffer.allocate(2).putShort(v).array();
    }

    private static byte[] str(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] bytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
