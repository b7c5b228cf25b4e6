/*
 * Holds a fixed table of 266 named integer ids in the nested IdConstants class; the final outer
 * class declares nothing but that nested class. The values climb by exactly one from 2131230720 to
 * 2131230985 in declaration order, so each name has its own value and no two names share one. Most
 * fields get their value from a literal initializer, which makes them compile-time constants that
 * other classes copy in when they are compiled. Twenty-one fields are blank finals whose values
 * the static block at the end supplies, and those values fill the gaps left in the sequence. There
 * are no methods and no mutable state, and class initialization is the only ordering the code
 * relies on.
 */
package tech.v6x.privofen;

/**
 * Declared final, so it cannot be subclassed. With no explicit constructor it still gets the
 * default public one, so instances can be created, though they hold no state.
 */
public final class ResourceIds {
    /**
     * A static nested class, so its ids are read as ResourceIds.IdConstants.NAME without any outer
     * instance. Every field in it is public static final int and is set only once.
     */
    public static final class IdConstants {
        /**
         * The sequence starts here. Each later declaration is one higher, so a field's offset from
         * 2131230720 equals its position in the list counted from zero. For example, SYM is the
         * sixth field and holds 2131230720 + 5 = 2131230725.
         */
        public static final int ALT = 2131230720;

        public static final int CTRL = 2131230721;

        public static final int FUNCTION = 2131230722;

        public static final int META = 2131230723;

        public static final int SHIFT = 2131230724;

        public static final int SYM = 2131230725;

        /**
         * Names run in character-code order. That puts the uppercase names ALT to SYM ahead of
         * this first lowercase name. Further down it sorts action0 before action_bar, because the
         * digit 0 has a lower code than the underscore, and action_text before actions.
         */
        public static final int ablum_name = 2131230726;

        public static final int action0 = 2131230727;

        public static final int action_bar = 2131230728;

        public static final int action_bar_activity_content = 2131230729;

        public static final int action_bar_container = 2131230730;

        public static final int action_bar_root = 2131230731;

        public static final int action_bar_spinner = 2131230732;

        public static final int action_bar_subtitle = 2131230733;

        public static final int action_bar_title = 2131230734;

        public static final int action_container = 2131230735;

        public static final int action_context_bar = 2131230736;

        public static final int action_divider = 2131230737;

        public static final int action_image = 2131230738;

        public static final int action_menu_divider = 2131230739;

        public static final int action_menu_presenter = 2131230740;

        public static final int action_mode_bar = 2131230741;

        public static final int action_mode_bar_stub = 2131230742;

        public static final int action_mode_close_button = 2131230743;

        public static final int action_text = 2131230744;

        public static final int actions = 2131230745;

        public static final int activity_chooser_view_content = 2131230746;

        public static final int add = 2131230747;

        public static final int adjust_height = 2131230748;

        public static final int adjust_width = 2131230749;

        /**
         * A blank final with no initializer here; the static block assigns it 2131230750, the
         * value missing between adjust_width (2131230749) and alertTitle (2131230751). Because it
         * is not a constant expression, it cannot be used as a switch case label. Reading it from
         * another class first runs this class's initialization.
         */
        public static final int album_list;

        public static final int alertTitle = 2131230751;

        public static final int all = 2131230752;

        public static final int always = 2131230753;

        public static final int async = 2131230754;

        public static final int auto = 2131230755;

        public static final int automatic = 2131230756;

        public static final int back_button = 2131230757;

        public static final int barrier = 2131230758;

        public static final int before_deblur_layout = 2131230759;

        public static final int beginning = 2131230760;

        public static final int blocking = 2131230761;

        public static final int bottom = 2131230762;

        public static final int box_count = 2131230763;

        public static final int button = 2131230764;

        public static final int buttonPanel = 2131230765;

        public static final int buttons = 2131230766;

        public static final int cancel_action = 2131230767;

        public static final int cancel_button = 2131230768;

        public static final int center = 2131230769;

        public static final int center_horizontal = 2131230770;

        public static final int center_vertical = 2131230771;

        public static final int chains = 2131230772;

        public static final int checkbox = 2131230773;

        public static final int chronometer = 2131230774;

        public static final int clip_horizontal = 2131230775;

        public static final int clip_vertical = 2131230776;

        public static final int collapseActionView = 2131230777;

        public static final int com_facebook_body_frame = 2131230778;

