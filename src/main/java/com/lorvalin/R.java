package com.lorvalin;

public final class R {
    private R() {}

    public static final class array {
        private array() {}
        public static int end_entries_sound = 2130903040;
        public static int end_entryvalues_sound = 2130903041;
        public static int entries_prep_time = 2130903042;
        public static int entries_rest_time = 2130903043;
        public static int entries_round_chirp = 2130903044;
        public static int entries_round_time = 2130903045;
        public static int entries_round_warning = 2130903046;
        public static int entries_rounds_number = 2130903047;
        public static int entries_sound = 2130903048;
        public static int entryvalues_prep_time = 2130903049;
        public static int entryvalues_rest_time = 2130903050;
        public static int entryvalues_round_chirp = 2130903051;
        public static int entryvalues_round_time = 2130903052;
        public static int entryvalues_round_warning = 2130903053;
        public static int entryvalues_sound = 2130903054;
        public static int media_volume = 2130903055;
        public static int rest_entries_sound = 2130903056;
        public static int rest_entryvalues_sound = 2130903057;
    }
    public static final class color {
        private color() {}
        public static int solid_blue = 2131100424;
        public static int solid_green = 2131100425;
        public static int solid_red = 2131100426;
        public static int solid_white = 2131100427;
        public static int solid_yellow = 2131100428;
    }
    public static final class drawable {
        private drawable() {}
        public static int blue = 2131230844;
        public static int blue_dark = 2131230845;
        public static int exit = 2131230878;
        public static int glove = 2131230879;
        public static int glove_background = 2131230880;
        public static int green = 2131230883;
        public static int icon = 2131230896;
        public static int iconold = 2131230897;
        public static int mute = 2131230956;
        public static int profiles = 2131230972;
        public static int progress_current_round = 2131230973;
        public static int progress_total_workout = 2131230974;
        public static int progressblue = 2131230975;
        public static int red = 2131230976;
        public static int reset = 2131230977;
        public static int roundit = 2131230978;
        public static int rounditb = 2131230979;
        public static int rounditb2 = 2131230980;
        public static int rounditbgreen = 2131230981;
        public static int rounditbred = 2131230982;
        public static int rounditbsalad = 2131230983;
        public static int screen_background_black = 2131230984;
        public static int screenon = 2131230985;
        public static int settings = 2131230986;
        public static int translucent_background = 2131230990;
        public static int transparent_background = 2131230991;
        public static int yellow = 2131230992;
    }
    public static final class id {
        private id() {}
        public static int LinearLayout1 = 2131296261;
        public static int LinearLayout2 = 2131296262;
        public static int LinearLayoutCurrentProgress = 2131296263;
        public static int LinearLayoutTotalProgress = 2131296264;
        public static int adView = 2131296328;
        public static int buttonE = 2131296357;
        public static int buttonExport = 2131296358;
        public static int buttonImport = 2131296359;
        public static int buttonP = 2131296360;
        public static int buttonreset = 2131296362;
        public static int checkBoxMute = 2131296372;
        public static int checkBoxScON = 2131296373;
        public static int current_round = 2131296393;
        public static int current_round_progress = 2131296394;
        public static int imageButton1 = 2131296474;
        public static int imageButton2 = 2131296475;
        public static int parent_layout = 2131296596;
        public static int profile_item_edit = 2131296607;
        public static int profile_item_name = 2131296608;
        public static int profiles_list = 2131296609;
        public static int progressBar1 = 2131296610;
        public static int relativeLayout1 = 2131296616;
        public static int relativeLayout2 = 2131296617;
        public static int rest_time = 2131296619;
        public static int round_number = 2131296625;
        public static int start_stop_timer = 2131296677;
        public static int textView = 2131296706;
        public static int timer_name = 2131296717;
        public static int timer_text = 2131296718;
        public static int timer_type = 2131296719;
        public static int top_layout = 2131296726;
        public static int total_workout_progress = 2131296727;
        public static int work_time = 2131296753;
    }
    public static final class integer {
        private integer() {}
        public static int request_interval = 2131361859;
    }
    public static final class layout {
        private layout() {}
        public static int header = 2131492911;
        public static int main = 2131492917;
        public static int profile_item = 2131492980;
        public static int profiles = 2131492981;
    }
    public static final class raw {
        private raw() {}
        public static int predefined_timers = 2131689472;
        public static int s024 = 2131689473;
        public static int s025 = 2131689474;
        public static int s1 = 2131689475;
        public static int s2 = 2131689476;
        public static int s22 = 2131689477;
        public static int s23 = 2131689478;
        public static int s3 = 2131689479;
        public static int s4 = 2131689480;
    }
    public static final class string {
        private string() {}
        public static int activity_name = 2131755035;
        public static int app_name = 2131755037;
        public static int copyright = 2131755068;
        public static int delete = 2131755069;
        public static int end_timer_sound = 2131755070;
        public static int key_end_round_sound = 2131755082;
        public static int key_prep = 2131755083;
        public static int key_rest_round_sound = 2131755084;
        public static int key_rest_time = 2131755085;
        public static int key_round_chirp = 2131755086;
        public static int key_round_sound = 2131755087;
        public static int key_round_time = 2131755088;
        public static int key_round_warning = 2131755089;
        public static int key_rounds_number = 2131755090;
        public static int key_title = 2131755091;
        public static int manu_unmute = 2131755108;
        public static int menu_change_settings = 2131755131;
        public static int menu_create_profile = 2131755132;
        public static int menu_delete_profile = 2131755133;
        public static int menu_load = 2131755134;
        public static int menu_mute = 2131755135;
        public static int menu_profiles = 2131755136;
        public static int menu_reset_timer = 2131755137;
        public static int menu_save = 2131755138;
        public static int menu_switch_profile = 2131755139;
        public static int no_insert = 2131755205;
        public static int no_insert_invalid_name = 2131755206;
        public static int no_remove = 2131755207;
        public static int pause = 2131755224;
        public static int prep_time = 2131755225;
        public static int profiles = 2131755226;
        public static int rest = 2131755227;
        public static int rest_time = 2131755228;
        public static int rest_timer_sound = 2131755229;
        public static int resume = 2131755230;
        public static int round = 2131755231;
        public static int screen_on_off = 2131755239;
        public static int start = 2131755246;
        public static int temporary_profile_name = 2131755248;
        public static int temporary_rest_time = 2131755249;
        public static int temporary_round_time = 2131755250;
        public static int temporary_round_warning = 2131755251;
        public static int temporary_rounds_number = 2131755252;
        public static int timer_prep_time = 2131755253;
        public static int timer_rest_time = 2131755254;
        public static int timer_round_chirp = 2131755255;
        public static int timer_round_time = 2131755256;
        public static int timer_round_warning = 2131755257;
        public static int timer_rounds_number = 2131755258;
        public static int timer_sound = 2131755259;
        public static int timer_title = 2131755260;
        public static int work = 2131755262;
        public static int work_time = 2131755263;
    }
    public static final class style {
        private style() {}
        public static int TextColor = 2131821072;
    }
    public static final class xml {
        private xml() {}
        public static int change_rest_time = 2131951616;
        public static int change_round_time = 2131951617;
        public static int change_settings = 2131951618;
    }
}
