package com.elvator.imagepicker;

public final class R {
    private R()
    {
    }

    public static final class attr
    {
        private attr()
        {
        }

        public static final int cropAspectRatioX = 2130837606;
        public static final int cropAspectRatioY = 2130837607;
        public static final int cropAutoZoomEnabled = 2130837608;
        public static final int cropBackgroundColor = 2130837609;
        public static final int cropBorderCornerColor = 2130837610;
        public static final int cropBorderCornerLength = 2130837611;
        public static final int cropBorderCornerOffset = 2130837612;
        public static final int cropBorderCornerThickness = 2130837613;
        public static final int cropBorderLineColor = 2130837614;
        public static final int cropBorderLineThickness = 2130837615;
        public static final int cropFixAspectRatio = 2130837616;
        public static final int cropGuidelines = 2130837617;
        public static final int cropGuidelinesColor = 2130837618;
        public static final int cropGuidelinesThickness = 2130837619;
        public static final int cropInitialCropWindowPaddingRatio = 2130837620;
        public static final int cropMaxCropResultHeightPX = 2130837621;
        public static final int cropMaxCropResultWidthPX = 2130837622;
        public static final int cropMaxZoom = 2130837623;
        public static final int cropMinCropResultHeightPX = 2130837624;
        public static final int cropMinCropResultWidthPX = 2130837625;
        public static final int cropMinCropWindowHeight = 2130837626;
        public static final int cropMinCropWindowWidth = 2130837627;
        public static final int cropMultiTouchEnabled = 2130837628;
        public static final int cropScaleType = 2130837629;
        public static final int cropShape = 2130837630;
        public static final int cropShowCropOverlay = 2130837631;
        public static final int cropShowProgressBar = 2130837632;
        public static final int cropSnapRadius = 2130837633;
        public static final int cropTouchRadius = 2130837634;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int crop_image_menu_rotate_left = 2131099733;
        public static final int crop_image_menu_rotate_right = 2131099734;
        public static final int select_image_sure = 2131099755;
        public static final int star_icon_back = 2131099756;
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int CropOverlayView = 2131165186;
        public static final int CropProgressBar = 2131165187;
        public static final int ImageView_image = 2131165189;
        public static final int cropImageView = 2131165236;
        public static final int img_back = 2131165273;
        public static final int img_rate = 2131165275;
        public static final int img_sure = 2131165276;
        public static final int center = 2131165224;
        public static final int centerCrop = 2131165225;
        public static final int centerInside = 2131165226;
        public static final int fitCenter = 2131165263;
        public static final int off = 2131165299;
        public static final int on = 2131165300;
        public static final int onTouch = 2131165301;
        public static final int oval = 2131165302;
        public static final int rectangle = 2131165311;
        public static final int layout_top = 2131165281;
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static final int crop_image_activity = 2131296286;
        public static final int crop_image_view = 2131296287;
    }

    public static final class string
    {
        private string()
        {
        }

        public static final int star_pic_cancel = 2131492921;
        public static final int star_pic_goToSettings = 2131492922;
        public static final int star_pic_lackOfAuthority = 2131492923;
        public static final int star_pic_readPhoneMemoryPermission = 2131492924;
        public static final int star_pic_requireCameraPermissions = 2131492925;
        public static final int star_pick_image_intent_chooser_title = 2131492926;
    }

    public static final class style
    {
        private style()
        {
        }

        public static final int com_hg_activity_theme = 2131558752;

    }

    public static final class xml
    {

        private xml()
        {

        }

        public static final int star_file_paths = 2131689473;
    }

    public static final class styleable
    {

        private styleable()
        {
        }

        public static final int[] CropImageView = { 2130837606, 2130837607, 2130837608, 2130837609, 2130837610, 2130837611, 2130837612, 2130837613, 2130837614, 2130837615, 2130837616, 2130837617, 2130837618, 2130837619, 2130837620, 2130837621, 2130837622, 2130837623, 2130837624, 2130837625, 2130837626, 2130837627, 2130837628, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633, 2130837634 };
        public static final int CropImageView_cropAspectRatioX = 0;
        public static final int CropImageView_cropAspectRatioY = 1;
        public static final int CropImageView_cropAutoZoomEnabled = 2;
        public static final int CropImageView_cropBackgroundColor = 3;
        public static final int CropImageView_cropBorderCornerColor = 4;
        public static final int CropImageView_cropBorderCornerLength = 5;
        public static final int CropImageView_cropBorderCornerOffset = 6;
        public static final int CropImageView_cropBorderCornerThickness = 7;
        public static final int CropImageView_cropBorderLineColor = 8;
        public static final int CropImageView_cropBorderLineThickness = 9;
        public static final int CropImageView_cropFixAspectRatio = 10;
        public static final int CropImageView_cropGuidelines = 11;
        public static final int CropImageView_cropGuidelinesColor = 12;
        public static final int CropImageView_cropGuidelinesThickness = 13;
        public static final int CropImageView_cropInitialCropWindowPaddingRatio = 14;
        public static final int CropImageView_cropMaxCropResultHeightPX = 15;
        public static final int CropImageView_cropMaxCropResultWidthPX = 16;
        public static final int CropImageView_cropMaxZoom = 17;
        public static final int CropImageView_cropMinCropResultHeightPX = 18;
        public static final int CropImageView_cropMinCropResultWidthPX = 19;
        public static final int CropImageView_cropMinCropWindowHeight = 20;
        public static final int CropImageView_cropMinCropWindowWidth = 21;
        public static final int CropImageView_cropMultiTouchEnabled = 22;
        public static final int CropImageView_cropScaleType = 23;
        public static final int CropImageView_cropShape = 24;
        public static final int CropImageView_cropShowCropOverlay = 25;
        public static final int CropImageView_cropShowProgressBar = 26;
        public static final int CropImageView_cropSnapRadius = 27;
        public static final int CropImageView_cropTouchRadius = 28;

    }
}
