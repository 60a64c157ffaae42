package com.dorravex.duiduipeng4;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
        public static final int push_up_in=0x7f040004;
        public static final int slide_down_out=0x7f040005;
    }
    public static final class array {
        public static final int game_degree_array=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_main=0x7f020001;
        public static final int clock=0x7f020002;
        public static final int com_menu_button=0x7f020003;
        public static final int cursor1=0x7f020004;
        public static final int cursor2=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int mainmenu_bg=0x7f020008;
        public static final int music_cancel=0x7f020009;
        public static final int star0=0x7f02000a;
        public static final int star1=0x7f02000b;
        public static final int star2=0x7f02000c;
        public static final int star3=0x7f02000d;
        public static final int star4=0x7f02000e;
        public static final int star5=0x7f02000f;
        public static final int star6=0x7f020010;
        public static final int star7=0x7f020011;
        public static final int turn_off=0x7f020012;
        public static final int turn_on=0x7f020013;
    }
    public static final class id {
        public static final int cancel_muisc_btn=0x7f090000;
        public static final int degree_game_button=0x7f090008;
        public static final int game_over_textview=0x7f090003;
        public static final int game_score_textview=0x7f090004;
        public static final int help_game_button=0x7f09000a;
        public static final int music_button=0x7f090001;
        public static final int music_game_button=0x7f090009;
        public static final int relativeLayout=0x7f090005;
        public static final int sound_button=0x7f090002;
        public static final int start_game_button=0x7f090006;
        public static final int winner_game_button=0x7f090007;
    }
    public static final class layout {
        public static final int game_help_layout=0x7f030000;
        public static final int game_music_layout=0x7f030001;
        public static final int game_over_layout=0x7f030002;
        public static final int game_score_layout=0x7f030003;
        public static final int main_menu_layout=0x7f030004;
    }
    public static final class raw {
        public static final int effect=0x7f050000;
        public static final int game=0x7f050001;
        public static final int start=0x7f050002;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int game_degree_choice_str=0x7f070004;
        public static final int game_degree_easy=0x7f07000e;
        public static final int game_degree_easy_str=0x7f070008;
        public static final int game_degree_generl=0x7f07000f;
        public static final int game_degree_generl_str=0x7f070009;
        public static final int game_degree_hard=0x7f070010;
        public static final int game_degree_hard_str=0x7f07000a;
        public static final int game_degree_str=0x7f070003;
        public static final int game_help=0x7f070013;
        public static final int game_help_message_str=0x7f070017;
        public static final int game_help_str=0x7f070005;
        public static final int game_loserecord_item=0x7f070015;
        public static final int game_music_str=0x7f070006;
        public static final int game_newrecord_item=0x7f070014;
        public static final int game_over_item=0x7f070011;
        public static final int game_score=0x7f070016;
        public static final int game_score_str=0x7f07000d;
        public static final int game_start_str=0x7f070001;
        public static final int game_sure_str=0x7f070007;
        public static final int game_winner_str=0x7f070002;
        public static final int music_back_item=0x7f07000b;
        public static final int renew_game_menu_item=0x7f070012;
        public static final int sound_back_item=0x7f07000c;
    }
    public static final class style {
        public static final int AnimationPreview=0x7f080004;
        public static final int com_button_stytle=0x7f080000;
        public static final int music_button=0x7f080003;
        public static final int music_text=0x7f080002;
        public static final int title_text=0x7f080001;
    }
}