        public static final int com_facebook_button_xout = 2131230779;

        public static final int com_facebook_device_auth_instructions = 2131230780;

        public static final int com_facebook_fragment_container = 2131230781;

        public static final int com_facebook_login_fragment_progress_bar = 2131230782;

        public static final int com_facebook_smart_instructions_0 = 2131230783;

        public static final int com_facebook_smart_instructions_or = 2131230784;

        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230785;

        public static final int com_facebook_tooltip_bubble_view_text_body = 2131230786;

        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230787;

        /**
         * Receives 2131230788 in the static block, the slot right after
         * com_facebook_tooltip_bubble_view_top_pointer at 2131230787. Names with an underscore
         * after com sort ahead of compare, because the underscore's code is lower than that of p.
         */
        public static final int compare;

        public static final int confirmation_code = 2131230789;

        /**
         * Together with content, this takes 2131230790 and 2131230791 in the static block, so the
         * run into contentPanel at 2131230792 stays unbroken. Nothing in the code stops two fields
         * from holding the same value, so any edited value has to be checked against its
         * neighbours by hand.
         */
        public static final int container;

        public static final int content;

        public static final int contentPanel = 2131230792;

        public static final int coordinator = 2131230793;

        public static final int custom = 2131230794;

        public static final int customPanel = 2131230795;

        public static final int dark = 2131230796;

        public static final int dataBinding = 2131230797;

        public static final int deblur = 2131230798;

        public static final int deblurRoot = 2131230799;

        public static final int decor_content_parent = 2131230800;

        public static final int default_activity_button = 2131230801;

        public static final int design_bottom_sheet = 2131230802;

        public static final int design_menu_item_action_area = 2131230803;

        public static final int design_menu_item_action_area_stub = 2131230804;

        public static final int design_menu_item_text = 2131230805;

        public static final int design_navigation_view = 2131230806;

        public static final int dialog_title = 2131230807;

        public static final int dimensions = 2131230808;

        public static final int direct = 2131230809;

        public static final int disableHome = 2131230810;

        public static final int display_always = 2131230811;

        /**
         * Gets 2131230812, and downloadButtonItent (spelled as declared) gets 2131230813, both
         * from the static block. Their values are not inlined, so a class compiled against them
         * reads the current value at run time. The literal-initialized fields around them are
         * different: their values are fixed into callers when those callers are compiled.
         */
        public static final int downloadButton;

        public static final int downloadButtonItent;

        public static final int downloadToast = 2131230814;

        public static final int edit_query = 2131230815;

        public static final int email;

        public static final int end = 2131230817;

        public static final int end_padder = 2131230818;

        public static final int enterAlways = 2131230819;

        public static final int enterAlwaysCollapsed = 2131230820;

        public static final int exitButton;

        public static final int exitUntilCollapsed = 2131230822;

        public static final int expand_activities_button = 2131230823;

        public static final int expanded_menu = 2131230824;

        /**
         * This and facebookButtonIntent are the next Button and ButtonIntent pair to be assigned
         * in the static block, taking 2131230825 and 2131230826. The download, instagram and
         * progress pairs follow the same pattern, each on two adjacent values.
         */
        public static final int facebookButton;

        public static final int facebookButtonIntent;

        public static final int feedback = 2131230827;

        public static final int fill = 2131230828;

        public static final int fill_horizontal = 2131230829;

        public static final int fill_vertical = 2131230830;

        public static final int fixed = 2131230831;

        public static final int forever = 2131230832;

        /**
         * Assigned 2131230833 in the static block. ghost_view and gone then carry literals
         * 2131230834 and 2131230835 before gray_curtain takes 2131230836, so blank finals and
         * literals interleave freely within the one sequence.
         */
        public static final int gallery_layout;

        public static final int ghost_view = 2131230834;

        public static final int gone = 2131230835;

        public static final int gray_curtain;

        public static final int groups = 2131230837;

        public static final int home = 2131230838;

        public static final int homeAsUp = 2131230839;

        public static final int icon = 2131230840;

        public static final int icon_group = 2131230841;

        public static final int icon_only = 2131230842;

        public static final int ifRoom = 2131230843;

        public static final int image = 2131230844;

        public static final int info = 2131230845;

        public static final int inline = 2131230846;

        /**
         * instagramButton and instagramButtonIntent receive 2131230847 and 2131230848 in the
         * static block, directly before invisible at 2131230849.
         */
        public static final int instagramButton;

