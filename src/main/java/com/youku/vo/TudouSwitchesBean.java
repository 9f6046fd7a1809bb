/*
 * Response with an error code, a message and a set of int switches, one per feature setting such
 * as hardware decoding or background audio play.
 */
package com.youku.vo;

public class TudouSwitchesBean {

	public int error;
	public String msg;
	public Switches switches;

	public class Switches {
		public int tudou_bili;
		public int tudou_qihu;
		public int tudou_sandbox;
		public int tudou_app_store;
		public int game_switch;
		public int player_decoding_by_hardware_switch;
		public int push_service_recover_switch;
		public int tudou_video_default_resolution;
		public int tudou_audio_background_play;
	}

}
