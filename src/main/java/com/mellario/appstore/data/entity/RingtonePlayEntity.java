/*
 * Tracks, in static volatile fields, which ringtone item is playing and its state code. It offers
 * checks against either a given code or the current state. stopPlaying resets the playing item's
 * view and media and clears the id and state. Only stopPlaying is synchronized; the other setters
 * each write their fields without locking.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.itemview.factory.item.RingtoneItem;

/**
 * 铃声状态判断
 */
public final class RingtonePlayEntity {
  
    public static volatile int playingId = -1;         // 播放对象的id
    public static volatile int playState = 0;          // 播放状态，0默认|1加载中|2播放中
    public static volatile RingtoneItem playingItem = null;// 播放对象

    public static boolean isReadyCode(int state) {
        return 0 == state;
    }

    public static boolean isLoadingCode(int state) {
        return 1 == state;
    }

    public static boolean isPlayCode(int state) {
        return 2 == state;
    }

    public static boolean isReadyState() {
        return 0 == playState;
    }

    public static boolean isLoadingState() {
        return 1 == playState;
    }

    public static boolean isPlayState() {
        return 2 == playState;
    }

    public static boolean isCurrentPlaying(int id) {
        // -1 means no id, so asking about -1 returns false even while playingId is -1.
        return (id == playingId) && -1 != playingId;
    }

    public static int getPlayStateOf(int id) {
        // Other ids always report 0. With playingId 7 in state 2, id 7 gives 2 and id 8 gives 0.
        return (id == playingId) && -1 != playingId ? playState : 0;
    }

    public synchronized static void stopPlaying() {
        // The steps run in order: stop the frame animation, move the view state to 0, reset
        // progress and state, then pause through MediaTress. playingItem itself is not cleared, so
        // a later call repeats these steps on the same item.
        if (null != playingItem) {
            playingItem.stopFrameAnimation(true);
            playingItem.updateState(playingItem.state, 0, true);
            playingItem.holder.progress = 0;
            playingItem.state = 0;
            MediaTress.attach(playingItem).pause();
        }
        playingId = -1;
        playState = 0;
    }

    // 设置play的状态
    public static void setPlayState(RingtoneItem item) {
        // playingId is left untouched, so isCurrentPlaying depends on playingId having been set
        // separately.
        playState = 2;
        playingItem = item;
    }

    // 清除当前播放的id
    public static void clearPlayingId() {
        playingId = -1;
    }

    // 重置play状态
    public static void resetPlayState() {
        playState = 0;
    }
}