        public static final int instagramButtonIntent;

        public static final int invisible = 2131230849;

        public static final int italic = 2131230850;

        public static final int item_touch_helper_previous_elevation = 2131230851;

        public static final int large = 2131230852;

        public static final int largeLabel = 2131230853;

        public static final int left = 2131230854;

        public static final int light = 2131230855;

        public static final int line1 = 2131230856;

        public static final int line3 = 2131230857;

        /**
         * Assigned 2131230858 later, sitting between line3 (2131230857) and listMode (2131230859).
         * Those neighbours are literal constants and would be inlined into callers, while list is
         * looked up at run time.
         */
        public static final int list;

        public static final int listMode = 2131230859;

        public static final int list_item = 2131230860;

        /**
         * Receives 2131230861 in the static block, so the sequence passes from list_item at
         * 2131230860 to masked at 2131230862 without a gap.
         */
        public static final int main_root;

        public static final int masked = 2131230862;

        public static final int media_actions = 2131230863;

        public static final int message = 2131230864;

        public static final int messenger_send_button = 2131230865;

        public static final int middle = 2131230866;

        public static final int mini = 2131230867;

        public static final int multiply = 2131230868;

        public static final int navigation_header_container = 2131230869;

        public static final int never = 2131230870;

        public static final int never_display = 2131230871;

        public static final int none = 2131230872;

        public static final int normal = 2131230873;

        public static final int notification_background = 2131230874;

        public static final int notification_main_column = 2131230875;

        public static final int notification_main_column_container = 2131230876;

        public static final int onAttachStateChangeListener = 2131230877;

        public static final int onDateChanged = 2131230878;

        public static final int open_graph = 2131230879;

        public static final int packed = 2131230880;

        public static final int page = 2131230881;

        public static final int parallax = 2131230882;

        public static final int parent = 2131230883;

        public static final int parentPanel = 2131230884;

        public static final int parent_matrix = 2131230885;

        public static final int percent = 2131230886;

        public static final int pin = 2131230887;

        /**
         * progress and progressIntent get 2131230888 and 2131230889 in the static block.
         * progress_bar, progress_circular and progress_horizontal after them are literals, which
         * is why the values continue at 2131230890.
         */
        public static final int progress;

        public static final int progressIntent;

        public static final int progress_bar = 2131230890;

        public static final int progress_circular = 2131230891;

        public static final int progress_horizontal = 2131230892;

        public static final int radio = 2131230893;

        public static final int refresh = 2131230894;

        public static final int right = 2131230895;

        public static final int right_icon = 2131230896;

        public static final int right_side = 2131230897;

        public static final int save_image_matrix = 2131230898;

        public static final int save_non_transition_alpha = 2131230899;

        public static final int save_scale_type = 2131230900;

        public static final int screen = 2131230901;

        public static final int scroll = 2131230902;

        public static final int scrollIndicatorDown = 2131230903;

        public static final int scrollIndicatorUp = 2131230904;

        public static final int scrollView = 2131230905;

        public static final int scrollable = 2131230906;

        public static final int search_badge = 2131230907;

        public static final int search_bar = 2131230908;

        public static final int search_button = 2131230909;

        public static final int search_close_btn = 2131230910;

        public static final int search_edit_frame = 2131230911;

        public static final int search_go_btn = 2131230912;

        public static final int search_mag_icon = 2131230913;

        public static final int search_plate = 2131230914;

        public static final int search_src_text = 2131230915;

        public static final int search_voice_btn = 2131230916;

        public static final int selectView = 2131230917;

        public static final int select_dialog_listview = 2131230918;

        public static final int select_photos = 2131230919;

        /**
         * Assigned 2131230920 in the static block. The shareButton and shareButtonIntent pair that
         * follows is written with literals 2131230921 and 2131230922, so unlike the download,
         * facebook and instagram pairs those two are compile-time constants.
         */
        public static final int selected_album;

        public static final int shareButton = 2131230921;

        public static final int shareButtonIntent = 2131230922;

        public static final int shortcut = 2131230923;

        public static final int showCustom = 2131230924;

        public static final int showHome = 2131230925;

        public static final int showTitle = 2131230926;

        public static final int small = 2131230927;

        public static final int smallLabel = 2131230928;

        public static final int snackbar_action = 2131230929;

        public static final int snackbar_button = 2131230930;

        public static final int snackbar_button_cancel = 2131230931;

