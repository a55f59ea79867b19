/*
 * Describes one request: its type (mType), path, paging range (start, offset) and the list of
 * nodes it refers to. Each instance gets its own key from a static counter at construction. equals
 * and hashCode use that key plus mType, so two conditions match only if they share a key, which
 * setKey can arrange. getKey(index) turns the node at an index into a cache key, falling back to
 * the condition's own key. It also listens for dialog cancellation and records it in isCanceled.
 */
package com.mellario.appstore.data.entity;

import android.content.DialogInterface;

import com.mellario.appstore.download.DownloadInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 条件对象的基本类. 用于描述一次请求所需要的参数与条件
 * <p>各请求自行继承使用
 * 
 */
public class Condition implements DialogInterface.OnCancelListener, Serializable {
	public static final long serialVersionUID = 1L;

	public String   mPath;
	public String   mLastPath;
	
	/** 图标显示样式（分页显示和画廊显示），由调用者设置 */
	public int mGalleryType = -1;

	/** 图片查看状态下的开始索引，默认为0 */
	public int  start;
	/** 图片查看状态下的长度*/
	public int  offset = 1;

	public boolean isBigIcon;

	public Object tag;

	public static final byte    CONDITION_TYPE_PRODUCT_TEXT           = -1;
	public static final byte    CONDITION_TYPE_SEARCH_TEXT            = 0;
	public static final byte    CONDITION_TYPE_PREVIEW_ICON           = 1;
	public static final byte    CONDITION_TYPE_RECOMD_TEXT            = 3;
	public static final byte    CONDITION_TYPE_COMMENT_TEXT            = 4;
	public static final byte    CONDITION_TYPE_NODEAPP_ICON           = 5;
	public static final byte    CONDITION_TYPE_NODEAPP_TEXT           = 6;

	public static final byte    CONDITION_TYPE_FEEDBACK_TEXT        = 7;
	public static final byte    CONDITION_TYPE_DAYWONDFUL_PAGE        = 8;
	public static final byte    CONDITION_TYPE_DAYWONDFUL_TEXT        = 9;
	public static final byte    CONDITION_TYPE_WEBVIEW_CONTENT         = 10;
	
	/** 请求类型 **/
	public byte                 mType                           = -1;

	/** 请求引用的节点 **/
	public List<?> nodes;

	public String               reserve;
	

	/**
	 * Keys run "key:0", "key:1" and so on in construction order; the counter is a plain static int
	 * shared by all subclasses.
	 */
	private String              key                             = "key:" + idx++;
	static int                  idx;

	public Condition() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requiring the exact same class keeps, say, a FeedbackCondition from equaling a plain
		// Condition with the same key and type.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Condition other = (Condition) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}

		if (mType != other.mType) {
			return false;
		}

		return true;
	}

	public String getKey() {
		return key;
	}

	public String getSubKey() {
		return getKey(this.start);
	}

	/**
	 * Returns the node's item key for a DownloadInfo, passing isBigIcon, or the node's toString
	 * for other types. It falls back to this condition's own key when nodes is null or empty, the
	 * element is null, or any other exception, such as an index out of range, is caught.
	 */
	public String getKey(int index) {
		String result = key;
		if ((nodes != null) && (nodes.size() > 0)) {
			Object obj = null;

			try {
				obj = nodes.get(index);
				if (obj != null) {
					if (obj instanceof DownloadInfo) {
						result = ((DownloadInfo) obj).getItemKey(isBigIcon);
					} else {
						result = obj.toString();
					}
				}
			} catch (ClassCastException e) {
				result = obj.toString();
			} catch (Exception e) {
			}

		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + mType;
		return result;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		// With no nodes the sub-key is the plain key, so a condition with key "key:3" prints as
		// "key:key:3".
		return "key:" + getSubKey();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only sets the flag; nothing in this class clears it again.
		this.isCanceled = true;

	}

	public boolean isCanceled;

	/**
	 * Joins the non-blank parts with ':' and drops the trailing separator; ("a", " ", "b") gives
	 * "a:b", all-blank parts give an empty path, and a null array leaves mPath unchanged.
	 */
	public void setPath(String ... strPaths) {
		if (strPaths != null) {
			StringBuilder sb = new StringBuilder();
			for (String strPath : strPaths) {
				if (StringUtils.isNotBlank(strPath)) {
					sb.append(strPath);
					sb.append(":");
				}
			}
			// A single part "x" leaves "x:" of length 2, so the colon is removed to give "x".
			if(sb.length() >1){
				sb.deleteCharAt(sb.length()-1);
			}
			mPath = sb.toString();
		}
	}
}
