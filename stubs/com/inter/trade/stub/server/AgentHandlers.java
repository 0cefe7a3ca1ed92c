/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the agent calls: agents and their child agents, the users bound to an agent (its
 * area), the agent's stock of license keys (授权码) and what it does with them (allot to a user,
 * give to a child agent, convert to offline codes that a user turns back into a pay code), the
 * profit a sale brings (预计收益), and the license-key purchase order (of the product that
 * ApiBuyOderInfo/readOrderProinfo offers; MsshopHandlers serves that list).
 * <p>
 * Activating a key is a licence check and is refused, whatever the key: activeCardtopaycode,
 * selfUseCode and payCardGetCode always fail, so no user ever has an active key
 * (readMyActiveAuthorCode lists none). A purchase is paid through UnionPay, which is outside
 * billing services: the order stays unpaid and a reported "success" is refused.
 */
public class AgentHandlers {

    /** 销售一个授权码的分润 */
    static final String SALE_PROFIT = "50.00";
    /** The agent number of the platform's own service agent, which serves unbound users. */
    static final String DEFAULT_AGENT_NO = "020001";

    private static final String DAY = "yyyy-MM-dd";

    /** The agent area's records, held by the store: store.state(AgentHandlers.Records.class). */
    public static class Records {

        /** An agent (代理商). */
        public static class Agent {
            public final String agentid;
            public final String agentno;
            /** "1", "2" or "3" */
            public final String level;
            public final String area;
            /** the agent's account; null for the platform's default agent */
            public final Store.User user;
            /** the agent it belongs to (上级), null for a level-1 agent */
            public final Agent parent;
            /** the agent that granted it (开发者), null for a level-1 agent */
            public final Agent developer;
            public final String contractno;
            public final String contractenddate;
            /** share of a sale for the level-1, level-2 and level-3 agent above the seller */
            public final String[] feePercents;
            public final String name;
            public final String mobile;

            Agent(String agentid, String agentno, String level, String area, Store.User user,
                    Agent parent, Agent developer, String contractno, String contractenddate,
                    String[] feePercents, String name, String mobile) {
                this.agentid = agentid;
                this.agentno = agentno;
                this.level = level;
                this.area = area;
                this.user = user;
                this.parent = parent;
                this.developer = developer;
                this.contractno = contractno;
                this.contractenddate = contractenddate;
                this.feePercents = feePercents;
                this.name = name;
                this.mobile = mobile;
            }

            public int levelNumber() {
                return Integer.parseInt(level);
            }
        }

        /** A license key (授权码). */
        public static class Key {
            public final String code;
            /** the agent whose stock holds it, or held it last */
            public Agent holder;
            /** when the holder got it, and from whom ("系统赠送" or "上级代理商分配") */
            public long receivedAt;
            public String receivedFrom;
            public long expiresAt;
            /** 已分配给用户: that user's mobile and when */
            public String soldTo;
            public long soldAt;
            /** 已转换为线下授权码: the code, when, and the user who turned it back (cardGetpaycodeno) */
            public String cardno;
            public long convertedAt;
            public String cardUser;

            Key(String code) {
                this.code = code;
            }

            boolean inStock() {
                return soldTo == null && cardno == null;
            }
        }

        /** A key handed to a child agent. */
        public static class ChildGift {
            public final Agent from;
            public final Agent to;
            public final String code;
            public final long at;

            ChildGift(Agent from, Agent to, String code, long at) {
                this.from = from;
                this.to = to;
                this.code = code;
                this.at = at;
            }
        }

        /** Income of an agent: its own sale of a key, or its share of a lower agent's sale. */
        public static class Income {
            public final Agent agent;
            /** "sqm" own sale, "xjfr" share of a lower agent's sale */
            public final String paytype;
            public final String paytypename;
            /** the agent whose sale it comes from */
            public final Agent seller;
            /** the buyer's mobile */
            public final String username;
            public final BigDecimal money;
            public final long at;

            Income(Agent agent, String paytype, String paytypename, Agent seller, String username,
                    BigDecimal money, long at) {
                this.agent = agent;
                this.paytype = paytype;
                this.paytypename = paytypename;
                this.seller = seller;
                this.username = username;
                this.money = money;
                this.at = at;
            }
        }

        /** A license-key purchase order (payOrderRq). */
        public static class Order {
            public final String bkntno;
            public final Store.User user;
            public final String authorphone;
            public final String money;
            /** "unpaid" until UnionPay reports a payment, which never happens here; "cancel", "failure" */
            public String state = "unpaid";

            Order(String bkntno, Store.User user, String authorphone, String money) {
                this.bkntno = bkntno;
                this.user = user;
                this.authorphone = authorphone;
                this.money = money;
            }
        }

