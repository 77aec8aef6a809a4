package ch.post.it.android.postoauth2kit;

/**
 * Class which holds various resources for the application
 */
public final class R {

    /** for inner resources */
    private R() {

        // utility class
    }


    /**
     * drawable* class
     */
    public static final class drawable {

        /** for inner resources */
        private drawable() {

            // utility class
        }


        public static final int ic_launcher=2131231047;
    }


    /**
     * id* class
     */
    public static final class id {

        /** for inner resources */
        private id() {

            // utility class
        }


        public static final int postapp_web_view=2131297256;
        public static final int postapp_web_view_progress_bar=2131297257;
    }


    /**
     * layout* class
     */
    public static final class layout {

        /** for inner resources */
        private layout() {

            // utility class
        }


        public static final int activity_web_view=2131492907;
    }


    /**
     * string* class
     */
    public static final class string {

        /** for inner resources */
        private string() {

            // utility class
        }


        public static final int app_name=2131755242;
    }


    /**
     * style* class
     */
    public static final class style {

        /** for inner resources */
        private style() {

            // utility class
        }


        public static final int AppBaseTheme=2131820551;
        public static final int AppTheme=2131820553;
    }
}
