/*
 * Interface for the IMU's acceleration range, rotation range and filtering flag. Its two enums
 * pair each range with its numeric factor and its byte code, and fromByte turns a code back into
 * the matching constant.
 */
package com.sybevan.kamigami2.managers.robot.models;

public interface IMUConfig {

    AccelerationScale getAccelerationScale();

    RotationScale getRotationScale();

    boolean isIMUFiltered();

     enum RotationScale {
        ROTATION_SCALE_125DPS(125, (byte) 0x04),
        ROTATION_SCALE_250DPS(250, (byte) 0x03),
        ROTATION_SCALE_500DPS(500, (byte) 0x02),
        ROTATION_SCALE_1000DPS(1000, (byte) 0x01),
        ROTATION_SCALE_2000DPS(2000, (byte) 0x00);

        private final int factor;
        private final byte code;

        RotationScale(int factor, byte code) {
            this.factor = factor;
            this.code = code;
        }

        public byte getCode() {
            return code;
        }

        public int getFactor() {
            return factor;
        }

        /**
         * Codes run opposite to range, from 4 for 125 dps down to 0 for 2000 dps. Any unknown byte
         * falls back to 2000 dps, the same as code 0, and fromByte(x.getCode()) returns x for each
         * constant.
         */
        public static RotationScale fromByte(byte code) {
            switch (code) {
                case 4:
                    return ROTATION_SCALE_125DPS;
                case 3:
                    return ROTATION_SCALE_250DPS;
                case 2:
                    return ROTATION_SCALE_500DPS;
                case 1:
                    return ROTATION_SCALE_1000DPS;
                case 0:
                    return ROTATION_SCALE_2000DPS;
                default:
                    return ROTATION_SCALE_2000DPS;
            }
        }
    }


     enum AccelerationScale {
        ACCELERATION_SCALE_2G(2, (byte) 0x03),
        ACCELERATION_SCALE_4G(4, (byte) 0x05),
        ACCELERATION_SCALE_8G(8, (byte) 0x08),
        ACCELERATION_SCALE_16G(16, (byte) 0x0C);

        private final int factor;
        private final byte code;

        AccelerationScale(int factor, byte code) {
            this.factor = factor;
            this.code = code;
        }

        public int getFactor() {
            return factor;
        }

        public byte getCode() {
            return code;
        }

        /**
         * Only 3, 5, 8 and 12 (0x0C) are recognised, matching the codes above. Anything else,
         * including 0, yields the 2G scale, whereas unknown rotation codes yield the widest range.
         */
        public static AccelerationScale fromByte(byte scale) {
            switch (scale) {
                case 3:
                    return ACCELERATION_SCALE_2G;
                case 5:
                    return ACCELERATION_SCALE_4G;
                case 8:
                    return ACCELERATION_SCALE_8G;
                case 12:
                    return ACCELERATION_SCALE_16G;
                default:
                    return ACCELERATION_SCALE_2G;
            }
        }
    }


}
