package com.pl.whellview;

public final class R {
    public static final class attr {
        public static final int isCyclic = 2130903633;
        public static final int isEnable = 2130903634;
        public static final int itemNumber = 2130903649;
        public static final int lineColor = 2130903782;
        public static final int lineHeight = 2130903784;
        public static final int maskDarkColor = 2130903836;
        public static final int maskLightColor = 2130903837;
        public static final int noEmpty = 2130903937;
        public static final int normalTextColor = 2130903939;
        public static final int normalTextSize = 2130903940;
        public static final int selectedTextColor = 2130904142;
        public static final int selectedTextSize = 2130904143;
        public static final int unitHeight = 2130904599;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099730;
        public static final int activity_vertical_margin = 2131099731;
        public static final int dimen_10 = 2131099795;
        public static final int dimen_12 = 2131099796;
        public static final int dimen_20 = 2131099797;
        public static final int dimen_40 = 2131099798;
        public static final int dimen_44 = 2131099799;

        private dimen() {
        }
    }

    public static final class id {
        public static final int timePicker = 2131231882;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_time = 2131427482;

        private layout() {
        }
    }

    public static final class styleable {
        public static final int[] WheelView = {2130903633, 2130903634, 2130903649, 2130903782, 2130903784, 2130903836, 2130903837, 2130903937, 2130903939, 2130903940, 2130904142, 2130904143, 2130904599};
        public static final int WheelView_isCyclic = 0;
        public static final int WheelView_isEnable = 1;
        public static final int WheelView_itemNumber = 2;
        public static final int WheelView_lineColor = 3;
        public static final int WheelView_lineHeight = 4;
        public static final int WheelView_maskDarkColor = 5;
        public static final int WheelView_maskLightColor = 6;
        public static final int WheelView_noEmpty = 7;
        public static final int WheelView_normalTextColor = 8;
        public static final int WheelView_normalTextSize = 9;
        public static final int WheelView_selectedTextColor = 10;
        public static final int WheelView_selectedTextSize = 11;
        public static final int WheelView_unitHeight = 12;

        private styleable() {
        }
    }

    private R() {
    }
}
