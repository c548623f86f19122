/*
 * Gives named access to a 17-byte IMU2 feature configuration buffer. Both constructors prepare the
 * buffer and then call init. init builds one group object per feature and passes each group the
 * same array along with the byte where that feature starts. Each group creates BitField objects
 * over that one array instead of keeping separate arrays.
 */
package com.sybevan.kamigami2.managers.robot.models;

import com.sybevan.kamigami2.utils.bytearray.BitField;

/**
 * Bit-field view of the 17-byte buffer for configuring the IMU2 feature set.
 */
public class IMU2Config {

    /**
     * Seventeen bytes matches the group starts in init: two-byte groups at 0, 2, 4 and 6, then
     * three-byte groups at 8, 11 and 14, the last ending at 17.
     */
    public byte[] buffer = new byte[17];

    public SigMotion motion;
    public Tap tap;
    public Orientation orientation;
    public Flat flat;
    public LowG lowg;
    public HighG highg;
    public LowMotion lowmotion;

    public IMU2Config() {
        init();
    }

    public IMU2Config(byte[] data) {
        // Copies exactly 17 bytes, so later changes to data do not reach this object. A shorter
        // array throws IndexOutOfBoundsException, and extra bytes are ignored.
        System.arraycopy(data, 0, this.buffer, 0, 17);
        init();
    }

    /**
     * Both constructors call this last, once the buffer has its contents. Every group gets the
     * same array reference and its own starting byte.
     */
    private void init() {
        this.motion = new SigMotion(this.buffer, 0);
        this.tap = new Tap(this.buffer, 2);
        this.orientation = new Orientation(this.buffer, 4);
        this.flat = new Flat(this.buffer, 6);
        this.lowg = new LowG(this.buffer, 8);
        this.highg = new HighG(this.buffer, 11);
        this.lowmotion = new LowMotion(this.buffer, 14);
    }

    public class SigMotion {
        public BitField enableX;
        public BitField enableY;
        public BitField enableZ;
        public BitField enableSignificant;
        public Any any;
        public Significant significant;

        public class Any {
            public BitField duration;
            public BitField threshold;

            Any(byte[] base, int offset) {
                this.duration = new BitField(base, offset, 2, 4);
                this.threshold = new BitField(base, offset, 8, 6);
                this.threshold.val();
            }
        }

        public class Significant {
            public BitField skip;
            public BitField proof;

            Significant(byte[] base, int offset) {
                this.skip = new BitField(base, offset, 2, 4);
                this.proof = new BitField(base, offset, 2, 6);
            }
        }

        public SigMotion(byte[] base, int offset) {
            // The two numbers after the offset run as bit count, then start bit, packed back to
            // back: four one-bit enables at bits 0-3, then two bits at 4 and eight bits at 6,
            // reaching bit 14 of this group's 16.
            this.enableX = new BitField(base, offset, 1, 0);
            this.enableY = new BitField(base, offset, 1, 1);
            this.enableZ = new BitField(base, offset, 1, 2);
            this.enableSignificant = new BitField(base, offset, 1, 3);
            // Any and Significant are both built at this group's offset with the same start bits 4
            // and 6, so their fields cover the same bits of the buffer.
            this.any = new Any(base, offset);
            this.significant = new Significant(base, offset);
        }
    }

    public class Tap {
        public BitField enableTap1;
        public BitField enableTap2;
        public BitField enableShockDuration;
        public BitField enableQuietDuration;
        public BitField threshold;
        public BitField tap2Duration;

        public Tap(byte[] base, int offset) {
            this.enableTap1 = new BitField(base, offset, 1, 0);
            this.enableTap2 = new BitField(base, offset, 1, 1);
            this.enableShockDuration = new BitField(base, offset, 1, 2);
            this.enableQuietDuration = new BitField(base, offset, 1, 3);
            // The threshold's five bits from bit 4 end at 9, where tap2Duration's three bits
            // begin, using 12 of the group's 16 bits.
            this.threshold = new BitField(base, offset, 5, 4);
            this.tap2Duration = new BitField(base, offset, 3, 9);
        }
    }

    public class Orientation {
        public BitField enable;
        public BitField mode;
        public BitField blockingMode;
        public BitField hysteresis;
        public BitField theta;

        public Orientation(byte[] base, int offset) {
            this.enable = new BitField(base, offset, 1, 0);
            this.mode = new BitField(base, offset, 2, 1);
            this.blockingMode = new BitField(base, offset, 2, 3);
            this.hysteresis = new BitField(base, offset, 2, 5);
            // Six bits from bit 7 end at bit 13, which is the furthest any field in this two-byte
            // group reaches.
            this.theta = new BitField(base, offset, 6, 7);
        }
    }

    public class Flat {

        public BitField enable;
        public BitField holdTime;
        public BitField hysteresis;
        public BitField theta;

        public Flat(byte[] base, int offset) {
            this.enable = new BitField(base, offset, 1, 0);
            this.holdTime = new BitField(base, offset, 2, 1);
            this.hysteresis = new BitField(base, offset, 3, 3);
            this.theta = new BitField(base, offset, 6, 6);
        }
    }

    public class LowG {
        public BitField enable;
        public BitField mode;
        public BitField hysteresis;
        public BitField threshold;
        public BitField duration;

        public LowG(byte[] base, int offset) {
            this.enable = new BitField(base, offset, 1, 0);
            this.mode = new BitField(base, offset, 1, 1);
            this.hysteresis = new BitField(base, offset, 2, 2);
            this.threshold = new BitField(base, offset, 8, 4);
            // Eight bits from bit 12 run to bit 20, past two bytes, so this group spans three
            // bytes (8 to 10) before HighG at 11.
            this.duration = new BitField(base, offset, 8, 12);
        }
    }

    public class HighG {
        public BitField enableX;
        public BitField enableY;
        public BitField enableZ;
        public BitField hysteresis;
        public BitField threshold;
        public BitField duration;

        public HighG(byte[] base, int offset) {
            this.enableX = new BitField(base, offset, 1, 0);
            this.enableY = new BitField(base, offset, 1, 1);
            this.enableZ = new BitField(base, offset, 1, 2);
            this.hysteresis = new BitField(base, offset, 2, 3);
            this.threshold = new BitField(base, offset, 8, 5);
            // Eight bits from bit 13 reach bit 21, inside the three bytes from 11 to 13.
            this.duration = new BitField(base, offset, 8, 13);
        }
    }

    public class LowMotion {
        public BitField enableX;
        public BitField enableY;
        public BitField enableZ;
        public BitField enableNo;
        public Slow slow;
        public No no;

        public class Slow {
            public BitField duration;
            public BitField threshold;

            public Slow(byte[] base, int offset) {
                this.duration = new BitField(base, offset, 2, 4);
                this.threshold = new BitField(base, offset, 8, 6);
            }
        }

        public class No {
            public BitField duration;
            public BitField threshold;

            public No(byte[] base, int offset) {
                // No starts at the same bit 4 as Slow but takes six duration bits, which pushes
                // its threshold to bits 10-17, beyond two bytes of this final three-byte group.
                this.duration = new BitField(base, offset, 6, 4);
                this.threshold = new BitField(base, offset, 8, 10);
            }
        }

        public LowMotion(byte[] base, int offset) {
            this.enableX = new BitField(base, offset, 1, 0);
            this.enableY = new BitField(base, offset, 1, 1);
            this.enableZ = new BitField(base, offset, 1, 2);
            this.enableNo = new BitField(base, offset, 1, 3);
            this.slow = new Slow(base, offset);
            this.no = new No(base, offset);
        }
    }
}
