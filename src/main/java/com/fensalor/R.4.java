package com.fensalor;

public final class R {
	public static final class dimen {

		public static final int dimen55dp = 2131165375;


		public static final int dimen56dp = 2131165377;

		public static final int dimen56_5dp = 2131165378;

		public static final int dimen56_dp = 2131167881;

		public static final int dimen57dp = 2131165379;

		public static final int dimen57_5dp = 2131165380;

		public static final int dimen57_dp = 2131167882;

		public static final int dimen58dp = 2131165381;

		public static final int dimen58_5dp = 2131165382;

		public static final int dimen58_dp = 2131167883;

		public static final int dimen59dp = 2131165383;

		public static final int dimen59_5dp = 2131165384;

		public static final int dimen59_dp = 2131167884;

		public static final int dimen5dp = 2131165275;

		public static final int dimen5_5dp = 2131165276;

		public static final int dimen5_dp = 2131167830;

		public static final int dimen60dp = 2131165385;

		public static final int dimen60_5dp = 2131165386;

		public static final int dimen60_dp = 2131167885;

		public static final int dimen61dp = 2131165387;

		public static final int dimen61_5dp = 2131165388;

		public static final int dimen61_dp = 2131167886;

		public static final int dimen62dp = 2131165389;

		public static final int dimen62_5dp = 2131165390;

		public static final int dimen62_dp = 2131167887;

		public static final int dimen63dp = 2131165391;

		public static final int dimen63_5dp = 2131165392;

		public static final int dimen63_dp = 2131167888;

		public static final int dimen64dp = 2131165393;

		public static final int dimen64_5dp = 2131165394;

		public static final int dimen64_dp = 2131167889;

		public static final int dimen65dp = 2131165395;

		public static final int dimen65_5dp = 2131165396;

		public static final int dimen65_dp = 2131167890;

		public static final int dimen66dp = 2131165397;

		public static final int dimen66_5dp = 2131165398;

		public static final int dimen66_dp = 2131167891;

		public static final int dimen67dp = 2131165399;

		public static final int dimen67_5dp = 2131165400;

		public static final int dimen67_dp = 2131167892;

		public static final int dimen68dp = 2131165401;

		public static final int dimen68_5dp = 2131165402;

		public static final int dimen68_dp = 2131167893;

		public static final int dimen69dp = 2131165403;

		public static final int dimen69_5dp = 2131165404;

		public static final int dimen69_dp = 2131167894;

		public static final int dimen6dp = 2131165277;

		public static final int dimen6_5dp = 2131165278;

		public static final int dimen6_dp = 2131167831;

		public static final int dimen70dp = 2131165405;

		public static final int dimen70_5dp = 2131165406;

		public static final int dimen70_dp = 2131167895;

		public static final int dimen71dp = 2131165407;

		public static final int dimen71_5dp = 2131165408;

		public static final int dimen71_dp = 2131167896;

		public static final int dimen560dp = 2131166385;

		public static final int dimen560_5dp = 2131166386;

		public static final int dimen560_dp = 2131168385;

		public static final int dimen561dp = 2131166387;

		public static final int dimen561_5dp = 2131166388;

		public static final int dimen561_dp = 2131168386;

		public static final int dimen562dp = 2131166389;

		public static final int dimen562_5dp = 2131166390;

		public static final int dimen562_dp = 2131168387;

		public static final int dimen563dp = 2131166391;

		public static final int dimen563_5dp = 2131166392;

		public static final int dimen563_dp = 2131168388;

		public static final int dimen564dp = 2131166393;

		public static final int dimen564_5dp = 2131166394;

		public static final int dimen564_dp = 2131168389;

		public static final int dimen565dp = 2131166395;

		public static final int dimen565_5dp = 2131166396;

		public static final int dimen565_dp = 2131168390;

		public static final int dimen566dp = 2131166397;

		public static final int dimen566_5dp = 2131166398;

		public static final int dimen566_dp = 2131168391;

		public static final int dimen567dp = 2131166399;

		public static final int dimen567_5dp = 2131166400;

		public static final int dimen567_dp = 2131168392;

		public static final int dimen568dp = 2131166401;

		public static final int dimen568_5dp = 2131166402;

		public static final int dimen568_dp = 2131168393;

		public static final int dimen569dp = 2131166403;

		public static final int dimen569_5dp = 2131166404;

		public static final int dimen569_dp = 2131168394;

		public static final int dimen570dp = 2131166405;

		public static final int dimen570_5dp = 2131166406;

		public static final int dimen570_dp = 2131168395;

		public static final int dimen571dp = 2131166407;

		public static final int dimen571_5dp = 2131166408;