        public static final int snackbar_button_confirm = 2131230932;

        public static final int snackbar_image = 2131230933;

        public static final int snackbar_layout = 2131230934;

        public static final int snackbar_text = 2131230935;

        public static final int snap = 2131230936;

        public static final int spacer = 2131230937;

        public static final int split_action_bar = 2131230938;

        public static final int spread = 2131230939;

        public static final int spread_inside = 2131230940;

        public static final int src_atop = 2131230941;

        public static final int src_in = 2131230942;

        public static final int src_over = 2131230943;

        public static final int standard = 2131230944;

        public static final int start = 2131230945;

        public static final int status_bar_latest_event_content = 2131230946;

        public static final int submenuarrow = 2131230947;

        public static final int submit_area = 2131230948;

        public static final int tabMode = 2131230949;

        public static final int tag_transition_group = 2131230950;

        public static final int text = 2131230951;

        public static final int text2 = 2131230952;

        public static final int textSpacerNoButtons = 2131230953;

        public static final int textSpacerNoTitle = 2131230954;

        public static final int textWatcher = 2131230955;

        public static final int text_input_password_toggle = 2131230956;

        public static final int textinput_counter = 2131230957;

        public static final int textinput_error = 2131230958;

        /**
         * thumbnail and thumbnail_list receive 2131230959 and 2131230960 in the static block,
         * between textinput_error at 2131230958 and time at 2131230961.
         */
        public static final int thumbnail;

        public static final int thumbnail_list;

        public static final int time = 2131230961;

        public static final int title = 2131230962;

        public static final int titleDividerNoCustom = 2131230963;

        public static final int title_template = 2131230964;

        public static final int toast_text = 2131230965;

        public static final int toolbar = 2131230966;

        public static final int top = 2131230967;

        public static final int topPanel = 2131230968;

        public static final int touch_outside = 2131230969;

        public static final int transition_current_scene = 2131230970;

        public static final int transition_layout_save = 2131230971;

        public static final int transition_position = 2131230972;

        public static final int transition_scene_layoutid_cache = 2131230973;

        public static final int transition_transform = 2131230974;

        public static final int uniform = 2131230975;

        public static final int unknown = 2131230976;

        public static final int up = 2131230977;

        public static final int useLogo = 2131230978;

        public static final int view_offset_helper = 2131230979;

        public static final int view_pager = 2131230980;

        public static final int visible = 2131230981;

        public static final int wide = 2131230982;

        public static final int withText = 2131230983;

        public static final int wrap = 2131230984;

        /**
         * The last and highest value: 2131230985 = 2131230720 + 265, matching 266 contiguous
         * entries. A field added after this one would need 2131230986 to keep the one-step
         * pattern, and inserting a field in the middle would shift every later value.
         */
        public static final int wrap_content = 2131230985;

        // Assigned at class initialization, so these are not compile-time constants
        static {
            // Runs once, during class initialization. The compiler requires each of the twenty-one
            // blank finals to be assigned exactly once here, so leaving one out, or assigning one
            // twice, is a compile error. The order of the statements has no effect because no
            // assignment reads another field.
            album_list = 2131230750;
            compare = 2131230788;
            container = 2131230790;
            content = 2131230791;
            downloadButton = 2131230812;
            downloadButtonItent = 2131230813;
            email = 2131230816;
            exitButton = 2131230821;
            // Together with the next line, this writes the facebook pair as 2131230825 and
            // 2131230826. These sit after expanded_menu at 2131230824 and before feedback at
            // 2131230827.
            facebookButton = 2131230825;
            facebookButtonIntent = 2131230826;
            gallery_layout = 2131230833;
            gray_curtain = 2131230836;
            instagramButton = 2131230847;
            instagramButtonIntent = 2131230848;
            // 2131230858 matches the slot reserved where list is declared. Changing it here
            // without checking line3 and listMode could make list equal to one of those literal
            // ids.
            list = 2131230858;
            main_root = 2131230861;
            progress = 2131230888;
            // One above progress, as in the other Button and ButtonIntent pairs assigned above.
            // progress_bar, a literal, follows at 2131230890.
            progressIntent = 2131230889;
            selected_album = 2131230920;
            thumbnail = 2131230959;
            // The highest value assigned in this block, 2131230960. It is one above thumbnail and
            // one below the literal time.
            thumbnail_list = 2131230960;
        }
    }
}
