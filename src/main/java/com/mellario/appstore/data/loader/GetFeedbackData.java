/*
 * Fetches earlier feedback messages and their replies for the device. getRequestBean asks for a
 * range of entries from the condition's offset and count. parseResponse walks the raw reply as
 * nested tag-length-value records: top-level records tagged 3000 hold records tagged 600.
 * parseFeedBack turns each of those into a FeedBackBean from its own inner records. The resulting
 * list is stored on the response only when its response code is 2000.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.loader.entry.GetFeedbackRequest;
import com.mellario.appstore.data.loader.entry.GetFeedbackResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetFeedbackData extends AbsReqData {

    FeedbackCondition condition = null;

    public GetFeedbackData(FeedbackCondition condition) {
        this.condition = condition;
    }

    @Override
    public final void parseResponse(byte[] data, AbsInPacket r) {
        GetFeedbackResponse getFeedbackResponse = (GetFeedbackResponse) r;
        if (getFeedbackResponse.getRespCode() == 2000) {
            int remain = data.length;
            List<FeedBackBean> list = new ArrayList<FeedBackBean>();

            // Parsing starts at byte 12, and each record header is a 4-byte tag then a 4-byte
            // length; e.g. with 40 bytes, a header at 12 puts the body at 20, and a length of 20
            // fits exactly up to 40.
            int index = 12;
            while (index < remain) {
                if (remain - index < 8) {
                    break;
                }
                int tag = ReadBuffer.readInt(data, index);
                index += 4;
                int len = ReadBuffer.readInt(data, index);
                index += 4;
                // A negative length, or one that runs past the end, stops parsing and keeps what
                // was collected so far instead of reading out of bounds.
                if (len < 0 || len > remain - index) {
                    break;
                }
                switch (tag) {
                    case 3000:
                        // index jumps past the whole 3000 record first and cirIndex scans within
                        // it, so the outer loop resumes after the record whatever the inner loop
                        // does.
                        int cirIndex = index;
                        index += len;
                        while (cirIndex < index) {
                            if (index - cirIndex < 8) {
                                break;
                            }
                            int f_tag = ReadBuffer.readInt(data, cirIndex);
                            cirIndex += 4;
                            int f_len = ReadBuffer.readInt(data, cirIndex);
                            cirIndex += 4;
                            if (f_len < 0 || f_len > index - cirIndex) {
                                break;
                            }
                            switch (f_tag) {
                                case 600:
                                    FeedBackBean fBean = parseFeedBack(data, cirIndex, f_len);
                                    // parseFeedBack returns a new bean in every case, so each 600
                                    // record adds one, even when none of its fields were
                                    // recognised.
                                    if (fBean!=null) {
                                        list.add(fBean);
                                    }
                                    break;
                            }
                            cirIndex += f_len;
                        }
                        break;
                    default:
                        // 跳过其他标签的数据
                        index += len;
                        break;
                }
            }
            getFeedbackResponse.setFeedBacks(list);
        }
    }

    @Override
    public String getProtocolUrl() {
        return "/appLog/downloadFeedback";
    }

    @Override
    public AbsOutPacket getRequestBean() {
        GetFeedbackRequest feedbackRequest = new GetFeedbackRequest();
        feedbackRequest.setSessionId(Constants.sessionId);
        feedbackRequest.setImei(PhoneInfo.imei);
        feedbackRequest.setContact(condition.contact);
        feedbackRequest.setStartOffset(condition.offset);
        // The end offset is offset plus count; e.g. offset 20 and count 10 request 20 to 30.
        feedbackRequest.setEndOffset(condition.offset + condition.count);
        return feedbackRequest;
    }

    @Override
    public Class<?> getResponseClazz() {
        return GetFeedbackResponse.class;
    }

    private static FeedBackBean parseFeedBack(byte[] data, int index, int maxLen) {
        FeedBackBean feedBackBean = new FeedBackBean();
        // maxLen becomes an absolute end position, so the record spans from index to index plus
        // its length.
        maxLen += index;
        while (index < maxLen) {
            if (maxLen - index < 8) {
                break;
            }
            int tag = ReadBuffer.readInt(data, index);
            index += 4;
            int len = ReadBuffer.readInt(data, index);
            index += 4;
            if (len < 0 || len > maxLen - index) {
                break;
            }
            // A failure decoding one field is printed and skipped; the loop still advances by len
            // to the next field.
            try {
                switch (tag) {
                    case 4511:
                        feedBackBean.question = new String(data, index, len, "utf-8");
                        break;
                    case 4512:
                        feedBackBean.reply = new String(data, index, len, "utf-8");
                        break;
                    case 4513:
                        // The value read is passed to Date as milliseconds and then formatted as
                        // text.
                        long time = ReadBuffer.readLongEndian(data, index, true);
                        feedBackBean.time = DateUtils.formatDateTime(new Date(time));
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            index +=len;
        }
        return feedBackBean;
    }

}
