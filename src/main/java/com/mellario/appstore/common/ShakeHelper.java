/*
 * Detects shakes from accelerometer events and vibrates the device, keeping one shared instance
 * that reads its services from the application context. onSensorChanged treats any axis beyond 15
 * as a shake, ignores shakes that come within interval milliseconds of the last one, and asks the
 * registered listener whether to vibrate for 500 ms. The listener and interval are set through
 * setters before events arrive.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

import com.mellario.appstore.StoreInfo;

/**
 * 摇一摇
 */
public final class ShakeHelper implements SensorEventListener {
    /** 摇一摇震动数据监听器 */
    public interface OnSensorChangedListener{
        boolean shouldVibrate();
    }

    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    private static ShakeHelper instance = null;
    
    /**
     * The application context from StoreInfo gives the sensor and vibrator services used by the
     * constructor.
     */
    private Context context = StoreInfo.getContext();
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private Sensor accelerometer;
    /** 最后检测到摇一摇的时间 */
    private long lastShakeTime;
    /** 摇一摇的时间间隔（毫秒） */
    private long interval = 2000;
    /** 感应器状态改变监听器 */
    private OnSensorChangedListener listener;

    public static ShakeHelper getInstance() {
        if (instance == null) {
            synchronized (ShakeHelper.class) {
                if (instance == null) {
                    instance = new ShakeHelper();
                }
            }
        }
        return instance;
    }
    
    private ShakeHelper() {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    
    /**
     * @return 摇一摇的时间间隔（毫秒）
     */
    public long getInterval() {
        return interval;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Empty Method
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            // Accelerometer values are in m/s²; gravity alone is about 9.8, so a phone at rest
            // stays under the 15 threshold on every axis.
            if (Math.abs(values[0]) > 15 || Math.abs(values[1]) > 15 
                    || Math.abs(values[2]) > 15) {
                // With the default 2000 ms, after a shake at 10,000 ms one at 11,500 is ignored
                // and one at 12,000 is accepted.
                if (SystemClock.uptimeMillis() - lastShakeTime >= interval) {
                    if (listener != null && listener.shouldVibrate()) {
                        vibrator.vibrate(500);
                    }
                    // The time is recorded even when no vibration happens, so the interval limits
                    // every detected shake.
                    lastShakeTime = SystemClock.uptimeMillis();
                }
            }
        }
    }
    
    public void setOnSensorChangedListener(OnSensorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * @param interval 摇一摇的时间间隔（毫秒）
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }
}