        private final SecureRandom random = new SecureRandom();
        private final List<Agent> agents = new ArrayList<Agent>();
        private final List<Key> keys = new ArrayList<Key>();
        private final List<ChildGift> gifts = new ArrayList<ChildGift>();
        private final List<Income> incomes = new ArrayList<Income>();
        private final List<Order> orders = new ArrayList<Order>();
        /** user mobile -> the agent number it is bound to, and since when */
        private final Map<String, String> bindings = new LinkedHashMap<String, String>();
        private final Map<String, Long> boundAt = new LinkedHashMap<String, Long>();
        private int nextAgentid = 8001;
        private int nextKey = 1;
        private int nextOrder = 1;
        private final Agent defaultAgent = new Agent("0", DEFAULT_AGENT_NO, "0", "全国", null, null,
                null, "", "", new String[] {"", "", ""}, "示例支付", "4000000000");

        // ---- the back office's part (no protocol call does these) ----

        /**
         * Makes user a level-1 agent with that agent number and area, as the back office does
         * when a contract is signed; the user's next login opens the agent page.
         */
        public synchronized Agent makeAgent(Store.User user, String agentno, String area) {
            return addAgent(user, agentno, "1", area, null, null, "HT" + agentno,
                    new String[] {"100%", "", ""});
        }

        /** Puts count new keys into the agent's stock, as the company does when it issues keys. */
        public synchronized List<Key> issueKeys(Agent agent, int count) {
            List<Key> issued = new ArrayList<Key>();
            long now = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                Key key = new Key(String.format(Locale.US, "SQM%09d", nextKey++));
                key.holder = agent;
                key.receivedAt = now;
                key.receivedFrom = "系统赠送";
                key.expiresAt = now + 365L * 24 * 3600 * 1000;
                keys.add(key);
                issued.add(key);
            }
            return issued;
        }

        // ---- lookups ----

        public synchronized Agent agentOf(Store.User user) {
            for (Agent agent : agents) {
                if (agent.user == user) {
                    return agent;
                }
            }
            return null;
        }

        public synchronized Agent agentById(String agentid) {
            for (Agent agent : agents) {
                if (agent.agentid.equals(agentid)) {
                    return agent;
                }
            }
            return null;
        }

        public synchronized Agent agentByNo(String agentno) {
            if (DEFAULT_AGENT_NO.equals(agentno)) {
                return defaultAgent;
            }
            for (Agent agent : agents) {
                if (agent.agentno.equals(agentno)) {
                    return agent;
                }
            }
            return null;
        }

        /** The agent serving user: its own agent, else the one it is bound to, else the default. */
        public synchronized Agent serviceAgentOf(Store.User user) {
            Agent own = agentOf(user);
            if (own != null) {
                return own;
            }
            String bound = bindings.get(user.mobile);
            return bound == null ? defaultAgent : agentByNo(bound);
        }

        /** The keys in the agent's stock, oldest first. */
        public synchronized List<Key> stock(Agent agent) {
            List<Key> found = new ArrayList<Key>();
            for (Key key : keys) {
                if (key.holder == agent && key.inStock()) {
                    found.add(key);
                }
            }
            return found;
        }

        /** The users bound to the agent (its area users), in binding order. */
        public synchronized List<Store.User> areaUsers(Store store, Agent agent) {
            List<Store.User> users = new ArrayList<Store.User>();
            for (Map.Entry<String, String> binding : bindings.entrySet()) {
                if (binding.getValue().equals(agent.agentno)) {
                    Store.User user = store.findUser(binding.getKey());
                    if (user != null) {
                        users.add(user);
                    }
                }
            }
            return users;
        }

        synchronized List<Agent> children(Agent agent) {
            List<Agent> found = new ArrayList<Agent>();
            for (Agent a : agents) {
                if (a.parent == agent) {
                    found.add(a);
                }
            }
            return found;
        }

        /** Agents the agent granted whose 上级 is another agent. */
        synchronized List<Agent> developed(Agent agent) {
            List<Agent> found = new ArrayList<Agent>();
            for (Agent a : agents) {
                if (a.developer == agent && a.parent != agent) {
                    found.add(a);
                }
            }
            return found;
        }

        synchronized Key keyOfCard(String cardno) {
            for (Key key : keys) {
                if (cardno.equals(key.cardno)) {
                    return key;
                }
            }
            return null;
        }

        synchronized int keysBoughtBy(String mobile) {
            int n = 0;
            for (Key key : keys) {
                if (mobile.equals(key.soldTo)) {
                    n++;
                }
            }
            return n;
        }

        synchronized boolean hasKey(String mobile) {
            for (Key key : keys) {
                if (mobile.equals(key.soldTo)) {
                    return true;
                }
            }
            return false;
        }

        // ---- changes ----

        private Agent addAgent(Store.User user, String agentno, String level, String area,
                Agent parent, Agent developer, String contractno, String[] fees) {
            Date end = new Date(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000);
            Agent agent = new Agent(String.valueOf(nextAgentid++), agentno, level, area, user,
                    parent, developer, contractno, format(end.getTime(), DAY), fees,
                    user.realname, user.mobile);
            agents.add(agent);
            user.agentid = agent.agentid;
            user.agenttypeid = "1";
            return agent;
        }

