package com.mellario.appstore.data.protocol.base.entry;

import com.mellario.commons.codec.bean.tlv.annotation.TLVAttribute;

/**
 * Welcome-list reply; app entries come in two parallel lists, baseData and expendData, linked by
 * appid.
 */
public class WelcomeListItemResponse extends BaseResponse {

	/**
	 * 响应码
	 */
	@TLVAttribute(tag = 1)
	private int respCode;

	/**
	 * 列表号
	 */
	@TLVAttribute(tag = 1500)
	private int listID;
	
	/**
	 * 列表拥有应用个数
	 */
	@TLVAttribute(tag = 1523)
	private int listNums;
	
	/**
	 * 扩展数据
	 */
	@TLVAttribute(description="扩展数据",tag = 1608)
	private WelcomeListItemExpendData expendData;
	
	/**
	 * 基本数据
	 */
	@TLVAttribute(tag = 1607)
	private WelcomeListBaseData baseData;	
	
	/**
	 * 列表类型
	 */
	@TLVAttribute(tag = 1545)
	private byte listType;
	
	/**
	 * 列表子类型
	 */
	@TLVAttribute(tag = 1604)
	private byte listSubType;
	
	/**
	 * 列表推荐理由
	 */
	@TLVAttribute(tag=1600)
	private String recommStr;
	
	/**
	 * 展现形式
	 */
	@TLVAttribute(tag=1605)
	private byte listShowType;
	
	/**
	 * 列表间隔时间
	 */
	@TLVAttribute(tag=1635)
	private int listSpaceTime;
	
	/**
	 * 等级控制
	 */
	@TLVAttribute(tag=1637)
	private byte listShowLever;

	public int getListSpaceTime() {
		return listSpaceTime;
	}

	public void setListSpaceTime(int listSpaceTime) {
		this.listSpaceTime = listSpaceTime;
	}

	public byte getListShowLever() {
		return listShowLever;
	}

	public void setListShowLever(byte listShowLever) {
		this.listShowLever = listShowLever;
	}

	@Override
	public int getRespCode() {
		return respCode;
	}

	@Override
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * @return the listID
	 */
	public int getListID() {
		return listID;
	}

	/**
	 * @param listID the listID to set
	 */
	public void setListID(int listID) {
		this.listID = listID;
	}

	/**
	 * @return the listNums
	 */
	public int getListNums() {
		return listNums;
	}

	/**
	 * @param listNums the listNums to set
	 */
	public void setListNums(int listNums) {
		this.listNums = listNums;
	}

	/**
	 * @return the expendData
	 */
	public WelcomeListItemExpendData getExpendData() {
		return expendData;
	}

	/**
	 * @param expendData the expendData to set
	 */
	public void setExpendData(WelcomeListItemExpendData expendData) {
		this.expendData = expendData;
	}
	
	/**
	 * @return the baseData
	 */
	public WelcomeListBaseData getBaseData() {
		return baseData;
	}

	/**
	 * @param baseData the baseData to set
	 */
	public void setBaseData(WelcomeListBaseData baseData) {
		this.baseData = baseData;
	}
	
	/**
	 * @return the listType
	 */
	public byte getListType() {
		return listType;
	}

	/**
	 * @param listType the listType to set
	 */
	public void setListType(byte listType) {
		this.listType = listType;
	}

	/**
	 * @return the listSubType
	 */
	public byte getListSubType() {
		return listSubType;
	}

	/**
	 * @param listSubType the listSubType to set
	 */
	public void setListSubType(byte listSubType) {
		this.listSubType = listSubType;
	}

	/**
	 * @return the recommStr
	 */
	public String getRecommStr() {
		return recommStr;
	}

	/**
	 * @param recommStr the recommStr to set
	 */
	public void setRecommStr(String recommStr) {
		this.recommStr = recommStr;
	}

	/**
	 * @return the listShowType
	 */
	public byte getListShowType() {
		return listShowType;
	}

	/**
	 * @param listShowType the listShowType to set
	 */
	public void setListShowType(byte listShowType) {
		this.listShowType = listShowType;
	}
}
