package com.bravobex.salary;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int h1=0x7f020001;
        public static final int h2=0x7f020002;
        public static final int h6=0x7f020003;
        public static final int h8=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int login_input=0x7f020006;
        public static final int point=0x7f020007;
        public static final int top=0x7f020008;
        public static final int urlcode=0x7f020009;
    }
    public static final class id {
        public static final int MyListItem=0x7f080002;
        public static final int Spinner02=0x7f080042;
        public static final int action_settings=0x7f08005d;
        public static final int att=0x7f080056;
        public static final int bott=0x7f08001a;
        public static final int bottom=0x7f080019;
        public static final int bt_pwd=0x7f080044;
        public static final int btnCancel=0x7f08004d;
        public static final int btnProblemAddNew=0x7f08002d;
        public static final int btnQueryCurrent=0x7f080023;
        public static final int btnQueryPrev=0x7f080024;
        public static final int btnRandomCode=0x7f080015;
        public static final int btnSubmit=0x7f080017;
        public static final int btnSumit=0x7f08005a;
        public static final int content=0x7f08004f;
        public static final int dateBtn=0x7f080031;
        public static final int datePickerEnd=0x7f080001;
        public static final int datePickerStart=0x7f080000;
        public static final int dett=0x7f080059;
        public static final int dg=0x7f080028;
        public static final int editAnswer=0x7f080057;
        public static final int editContent=0x7f08004b;
        public static final int editLoginName=0x7f080010;
        public static final int editLoginPWD=0x7f080012;
        public static final int editPhone=0x7f080048;
        public static final int editQuestion=0x7f080052;
        public static final int editRandomCode=0x7f080016;
        public static final int edtt=0x7f08005b;
        public static final int et=0x7f080054;
        public static final int etd=0x7f080030;
        public static final int ett=0x7f080058;
        public static final int fk1=0x7f08004a;
        public static final int gf=0x7f08003d;
        public static final int gg=0x7f08002f;
        public static final int imageView1=0x7f08001b;
        public static final int imgRandomCode=0x7f080014;
        public static final int j=0x7f080032;
        public static final int jc1=0x7f080034;
        public static final int jc2=0x7f080035;
        public static final int jc3=0x7f080037;
        public static final int jc4=0x7f080038;
        public static final int jl=0x7f080033;
        public static final int listProblem=0x7f08002b;
        public static final int login_name=0x7f08001f;
        public static final int nam=0x7f08000a;
        public static final int name=0x7f08000d;
        public static final int notice=0x7f080025;
        public static final int numbe=0x7f08000c;
        public static final int number=0x7f08000e;
        public static final int org_name=0x7f080021;
        public static final int phone1=0x7f080047;
        public static final int pwd1=0x7f08003f;
        public static final int pwd2=0x7f080040;
        public static final int pwd3=0x7f080041;
        public static final int queryDetail=0x7f08003a;
        public static final int spinQuestion=0x7f080055;
        public static final int t1=0x7f080045;
        public static final int t2=0x7f080046;
        public static final int t3=0x7f08004c;
        public static final int tab01=0x7f08001d;
        public static final int tab01_t1=0x7f08000b;
        public static final int tab02=0x7f08002e;
        public static final int tab03=0x7f08003b;
        public static final int tab03_t1=0x7f08003c;
        public static final int tab03_t2=0x7f08003e;
        public static final int tab04=0x7f080026;
        public static final int tab04_t1=0x7f080027;
        public static final int tab04_t2=0x7f08002a;
        public static final int tab04_t3=0x7f08002c;
        public static final int text_view_content=0x7f080004;
        public static final int text_view_createdate=0x7f080009;
        public static final int text_view_id=0x7f080003;
        public static final int text_view_organname=0x7f080008;
        public static final int text_view_replycontent=0x7f080006;
        public static final int text_view_replytime=0x7f080005;
        public static final int text_view_time=0x7f080007;
        public static final int tf=0x7f080029;
        public static final int tff=0x7f080049;
        public static final int time=0x7f080022;
        public static final int trQuestion=0x7f080051;
        public static final int trSubmit=0x7f080053;
        public static final int traceroute_rootview=0x7f08001c;
        public static final int tv1=0x7f08000f;
        public static final int tv2=0x7f080011;
        public static final int tv3=0x7f080020;
        public static final int tv4=0x7f080013;
        public static final int tv5=0x7f08001e;
        public static final int txtAnswer=0x7f080043;
        public static final int view=0x7f08005c;
        public static final int viewOrganName=0x7f080050;
        public static final int viewRebackPWD=0x7f080018;
        public static final int viewTime=0x7f08004e;
        public static final int vv=0x7f080036;
        public static final int vv3=0x7f080039;
    }
    public static final class layout {
        public static final int ctl_date_picker_dialog=0x7f030000;
        public static final int ctl_problemlist=0x7f030001;
        public static final int detail_jiang=0x7f030002;
        public static final int detail_salary=0x7f030003;
        public static final int login=0x7f030004;
        public static final int main=0x7f030005;
        public static final int problem_addnew=0x7f030006;
        public static final int problem_append=0x7f030007;
        public static final int recoverypwd=0x7f030008;
        public static final int recoverypwdverify=0x7f030009;
        public static final int xxx=0x7f03000a;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int CopyRight=0x7f050004;
        public static final int WindowTitleL=0x7f050002;
        public static final int WindowTitleS=0x7f050001;
        public static final int action_settings=0x7f050003;
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
