package com.wellera.pictureprogressbar;

public final class R {
    private R() {}

    public static final class attr {
        public static final int animMode = 2130968629;
        public static final int backGroundColor = 2130968672;
        public static final int backgroundDrawable = 2130968675;
        public static final int barColor = 2130968691;
        public static final int barDrawable = 2130968692;
        public static final int drawable = 2130968955;
        public static final int drawableHeightOffset = 2130968958;
        public static final int gradientEndColor = 2130969077;
        public static final int gradientStartColor = 2130969078;
        public static final int halfDrawableHeight = 2130969079;
        public static final int halfDrawableWidth = 2130969080;
        public static final int isGradient = 2130969130;
        public static final int isRound = 2130969134;
        public static final int isSetBar = 2130969135;
        public static final int max = 2130969312;
        public static final int progress = 2130969437;
        public static final int progressHeight = 2130969440;
        public static final int progressHeightOffset = 2130969441;
        public static final int refreshTime = 2130969531;
        public static final int rotateDegree = 2130969554;
        public static final int rotateRate = 2130969555;
        public static final int roundX = 2130969558;
        public static final int roundY = 2130969559;
        public static final int scaleMax = 2130969608;
        public static final int scaleMin = 2130969609;
        public static final int scaleRate = 2130969610;

        private attr() {}
    }

    public static final class id {
        public static final int ANIM_FRAME = 2131296257;
        public static final int ANIM_NULL = 2131296258;
        public static final int ANIM_ROTATE = 2131296259;
        public static final int ANIM_ROTATE_SCALE = 2131296260;
        public static final int ANIM_SCALE = 2131296261;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 2131755208;

        private string() {}
    }

    public static final class styleable {
        public static final int PictureProgressBar_animMode = 0;
        public static final int PictureProgressBar_backGroundColor = 1;
        public static final int PictureProgressBar_backgroundDrawable = 2;
        public static final int PictureProgressBar_barColor = 3;
        public static final int PictureProgressBar_barDrawable = 4;
        public static final int PictureProgressBar_drawable = 5;
        public static final int PictureProgressBar_drawableHeightOffset = 6;
        public static final int PictureProgressBar_gradientEndColor = 7;
        public static final int PictureProgressBar_gradientStartColor = 8;
        public static final int PictureProgressBar_halfDrawableHeight = 9;
        public static final int PictureProgressBar_halfDrawableWidth = 10;
        public static final int PictureProgressBar_isGradient = 11;
        public static final int PictureProgressBar_isRound = 12;
        public static final int PictureProgressBar_isSetBar = 13;
        public static final int PictureProgressBar_max = 14;
        public static final int PictureProgressBar_progress = 15;
        public static final int PictureProgressBar_progressHeight = 16;
        public static final int PictureProgressBar_progressHeightOffset = 17;
        public static final int PictureProgressBar_refreshTime = 18;
        public static final int PictureProgressBar_rotateDegree = 19;
        public static final int PictureProgressBar_rotateRate = 20;
        public static final int PictureProgressBar_roundX = 21;
        public static final int PictureProgressBar_roundY = 22;
        public static final int PictureProgressBar_scaleMax = 23;
        public static final int PictureProgressBar_scaleMin = 24;
        public static final int PictureProgressBar_scaleRate = 25;
        public static final int[] PictureProgressBar = new int[]{R.attr.animMode, R.attr.backGroundColor, R.attr.backgroundDrawable, R.attr.barColor, R.attr.barDrawable, R.attr.drawable, R.attr.drawableHeightOffset, R.attr.gradientEndColor, R.attr.gradientStartColor, R.attr.halfDrawableHeight, R.attr.halfDrawableWidth, R.attr.isGradient, R.attr.isRound, R.attr.isSetBar, R.attr.max, R.attr.progress, R.attr.progressHeight, R.attr.progressHeightOffset, R.attr.refreshTime, R.attr.rotateDegree, R.attr.rotateRate, R.attr.roundX, R.attr.roundY, R.attr.scaleMax, R.attr.scaleMin, R.attr.scaleRate};

        private styleable() {}
    }
}
