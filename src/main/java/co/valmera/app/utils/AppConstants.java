/*
 * Holds the enums that map app-side names to the int and string codes the app works with. Each
 * enum keeps its code in a final field set by its constructor and returns it from a getter; the
 * two login mode enums return their own constant name instead. Several enums share numbers, so a
 * code only means something together with its enum: 1 is TUTOR in UserType, YES in Status and
 * VIDEO in ContentType.
 */
package co.valmera.app.utils;

public class AppConstants {

    public enum LoginModeConstant {
        MODE_LOGGED_IN;

        // The prefs keep the mode by its name, so the type read back is that name.
        public String getType() {
            return name();
        }
    }

    /**
     * It has the same single constant and name-based getType as LoginModeConstant, so both give
     * "MODE_LOGGED_IN" and compare equal as strings.
     */
    public enum LoginMode {
        MODE_LOGGED_IN;

        public String getType() {
            return name();
        }
    }

    /**
     * Codes run 1 to 4 in declaration order, so getValue equals ordinal() + 1; reordering the
     * constants keeps their codes but changes their ordinals.
     */
    public enum UserType {
        TUTOR(1), STUDENT(2), PARENT(3), GUEST(4);

        /**
         * Fixed per constant; with no setter, a code can't change at runtime.
         */
        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The -1 code gives a third state apart from YES and NO.
     */
    public enum Status {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * It has the same codes as Status, but the two are separate types, so one can't be passed
     * where the other is expected; only their ints compare.
     */
    public enum PermissionValue {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        PermissionValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum StudentPermissionValue {
        YES(1);

        private final int value;

        StudentPermissionValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two-state form of the same 1/0 codes, with no INVALID.
     */
    public enum YesNo {
        YES(1), NO(0);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Batch list filter: the co-owner permission a batch must grant. */
    public enum Permission {
        CAN_MANAGE_STUDENTS("studentManagementPermission");

        private final String value;

        Permission(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum BankParams {
        IFSC_CODE("ifsc");

        private final String value;

        BankParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventType {
        LOGIN_EVENT(1);

        private final int eventType;

        EventType(int eventType) {
            this.eventType = eventType;
        }

        public int getEventType() {
            return eventType;
        }
    }

    public enum ContentType {
        VIDEO(1), DOCUMENT(2), FOLDER(3);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * DimensionUtils.toSourceType turns a code back into a name by matching getValue and
     * lower-casing the constant's name: 1 gives "course", and a code with no constant gives null.
     */
    public enum SourceType {
        COURSE(1);

        private final int value;

        SourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DownloadState {
        /**
         * The only state here, FILE_ALREADY_DOWNLOADED, has code 3, so no constant maps to 0, 1 or
         * 2.
         */
        FILE_ALREADY_DOWNLOADED(3);

        private final int state;

        DownloadState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /** Live class stack; "agora" sessions are type 1 (see BatchDetailsViewModel.endSession). */
    public enum LiveClassType {
        AGORA(1);

        private final int liveClassType;

        LiveClassType(int liveClassType) {
            this.liveClassType = liveClassType;
        }

        public int getLiveClassType() {
            return liveClassType;
        }
    }

    /**
     * PRO_PROFS takes code 1, the same number TestType gives Online, so the two enums must be read
     * apart.
     */
    public enum OnlineTestType {
        PRO_PROFS(1);

        private final int value;

        OnlineTestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Constant names mix case, so name() gives "Online" but "TESTBOOK"; only getValue (1 to 5) is
     * a stable code.
     */
    public enum TestType {
        Online(1), Offline(2), Subjective(3), Practice(4), TESTBOOK(5);

        private final int value;

        TestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Sort keys sent to the server as sortBy. */
    public enum SortOption {
        /**
         * getValue is the server's field name, which differs from the constant's name: CREATED_AT
         * sends "createdAt".
         */
        CREATED_AT("createdAt"), NAME("name"), TITLE("title");

        private final String value;

        SortOption(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Where a help video is shown; matched against HelpVideoData.type. */
    public enum HelpVideoType {
        ADD_ASSIGNMENT("add_assignment"),
        ADD_BATCH_MATERIAL("add_batch_material"),
        ADD_TIMETABLE_EVENT("add_timetable_event"),
        ASSIGN_TEST("assign_test"),
        HOME_BOTTOM("home_bottom"),
        HOME_CENTER("home_center"),
        MAKE_ANNOUNCEMENT("make_announcement");

        /**
         * For each constant the value equals its name lower-cased, e.g. HOME_CENTER gives
         * "home_center".
         */
        private final String value;

        HelpVideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Home card types, as the server names them. */
    public enum CardType {
        ACTION_CAROUSEL("action_carousel"),
        BANNER_CAROUSEL("banner_carousel"),
        CAROUSEL_CARDS_WITH_TEXT_1("carousel_cards_with_text_1"),
        CAROUSEL_EVENTS("carousel_events"),
        CONTINUE("continue"),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("course_image_carousel_description_tag"),
        COURSE_IMAGE_CAROUSEL_NEW("course_image_carousel_new"),
        COURSE_LISTING_FILTER_SORT_1("course_listing_filter_sort_1"),
        EMPTY_RESOURCE("empty_resource"),
        EZ_CREDIT("ez_credit"),
        FEEDBACK_CONTENT_RATING("feedback_content_rating"),
        FEEDBACK_STAR("feedback_star"),
        FIXED("fixed"),
        FOCUS_CONTENT("focus_content"),
        GAMES_LISTING("games_listing"),
        INFO_1("info_1"),
        JW_INLINE_LIST("jw_inline_list"),
        LISTING_VIDEOS("listing_videos"),
        LISTING_WITHOUT_FILTER_SORT("listing_without_filter_sort"),
        LIVE("live"),
        MY_SCHEDULE("my_schedule"),
        ONBOARDING_PROGESS("onboarding_progess"),
        PAYMENT_CAROUSEL_CARDS("payment_carousel_cards"),
        PURCHASE_COURSE_DESIGN_CARD("purchase_course_design_card"),
        SAFETY_NET("safety_net"),
        SHARE("share"),
        SHARE_APP_NEW("share_app_new"),
        SIMPLE_CTA_HEADING("simple_cta_heading"),
        STAGGERED_TEXT("staggered_text"),
        STATS("stats"),
        STATS_TILES_CARD("stats_tiles_card"),
        TEXT_LIST("text_list"),
        UPCOMING_LIVE_CLASSES("upcoming_live_classes"),
        WEB_VIEW("web_view");

        /**
         * For each constant the type string equals its name lower-cased, so getType and
         * name().toLowerCase() agree here, though only getType holds the server's string.
         */
        private final String type;

        CardType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
