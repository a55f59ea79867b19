/*
 * Downloads the feedback already submitted from this device and parses it out of the raw reply.
 * getRequestBean sends the IMEI, the contact text and an offset window from the FeedbackCondition.
 * On response code 2000, handleResponse walks the buffer as tag-length records, collects tag-600
 * records found inside tag-3000 blocks through parseFeedBack, and stores the list on the response.
 */
package com.mellario.appstore.data.protocol.base;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.protocol.base.entry.GetFeedbackRequest;
import com.mellario.appstore.data.protocol.base.entry.GetFeedbackResponse;
import com.mellario.commons.codec.bean.AbsInPacket;
import com.mellario.commons.codec.bean.AbsOutPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetFeedbackData extends AbsReqData {

	FeedbackCondition condition = null;

	public GetFeedbackData(FeedbackCondition condition) {
		this.condition = condition;
	}

	@Override
	public String getProtocolUrl() {
		return "/appLog/downloadFeedback";
	}

	@Override
	public AbsOutPacket getRequestBean() {
		GetFeedbackRequest requestBean = new GetFeedbackRequest();
		requestBean.setSessionId(this.getSessionId());
		requestBean.setImei(PhoneInfo.imei);
		requestBean.setContact(this.condition.content);
		requestBean.setStartOffset(this.condition.start);
		// The window ends at start plus offset: start 20 with offset 10 gives 20 to 30.
		requestBean.setEndOffset(this.condition.start + this.condition.offset);
		return requestBean;
	}

	@Override
	public Class<?> getResponseClazz() {
		return GetFeedbackResponse.class;
	}

	@Override
	public final void handleResponse(byte[] buffer, AbsInPacket paket) {
		GetFeedbackResponse response = (GetFeedbackResponse) paket; 
		// Any other code leaves the response's feedback list unset.
		if (response.getRespCode() == 2000) {
			int len = buffer.length;
			List<FeedBackBean> feedbacks = new ArrayList<FeedBackBean>();

			// Parsing begins at byte 12, so the first 12 bytes are not read here. Each record is
			// an int tag, an int length, then that many body bytes.
			int index = 12;
			while (index >= 0 && len - index >= 8) {
				int tag = ReadBuffer.readInt(buffer, index);
				int length = ReadBuffer.readInt(buffer, index + 4);
				index = index + 4 + 4;
				// A length that is negative or runs past the buffer ends parsing, and the records
				// read so far are kept.
				if (length < 0 || length > len - index) {
					break;
				}
				if (tag == 3000) {
					// feedback 
					length = index + length;
					while (length - index >= 8) {
						int tmpTag = ReadBuffer.readInt(buffer, index);
						int tmpLen = ReadBuffer.readInt(buffer, index + 4);
						index = index + 4 + 4;
						// A bad nested length drops the rest of this block and resumes at its end.
						if (tmpLen < 0 || tmpLen > length - index) {
							index = length;
							break;
						}
						if (tmpTag == 600) {
							FeedBackBean fb = parseFeedBack(buffer, index, tmpLen);
							if (fb != null) {
								feedbacks.add(fb); 
							}
						}
						index = index + tmpLen;
					}
					// Realigns to the block end even when the nested records did not fill it
					// exactly.
					index = length;
					continue;
				}

				// For tag 3000, index has already moved to the block end above; other
				// tags skip their body.
				index = index + length;
			}
			response.setFeedBacks(feedbacks);
		}
	}

	/**
	 * Reads one feedback body of len bytes starting at start. Out-of-range bounds return an empty
	 * bean, unknown tags are skipped, and a malformed length stops reading with the fields filled
	 * so far.
	 */
	private static FeedBackBean parseFeedBack(byte[] buffer, int start, int len) {
		FeedBackBean fb = new FeedBackBean();
		int index = start;
		int endIndex = start + len;
		if (start < 0 || len < 0 || endIndex > buffer.length) {
			return fb;
		}
		while (endIndex - index >= 8) {
			int tag = ReadBuffer.readInt(buffer, index);
			int length = ReadBuffer.readInt(buffer, index + 4);
			index = index + 4 + 4;
			if (length < 0 || length > endIndex - index) {
				break;
			}
			switch (tag) {
			case 4511 :
				try {
					// Tags 4511 and 4512 carry UTF-8 text for key and value, and 4513 carries a
					// long timestamp that is formatted into extra. Decoding failures are printed
					// and leave that field unset.
					fb.key = new String(buffer, index, length, "utf-8");
				} catch (Exception exe) {
					exe.printStackTrace();
				}
				break;
			case 4512 :
				try {
					fb.value = new String(buffer, index, length, "utf-8");
				} catch (Exception exe) {
					exe.printStackTrace();
				}
				break;
			case 4513 :
				try {
					Date date = new Date(ReadBuffer.readLong(buffer, index, true));
					fb.extra = DateUtils.formatDateDefault(date);
				} catch (Exception exe) {
					exe.printStackTrace();
				}
				break;
			default :
				break;
			}

			index = index + length;
		}

		return fb;
	}
}
