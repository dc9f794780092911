package com.fenrero.matrix;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_matrix = 2131034143;

        private drawable() {}
    }

    public static final class style {
        public static int AppTheme = 2131361792;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131492864;

        private xml() {}
    }
}
