/*
 * Menu answer from the server: a MenuFrame, a frame URL string and a default index defIdx. frame
 * and frameUrl start null and defIdx starts at 0, so an object built without them keeps these
 * values.
 */
package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

public class MenuResponse extends BaseResponse {
	@TLVAttribute(tag = 40420010)
	private MenuFrame frame = null;
	
	@TLVAttribute(tag = 40410010)
	private String frameUrl = null;
	
	@TLVAttribute(tag = 1617)
	private int defIdx = 0;

	public MenuFrame getFrame() {
		return frame;
	}

	public void setFrame(MenuFrame frame) {
		this.frame = frame;
	}

	public String getFrameUrl() {
		return frameUrl;
	}

	public void setFrameUrl(String frameUrl) {
		this.frameUrl = frameUrl;
	}

	public int getDefIdx() {
		return defIdx;
	}

	public void setDefIdx(int defIdx) {
		this.defIdx = defIdx;
	}
}