		public static final int dimen571_dp = 2131168396;

		public static final int dimen572dp = 2131166409;

		public static final int dimen572_5dp = 2131166410;

		public static final int dimen572_dp = 2131168397;

		public static final int dimen573dp = 2131166411;

		public static final int dimen573_5dp = 2131166412;

		public static final int dimen573_dp = 2131168398;

		public static final int dimen574dp = 2131166413;

		public static final int dimen574_5dp = 2131166414;

		public static final int dimen574_dp = 2131168399;

		public static final int dimen575dp = 2131166415;

		public static final int dimen575_5dp = 2131166416;

		public static final int dimen575_dp = 2131168400;

		public static final int dimen576dp = 2131166417;

		public static final int dimen576_5dp = 2131166418;

		public static final int dimen576_dp = 2131168401;

		public static final int dimen577dp = 2131166419;

		public static final int dimen577_5dp = 2131166420;

		public static final int dimen577_dp = 2131168402;

		public static final int dimen578dp = 2131166421;

		public static final int dimen578_5dp = 2131166422;

		public static final int dimen578_dp = 2131168403;

		public static final int dimen579dp = 2131166423;

		public static final int dimen579_5dp = 2131166424;

		public static final int dimen579_dp = 2131168404;

		public static final int dimen580dp = 2131166425;

		public static final int dimen580_5dp = 2131166426;

		public static final int dimen580_dp = 2131168405;

		public static final int dimen581dp = 2131166427;

		public static final int dimen581_5dp = 2131166428;

		public static final int dimen581_dp = 2131168406;

		public static final int dimen582dp = 2131166429;

		public static final int dimen582_5dp = 2131166430;

		public static final int dimen582_dp = 2131168407;

		public static final int dimen583dp = 2131166431;

		public static final int dimen583_5dp = 2131166432;

		public static final int dimen583_dp = 2131168408;

		public static final int dimen584dp = 2131166433;

		public static final int dimen584_5dp = 2131166434;

		public static final int dimen584_dp = 2131168409;

		public static final int dimen585dp = 2131166435;

		public static final int dimen585_5dp = 2131166436;

		public static final int dimen585_dp = 2131168410;

		public static final int dimen586dp = 2131166437;

		public static final int dimen586_5dp = 2131166438;

		public static final int dimen586_dp = 2131168411;

		public static final int dimen587dp = 2131166439;

		public static final int dimen587_5dp = 2131166440;

		public static final int dimen587_dp = 2131168412;

		public static final int dimen588dp = 2131166441;

		public static final int dimen588_5dp = 2131166442;

		public static final int dimen588_dp = 2131168413;

		public static final int dimen589dp = 2131166443;

		public static final int dimen589_5dp = 2131166444;

		public static final int dimen589_dp = 2131168414;

		public static final int dimen590dp = 2131166445;

		public static final int dimen590_5dp = 2131166446;

		public static final int dimen590_dp = 2131168415;

		public static final int dimen591dp = 2131166447;

		public static final int dimen591_5dp = 2131166448;

		public static final int dimen591_dp = 2131168416;

		public static final int dimen592dp = 2131166449;

		public static final int dimen592_5dp = 2131166450;

		public static final int dimen592_dp = 2131168417;

		public static final int dimen593dp = 2131166451;

		public static final int dimen593_5dp = 2131166452;

		public static final int dimen593_dp = 2131168418;

		public static final int dimen594dp = 2131166453;

		public static final int dimen594_5dp = 2131166454;

		public static final int dimen594_dp = 2131168419;

		public static final int dimen595dp = 2131166455;

		public static final int dimen595_5dp = 2131166456;

		public static final int dimen595_dp = 2131168420;

		public static final int dimen596dp = 2131166457;

		public static final int dimen596_5dp = 2131166458;

		public static final int dimen596_dp = 2131168421;

		public static final int dimen597dp = 2131166459;

		public static final int dimen597_5dp = 2131166460;

		public static final int dimen597_dp = 2131168422;

		public static final int dimen598dp = 2131166461;

		public static final int dimen598_5dp = 2131166462;

		public static final int dimen598_dp = 2131168423;

		public static final int dimen599dp = 2131166463;

		public static final int dimen599_5dp = 2131166464;

		public static final int dimen599_dp = 2131168424;

		public static final int dimen600dp = 2131166465;

		public static final int dimen600_5dp = 2131166466;

		public static final int dimen600_dp = 2131168425;

		public static final int dimen601dp = 2131166467;

		public static final int dimen601_5dp = 2131166468;

		public static final int dimen601_dp = 2131168426;

		public static final int dimen602dp = 2131166469;

