/*
 * Holds start-up data: a status, an optional update offer, server time, a device guid, a code with
 * its description, and two blocks of feature switches. The inner classes are also Serializable, so
 * the whole object can be stored or passed as one unit.
 */
package com.youku.vo;

import java.io.Serializable;

public class Initial implements Serializable{
	private static final long serialVersionUID = 1L;
	public String status;
	public Update update;
	public String format;
    public long server_time;
    public AllSwitchs all_switchs;
    public int app_market_control;
    public String guid;
    public int code;
    public String desc;
    /**
     * Shares its type with all_switchs; each of the two stays null unless the incoming data fills
     * it.
     */
    public AllSwitchs switches;
    /**
     * Starts true, so software decoding stays on unless the data sets it to false.
     */
    public boolean soft_decoder = true;
    public int tudou_360_mut;
    public class AllSwitchs  implements Serializable{
    	private static final long serialVersionUID = 3L;
        public int push_service_recover_switch ;
        public int  game_switch;
    }
    public class Update  implements Serializable{
    	private static final long serialVersionUID = 2L;
    	public String version;
    	public String download;
    	public String desc;
    	public String market;
    	public int type;
    }
}
