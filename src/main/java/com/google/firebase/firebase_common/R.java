package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int compat_control_corner_material = 2131099730;
        public static final int notification_action_icon_size = 2131099744;
        public static final int notification_action_text_size = 2131099745;
        public static final int notification_big_circle_margin = 2131099746;
        public static final int notification_content_margin_start = 2131099747;
        public static final int notification_large_icon_height = 2131099748;
        public static final int notification_large_icon_width = 2131099749;
        public static final int notification_main_column_padding_top = 2131099750;
        public static final int notification_media_narrow_margin = 2131099751;
        public static final int notification_right_icon_size = 2131099752;
        public static final int notification_right_side_padding_top = 2131099753;
        public static final int notification_small_icon_background_padding = 2131099754;
        public static final int notification_small_icon_size_as_large = 2131099755;
        public static final int notification_subtext_size = 2131099756;
        public static final int notification_top_pad = 2131099757;
        public static final int notification_top_pad_large_text = 2131099758;

        private dimen() {
        }
    }

    public static final class attr {
        public static final int font = 2130903228;
        public static final int fontProviderAuthority = 2130903230;
        public static final int fontProviderCerts = 2130903231;
        public static final int fontProviderFetchStrategy = 2130903232;
        public static final int fontProviderFetchTimeout = 2130903233;
        public static final int fontProviderPackage = 2130903234;
        public static final int fontProviderQuery = 2130903235;
        public static final int fontStyle = 2130903236;
        public static final int fontWeight = 2130903238;

        private attr() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230764;
        public static final int action_container = 2131230772;
        public static final int action_divider = 2131230774;
        public static final int action_image = 2131230775;
        public static final int action_text = 2131230781;
        public static final int actions = 2131230782;
        public static final int async = 2131230796;
        public static final int blocking = 2131230806;
        public static final int cancel_action = 2131230817;
        public static final int chronometer = 2131230825;
        public static final int end_padder = 2131230866;
        public static final int forever = 2131230874;
        public static final int icon = 2131230890;
        public static final int icon_group = 2131230891;
        public static final int info = 2131230900;
        public static final int italic = 2131230902;
        public static final int line1 = 2131230910;
        public static final int line3 = 2131230911;
        public static final int media_actions = 2131230915;
        public static final int normal = 2131230931;
        public static final int notification_background = 2131230932;
        public static final int notification_main_column = 2131230933;
        public static final int notification_main_column_container = 2131230934;
        public static final int right_icon = 2131230963;
        public static final int right_side = 2131230964;
        public static final int status_bar_latest_event_content = 2131231007;
        public static final int text = 2131231021;
        public static final int text2 = 2131231022;
        public static final int time = 2131231025;
        public static final int title = 2131231027;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165315;
        public static final int notification_bg = 2131165316;
        public static final int notification_bg_low = 2131165317;
        public static final int notification_bg_low_normal = 2131165318;
        public static final int notification_bg_low_pressed = 2131165319;
        public static final int notification_bg_normal = 2131165320;
        public static final int notification_bg_normal_pressed = 2131165321;
        public static final int notification_icon_background = 2131165322;
        public static final int notification_template_icon_bg = 2131165323;
        public static final int notification_template_icon_low_bg = 2131165324;
        public static final int notification_tile_bg = 2131165325;
        public static final int notify_panel_notification_icon_bg = 2131165326;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427368;
        public static final int notification_action_tombstone = 2131427369;
        public static final int notification_media_action = 2131427370;
        public static final int notification_media_cancel_action = 2131427371;
        public static final int notification_template_big_media = 2131427372;
        public static final int notification_template_big_media_custom = 2131427373;
        public static final int notification_template_big_media_narrow = 2131427374;
        public static final int notification_template_big_media_narrow_custom = 2131427375;
        public static final int notification_template_custom_big = 2131427376;
        public static final int notification_template_icon_group = 2131427377;
        public static final int notification_template_lines_media = 2131427378;
        public static final int notification_template_media = 2131427379;
        public static final int notification_template_media_custom = 2131427380;
        public static final int notification_template_part_chronometer = 2131427381;
        public static final int notification_template_part_time = 2131427382;

        private layout() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034190;
        public static final int notification_icon_bg_color = 2131034191;
        public static final int notification_material_background_media_default_color = 2131034192;
        public static final int primary_text_default_material_dark = 2131034202;
        public static final int ripple_material_light = 2131034212;
        public static final int secondary_text_default_material_dark = 2131034216;
        public static final int secondary_text_default_material_light = 2131034217;

        private color() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131689537;
        public static final int status_bar_notification_info_overflow = 2131689659;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755249;
        public static final int TextAppearance_Compat_Notification_Info = 2131755250;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755251;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755252;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755253;
        public static final int TextAppearance_Compat_Notification_Media = 2131755254;
        public static final int TextAppearance_Compat_Notification_Time = 2131755255;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755256;
        public static final int TextAppearance_Compat_Notification_Title = 2131755257;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755258;
        public static final int Widget_Compat_NotificationActionContainer = 2131755367;
        public static final int Widget_Compat_NotificationActionText = 2131755368;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130903237, R.attr.fontWeight, 2130903499};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};

        private styleable() {
        }
    }
}