        synchronized void bind(Store.User user, Agent agent) {
            bindings.remove(user.mobile);
            bindings.put(user.mobile, agent.agentno);
            boundAt.put(user.mobile, System.currentTimeMillis());
        }

        synchronized long boundAt(Store.User user) {
            Long at = boundAt.get(user.mobile);
            return at == null ? 0 : at;
        }

        /**
         * Sells key to the user: it leaves the stock; the seller earns SALE_PROFIT and each agent
         * above it the share its contract names.
         */
        synchronized void sell(Key key, Store.User buyer) {
            long now = System.currentTimeMillis();
            key.soldTo = buyer.mobile;
            key.soldAt = now;
            Agent seller = key.holder;
            BigDecimal profit = new BigDecimal(SALE_PROFIT);
            incomes.add(new Income(seller, "sqm", "授权码销售", seller, buyer.mobile, profit, now));
            for (Agent above = seller.parent; above != null; above = above.parent) {
                BigDecimal share = percentOf(profit, seller.feePercents[above.levelNumber() - 1]);
                if (share.signum() > 0) {
                    incomes.add(new Income(above, "xjfr", "下级代理分润", seller, buyer.mobile,
                            share, now));
                }
            }
        }

        synchronized void give(Key key, Agent from, Agent to) {
            long now = System.currentTimeMillis();
            key.holder = to;
            key.receivedAt = now;
            key.receivedFrom = "上级代理商分配";
            gifts.add(new ChildGift(from, to, key.code, now));
        }

        synchronized void convert(Key key) {
            String cardno;
            do {
                StringBuilder code = new StringBuilder();
                String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
                for (int i = 0; i < 16; i++) {
                    code.append(chars.charAt(random.nextInt(chars.length())));
                }
                cardno = code.toString();
            } while (keyOfCard(cardno) != null || !cardno.matches(".*[A-Z].*") || !cardno.matches(".*\\d.*"));
            key.cardno = cardno;
            key.convertedAt = System.currentTimeMillis();
        }

        synchronized List<ChildGift> giftsFrom(Agent agent) {
            List<ChildGift> found = new ArrayList<ChildGift>();
            for (ChildGift gift : gifts) {
                if (gift.from == agent) {
                    found.add(gift);
                }
            }
            return found;
        }

        synchronized List<Key> keysWhere(Agent agent, String what) {
            List<Key> found = new ArrayList<Key>();
            for (Key key : keys) {
                if ("sold".equals(what) && key.soldTo != null && key.holder == agent) {
                    found.add(key);
                } else if ("card".equals(what) && key.cardno != null && key.holder == agent) {
                    found.add(key);
                } else if ("received".equals(what) && key.holder == agent) {
                    found.add(key);
                }
            }
            return found;
        }

        synchronized List<Income> incomes(Agent agent) {
            List<Income> found = new ArrayList<Income>();
            for (Income income : incomes) {
                if (income.agent == agent) {
                    found.add(income);
                }
            }
            return found;
        }

        synchronized Order newOrder(Store.User user, String authorphone, String money) {
            Order order = new Order(String.format(Locale.US, "%s%06d",
                    format(System.currentTimeMillis(), "yyyyMMddHHmmss"), nextOrder++), user,
                    authorphone, money);
            orders.add(order);
            return order;
        }

        synchronized Order order(String bkntno) {
            for (Order order : orders) {
                if (order.bkntno.equals(bkntno)) {
                    return order;
                }
            }
            return null;
        }

