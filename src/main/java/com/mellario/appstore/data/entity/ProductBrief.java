/*
 * App detail data carried as a Condition. Equality depends only on name, file size and version
 * name, and getAppSize turns the byte count into a short K or M label.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.download.DownloadInfo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class ProductBrief extends Condition{
	private static final long serialVersionUID = 1L;
	public int appId;
	public String appName;
	public String appPackageName;
	public int appFileSize;
	public String appDescrible;
	public String appReleaseTime;
	public int appAuthorId;
	public String appAuthorName;
	public byte isSafe;
	public byte isFree;
	public int appCommentNums;
	public byte appCommentStars;
	public int appVersionCode;
	public String appVersionName;
	public int appDownloadTimes;
	
	public List<String> thumbKey;
	public List<String> thumbSmallKey;
	public List<DownloadInfo> recommandApps;
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProductBrief other = (ProductBrief) obj;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (appFileSize != other.appFileSize)
			return false;
		if (appVersionName == null) {
			if (other.appVersionName != null)
				return false;
		} else if (!appVersionName.equals(other.appVersionName))
			return false;
		return true;
	}

	/**
	 * 功能说明：文件大小转化为要求的显示格式
	 */
	public String getAppSize() {
		String conversionFileSize = null;
		double size = appFileSize;
		// Sizes from 1,024,000 to 1,048,576 bytes are forced to "1.0M", because in K they would
		// need four digits.
		if (1.024E6 <= size && size <= 1.048576E6) {
			conversionFileSize = "1.0M";
		} else {
			float change = 0;
			// Sizes up to 1,048,576 bytes are shown in K (divided by 1024) and larger ones in M
			// (divided by 1,048,576).
			if (size <= 1.048576E6) {
				change = 1024;
			} else {
				change = 0;
			}
			double drop1 = 0 != change ? 1024 : 1.048576E6;
			String unit = 0 != change ? "K" : "M";
			// MathContext(3) rounds half-up to three significant digits; for example 1,500,000
			// bytes gives 1.430... and rounds to 1.43.
			BigDecimal decimal = new BigDecimal(size / drop1).round(new MathContext(
					3));
			// A result shorter than three characters is padded with decimals. 2048 bytes gives
			// "2", so digt is 2 and the label is "2.00K". A longer result is used as is: 1,000,000
			// bytes becomes "977K" and 1,500,000 becomes "1.43M".
			int digt = 3 - decimal.toString().length();
			if (digt > 0) {
				conversionFileSize = String.format("%." + digt + "f", decimal.doubleValue()) + unit;
			} else {
				conversionFileSize = decimal + unit;
			}
		}
		return conversionFileSize;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + (int) (appFileSize ^ (appFileSize >>> 32));
		result = prime * result
				+ ((appVersionName == null) ? 0 : appVersionName.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder("["+this.appId+"]");
		sb.append("["+this.appName+"]");
		sb.append("["+this.appPackageName+"]");
		sb.append("["+this.appFileSize+"]");
		sb.append("["+this.appDescrible+"]");
		sb.append("["+this.appReleaseTime+"]");
		sb.append("["+this.appAuthorId+"]");
		sb.append("["+this.appAuthorName+"]");
		sb.append("["+this.isSafe+"]");
		sb.append("["+this.isFree+"]");
		sb.append("["+this.appCommentNums+"]");
		sb.append("["+this.appCommentStars+"]");
		sb.append("["+this.appDownloadTimes+"]");
		if(thumbKey!=null){
			for(String str:this.thumbKey){
				sb.append("["+str+"]");
			}
		}
		return sb.toString();
	}
}
