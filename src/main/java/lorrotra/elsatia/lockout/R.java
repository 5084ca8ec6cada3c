package lorrotra.elsatia.lockout;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int oauth_web=0x7f060000;
        public static final int umeng_analytics_app=0x7f060001;
        public static final int umeng_analytics_appIcon=0x7f060002;
        public static final int umeng_analytics_description=0x7f060006;
        public static final int umeng_analytics_notification=0x7f060004;
        public static final int umeng_analytics_progress_bar=0x7f060007;
        public static final int umeng_analytics_progress_text=0x7f060003;
        public static final int umeng_analytics_title=0x7f060005;
        public static final int umeng_common_app=0x7f060008;
        public static final int umeng_common_appIcon=0x7f060009;
        public static final int umeng_common_description=0x7f06000d;
        public static final int umeng_common_notification=0x7f06000b;
        public static final int umeng_common_progress_bar=0x7f06000e;
        public static final int umeng_common_progress_text=0x7f06000a;
        public static final int umeng_common_title=0x7f06000c;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int oauth=0x7f030001;
        public static final int umeng_analytics_download_notification=0x7f030002;
        public static final int umeng_common_download_notification=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050003;
        public static final int hello=0x7f050002;
        public static final int i_want_oauth=0x7f050001;
        public static final int ip=0x7f050000;
    }
    public static final class xml {
        public static final int plugins=0x7f040000;
    }
}
