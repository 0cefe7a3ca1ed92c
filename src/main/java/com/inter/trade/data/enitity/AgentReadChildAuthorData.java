/*
 * Holds one child author entry as nine public String fields. firstfeeperent, twofeeperent and
 * threefeeperent are text too, so they must be parsed before any fee is computed.
 */
package com.inter.trade.data.enitity;

public class AgentReadChildAuthorData extends BaseData {
	private static final long serialVersionUID = -2460521795771454230L;
	public String levelname;
    public String childauthorusername;
    public String childauthorregtime;
    public String childauthorid;
    public String levelid;
    public String twofeeperent;
    public String firstfeeperent;
    public String threefeeperent;
    public String agentarea;
}
