package me.nereo.multiimageselector;

public final class R {
    public static final class color {
        public static final int default_text_color = 2131099748;
        public static final int folder_text_color = 2131099749;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165193;
        public static final int activity_vertical_margin = 2131165194;
        public static final int folder_cover_size = 2131165197;
        public static final int image_size = 2131165195;
        public static final int space_size = 2131165196;
    }

    public static final class drawable {
        public static final int action_btn = 2130837591;
        public static final int asv = 2130837596;
        public static final int asy = 2130837597;
        public static final int btn_back = 2130837652;
        public static final int btn_selected = 2130837667;
        public static final int btn_unselected = 2130837670;
        public static final int default_check = 2130837813;
        public static final int default_check_s = 2130837814;
        public static final int default_error = 2130837815;
        public static final int ic_launcher = 2130837884;
        public static final int ic_menu_back = 2130837885;
        public static final int selector_indicator = 2130838219;
        public static final int text_indicator = 2130838258;
    }

    public static final class id {
        public static final int btn_back = 2131427666;
        public static final int button = 2131427804;
        public static final int category_btn = 2131428177;
        public static final int checkmark = 2131428336;
        public static final int commit = 2131427990;
        public static final int cover = 2131428333;
        public static final int footer = 2131428176;
        public static final int grid = 2131428174;
        public static final int image = 2131427451;
        public static final int image_grid = 2131427581;
        public static final int indicator = 2131427573;
        public static final int mask = 2131428335;
        public static final int name = 2131428232;
        public static final int preview = 2131428178;
        public static final int size = 2131428334;
        public static final int timeline_area = 2131428175;
    }

    public static final class layout {
        public static final int activity_default = 2130903090;
        public static final int activity_main = 2130903115;
        public static final int cmp_customer_actionbar = 2130903225;
        public static final int fragment_multi_image = 2130903296;
        public static final int list_item_camera = 2130903341;
        public static final int list_item_folder = 2130903342;
        public static final int list_item_image = 2130903343;
    }

    public static final class string {
        public static final int action_settings = 2131296364;
        public static final int app_name = 2131296363;
        public static final int disable = 2131296372;
        public static final int enable = 2131296371;
        public static final int enable_camera = 2131296370;
        public static final int folder_all = 2131296374;
        public static final int go_select = 2131296373;
        public static final int hint_default_amount = 2131296369;
        public static final int max_select_amount = 2131296368;
        public static final int mode_multi = 2131296367;
        public static final int mode_single = 2131296366;
        public static final int msg_amount_limit = 2131296377;
        public static final int msg_no_camera = 2131296376;
        public static final int preview = 2131296375;
        public static final int select_mode = 2131296365;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492878;
        public static final int AppTheme = 2131492879;
    }
}
