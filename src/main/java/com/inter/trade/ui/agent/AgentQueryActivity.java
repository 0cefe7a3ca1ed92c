package com.inter.trade.ui.agent;

/**
 * 历史区域分润查询（代理首页“历史区域分润”）：按日列出区域分润和合计，与 AgentFenRunActivity 相同。
 */
public class AgentQueryActivity extends AgentFenRunActivity {
}