		public static final int dimen602_5dp = 2131166470;

		public static final int dimen602_dp = 2131168427;

		public static final int dimen603dp = 2131166471;

		public static final int dimen603_5dp = 2131166472;

		public static final int dimen603_dp = 2131168428;

		public static final int dimen604dp = 2131166473;

		public static final int dimen604_5dp = 2131166474;

		public static final int dimen604_dp = 2131168429;

		public static final int dimen605dp = 2131166475;

		public static final int dimen605_5dp = 2131166476;

		public static final int dimen605_dp = 2131168430;

		public static final int dimen606dp = 2131166477;

		public static final int dimen606_5dp = 2131166478;

		public static final int dimen606_dp = 2131168431;

		public static final int dimen607dp = 2131166479;

		public static final int dimen607_5dp = 2131166480;

		public static final int dimen607_dp = 2131168432;

		public static final int dimen608dp = 2131166481;

		public static final int dimen608_5dp = 2131166482;

		public static final int dimen608_dp = 2131168433;

		public static final int dimen609dp = 2131166483;

		public static final int dimen609_5dp = 2131166484;

		public static final int dimen609_dp = 2131168434;

		public static final int dimen610dp = 2131166485;

		public static final int dimen610_5dp = 2131166486;

		public static final int dimen610_dp = 2131168435;

		public static final int dimen611dp = 2131166487;

		public static final int dimen611_5dp = 2131166488;

		public static final int dimen611_dp = 2131168436;

		public static final int dimen612dp = 2131166489;

		public static final int dimen612_5dp = 2131166490;

		public static final int dimen612_dp = 2131168437;

		public static final int dimen613dp = 2131166491;

		public static final int dimen613_5dp = 2131166492;

		public static final int dimen613_dp = 2131168438;

		public static final int dimen614dp = 2131166493;

		public static final int dimen614_5dp = 2131166494;

		public static final int dimen614_dp = 2131168439;

		public static final int dimen615dp = 2131166495;

		public static final int dimen615_5dp = 2131166496;

		public static final int dimen615_dp = 2131168440;

		public static final int dimen616dp = 2131166497;

		public static final int dimen616_5dp = 2131166498;

		public static final int dimen616_dp = 2131168441;

		public static final int dimen617dp = 2131166499;

		public static final int dimen617_5dp = 2131166500;

		public static final int dimen617_dp = 2131168442;

		public static final int dimen618dp = 2131166501;

		public static final int dimen618_5dp = 2131166502;

		public static final int dimen618_dp = 2131168443;

		public static final int dimen619dp = 2131166503;

		public static final int dimen619_5dp = 2131166504;

		public static final int dimen619_dp = 2131168444;

		public static final int dimen620dp = 2131166505;

		public static final int dimen620_5dp = 2131166506;

		public static final int dimen620_dp = 2131168445;

		public static final int dimen621dp = 2131166507;

		public static final int dimen621_5dp = 2131166508;

		public static final int dimen621_dp = 2131168446;

		public static final int dimen622dp = 2131166509;

		public static final int dimen622_5dp = 2131166510;

		public static final int dimen622_dp = 2131168447;

		public static final int dimen623dp = 2131166511;

		public static final int dimen623_5dp = 2131166512;

		public static final int dimen623_dp = 2131168448;

		public static final int dimen624dp = 2131166513;

		public static final int dimen624_5dp = 2131166514;

		public static final int dimen624_dp = 2131168449;

		public static final int dimen625dp = 2131166515;

		public static final int dimen625_5dp = 2131166516;

		public static final int dimen625_dp = 2131168450;

		public static final int dimen626dp = 2131166517;

		public static final int dimen626_5dp = 2131166518;

		public static final int dimen626_dp = 2131168451;

		public static final int dimen627dp = 2131166519;

		public static final int dimen627_5dp = 2131166520;

		public static final int dimen627_dp = 2131168452;

		public static final int dimen628dp = 2131166521;

		public static final int dimen628_5dp = 2131166522;

		public static final int dimen628_dp = 2131168453;

		public static final int dimen629dp = 2131166523;

		public static final int dimen629_5dp = 2131166524;

		public static final int dimen629_dp = 2131168454;

		public static final int dimen630dp = 2131166525;

		public static final int dimen630_5dp = 2131166526;

		public static final int dimen630_dp = 2131168455;

		public static final int dimen631dp = 2131166527;

		public static final int dimen631_5dp = 2131166528;

		public static final int dimen631_dp = 2131168456;

		public static final int dimen632dp = 2131166529;

		public static final int dimen632_5dp = 2131166530;

		public static final int dimen632_dp = 2131168457;

