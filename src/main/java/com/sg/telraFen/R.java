package com.sg.telraFen;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int dialog_bg = 2131165340;
        public static final int dialog_deny = 2131165341;
        public static final int dialog_sure = 2131165342;
        public static final int popup_bg = 2131165386;
        public static final int yhxy_close = 2131165397;
        public static final int yhxy_jujue = 2131165398;
        public static final int yhxy_kuang = 2131165399;
        public static final int yhxy_kuang_portrait = 2131165400;
        public static final int yhxy_tongyi = 2131165401;

        public static final int bg = 0x7f070054;
        public static final int ic_arrow_back_black_50dp = 0x7f0700bd;

        private drawable() {}
    }

    public static final class id {
        public static final int btnClose = 2131230754;
        public static final int btnJj = 2131230755;
        public static final int btnTy = 2131230756;
        public static final int imageView1 = 2131230888;
        public static final int webview = 2131230984;
        public static final int xyTxt = 2131230987;
        public static final int xyfl = 2131230988;
        public static final int xytitle = 2131230989;
        public static final int yhxyTxt = 2131230990;

        public static final int fl_root = 0x7f08009c;
        public static final int btn_back = 0x7f080025;
        public static final int textView = 0x7f0800f6;
        public static final int myconfirm_cancle = 0x7f0800bd;
        public static final int myconfirm_contxt = 0x7f0800be;
        public static final int myconfirm_sure = 0x7f0800bf;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_view_permission = 2131361848;
        public static final int dialog_view_privacy = 2131361849;
        public static final int protocol_webview = 2131361866;
        public static final int yhxy = 2131361876;
        public static final int yhxyportrait = 2131361877;

        private layout() {}
    }

    public static final class color {
        public static final int azure = 2131034139;

        public static final int dimgrey = 0x7f05002d;

        private color() {}
    }

    public static final class string {
        public static final int yhxy = 2131492952;

        private string() {}
    }

    public static final class style {
        public static final int SGDialogStyle = 2131558593;

        private style() {}
    }
}
