/*
 * One comment entry, built either from a server response item or from local values, that is also a
 * Condition. It replaces Condition's key-based equality with equality by time and user, and
 * hashCode follows the same fields. So two comments by the same user at the same time count as one
 * in lists and sets. getTime renders the stored time for display, and getLabel joins it with the
 * user name.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.protocol.base.entry.CommentListResponseItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class CommentInfo extends Condition implements Serializable{

	public String title;
	public String appVersion;
	public int index;

	public String user;
	private long time;
	public byte rating;
	public String txt;
	
	public byte[] voiceData;
	public String voiceDuration;
	public byte commentType;
	public String voiceMd5 = "";
	public boolean hasVoice;
	public long voiceLength;

	/**
	 * Takes all comment values from the response item; title and hasVoice are not set here.
	 */
	public CommentInfo(int index, CommentListResponseItem pack) {
		this.index =index ;
		this.appVersion = pack.getAppVersion();
		this.user = pack.getUser();
		this.time = pack.getTime();
		this.rating = pack.getRating();
		this.txt = pack.getContent();
		this.commentType = pack.getCommentType();
		this.voiceData = pack.getVoiceTxt();
		this.voiceDuration = pack.getVoiceDuring();
		this.voiceMd5 = pack.getVoiceMD5();
	}
	
	/**
	 * Local entries get time 0; commentType, title and hasVoice keep their defaults and voiceMd5
	 * stays the empty string.
	 */
	public CommentInfo(int local_index,String appVersion,String user,byte rating,String txt,byte[] voiceData,String voiceDuration){
		
		this.index = local_index;
		this.appVersion  = appVersion;
		this.user = user;
		this.time = 0;
		this.rating = rating;
		this.txt = txt;
		this.voiceData  = voiceData;
		this.voiceDuration = voiceDuration;
		
		
	}
	

	/**
	 * Reads two string resources through StoreInfo's context, so that context must be available
	 * when this runs.
	 */
	public CommentInfo() {
		title = StoreInfo.getContext().getString(R.string.comment_write);
		appVersion = StoreInfo.getContext().getString(R.string.comment_local);
	}

	/**
	 * Only time and user are compared; rating, text, voice data and the inherited key are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CommentInfo other = (CommentInfo) obj;
		if (time != other.time) {
			return false;
		}
		if (user == null) {
			if (other.user != null) {
				return false;
			}
		} else if (!user.equals(other.user)) {
			return false;
		}
		return true;
	}

	public String getLabel() {
		return user + " " + getTime();
	}

	public String getTime() {
		// time is read as epoch milliseconds and formatted in the default time zone and locale,
		// with a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(time));
	}

	public String getTxt() {
		return txt;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Mixes the same two fields that equals compares; e.g. time 0 and a null user give 31 * 31 =
	 * 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (time ^ (time >>> 32));
		result = prime * result + ((user == null) ? 0 : user.hashCode());
		return result;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTxt(String strTxt) {
		this.txt = strTxt;
	}

	public void setUser(String strUser) {
		this.user = strUser;
	}

	@Override
	public String toString() {
		return "CommentInfo [user=" + user + ", time=" + time + ", rating=" + rating + ", txt=" + txt + "]";
	}

}
