/*
 * Turns accelerometer and magnetometer readings into a compass heading and rotates an arrow view
 * toward the qibla. After start() registers this listener for both sensors, each onSensorChanged
 * call smooths the new reading into gravity or geomagnetic. It then rebuilds the rotation matrix
 * from both vectors and converts its yaw into a 0 to 360 degree azimuth. Finally it notifies the
 * optional listener and rotates the arrow. stop() unregisters the listener; qiblaAngle and
 * arrowView are public fields that the caller sets, and readings before arrowView is set only
 * update azimuth.
 */
package com.galvinex.solat.parytime.ui.qiblat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

public class QiblaCompass implements SensorEventListener {
    private long lastUpdateTime = 0;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Smoothed sensor vectors start at zero, so they need many samples before they approach real
     * readings and the heading settles.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    private float[] orientation = new float[3];

    private float azimuth = 0f;
    private float previousAzimuth = 0f;

    private AzimuthListener azimuthListener;

    private boolean running = false;

    public float qiblaAngle = 0;

    public View arrowView = null;

    public QiblaCompass(Context context){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start(){
        running = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        running = false;
        sensorManager.unregisterListener(this);
    }

    private void updateArrow(){
        if (arrowView == null) return;

        // Negating the heading counter-rotates the arrow against the device turn; for example
        // azimuth 90 and qiblaAngle 292 give a rotation of 202 degrees.
        arrowView.setRotation(-azimuth + qiblaAngle);
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this){
            // calculate moving average for accelerometer
            // formula ;
            // Amn = Amn-1 * alpha + (1 - alpha) * event.values[]
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Exponential moving average with weight 0.97 on the old value: an old 9.0 and a
                // new reading of 10.0 give 9.0*0.97 + 0.03*10.0 = 9.03.
                gravity[0] = gravity[0] * .97f + (1 - .97f) * event.values[0];
                gravity[1] = gravity[1] * .97f + (1 - .97f) * event.values[1];
                gravity[2] = gravity[2] * .97f + (1 - .97f) * event.values[2];
            }

            // calculate moving average for magnetometer
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic[0] = geomagnetic[0] * .97f + (1 - .97f) * event.values[0];
                geomagnetic[1] = geomagnetic[1] * .97f + (1 - .97f) * event.values[1];
                geomagnetic[2] = geomagnetic[2] * .97f + (1 - .97f) * event.values[2];
            }

            // getRotationMatrix returns false when no rotation can be derived, for example near
            // free fall; then azimuth, the listener and the arrow all keep their last state.
            if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
                SensorManager.getOrientation(rotationMatrix, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]);
                // The yaw from toDegrees lies in -180..180; adding 360 and taking the remainder
                // maps it into 0..360, so -30 becomes 330.
                azimuth = (azimuth + 360) % 360;

                if (azimuthListener != null)
                    azimuthListener.onAzimuthChanged(azimuth);

                updateArrow();
            }
        }
    }

    public interface AzimuthListener{
        public void onAzimuthChanged(float azimuth);
    }
}
