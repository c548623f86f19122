package com.velderel.bugstick;

public final class R {
    public static final class attr {
        public static final int force_square = 2130968737;
        public static final int motion_constraint = 2130968855;
        public static final int radius = 2130968886;
        public static final int start_on_first_touch = 2130968917;
    }

    public static final class id {
        public static final int Horizontal = 2131361795;
        public static final int None = 2131361797;
        public static final int Vertical = 2131361800;
    }

    public static final class string {
        public static final int app_name = 2131755106;
    }

    public static final class styleable {
        public static final int[] Joystick = {2130968737, 2130968855, 2130968886, 2130968917};
        public static final int Joystick_force_square = 0;
        public static final int Joystick_motion_constraint = 1;
        public static final int Joystick_radius = 2;
        public static final int Joystick_start_on_first_touch = 3;
    }
}
