/*
 * Schedules RunnableTask jobs on one Timer and tracks each one in a concurrent map under a
 * generated id. putInto stores an entry and schedules it. dismantle(id) removes one entry and
 * cancels its task, and dismantle() does this for every entry. reputInto combines the two to swap
 * one entry for another.
 */
package com.mellario.appstore.timebomb;

import android.util.Log;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @comment 启动定时器服务
 */
public class TimeBombService implements ITimeBomb {

    private static final String TAG       = "TimeBomb";

    /**
     * The counter starts at 1 and putInto uses addAndGet, so the first id issued is 2, then 3, and
     * so on.
     */
    private final AtomicInteger AtomicId = new AtomicInteger(1);

    /** 时间项 */
    private ConcurrentMap<Integer, TimeBombEntry> bombs = null;

    /** 定时器管理类 */
    private Timer                                 timer = null;

    public TimeBombService() {
        bombs = new ConcurrentHashMap<Integer, TimeBombEntry>(10);
        timer = new Timer();

        Log.i(TAG, "已实例化TimeBombService");
    }

    @Override
    public synchronized int putInto(TimeBombEntry entry) {
        int result = -1;

        // A null entry or an entry without a task returns -1, and nothing is scheduled.
        if (null != entry && null != entry.runnable) {
            entry.id = AtomicId.addAndGet(1);
            this.bombs.put(entry.id, entry);

            if (entry.isLoop) {
                // Timer rejects a negative delay, a non-positive period, or a task that was
                // already scheduled or cancelled, and throws instead.
                this.timer.scheduleAtFixedRate(entry.runnable, entry.delay, entry.period);
            } else {
                this.timer.schedule(entry.runnable, entry.delay);
            }
            result = entry.id;
        }
        return result;
    }
    
    /**
     * @comment 删除指定的任务项
     */
    @Override
    public synchronized boolean dismantle(Integer id) {
        boolean result = false;
        
        // Returns true only when the id was registered; cancel stops any runs that have not yet
        // started.
        if (this.bombs.containsKey(id)) {
            TimeBombEntry entry = this.bombs.remove(id);
            if (null != entry) {
                try {
                    entry.runnable.cancel();
                } catch (Exception e) {
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void dismantle() {
        // Each entry is removed and cancelled through dismantle(id); clear then drops anything
        // left in the map.
        for (Map.Entry<Integer, TimeBombEntry> map : bombs.entrySet()) {
            TimeBombEntry entry = map.getValue();
            if (entry != null) {
                dismantle(entry.id);
            }
        }
        this.bombs.clear();
    }
    
    @Override
    public int reputInto(Integer id, TimeBombEntry entry) {
        // The old id is not reused; the new entry gets the next id from the counter, which is
        // returned.
        dismantle(id);
        return putInto(entry);
    }
}
