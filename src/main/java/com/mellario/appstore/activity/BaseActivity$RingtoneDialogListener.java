package com.mellario.appstore.activity;

import com.mellario.appstore.R;
import com.mellario.appstore.common.RingUtils;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.user.action.log.Logger;

/**
 * Callback for the ringtone preference choice; ringtonePath is the file saved as the tone.
 */
class BaseActivity$RingtoneDialogListener implements PrefActivity.PrefCallback {
       final BaseActivity activity;
       String ringtonePath;
       
       public BaseActivity$RingtoneDialogListener(BaseActivity activity, String ringtonePath) {
    	   this.activity = activity;
    	   this.ringtonePath = ringtonePath;
       }
       
        /**
         * obj must be a decimal integer string; anything else makes parseInt throw before the tone
         * is saved.
         */
        @Override public final void onPrefChanged(String key, String obj) {
            // 0 = ringtone, otherwise sms tone
            int idx = Integer.parseInt(obj);
            
            RingUtils.saveAsRingtone(ringtonePath, idx);
            byte appType = activity.appItem.appType;
        	
            String content;
        	if (idx == 0) {
        		content = activity.getString(R.string.set_to_ring);
        	} else {
        		content = activity.getString(R.string.set_to_sms);
        	}
        	ToastUtil.showOnUiThread(content);
        	int algId = activity.appItem.algId;
        	new Logger(9).setId(algId)
        	.setAppState(2)
        	.setReserve(Integer.valueOf(activity.appItem.reserveValue))
        	.setReserve2(Integer.valueOf(idx + 1))
        	.report();
        }
    }