		public static final int dimen633dp = 2131166531;

		public static final int dimen633_5dp = 2131166532;

		public static final int dimen633_dp = 2131168458;

		public static final int dimen634dp = 2131166533;

		public static final int dimen634_5dp = 2131166534;

		public static final int dimen634_dp = 2131168459;

		public static final int dimen635dp = 2131166535;

		public static final int dimen635_5dp = 2131166536;

		public static final int dimen635_dp = 2131168460;

		public static final int dimen636dp = 2131166537;

		public static final int dimen636_5dp = 2131166538;

		public static final int dimen636_dp = 2131168461;

		public static final int dimen637dp = 2131166539;

		public static final int dimen637_5dp = 2131166540;

		public static final int dimen637_dp = 2131168462;

		public static final int dimen638dp = 2131166541;

		public static final int dimen638_5dp = 2131166542;

		public static final int dimen638_dp = 2131168463;

		public static final int dimen639dp = 2131166543;

		public static final int dimen639_5dp = 2131166544;

		public static final int dimen639_dp = 2131168464;

		public static final int dimen640dp = 2131166545;

		public static final int dimen640_5dp = 2131166546;

		public static final int dimen640_dp = 2131168465;

		public static final int dimen641dp = 2131166547;

		public static final int dimen641_5dp = 2131166548;

		public static final int dimen642dp = 2131166549;

		public static final int dimen642_5dp = 2131166550;

		public static final int dimen643dp = 2131166551;

		public static final int dimen643_5dp = 2131166552;

		public static final int dimen644dp = 2131166553;

		public static final int dimen644_5dp = 2131166554;

		public static final int dimen645dp = 2131166555;

		public static final int dimen645_5dp = 2131166556;

		public static final int dimen646dp = 2131166557;

		public static final int dimen646_5dp = 2131166558;

		public static final int dimen647dp = 2131166559;

		public static final int dimen647_5dp = 2131166560;

		public static final int dimen648dp = 2131166561;

		public static final int dimen648_5dp = 2131166562;

		public static final int dimen649dp = 2131166563;

		public static final int dimen649_5dp = 2131166564;

		public static final int dimen650dp = 2131166565;

		public static final int dimen650_5dp = 2131166566;

		public static final int dimen651dp = 2131166567;

		public static final int dimen651_5dp = 2131166568;

		public static final int dimen652dp = 2131166569;

		public static final int dimen652_5dp = 2131166570;

		public static final int dimen653dp = 2131166571;

		public static final int dimen653_5dp = 2131166572;

		public static final int dimen654dp = 2131166573;

		public static final int dimen654_5dp = 2131166574;

		public static final int dimen655dp = 2131166575;

		public static final int dimen655_5dp = 2131166576;

		public static final int dimen656dp = 2131166577;

		public static final int dimen656_5dp = 2131166578;

		public static final int dimen657dp = 2131166579;

		public static final int dimen657_5dp = 2131166580;

		public static final int dimen658dp = 2131166581;

		public static final int dimen658_5dp = 2131166582;

		public static final int dimen659dp = 2131166583;

		public static final int dimen659_5dp = 2131166584;

		public static final int dimen660dp = 2131166585;

		public static final int dimen660_5dp = 2131166586;

		public static final int dimen661dp = 2131166587;

		public static final int dimen661_5dp = 2131166588;

		public static final int dimen662dp = 2131166589;

		public static final int dimen662_5dp = 2131166590;

		public static final int dimen663dp = 2131166591;

		public static final int dimen663_5dp = 2131166592;

		public static final int dimen664dp = 2131166593;

		public static final int dimen664_5dp = 2131166594;

		public static final int dimen665dp = 2131166595;

		public static final int dimen665_5dp = 2131166596;

		public static final int dimen666dp = 2131166597;

		public static final int dimen666_5dp = 2131166598;

		public static final int dimen667dp = 2131166599;

		public static final int dimen667_5dp = 2131166600;

		public static final int dimen668dp = 2131166601;

		public static final int dimen668_5dp = 2131166602;

		public static final int dimen669dp = 2131166603;

		public static final int dimen669_5dp = 2131166604;

		public static final int dimen670dp = 2131166605;

		public static final int dimen670_5dp = 2131166606;

		public static final int dimen671dp = 2131166607;

		public static final int dimen671_5dp = 2131166608;

		public static final int dimen672dp = 2131166609;

		public static final int dimen672_5dp = 2131166610;

		public static final int dimen673dp = 2131166611;

		public static final int dimen673_5dp = 2131166612;

		public static final int dimen674dp = 2131166613;

		public static final int dimen674_5dp = 2131166614;

