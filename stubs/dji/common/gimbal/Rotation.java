/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): a gimbal rotation, as angles
 * or as speeds in degrees per second, over a time in seconds.
 */
package dji.common.gimbal;

public class Rotation {
    private final RotationMode mode;
    private final float pitch;
    private final float roll;
    private final float yaw;
    private final double time;

    private Rotation(Builder builder) {
        mode = builder.mode;
        pitch = builder.pitch;
        roll = builder.roll;
        yaw = builder.yaw;
        time = builder.time;
    }

    public RotationMode getMode() {
        return mode;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    public double getTime() {
        return time;
    }

    public static class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        /**
         * An axis left unset stays 0 in this stub, unlike the SDK, whose builder starts each axis
         * at Rotation.NO_ROTATION so that axis is not moved.
         */
        private float pitch;
        private float roll;
        private float yaw;
        private double time;

        public Builder mode(RotationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder roll(float roll) {
            this.roll = roll;
            return this;
        }

        public Builder yaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Builder time(double time) {
            this.time = time;
            return this;
        }

        public Rotation build() {
            return new Rotation(this);
        }
    }
}
