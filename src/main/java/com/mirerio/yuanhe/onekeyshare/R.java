package com.mirerio.yuanhe.onekeyshare;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2130837640;

		public static final int ssdk_auth_title_back = 2130837949;
		public static final int ssdk_back_arr = 2130837950;
		public static final int ssdk_logo = 2130837951;

		public static final int ssdk_oks_classic_alipay = 2130837952;
		public static final int ssdk_oks_classic_bluetooth = 2130837953;

		public static final int ssdk_oks_classic_check_checked = 2130837954;
		public static final int ssdk_oks_classic_check_default = 2130837955;
		public static final int ssdk_oks_classic_douban = 2130837956;
		public static final int ssdk_oks_classic_dropbox = 2130837957;

		public static final int ssdk_oks_classic_email = 2130837958;
		public static final int ssdk_oks_classic_evernote = 2130837959;
		public static final int ssdk_oks_classic_facebook = 2130837960;
		public static final int ssdk_oks_classic_facebookmessenger = 2130837961;
		public static final int ssdk_oks_classic_flickr = 2130837962;
		public static final int ssdk_oks_classic_foursquare = 2130837963;
		public static final int ssdk_oks_classic_googleplus = 2130837964;
		public static final int ssdk_oks_classic_instagram = 2130837965;
		public static final int ssdk_oks_classic_instapaper = 2130837966;
		public static final int ssdk_oks_classic_kaixin = 2130837967;
		public static final int ssdk_oks_classic_kakaostory = 2130837968;
		public static final int ssdk_oks_classic_kakaotalk = 2130837969;
		public static final int ssdk_oks_classic_laiwang = 2130837970;
		public static final int ssdk_oks_classic_laiwangmoments = 2130837971;
		public static final int ssdk_oks_classic_line = 2130837972;
		public static final int ssdk_oks_classic_linkedin = 2130837973;
		public static final int ssdk_oks_classic_mingdao = 2130837974;
		public static final int ssdk_oks_classic_pinterest = 2130837975;

		public static final int ssdk_oks_classic_platform_cell_back = 2130837976;
		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130838086;
		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130838087;
		public static final int ssdk_oks_classic_pocket = 2130837977;
		public static final int ssdk_oks_classic_progressbar = 2130837978;
		public static final int ssdk_oks_classic_qq = 2130837979;
		public static final int ssdk_oks_classic_qzone = 2130837980;
		public static final int ssdk_oks_classic_renren = 2130837981;
		public static final int ssdk_oks_classic_shortmessage = 2130837982;
		public static final int ssdk_oks_classic_sinaweibo = 2130837983;
		public static final int ssdk_oks_classic_tencentweibo = 2130837984;
		public static final int ssdk_oks_classic_tumblr = 2130837985;
		public static final int ssdk_oks_classic_twitter = 2130837986;
		public static final int ssdk_oks_classic_vkontakte = 2130837987;
		public static final int ssdk_oks_classic_wechat = 2130837988;
		public static final int ssdk_oks_classic_wechatfavorite = 2130837989;
		public static final int ssdk_oks_classic_wechatmoments = 2130837990;
		public static final int ssdk_oks_classic_whatsapp = 2130837991;
		public static final int ssdk_oks_classic_yixin = 2130837992;
		public static final int ssdk_oks_classic_yixinmoments = 2130837993;
		public static final int ssdk_oks_classic_youdao = 2130837994;
		public static final int ssdk_oks_ptr_ptr = 2130837995;
		public static final int ssdk_title_div = 2130837996;
	}

	public static final class layout {
		public static final int activity_main = 2130903070;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131296256;
		public static final int activity_vertical_margin = 2131296257;
	}

	public static final class string {
		public static final int action_settings = 2131165279;
		public static final int app_name = 2131165277;
		public static final int hello_world = 2131165278;
		public static final int ssdk_alipay = 2131165269;
		public static final int ssdk_alipay_client_inavailable = 2131165220;
		public static final int ssdk_baidutieba = 2131165266;
		public static final int ssdk_baidutieba_client_inavailable = 2131165218;
		public static final int ssdk_bluetooth = 2131165256;
		public static final int ssdk_douban = 2131165237;
		public static final int ssdk_dropbox = 2131165247;
		public static final int ssdk_email = 2131165232;
		public static final int ssdk_evernote = 2131165239;
		public static final int ssdk_facebook = 2131165228;
		public static final int ssdk_facebookmessenger = 2131165265;
		public static final int ssdk_facebookmessenger_client_inavailable = 2131165221;
		public static final int ssdk_flickr = 2131165245;
		public static final int ssdk_foursquare = 2131165242;
		public static final int ssdk_google_plus_client_inavailable = 2131165209;
		public static final int ssdk_googleplus = 2131165241;
		public static final int ssdk_instagram = 2131165249;
		public static final int ssdk_instagram_client_inavailable = 2131165212;
		public static final int ssdk_instapager_email_or_password_incorrect = 2131165264;
		public static final int ssdk_instapager_login_html = 2131165192;
		public static final int ssdk_instapaper = 2131165259;
		public static final int ssdk_instapaper_email = 2131165260;
		public static final int ssdk_instapaper_login = 2131165262;
		public static final int ssdk_instapaper_logining = 2131165263;
		public static final int ssdk_instapaper_pwd = 2131165261;
		public static final int ssdk_kaixin = 2131165231;
		public static final int ssdk_kakaostory = 2131165254;
		public static final int ssdk_kakaostory_client_inavailable = 2131165216;
		public static final int ssdk_kakaotalk = 2131165253;
		public static final int ssdk_kakaotalk_client_inavailable = 2131165215;
		public static final int ssdk_laiwang = 2131165267;
		public static final int ssdk_laiwang_client_inavailable = 2131165219;
		public static final int ssdk_laiwangmoments = 2131165268;
		public static final int ssdk_line = 2131165255;
		public static final int ssdk_line_client_inavailable = 2131165214;
		public static final int ssdk_linkedin = 2131165240;
		public static final int ssdk_mingdao = 2131165252;
		public static final int ssdk_mingdao_share_content = 2131165273;
		public static final int ssdk_neteasemicroblog = 2131165236;
		public static final int ssdk_oks_cancel = 2131165198;
		public static final int ssdk_oks_confirm = 2131165200;
		public static final int ssdk_oks_contacts = 2131165201;
		public static final int ssdk_oks_multi_share = 2131165199;
		public static final int ssdk_oks_pull_to_refresh = 2131165202;
		public static final int ssdk_oks_refreshing = 2131165204;
		public static final int ssdk_oks_release_to_refresh = 2131165203;
		public static final int ssdk_oks_share = 2131165193;
		public static final int ssdk_oks_share_canceled = 2131165197;
		public static final int ssdk_oks_share_completed = 2131165196;
		public static final int ssdk_oks_share_failed = 2131165195;
		public static final int ssdk_oks_sharing = 2131165194;
		public static final int ssdk_pinterest = 2131165244;
		public static final int ssdk_pinterest_client_inavailable = 2131165211;
		public static final int ssdk_pocket = 2131165258;
		public static final int ssdk_qq = 2131165243;
		public static final int ssdk_qq_client_inavailable = 2131165210;
		public static final int ssdk_qzone = 2131165224;
		public static final int ssdk_renren = 2131165230;
		public static final int ssdk_share_to_baidutieba = 2131165270;
		public static final int ssdk_share_to_mingdao = 2131165274;
		public static final int ssdk_share_to_qq = 2131165272;
		public static final int ssdk_share_to_qzone = 2131165271;
		public static final int ssdk_share_to_qzone_default = 2131165275;
		public static final int ssdk_shortmessage = 2131165233;
		public static final int ssdk_sinaweibo = 2131165222;
		public static final int ssdk_sohumicroblog = 2131165234;
		public static final int ssdk_sohusuishenkan = 2131165235;
		public static final int ssdk_tencentweibo = 2131165223;
		public static final int ssdk_tumblr = 2131165246;
		public static final int ssdk_twitter = 2131165229;
		public static final int ssdk_use_login_button = 2131165276;
		public static final int ssdk_vkontakte = 2131165248;
		public static final int ssdk_website = 2131165206;
		public static final int ssdk_wechat = 2131165225;
		public static final int ssdk_wechat_client_inavailable = 2131165208;
		public static final int ssdk_wechatfavorite = 2131165227;
		public static final int ssdk_wechatmoments = 2131165226;
		public static final int ssdk_weibo_oauth_regiseter = 2131165205;
		public static final int ssdk_weibo_upload_content = 2131165207;
		public static final int ssdk_whatsapp = 2131165257;
		public static final int ssdk_whatsapp_client_inavailable = 2131165217;
		public static final int ssdk_yixin = 2131165250;
		public static final int ssdk_yixin_client_inavailable = 2131165213;
		public static final int ssdk_yixinmoments = 2131165251;
		public static final int ssdk_youdao = 2131165238;
	}
}