        /** The orders of user, oldest first. */
        public synchronized List<Order> orders(Store.User user) {
            List<Order> found = new ArrayList<Order>();
            for (Order order : orders) {
                if (order.user == user) {
                    found.add(order);
                }
            }
            return found;
        }
    }

    static void register() {
        registerAgentInfo();
        registerKeys();
        registerAllot();
        registerIncome();
        registerPurchase();
    }

    // ---- agents, child agents, area users ----

    private static void registerAgentInfo() {
        // 用户所属代理商 (GetAgentTask): the user's own agent, the bound one, or the default
        StandInServer.registerForUser("ApiAgentInfo", "readAuthorAgent",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records.Agent agent = records(store).serviceAgentOf(user);
                        return Reply.success("查询成功")
                                .put("agentno", agent.agentno)
                                .put("agentarea", agent.area)
                                .put("agentname", agent.name)
                                .put("agentmobile", agent.mobile);
                    }
                });

        // 绑定代理商 (BindAgentTask): agentno, the 服务代号 of an agent
        StandInServer.registerForUser("ApiAgentInfo", "bindAuthorAgent",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        String agentno = call.param("agentno").trim();
                        Records.Agent agent = records.agentByNo(agentno);
                        if (agent == null) {
                            return Reply.failure("服务代号不存在，请确认后再输入");
                        }
                        if (agent.user == user) {
                            return Reply.failure("不能绑定自己的服务代号");
                        }
                        if (records.agentOf(user) != null) {
                            return Reply.failure("代理商不能绑定其他代理商");
                        }
                        records.bind(user, agent);
                        return Reply.success("绑定成功");
                    }
                });

        // 本区用户 (AgentAreaAuthorDetailFragment): msgstart, msgdisplay, querywhere (手机号的一部分)
        registerForAgent("ApiAgentInfo", "readAgentAuthorList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                String where = call.param("querywhere").trim();
                List<Store.User> found = new ArrayList<Store.User>();
                for (Store.User u : records.areaUsers(store, agent)) {
                    if (u.mobile.contains(where)) {
                        found.add(u);
                    }
                }
                Reply reply = Reply.success("查询成功");
                for (Store.User u : page(call, found, reply)) {
                    Records.Agent own = records.agentOf(u);
                    reply.body.add("msgchild")
                            .put("authoruser", u.mobile)
                            .put("authortruename", u.realname)
                            .put("authorregtime", format(records.boundAt(u), DAY))
                            .put("authortradcount", String.valueOf(records.keysBoughtBy(u.mobile)))
                            .put("childauthorid", u.authorid)
                            .put("authorisagent", own == null ? "0" : "1")
                            .put("agenttype", own == null ? "" : "formal");
                }
                return reply;
            }
        });

        // 各级代理商的分润比例 (AgentManageAuthorFragment)
        registerForAgent("ApiAgentImpower", "readAgentLevelList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Reply reply = Reply.success("查询成功");
                reply.body.add("msgchild").put("levelid", "2").put("levelname", "二级代理商")
                        .put("firstfeeperent", "10%").put("twofeeperent", "100%")
                        .put("threefeeperent", "");
                reply.body.add("msgchild").put("levelid", "3").put("levelname", "三级代理商")
                        .put("firstfeeperent", "5%").put("twofeeperent", "10%")
                        .put("threefeeperent", "100%");
                return reply;
            }
        });

        // 是否有二级代理商 (可授权三级代理商): refused when there is none
        registerForAgent("ApiAgentInfo", "readHasChildAgent", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                for (Records.Agent child : records.children(agent)) {
                    if ("2".equals(child.level)) {
                        return Reply.success("有二级代理商");
                    }
                }
                return Reply.failure("没有二级代理商");
            }
        });

        // 授权本区用户为下级代理商: childauthorid, awardagentno, contractno, awardagentlevel,
        // twolevelagentid (三级代理商所属的二级代理商), firstfeeperent, twofeeperent, threefeeperent
        registerForAgent("ApiAgentImpower", "AddChildAgent", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Store.User child = null;
                for (Store.User u : records.areaUsers(store, agent)) {
                    if (u.authorid.equals(call.param("childauthorid"))) {
                        child = u;
                    }
                }
                if (child == null) {
                    return Reply.failure("该用户不是本区用户");
                }
                if (records.agentOf(child) != null) {
                    return Reply.failure("该用户已是代理商，请勿重复操作。");
                }
                String level = call.param("awardagentlevel");
                Records.Agent parent;
                if ("2".equals(level) && "1".equals(agent.level)) {
                    parent = agent;
                } else if ("3".equals(level) && "2".equals(agent.level)) {
                    parent = agent;
                } else if ("3".equals(level) && "1".equals(agent.level)) {
                    parent = records.agentById(call.param("twolevelagentid"));
                    if (parent == null || parent.parent != agent || !"2".equals(parent.level)) {
                        return Reply.failure("请选择从属的二级代理商");
                    }
                } else {
                    return Reply.failure("不能授权该级别的代理商");
                }
                String agentno = call.param("awardagentno");
                int digits = "2".equals(level) ? 2 : 3;
                if (!agentno.startsWith(parent.agentno)
                        || !agentno.substring(parent.agentno.length()).matches("\\d{" + digits + "}")) {
                    return Reply.failure("代理商编号有误");
                }
                if (records.agentByNo(agentno) != null) {
                    return Reply.failure("代理商编号已被使用");
                }
                if (call.param("contractno").trim().length() == 0) {
                    return Reply.failure("请输入合同编号");
                }
                String[] fees = {call.param("firstfeeperent"), call.param("twofeeperent"),
                        call.param("threefeeperent")};
                synchronized (records) {
                    records.addAgent(child, agentno, level, agent.area, parent, agent,
                            call.param("contractno"), fees);
                }
                return Reply.success("授权成功");
            }
        });

        // 下级代理商 (选择代理商): agentlvelid ("0" all, "2" the level-2 ones), msgstart, msgdisplay
        registerForAgent("ApiAgentInfo", "readChildAgentlList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                String level = call.param("agentlvelid");
                List<Records.Agent> found = new ArrayList<Records.Agent>();
                for (Records.Agent child : records.children(agent)) {
                    if (level.length() == 0 || "0".equals(level) || level.equals(child.level)) {
                        found.add(child);
                    }
                }
                Reply reply = Reply.success("查询成功");
                for (Records.Agent child : page(call, found, reply)) {
                    reply.body.add("msgchild")
                            .put("agentid", child.agentid)
                            .put("agentlevelid", child.level)
                            .put("agentmobile", child.mobile)
                            .put("agentname", child.name)
                            .put("agentno", child.agentno);
                }
                return reply;
            }
        });

        // 下属代理商 (上级为本代理商) 与 开发代理商 (本代理商授权、上级为别人):
        // agentid, msgstart, msgdisplay; search: querytype (1 编号, 2 姓名, 3 手机号), querycond
        registerForAgent("ApiAgentInfo", "readtwoagentfenrunlist", agentList(false, false));
        registerForAgent("ApiAgentInfo", "getFzAgent", agentList(true, false));
        registerForAgent("ApiAgentInfo", "searchtwoagent", agentList(false, true));
        registerForAgent("ApiAgentInfo", "searchFzAgent", agentList(true, true));
    }

    private static AgentHandler agentList(final boolean developed, final boolean search) {
        return new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                List<Records.Agent> all = developed ? records.developed(agent)
                        : records.children(agent);
                List<Records.Agent> found = new ArrayList<Records.Agent>();
                String type = call.param("querytype");
                String cond = call.param("querycond").trim();
                if (search && cond.length() == 0) {
                    return Reply.failure("请先输入搜索关键字");
                }
                for (Records.Agent a : all) {
                    if (!search || ("1".equals(type) && a.agentno.contains(cond))
                            || ("2".equals(type) && a.name.contains(cond))
                            || ("3".equals(type) && a.mobile.equals(cond))) {
                        found.add(a);
                    }
                }
                BigDecimal allShare = BigDecimal.ZERO;
                List<BigDecimal> shares = new ArrayList<BigDecimal>();
                for (Records.Agent a : found) {
                    BigDecimal share = BigDecimal.ZERO;
                    for (Records.Income income : records.incomes(agent)) {
                        if (income.seller == a) {
                            share = share.add(income.money);
                        }
                    }
                    shares.add(share);
                    allShare = allShare.add(share);
                }
                Reply reply = Reply.success("查询成功").put("allfenrun", money(allShare));
                List<Records.Agent> shown = page(call, found, reply);
                String today = format(System.currentTimeMillis(), DAY);
                for (Records.Agent a : shown) {
                    BigDecimal total = BigDecimal.ZERO;
                    BigDecimal todays = BigDecimal.ZERO;
                    for (Records.Income income : records.incomes(a)) {
                        total = total.add(income.money);
                        if (format(income.at, DAY).equals(today)) {
                            todays = todays.add(income.money);
                        }
                    }
                    reply.body.add("msgchild")
                            .put("agentno", a.agentno)
                            .put("name", a.name)
                            .put("phone", a.mobile)
                            .put("cusfee", money(shares.get(found.indexOf(a))))
                            .put("cusfeeparent", a.feePercents[agent.levelNumber() - 1])
                            .put("totalfenrun", money(total))
                            .put("todayfenrun", money(todays));
                }
                return reply;
            }
        };
    }

    // ---- an agent's keys: overview, history, use, conversion by users ----

    private static void registerKeys() {
        // 授权码概况 (AgentLicenseKeyTask): saleprice, salelirun, salecount, selfusecode, share text
        registerForAgent("ApiAuthorCode", "getAuthorCodeInfo", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                String price = keyPrice(null);
                return share(Reply.success("查询成功"), agent)
                        .put("saleprice", price == null ? "" : price)
                        .put("salelirun", SALE_PROFIT)
                        .put("salecount", String.valueOf(records.stock(agent).size()));
            }
        });

        // 自用授权码: activating a key for oneself is a licence check, refused for every key
        registerForAgent("ApiAuthorCode", "selfUseCode", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                return Reply.failure("授权码激活未通过授权校验，无法使用");
            }
        });

        // 赠送记录 (type 1: keys the agent received) 和 销售记录 (type 2: keys it sold)
        registerForAgent("ApiAuthorCode", "getAuthorCodeList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                List<Records.Key> received = records.keysWhere(agent, "received");
                List<Records.Key> sold = records.keysWhere(agent, "sold");
                Reply reply = share(Reply.success("查询成功"), agent)
                        .put("systemcount", String.valueOf(received.size()))
                        .put("salecount", String.valueOf(sold.size()))
                        .put("totalCount", String.valueOf(records.stock(agent).size()))
                        .put("salefenrun", SALE_PROFIT)
                        .put("fmsg", "每销售一个授权码可获得")
                        .put("tmsg", SALE_PROFIT + "元奖励");
                boolean isSold = "2".equals(call.param("type"));
                long now = System.currentTimeMillis();
                for (Records.Key key : isSold ? sold : received) {
                    Node child = reply.body.add("msgchild")
                            .put("authorcode", key.code)
                            .put("addtime", format(key.receivedAt, DAY))
                            .put("expiretime", format(key.expiresAt, DAY))
                            .put("status", key.soldTo != null ? "已销售"
                                    : key.cardno != null ? "已转换" : "")
                            .put("isnew", now - key.receivedAt < 24L * 3600 * 1000 ? "1" : "0")
                            .put("issell", key.soldTo != null ? "1" : "0");
                    if (key.soldTo != null) {
                        child.put("authormoney", SALE_PROFIT)
                                .put("fd_author_usetime", format(key.soldAt, DAY));
                    }
                }
                return reply;
            }
        });

        // 线下授权码转换为授权码 (cardno, 16 位字母数字): the code an agent converted; it is then
        // the user's, waiting for activation
        StandInServer.registerForUser("ApiAgentImpower", "cardGetpaycodeno",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        Records.Key key = records.keyOfCard(call.param("cardno").trim().toUpperCase(Locale.US));
                        if (key == null) {
                            return Reply.failure("线下授权码不存在，请重新确认后再输入");
                        }
                        synchronized (records) {
                            if (key.cardUser != null && !key.cardUser.equals(user.mobile)) {
                                return Reply.failure("该线下授权码已被使用");
                            }
                            key.cardUser = user.mobile;
                        }
                        return Reply.success("转换成功").put("paycodeno", key.code);
                    }
                });

        // 绑定(激活)授权码: a licence check, refused for every key
        StandInServer.registerForUser("ApiAgentImpower", "activeCardtopaycode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.failure("授权码激活未通过授权校验，绑定失败");
                    }
                });

        // 刷卡获取并绑定授权码: a licence check as well (and no card reader here), refused
        StandInServer.registerForUser("ApiAuthorCodeInfo", "payCardGetCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.failure("授权码激活未通过授权校验，绑定失败");
                    }
                });

        // 我的已激活授权码: refused as "none yet" (the screens go on to buy or bind on a refusal),
        // since no activation passes
        StandInServer.registerForUser("ApiAuthorCodeInfo", "readMyActiveAuthorCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.failure("您还没有已激活的授权码");
                    }
                });
    }

    // ---- allotting keys: to users, to child agents, to offline codes; the records ----

    private static void registerAllot() {
        // 可分配的授权码 (库存): msgstart, msgdisplay; usercount = 本区尚无授权码的用户数
        registerForAgent("ApiAgentCodeInfo", "readcanAgentCodeList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Reply reply = Reply.success("查询成功")
                        .put("usercount", String.valueOf(usersWithoutKey(store, records, agent).size()));
                for (Records.Key key : page(call, records.stock(agent), reply)) {
                    reply.body.add("msgchild").put("authorcode", key.code).put("canfenpei", "1");
                }
                return reply;
            }
        });

        // 分配授权码给用户: authorcode (库存中的一个), authorphone (注册用户的手机号)
        registerForAgent("ApiAgentCodeInfo", "AgentCodeToAuthor", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Store.User buyer = store.findUser(call.param("authorphone"));
                if (buyer == null) {
                    return Reply.failure("分配账户不存在");
                }
                synchronized (records) {
                    for (Records.Key key : records.stock(agent)) {
                        if (key.code.equals(call.param("authorcode"))) {
                            records.sell(key, buyer);
                            return Reply.success("分配成功");
                        }
                    }
                }
                return Reply.failure("该授权码不可分配");
            }
        });

        // 一键分配: one key to each area user that has none
        registerForAgent("ApiCodeAllocate", "Average", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                synchronized (records) {
                    List<Store.User> users = usersWithoutKey(store, records, agent);
                    List<Records.Key> stock = records.stock(agent);
                    if (users.isEmpty()) {
                        return Reply.failure("本区用户都已有授权码");
                    }
                    if (users.size() > stock.size()) {
                        return Reply.failure("您没有足够的授权码");
                    }
                    for (int i = 0; i < users.size(); i++) {
                        records.sell(stock.get(i), users.get(i));
                    }
                    return Reply.success("已分配" + users.size() + "个授权码");
                }
            }
        });

        // 分配授权码给下级代理商: childagentid, num
        registerForAgent("ApiAgentCodeInfo", "PaycodeToChildAgent", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Records.Agent child = records.agentById(call.param("childagentid"));
                if (child == null || child.parent != agent) {
                    return Reply.failure("请选择您的下级代理商");
                }
                int num = count(call.param("num"));
                synchronized (records) {
                    List<Records.Key> stock = records.stock(agent);
                    if (num <= 0) {
                        return Reply.failure("请输入分配数量");
                    }
                    if (num > stock.size()) {
                        return Reply.failure("分配数量超过可分配授权码个数");
                    }
                    for (int i = 0; i < num; i++) {
                        records.give(stock.get(i), agent, child);
                    }
                }
                return Reply.success("成功分配" + num + "个授权码给代理商" + child.agentno);
            }
        });

        // 转换为线下授权码: num
        registerForAgent("ApiAgentImpower", "convertpayCodeToCard", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                int num = count(call.param("num"));
                synchronized (records) {
                    List<Records.Key> stock = records.stock(agent);
                    if (num <= 0) {
                        return Reply.failure("请输入转换数量");
                    }
                    if (num > stock.size()) {
                        return Reply.failure("转换数量超过可转换授权码个数");
                    }
                    for (int i = 0; i < num; i++) {
                        records.convert(stock.get(i));
                    }
                }
                return Reply.success("成功转换" + num + "个授权码");
            }
        });

        // 分配记录 (querytype fen: keys allotted to users) 与 转换记录 (zhuan: keys made offline)
        registerForAgent("ApiAgentCodeInfo", "readAgentCodeList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Reply reply = Reply.success("查询成功");
                if ("zhuan".equals(call.param("querytype"))) {
                    List<Records.Key> cards = records.keysWhere(agent, "card");
                    int bound = 0;
                    for (Records.Key key : cards) {
                        if (key.cardUser != null) {
                            bound++;
                        }
                    }
                    reply.put("msgbdauthorcount", String.valueOf(bound));
                    for (Records.Key key : page(call, cards, reply)) {
                        reply.body.add("msgchild").put("authorcode", key.code)
                                .put("cardno", key.cardno)
                                .put("authoruser", key.cardUser == null ? "" : key.cardUser);
                    }
                } else {
                    for (Records.Key key : page(call, records.keysWhere(agent, "sold"), reply)) {
                        reply.body.add("msgchild").put("authorcode", key.code)
                                .put("authoruser", key.soldTo)
                                .put("fenpeitime", format(key.soldAt, "yyyy-MM-dd HH:mm"));
                    }
                }
                return reply;
            }
        });

        // 分配到下级代理商的记录
        registerForAgent("ApiAgentCodeInfo", "getToChildAgentList", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                Reply reply = Reply.success("查询成功");
                for (Records.ChildGift gift : page(call, records.giftsFrom(agent), reply)) {
                    reply.body.add("msgchild").put("paycard_no", gift.code)
                            .put("cus_name", gift.to.agentno + " " + gift.to.name)
                            .put("paytime", format(gift.at, "yyyy-MM-dd HH:mm"));
                }
                return reply;
            }
        });
    }

    // ---- 预计收益 ----

    private static void registerIncome() {
        // datetype (day, month, year), querydate (2015-03-07, 2015-03, 2015): income by kind
        registerForAgent("ApiAnticipatedIncome", "getIncomeInfo", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                String pattern = periodPattern(call.param("datetype"));
                if (pattern == null) {
                    return Reply.failure("查询类型有误");
                }
                String date = call.param("querydate");
                Map<String, BigDecimal> byType = new LinkedHashMap<String, BigDecimal>();
                Map<String, String> names = new LinkedHashMap<String, String>();
                for (Records.Income income : records.incomes(agent)) {
                    if (format(income.at, pattern).equals(date)) {
                        BigDecimal sum = byType.get(income.paytype);
                        byType.put(income.paytype,
                                sum == null ? income.money : sum.add(income.money));
                        names.put(income.paytype, income.paytypename);
                    }
                }
                Reply reply = Reply.success("查询成功")
                        .put("totalcusfee", money(anticipated(records, agent, pattern, date)))
                        .put("datetype", call.param("datetype"))
                        .put("querydate", date);
                for (Map.Entry<String, BigDecimal> entry : byType.entrySet()) {
                    reply.body.add("msgchild").put("paytype", entry.getKey())
                            .put("paytypename", names.get(entry.getKey()))
                            .put("cusfee", money(entry.getValue()));
                }
                return reply;
            }
        });

        // paytype, datetype, querydate, msgstart, msgdisplay: the incomes of that kind and period
        registerForAgent("ApiAnticipatedIncome", "incomeDetails", new AgentHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user, Records records,
                    Records.Agent agent) {
                String pattern = periodPattern(call.param("datetype"));
                if (pattern == null) {
                    return Reply.failure("查询类型有误");
                }
                List<Records.Income> found = new ArrayList<Records.Income>();
                for (Records.Income income : records.incomes(agent)) {
                    if (income.paytype.equals(call.param("paytype"))
                            && format(income.at, pattern).equals(call.param("querydate"))) {
                        found.add(income);
                    }
                }
                Reply reply = Reply.success("查询成功");
                for (Records.Income income : page(call, found, reply)) {
                    reply.body.add("msgchild").put("username", income.username)
                            .put("paytime", String.valueOf(income.at / 1000))
                            .put("money", money(income.money))
                            .put("status", "预计收益");
                }
                return reply;
            }
        });
    }

    /** 预计收益: the agent's incomes in the period date of pattern (DAY, "yyyy-MM", "yyyy"). */
    static BigDecimal anticipated(Records records, Records.Agent agent, String pattern, String date) {
        BigDecimal total = BigDecimal.ZERO;
        for (Records.Income income : records.incomes(agent)) {
            if (format(income.at, pattern).equals(date)) {
                total = total.add(income.money);
            }
        }
        return total;
    }

    // ---- buying keys ----

    private static void registerPurchase() {
        // 授权码订单: orderprodureid, ordernum, orderprice, ordermoney, orderfucardno (支付卡号),
        // authorphone (授权账户); the reply's bkntno is the UnionPay trade the plugin pays
        StandInServer.registerForUser("ApiBuyOderInfo", "payOrderRq",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String price = keyPrice(call.param("orderprodureid"));
                        if (price == null) {
                            return Reply.failure("产品不存在");
                        }
                        int num = count(call.param("ordernum"));
                        if (num <= 0) {
                            return Reply.failure("购买数量有误");
                        }
                        BigDecimal money = new BigDecimal(price).multiply(new BigDecimal(num));
                        if (!amount(call.param("orderprice")).equals(amount(price))
                                || !amount(call.param("ordermoney")).equals(money(money))) {
                            return Reply.failure("订单金额有误");
                        }
                        if (!call.param("orderfucardno").matches("\\d{12,19}")) {
                            return Reply.failure("支付卡号有误");
                        }
                        if (store.findUser(call.param("authorphone")) == null) {
                            return Reply.failure("授权账户不存在");
                        }
                        Records.Order order = records(store).newOrder(user,
                                call.param("authorphone"), money(money));
                        return Reply.success("订单已生成").put("bkntno", order.bkntno);
                    }
                });

        // 支付结果上报: bkntno, result (success, failure, cancel). UnionPay is outside billing
        // services, so no order is ever paid: "success" is refused, the others are recorded.
        StandInServer.registerForUser("ApiBuyOderInfo", "orderPayrqStatus",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records.Order order = records(store).order(call.param("bkntno"));
                        if (order == null || order.user != user) {
                            return Reply.failure("订单不存在");
                        }
                        String result = call.param("result");
                        if ("success".equals(result)) {
                            return Reply.failure("订单未支付");
                        }
                        if ("failure".equals(result) || "cancel".equals(result)) {
                            order.state = result;
                            return Reply.success("已收到支付结果");
                        }
                        return Reply.failure("支付结果有误");
                    }
                });
    }

    // ---- helpers ----

    /** Handles a call of a logged-in agent. */
    interface AgentHandler {
        Reply handle(Call call, Store store, Store.User user, Records records, Records.Agent agent);
    }

    private static void registerForAgent(String api, String method, final AgentHandler handler) {
        StandInServer.registerForUser(api, method, new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                Records.Agent agent = records.agentOf(user);
                if (agent == null) {
                    return Reply.failure("您还不是代理商");
                }
                return handler.handle(call, store, user, records, agent);
            }
        });
    }

    static Records records(Store store) {
        return store.state(Records.class);
    }

    /**
     * The price (produrezheprice) of the license-key product that ApiBuyOderInfo/readOrderProinfo
     * offers, the one with that produreid (any license key when produreid is null), or null.
     */
    private static String keyPrice(String produreid) {
        Node header = new Node("msgheader", null);
        header.put("api", "ApiBuyOderInfo").put("method", "readOrderProinfo");
        Reply products = StandInServer.dispatch(new Call(header, new Node("msgbody", null)));
        for (Node product : products.body.all("msgchild")) {
            String name = product.get("produrename");
            if (name != null && name.contains("授权码")
                    && (produreid == null || produreid.equals(product.get("produreid")))) {
                return product.get("produrezheprice");
            }
        }
        return null;
    }

    /** The share text of an agent's keys (分享到微信、QQ). */
    private static Reply share(Reply reply, Records.Agent agent) {
        return reply.put("furl", "http://127.0.0.1/download?agentno=" + agent.agentno)
                .put("title", "购买支付授权码")
                .put("messagebody", "通过代理商" + agent.agentno + "购买支付授权码")
                .put("messageimages", "");
    }

    private static List<Store.User> usersWithoutKey(Store store, Records records, Records.Agent agent) {
        List<Store.User> users = new ArrayList<Store.User>();
        for (Store.User u : records.areaUsers(store, agent)) {
            if (!records.hasKey(u.mobile) && records.agentOf(u) == null) {
                users.add(u);
            }
        }
        return users;
    }

    /**
     * The page msgstart / msgdisplay asks for; puts msgallcount (all items) and msgdiscount (items
     * up to the end of this page) into the reply.
     */
    static <T> List<T> page(Call call, List<T> all, Reply reply) {
        int start = Math.max(0, count(call.param("msgstart")));
        int display = count(call.param("msgdisplay"));
        if (display <= 0) {
            display = all.size();
        }
        int end = Math.min(all.size(), start + display);
        List<T> page = start >= end ? new ArrayList<T>() : new ArrayList<T>(all.subList(start, end));
        reply.put("msgallcount", String.valueOf(all.size()))
                .put("msgdiscount", String.valueOf(Math.max(end, Math.min(start, all.size()))));
        return page;
    }

    private static int count(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String periodPattern(String datetype) {
        if ("day".equals(datetype)) {
            return DAY;
        } else if ("month".equals(datetype)) {
            return "yyyy-MM";
        } else if ("year".equals(datetype)) {
            return "yyyy";
        }
        return null;
    }

    private static BigDecimal percentOf(BigDecimal money, String percent) {
        String p = percent == null ? "" : percent.trim().replace("%", "");
        if (p.length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            return money.multiply(new BigDecimal(p)).divide(new BigDecimal(100), 2,
                    RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String amount(String s) {
        try {
            return money(new BigDecimal(s.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
