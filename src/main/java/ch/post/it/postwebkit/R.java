package ch.post.it.postwebkit;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 0x7f080147;
        private drawable() {}
    }

    public static final class style {
        public final static int AppBaseTheme = 0x7f110007;
        public final static int AppTheme = 0x7f110009;
        private style() {}
    }


    public static final class string {
        public final static int app_name = 0x7f1000ea;
        private string() {}
    }
}
