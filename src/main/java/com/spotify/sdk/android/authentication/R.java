package com.spotify.sdk.android.authentication;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903267;
        public static final int fontProviderAuthority = 2130903269;
        public static final int fontProviderCerts = 2130903270;
        public static final int fontProviderFetchStrategy = 2130903271;
        public static final int fontProviderFetchTimeout = 2130903272;
        public static final int fontProviderPackage = 2130903273;
        public static final int fontProviderQuery = 2130903274;
        public static final int fontStyle = 2130903275;
        public static final int fontWeight = 2130903277;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034287;
        public static final int notification_icon_bg_color = 2131034288;
        public static final int ripple_material_light = 2131034308;
        public static final int secondary_text_default_material_light = 2131034311;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int compat_control_corner_material = 2131099730;
        public static final int notification_action_icon_size = 2131099846;
        public static final int notification_action_text_size = 2131099847;
        public static final int notification_big_circle_margin = 2131099848;
        public static final int notification_content_margin_start = 2131099849;
        public static final int notification_large_icon_height = 2131099850;
        public static final int notification_large_icon_width = 2131099851;
        public static final int notification_main_column_padding_top = 2131099852;
        public static final int notification_media_narrow_margin = 2131099853;
        public static final int notification_right_icon_size = 2131099854;
        public static final int notification_right_side_padding_top = 2131099855;
        public static final int notification_small_icon_background_padding = 2131099856;
        public static final int notification_small_icon_size_as_large = 2131099857;
        public static final int notification_subtext_size = 2131099858;
        public static final int notification_top_pad = 2131099859;
        public static final int notification_top_pad_large_text = 2131099860;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165533;
        public static final int notification_bg = 2131165534;
        public static final int notification_bg_low = 2131165535;
        public static final int notification_bg_low_normal = 2131165536;
        public static final int notification_bg_low_pressed = 2131165537;
        public static final int notification_bg_normal = 2131165538;
        public static final int notification_bg_normal_pressed = 2131165539;
        public static final int notification_icon_background = 2131165540;
        public static final int notification_template_icon_bg = 2131165541;
        public static final int notification_template_icon_low_bg = 2131165542;
        public static final int notification_tile_bg = 2131165543;
        public static final int notify_panel_notification_icon_bg = 2131165544;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230767;
        public static final int blocking = 2131230775;
        public static final int chronometer = 2131230793;
        public static final int com_spotify_sdk_login_webview = 2131230799;
        public static final int com_spotify_sdk_login_webview_container = 2131230800;
        public static final int forever = 2131230844;
        public static final int icon = 2131230853;
        public static final int icon_group = 2131230855;
        public static final int info = 2131230861;
        public static final int italic = 2131230863;
        public static final int line1 = 2131230872;
        public static final int line3 = 2131230873;
        public static final int normal = 2131230955;
        public static final int notification_background = 2131230956;
        public static final int notification_main_column = 2131230957;
        public static final int notification_main_column_container = 2131230958;
        public static final int right_icon = 2131230981;
        public static final int right_side = 2131230982;
        public static final int tag_transition_group = 2131231060;
        public static final int text = 2131231063;
        public static final int text2 = 2131231064;
        public static final int time = 2131231072;
        public static final int title = 2131231073;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296275;

        private integer() {
        }
    }

    public static final class layout {
        public static final int com_spotify_sdk_login_activity = 2131427380;
        public static final int com_spotify_sdk_login_dialog = 2131427381;
        public static final int notification_action = 2131427429;
        public static final int notification_action_tombstone = 2131427430;
        public static final int notification_template_custom_big = 2131427437;
        public static final int notification_template_icon_group = 2131427438;
        public static final int notification_template_part_chronometer = 2131427442;
        public static final int notification_template_part_time = 2131427443;

        private layout() {
        }
    }

    public static final class string {
        public static final int com_spotify_sdk_login_progress = 2131558458;
        public static final int com_spotify_sdk_redirect_host = 2131558459;
        public static final int com_spotify_sdk_redirect_scheme = 2131558460;
        public static final int status_bar_notification_info_overflow = 2131558585;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624224;
        public static final int TextAppearance_Compat_Notification_Info = 2131624225;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624227;
        public static final int TextAppearance_Compat_Notification_Time = 2131624230;
        public static final int TextAppearance_Compat_Notification_Title = 2131624232;
        public static final int Widget_Compat_NotificationActionContainer = 2131624410;
        public static final int Widget_Compat_NotificationActionText = 2131624411;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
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

        static {
            FontFamily = new int[]{2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903267, 2130903275, 2130903276, 2130903277, 2130903600};
        }

        private styleable() {
        }
    }
}