		public static final int dimen675dp = 2131166615;

		public static final int dimen675_5dp = 2131166616;

		public static final int dimen676dp = 2131166617;

		public static final int dimen676_5dp = 2131166618;

		public static final int dimen677dp = 2131166619;

		public static final int dimen677_5dp = 2131166620;

		public static final int dimen678dp = 2131166621;

		public static final int dimen678_5dp = 2131166622;

		public static final int dimen679dp = 2131166623;

		public static final int dimen679_5dp = 2131166624;

		public static final int dimen680dp = 2131166625;

		public static final int dimen680_5dp = 2131166626;

		public static final int dimen681dp = 2131166627;

		public static final int dimen681_5dp = 2131166628;

		public static final int dimen682dp = 2131166629;

		public static final int dimen682_5dp = 2131166630;

		public static final int dimen683dp = 2131166631;

		public static final int dimen683_5dp = 2131166632;

		public static final int dimen684dp = 2131166633;

		public static final int dimen684_5dp = 2131166634;

		public static final int dimen685dp = 2131166635;

		public static final int dimen685_5dp = 2131166636;

		public static final int dimen686dp = 2131166637;

		public static final int dimen686_5dp = 2131166638;

		public static final int dimen687dp = 2131166639;

		public static final int dimen687_5dp = 2131166640;

		public static final int dimen688dp = 2131166641;

		public static final int dimen688_5dp = 2131166642;

		public static final int dimen689dp = 2131166643;

		public static final int dimen689_5dp = 2131166644;

		public static final int dimen690dp = 2131166645;

		public static final int dimen690_5dp = 2131166646;

		public static final int dimen691dp = 2131166647;

		public static final int dimen691_5dp = 2131166648;

		public static final int dimen692dp = 2131166649;

		public static final int dimen692_5dp = 2131166650;

		public static final int dimen693dp = 2131166651;

		public static final int dimen693_5dp = 2131166652;

		public static final int dimen694dp = 2131166653;

		public static final int dimen694_5dp = 2131166654;

		public static final int dimen695dp = 2131166655;

		public static final int dimen695_5dp = 2131166656;

		public static final int dimen696dp = 2131166657;

		public static final int dimen696_5dp = 2131166658;

		public static final int dimen697dp = 2131166659;

		public static final int dimen697_5dp = 2131166660;

		public static final int dimen698dp = 2131166661;

		public static final int dimen698_5dp = 2131166662;

		public static final int dimen699dp = 2131166663;

		public static final int dimen699_5dp = 2131166664;

		public static final int dimen700dp = 2131166665;

		public static final int dimen700_5dp = 2131166666;

		public static final int dimen701dp = 2131166667;

		public static final int dimen701_5dp = 2131166668;

		public static final int dimen702dp = 2131166669;

		public static final int dimen702_5dp = 2131166670;

		public static final int dimen703dp = 2131166671;

		public static final int dimen703_5dp = 2131166672;

		public static final int dimen704dp = 2131166673;

		public static final int dimen704_5dp = 2131166674;

		public static final int dimen705dp = 2131166675;

		public static final int dimen705_5dp = 2131166676;

		public static final int dimen706dp = 2131166677;

		public static final int dimen706_5dp = 2131166678;

		public static final int dimen707dp = 2131166679;

		public static final int dimen707_5dp = 2131166680;

		public static final int dimen708dp = 2131166681;

		public static final int dimen708_5dp = 2131166682;

		public static final int dimen709dp = 2131166683;

		public static final int dimen709_5dp = 2131166684;

		public static final int dimen710dp = 2131166685;

		public static final int dimen710_5dp = 2131166686;

		public static final int dimen711dp = 2131166687;

		public static final int dimen711_5dp = 2131166688;

		public static final int dimen712dp = 2131166689;

		public static final int dimen712_5dp = 2131166690;

		public static final int dimen713dp = 2131166691;

		public static final int dimen713_5dp = 2131166692;

		public static final int dimen714dp = 2131166693;

		public static final int dimen714_5dp = 2131166694;

		public static final int dimen715dp = 2131166695;

		public static final int dimen715_5dp = 2131166696;

		public static final int dimen716dp = 2131166697;

		public static final int dimen716_5dp = 2131166698;

		public static final int dimen717dp = 2131166699;

		public static final int dimen717_5dp = 2131166700;

		public static final int dimen718dp = 2131166701;

		public static final int dimen718_5dp = 2131166702;

		public static final int dimen719dp = 2131166703;

		public static final int dimen719_5dp = 2131166704;

		public static final int dimen720dp = 2131166705;

		public static final int dimen720_5dp = 2131166706;
	}

}
