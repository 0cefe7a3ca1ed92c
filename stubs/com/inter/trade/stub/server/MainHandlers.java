/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the start, register, login, user-info and notice calls, and of the main screen's own
 * calls: adverts, the home menu, protocols, gesture password, password protection, password change,
 * the agent page.
 */
public class MainHandlers {

    /** The main area's records: store.state(MainHandlers.Records.class). */
    public static class Records {

        /** An advert (广告) shown on the login, register and password pages. */
        public static class Advert {
            /** the page: "3" login, "4" register ... */
            public final String type;
            public final String imageUrl;
            public final String url;
            public final String title;

            Advert(String type, String imageUrl, String url, String title) {
                this.type = type;
                this.imageUrl = imageUrl;
                this.url = url;
                this.title = title;
            }
        }

        /** One icon of the home menu the server offers (mnuno, name, type, order). */
        public static class MenuIcon {
            public final String mnuno;
            public final String mnuname;
            public final String mnutypeid;
            public final String mnuorder;

            MenuIcon(String mnuno, String mnuname, String mnutypeid, String mnuorder) {
                this.mnuno = mnuno;
                this.mnuname = mnuname;
                this.mnutypeid = mnutypeid;
                this.mnuorder = mnuorder;
            }
        }

        /** A protocol text (协议) of one type (appruleid). */
        public static class Rule {
            public final String appruleid;
            public final String title;
            public final String content;
            public final String updatetime;

            Rule(String appruleid, String title, String content, String updatetime) {
                this.appruleid = appruleid;
                this.title = title;
                this.content = content;
                this.updatetime = updatetime;
            }
        }

        private final List<Advert> adverts = new ArrayList<Advert>();
        private final List<MenuIcon> menu = new ArrayList<MenuIcon>();
        private final List<Rule> rules = new ArrayList<Rule>();
        /** queid -> question text, the questions a user can choose from */
        private final Map<String, String> questions = new LinkedHashMap<String, String>();
        /** mobile -> {queid, answer} of the user's password protection */
        private final Map<String, String[]> protections = new HashMap<String, String[]>();
        /** 合伙人 applications: mobile of the partner -> agent mobile that opened it */
        private final Map<String, String> partners = new LinkedHashMap<String, String>();
        /** An order for an agency (购买代理): paid by the buyer, opened for the target user. */
        public static class AgentOrder {
            public final String payid;
            /** the user who pays */
            public final Store.User buyer;
            /** the user who becomes the agent: the buyer, or the one bought for */
            public final Store.User target;
            /** 1 一级代理, 2 二级代理, 3 易代理 */
            public final int level;
            public final long totalFen;
            /** the reserved phone the pay SMS went to (credit card), or null */
            public String smsPhone;
            /** the UnionPay serial of a debit card payment, or null */
            public String bkntno;
            public long paidAt;
            public boolean refunded;

            AgentOrder(String payid, Store.User buyer, Store.User target, int level, long totalFen) {
                this.payid = payid;
                this.buyer = buyer;
                this.target = target;
                this.level = level;
                this.totalFen = totalFen;
            }

            public boolean isPaid() {
                return paidAt > 0;
            }
        }

        private final List<AgentOrder> agentOrders = new ArrayList<AgentOrder>();
        private int nextOrder = 1;

        public synchronized List<AgentOrder> agentOrders() {
            return new ArrayList<AgentOrder>(agentOrders);
        }

        synchronized AgentOrder agentOrder(String payid, Store.User buyer) {
            for (AgentOrder order : agentOrders) {
                if (order.payid.equals(payid) && order.buyer == buyer) {
                    return order;
                }
            }
            return null;
        }

        /** authorid -> mobile of the users whose authorid was given to the app */
        private final Map<String, String> authorids = new HashMap<String, String>();

        public Records() {
            // the functions this release of the app has, as the back office configures the menu,
            // and one (彩票) that it doesn't have yet
            String[][] icons = {
                    {"tfmg", "转账汇款", "1"}, {"mobilerecharge", "手机充值", "1"},
                    {"qqrecharge", "Q币充值", "1"}, {"family", "生活缴费", "1"},
                    {"game", "游戏充值", "1"}, {"traffic", "交通罚款", "1"},
                    {"airplane", "机票", "1"}, {"hotel", "酒店", "1"},
                    {"delivery", "快递查询", "2"}, {"salarypay", "工资代发", "1"},
                    {"orderbuy", "扫码付", "1"}, {"buypower", "购买授权码", "1"},
                    {"ghkd", "宽带缴费", "1"}, {"mall", "电子商城", "2"},
                    {"creditcard", "信用卡还款", "1"}, {"coupon", "量贩会员券", "1"},
                    {"savingscard", "富临门还款", "1"}, {"easyagent", "易代理", "1"},
                    {"business", "壕友圈", "1"}, {"lottery", "彩票", "1"}};
            for (int i = 0; i < icons.length; i++) {
                menu.add(new MenuIcon(icons[i][0], icons[i][1], icons[i][2], String.valueOf(i + 1)));
            }
            String[] q = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？", "您小学的校名是？",
                    "您最喜欢的颜色是？"};
            for (int i = 0; i < q.length; i++) {
                questions.put(String.valueOf(i + 1), q[i]);
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            rules.add(new Rule("1", "通付宝服务协议", "用户在使用通付宝各项服务前，应仔细阅读本协议。", day));
            rules.add(new Rule("2", "通付宝钱包服务协议", "钱包余额可用于本应用内的各项支付。", day));
            rules.add(new Rule("3", "通付宝注册协议", "注册成为通付宝用户，即表示同意遵守本协议。", day));
            rules.add(new Rule("6", "默认收款协议", "分润收益将转入您设置的默认收款账户。", day));
        }

        public synchronized Advert addAdvert(String type, String imageUrl, String url, String title) {
            Advert advert = new Advert(type, imageUrl, url, title);
            adverts.add(advert);
            return advert;
        }

        public synchronized List<MenuIcon> menu() {
            return new ArrayList<MenuIcon>(menu);
        }

        /** The question the user protected the account with, or null. */
        public synchronized String questionOf(String mobile) {
            String[] p = protections.get(mobile);
            return p == null ? null : questions.get(p[0]);
        }
    }

    static Records records(Store store) {
        return store.state(Records.class);
    }

    static void register() {
        registerMainScreen();
        registerPasswords();
        registerBuyAgent();
        // 发送短信验证码 (注册、找回密码): smsmobile
        StandInServer.register("ApiAuthorInfo", "getSmsCode", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String mobile = call.param("smsmobile");
                if (!isMobile(mobile)) {
                    return Reply.failure("手机号码格式不正确");
                }
                store.sendSmsCode(mobile);
                return Reply.success("验证码已发送");
            }
        });

        // 校验短信验证码: smsmobile, smscode, codetype (1 注册, 2 找回密码)
        StandInServer.register("ApiAuthorReg", "IsSmsCode", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String mobile = call.param("smsmobile");
                String type = call.param("codetype");
                if (!store.useSmsCode(mobile, call.param("smscode"))) {
                    return Reply.failure("验证码错误");
                }
                boolean registered = store.findUser(mobile) != null;
                if ("1".equals(type) && registered) {
                    return Reply.failure("该手机号码已注册");
                }
                if ("2".equals(type) && !registered) {
                    return Reply.failure("该手机号码未注册");
                }
                store.markVerified(mobile, type);
                return Reply.success("验证成功");
            }
        });

        // 商家开通: phonenumber, paypasswd (登录密码), macip; needs the register SMS check
        StandInServer.register("ApiAuthorInfoV2", "register", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String mobile = call.param("phonenumber");
                String password = call.param("paypasswd");
                if (store.findUser(mobile) != null) {
                    return Reply.failure("该手机号码已注册");
                }
                if (password.length() == 0) {
                    return Reply.failure("请设置登录密码");
                }
                if (!store.useVerified(mobile, "1")) {
                    return Reply.failure("请先验证手机号码");
                }
                Store.User user = store.addUser(mobile, password);
                return loginReply(user, "注册成功").withToken(store.newSession(user));
            }
        });

        // 登录: mobile and paypasswd, or mobile and gesturepasswd (手势密码登录)
        StandInServer.register("ApiAuthorInfoV2", "login", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Store.User user = store.findUser(call.param("mobile"));
                String gesture = call.param("gesturepasswd");
                if (user == null) {
                    return Reply.failure("该手机号码未注册");
                }
                if (gesture.length() > 0) {
                    if (user.gesture == null) {
                        return Reply.failure("未设置手势密码，请用登录密码登录");
                    }
                    if (!user.gesture.equals(gesture)) {
                        return Reply.failure("手势密码错误");
                    }
                } else if (!user.password.equals(call.param("paypasswd"))) {
                    return Reply.failure("登录密码错误");
                }
                return loginReply(user, "登录成功").withToken(store.newSession(user));
            }
        });

        // 转账前查询收款人: username (收款人手机号)
        StandInServer.registerForUser("ApiAuthorWallet", "transferCheck",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Store.User payee = store.findUser(call.param("username"));
                        if (payee == null) {
                            return Reply.failure("该用户不存在");
                        }
                        if (payee == user) {
                            return Reply.failure("不能转账给自己");
                        }
                        return Reply.success("查询成功")
                                .put("truename", payee.realname)
                                .put("log", payee.logo)
                                .put("minmoney", store.transferMinMoney)
                                .put("maxmoney", store.transferMaxMoney);
                    }
                });

        // 读取当前用户资料 (LoadUserInfoTask)
        StandInServer.registerForUser("ApiAuthorInfo", "readAuthorInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Reply reply = Reply.success("查询成功")
                                .put("aumobile", user.mobile)
                                .put("autruename", user.realname)
                                .put("autrueidcard", user.idcard)
                                .put("auemail", user.email)
                                .put("aulicense", user.license)
                                .put("isrealcheck", user.isrealcheck);
                        AccountHandlers.pictureSlots(store, user, reply);
                        return reply;
                    }
                });

        // 最新公告: each notice a msgchild (noticeid, noticetitle, noticecontent, noticedate), the
        // newest first
        StandInServer.register("ApiAppInfo", "readNewNotice", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                List<Store.Notice> notices = store.getNotices();
                Collections.reverse(notices);
                for (Store.Notice notice : notices) {
                    reply.body.add("msgchild")
                            .put("noticeid", notice.id)
                            .put("noticetitle", notice.title)
                            .put("noticecontent", notice.content)
                            .put("noticedate", notice.date);
                }
                return reply;
            }
        });

        // 版本检查: compares the header's version with the release the store offers
        StandInServer.register("ApiAppInfo", "readAppVersion", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String current = call.headerField("version");
                boolean newer = store.latestVersion != null
                        && !store.latestVersion.equals(current);
                return Reply.success(newer ? "发现新版本" : "已是最新版本")
                        .put("appnewversion", newer ? store.latestVersion : current)
                        .put("appnewcontent", newer ? store.latestVersionContent : "")
                        .put("appdownurl", newer ? store.latestVersionUrl : "")
                        .put("appisnew", newer ? "1" : "0")
                        .put("appstrupdate", newer && store.latestVersionMustUpdate ? "1" : "0")
                        .put("clearoldinfo", "0")
                        .put("apptype", "android");
            }
        });
    }

    /** The main screen's own calls. */
    private static void registerMainScreen() {
        // 网页: /web/<name>.html, a page of WEB_PAGES
        StandInServer.registerPath("/web/", new StandInServer.PathHandler() {
            @Override
            public byte[] handle(String method, String path, String query, byte[] body, Store store) {
                for (String[] page : WEB_PAGES) {
                    if (path.equals("/web/" + page[0] + ".html")) {
                        return ("<html><head><title>" + page[1] + "</title></head><body><h1>" + page[1]
                                + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    }
                }
                return null;
            }
        });
        // 登录、注册等页面的广告: type (页面) -> msgchild imageUrl, url, title
        StandInServer.register("ApiAppInfo", "readBroadcast", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Records records = records(store);
                Reply reply = Reply.success("查询成功");
                synchronized (records) {
                    for (Records.Advert advert : records.adverts) {
                        if (advert.type.equals(call.param("type"))) {
                            reply.body.add("msgchild").put("imageUrl", advert.imageUrl)
                                    .put("url", advert.url).put("title", advert.title);
                        }
                    }
                }
                return reply;
            }
        });

        // 首页功能菜单: modleid, menuversion -> msgchild mnuno, mnuname, mnutypeid, mnuorder
        StandInServer.register("ApiAppInfo", "readMenuList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                if (!"0".equals(call.param("modleid"))) {
                    return Reply.failure("没有该菜单模块");
                }
                Reply reply = Reply.success("查询成功");
                for (Records.MenuIcon icon : records(store).menu()) {
                    reply.body.add("msgchild").put("mnuno", icon.mnuno).put("mnuname", icon.mnuname)
                            .put("mnutypeid", icon.mnutypeid).put("mnuorder", icon.mnuorder);
                }
                return reply;
            }
        });

        // 协议: appruleid -> msgchild appruleid, appruletitle, apprulecontent, updatetime
        StandInServer.register("ApiAppInfo", "readAppruleList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Records records = records(store);
                Reply reply = Reply.success("查询成功");
                synchronized (records) {
                    for (Records.Rule rule : records.rules) {
                        if (rule.appruleid.equals(call.param("appruleid"))) {
                            reply.body.add("msgchild").put("appruleid", rule.appruleid)
                                    .put("appruletitle", rule.title)
                                    .put("apprulecontent", rule.content)
                                    .put("updatetime", rule.updatetime);
                        }
                    }
                }
                return reply;
            }
        });

        // 设置手势密码: gesturepasswd (the pattern, at least 4 points)
        StandInServer.registerForUser("ApiAuthorInfoV2", "setGesturePasswd",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String gesture = call.param("gesturepasswd");
                        if (!gesture.matches("[0-8]{4,9}")) {
                            return Reply.failure("手势密码至少连接4个点");
                        }
                        user.gesture = gesture;
                        return Reply.success("手势密码设置成功");
                    }
                });

        // 修改密码: auoldpwd, aunewpwd, aumoditype (2 登录密码, 1 支付密码); reset=1 sets a new
        // login password after the forgotten-password SMS check or protection answer
        StandInServer.register("ApiAuthorInfoV2", "authorPwdModify", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String newPwd = call.param("aunewpwd");
                if (newPwd.length() < 6 || newPwd.length() > 20) {
                    return Reply.failure("新密码须为6-20位");
                }
                if ("1".equals(call.param("reset"))) {
                    Store.User user = store.userByToken(call.token());
                    if (user == null) {
                        user = userByAuthorid(store, call.headerField("authorid"));
                    }
                    if (user == null || !store.useVerified(user.mobile, "2")) {
                        return Reply.failure("请先验证手机号码或密保问题");
                    }
                    user.password = newPwd;
                    return Reply.success("密码重置成功，请用新密码登录");
                }
                Store.User user = store.userByToken(call.token());
                if (user == null) {
                    return StandInServer.noSession(call, store);
                }
                String oldPwd = call.param("auoldpwd");
                if ("1".equals(call.param("aumoditype"))) {
                    if (user.payPassword == null) {
                        return Reply.failure("您还没有设置支付密码");
                    }
                    if (!user.payPassword.equals(oldPwd)) {
                        return Reply.failure("原支付密码错误");
                    }
                    user.payPassword = newPwd;
                } else {
                    if (!user.password.equals(oldPwd)) {
                        return Reply.failure("原登录密码错误");
                    }
                    user.password = newPwd;
                }
                return Reply.success("密码修改成功");
            }
        });

        // 密保问题列表 -> msgchild queid, quecontent
        StandInServer.register("ApiSafeGuard", "readQuestionList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Records records = records(store);
                Reply reply = Reply.success("查询成功");
                synchronized (records) {
                    for (Map.Entry<String, String> q : records.questions.entrySet()) {
                        reply.body.add("msgchild").put("queid", q.getKey()).put("quecontent", q.getValue());
                    }
                }
                return reply;
            }
        });

        // 设置密保问题: queid, answer
        StandInServer.registerForUser("ApiSafeGuard", "setUserSecurity",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        String answer = call.param("answer").trim();
                        synchronized (records) {
                            if (!records.questions.containsKey(call.param("queid"))) {
                                return Reply.failure("请选择密保问题");
                            }
                            if (answer.length() == 0) {
                                return Reply.failure("请输入密保答案");
                            }
                            records.protections.put(user.mobile, new String[] {call.param("queid"), answer});
                        }
                        return Reply.success("密保问题设置成功");
                    }
                });

        // 查询手机号的密保问题: phonenumber -> authorid and msgchild que; refused when none is set
        StandInServer.register("ApiSafeGuard", "validateUser", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Store.User user = store.findUser(call.param("phonenumber"));
                if (user == null) {
                    return Reply.failure("该手机号码未注册");
                }
                String question = records(store).questionOf(user.mobile);
                if (question == null) {
                    return Reply.failure("您还没有设置密保问题");
                }
                knowAuthorid(store, user);
                Reply reply = Reply.success("查询成功").put("authorid", user.authorid);
                reply.body.add("msgchild").put("que", question);
                return reply;
            }
        });

        // 回答密保问题 (找回密码): answer, for the user the header's authorid names
        StandInServer.register("ApiSafeGuard", "checkuserSecurity", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Store.User user = userByAuthorid(store, call.headerField("authorid"));
                Records records = records(store);
                String[] protection;
                synchronized (records) {
                    protection = user == null ? null : records.protections.get(user.mobile);
                }
                if (protection == null) {
                    return Reply.failure("您还没有设置密保问题");
                }
                if (!protection[1].equals(call.param("answer").trim())) {
                    return Reply.failure("密保答案错误");
                }
                store.markVerified(user.mobile, "2");
                return Reply.success("验证成功");
            }
        });

        // 代理首页数据 -> agentno, agentlevel, areaname, contractenddate, todayfenrun, todayyufenrun,
        // areafenrun, areaauthornum, areapaycardnum, salepaycardnum, showname
        StandInServer.registerForUser("ApiAgentInfo", "readAgentInfo", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                AgentHandlers.Records agents = AgentHandlers.records(store);
                AgentHandlers.Records.Agent agent = agents.agentOf(user);
                if (agent == null) {
                    return Reply.failure("您还不是代理商");
                }
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal today = BigDecimal.ZERO;
                String day = day(System.currentTimeMillis());
                for (AgentHandlers.Records.Income income : agents.incomes(agent)) {
                    total = total.add(income.money);
                    if (day(income.at).equals(day)) {
                        today = today.add(income.money);
                    }
                }
                List<Store.User> areaUsers = agents.areaUsers(store, agent);
                int[] readers = MsshopHandlers.cardReadersPaid(store, areaUsers);
                return Reply.success("查询成功")
                        .put("agentno", agent.agentno)
                        .put("agentlevel", agent.level)
                        .put("areaname", agent.area)
                        .put("contractenddate", agent.contractenddate)
                        .put("showname", agent.name)
                        .put("todayfenrun", money(today))
                        .put("todayyufenrun", money(AgentHandlers.anticipated(agents, agent, "yyyy-MM-dd", day)))
                        .put("areafenrun", money(total))
                        .put("areaauthornum", String.valueOf(areaUsers.size()))
                        .put("areapaycardnum", String.valueOf(readers[1]))
                        .put("salepaycardnum", String.valueOf(readers[0]));
            }
        });

        // 分润明细: the agent's incomes by day -> fenruntotal, msgchild fenrundate, fenrunmoney
        StandInServer.registerForUser("ApiAgentInfo", "readFenrunList", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                AgentHandlers.Records agents = AgentHandlers.records(store);
                AgentHandlers.Records.Agent agent = agents.agentOf(user);
                if (agent == null) {
                    return Reply.failure("您还不是代理商");
                }
                Map<String, BigDecimal> byDay = new LinkedHashMap<String, BigDecimal>();
                BigDecimal total = BigDecimal.ZERO;
                for (AgentHandlers.Records.Income income : agents.incomes(agent)) {
                    String day = day(income.at);
                    BigDecimal sum = byDay.get(day);
                    byDay.put(day, sum == null ? income.money : sum.add(income.money));
                    total = total.add(income.money);
                }
                Reply reply = Reply.success("查询成功").put("fenruntotal", money(total));
                for (Map.Entry<String, BigDecimal> entry : byDay.entrySet()) {
                    reply.body.add("msgchild").put("fenrundate", entry.getKey())
                            .put("fenrunmoney", money(entry.getValue()));
                }
                return reply;
            }
        });

        // 刷卡器补货产品: the card reader the stand-in sells -> msgchild produreid, produrename,
        // nowprice, limitminnum, limitmaxnum
        StandInServer.registerForUser("ApiAgentInfo", "readReplenishList", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (AgentHandlers.records(store).agentOf(user) == null) {
                    return Reply.failure("您还不是代理商");
                }
                String[] reader = MsshopHandlers.cardReader();
                Reply reply = Reply.success("查询成功");
                reply.body.add("msgchild").put("produreid", reader[0]).put("produrename", reader[1])
                        .put("nowprice", reader[2]).put("limitminnum", "1").put("limitmaxnum", reader[3]);
                return reply;
            }
        });

        // 开通合伙人: mobile, truename, idcard; the partner must be a registered user
        StandInServer.registerForUser("ApiAgentInfo", "applyPartner", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (AgentHandlers.records(store).agentOf(user) == null) {
                    return Reply.failure("您还不是代理商");
                }
                Store.User partner = store.findUser(call.param("mobile"));
                if (partner == null) {
                    return Reply.failure("该手机号码未注册");
                }
                if (call.param("truename").trim().length() == 0
                        || !call.param("idcard").matches("\\d{15}|\\d{17}[\\dXx]")) {
                    return Reply.failure("请填写正确的姓名和身份证号码");
                }
                Records records = records(store);
                synchronized (records) {
                    if (records.partners.containsKey(partner.mobile)) {
                        return Reply.failure("该用户已是合伙人");
                    }
                    records.partners.put(partner.mobile, user.mobile);
                }
                partner.realname = call.param("truename").trim();
                partner.idcard = call.param("idcard");
                return Reply.success("合伙人开通成功");
            }
        });
    }

    /** 代理价格 (分): 一级, 二级, 易代理 */
    static final long[] AGENT_PRICE_FEN = {0, 9988000, 498000, 49800};
    static final String[] AGENT_NAME = {"", "一级代理商", "二级代理商", "易代理"};

    /** Buying an agency (ApiBuyagent): order, pay by credit card (SMS code) or UnionPay, records, refund. */
    private static void registerBuyAgent() {
        // 购买代理 (for oneself): package (1, 2, 3) -> payid, total
        StandInServer.registerForUser("ApiBuyagent", "buy", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                return newAgentOrder(store, user, user, call.param("package"));
            }
        });

        // 代购代理: package, realname, username (the phone it is bought for); a new phone is
        // registered with the default password 111111
        StandInServer.registerForUser("ApiBuyagent", "proxyBuy", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String phone = call.param("username");
                String name = call.param("realname").trim();
                if (!isMobile(phone)) {
                    return Reply.failure("手机号码格式不正确");
                }
                if (name.length() == 0) {
                    return Reply.failure("请填写姓名");
                }
                Store.User target = store.findUser(phone);
                if (target == null) {
                    target = store.addUser(phone, "111111");
                    target.realname = name;
                }
                return newAgentOrder(store, user, target, call.param("package"));
            }
        });

        // 储蓄卡付款: 银联 (outside billing service): the order gets a serial and stays unpaid
        StandInServer.registerForUser("ApiBuyagent", "transferMoneyRq", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records.AgentOrder order = unpaidOrder(store, user, call.param("payid"));
                if (order == null) {
                    return Reply.failure("订单不存在或已支付");
                }
                if (call.param("fucardno").length() < 12) {
                    return Reply.failure("请选择付款银行卡");
                }
                synchronized (records(store)) {
                    order.bkntno = "YL" + order.payid;
                }
                return Reply.success("下单成功").put("bkntno", order.bkntno);
            }
        });

        // 信用卡付款: payid and the card; the bank sends a code to the card's phone (sendphone)
        StandInServer.registerForUser("ApiBuyagent", "TransferWithCreditCard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records.AgentOrder order = unpaidOrder(store, user, call.param("payid"));
                        if (order == null) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        String phone = call.param("sendphone");
                        if (call.param("bankid").length() < 12 || !isMobile(phone)) {
                            return Reply.failure("请选择付款信用卡");
                        }
                        if (!call.param("cvv").matches("\\d{3}")) {
                            return Reply.failure("信用卡安全码不正确");
                        }
                        synchronized (records(store)) {
                            order.smsPhone = phone;
                        }
                        store.sendSmsCode(phone);
                        return Reply.success("验证码已发送至尾号" + phone.substring(7) + "的手机");
                    }
                });

        // 信用卡付款确认: payid, Verifycode -> paid; the target user becomes an agent
        StandInServer.registerForUser("ApiBuyagent", "PayWithVerifyCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records.AgentOrder order = unpaidOrder(store, user, call.param("payid"));
                        if (order == null || order.smsPhone == null) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        if (!store.useSmsCode(order.smsPhone, call.param("Verifycode"))) {
                            return Reply.failure("验证码错误");
                        }
                        AgentHandlers.Records agents = AgentHandlers.records(store);
                        if (agents.agentOf(order.target) != null) {
                            return Reply.failure("该用户已是代理商");
                        }
                        synchronized (records(store)) {
                            order.paidAt = System.currentTimeMillis();
                        }
                        // the back office opens the agency as soon as the payment arrives
                        agents.makeAgent(order.target, String.format(Locale.US, "09%04d",
                                Integer.parseInt(order.payid.substring(2))), "");
                        return Reply.success("支付成功");
                    }
                });

        // 银联支付结果 (the app reports what the plugin said): only a payment the stand-in saw counts
        StandInServer.registerForUser("ApiBuyagent", "insertSuppayMoney",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records.AgentOrder order = records(store).agentOrder(call.param("payid"), user);
                        if (order == null) {
                            return Reply.failure("订单不存在");
                        }
                        if (!order.isPaid()) {
                            return Reply.failure("未收到该订单的付款");
                        }
                        return Reply.success("支付成功");
                    }
                });

        // 购买记录: the paid orders the user paid -> msgchild total, paytime (s), regname, username
        StandInServer.registerForUser("ApiBuyagent", "orderlist", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Reply reply = Reply.success("查询成功");
                for (Records.AgentOrder order : records(store).agentOrders()) {
                    if (order.buyer == user && order.isPaid()) {
                        reply.body.add("msgchild").put("total", yuan(order.totalFen))
                                .put("paytime", String.valueOf(order.paidAt / 1000))
                                .put("regname", order.target.realname)
                                .put("username", order.target.mobile);
                    }
                }
                return reply;
            }
        });

        // 退代理查询: the refund of the user's own paid, not refunded agency -> refundfee
        StandInServer.registerForUser("ApiBuyagent", "showCancel", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records.AgentOrder order = refundable(store, user);
                if (order == null) {
                    return Reply.failure("没有可以退的代理");
                }
                return Reply.success("查询成功").put("refundfee", yuan(order.totalFen));
            }
        });

        // 退代理: reason, reasontype; the agency ends and its price is refunded to the paying card
        StandInServer.registerForUser("ApiBuyagent", "cancelOrder", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records.AgentOrder order = refundable(store, user);
                if (order == null) {
                    return Reply.failure("没有可以退的代理");
                }
                if (call.param("reasontype").length() == 0) {
                    return Reply.failure("请选择退代理的原因");
                }
                synchronized (records(store)) {
                    order.refunded = true;
                }
                user.agentid = "0";
                user.agenttypeid = "0";
                return Reply.success("退代理申请已受理，款项将退回原付款卡");
            }
        });

        // 最近的代理购买 (代理页的滚动消息): orderList text
        StandInServer.register("ApiBuyagent", "AgentBuyList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                StringBuilder text = new StringBuilder();
                for (Records.AgentOrder order : records(store).agentOrders()) {
                    if (order.isPaid()) {
                        String m = order.target.mobile;
                        text.append(text.length() > 0 ? "    " : "").append(m.substring(0, 3))
                                .append("****").append(m.substring(7)).append(" 购买了")
                                .append(AGENT_NAME[order.level]);
                    }
                }
                return Reply.success("查询成功").put("orderList", text.toString());
            }
        });
    }

    static Reply newAgentOrder(Store store, Store.User buyer, Store.User target, String pack) {
        int level;
        try {
            level = Integer.parseInt(pack);
        } catch (NumberFormatException e) {
            level = 0;
        }
        if (level < 1 || level > 3) {
            return Reply.failure("请选择代理级别");
        }
        if (AgentHandlers.records(store).agentOf(target) != null) {
            return Reply.failure(target == buyer ? "您已是代理商" : "该用户已是代理商");
        }
        Records records = records(store);
        Records.AgentOrder order;
        synchronized (records) {
            order = new Records.AgentOrder(String.format(Locale.US, "DL%06d", records.nextOrder++),
                    buyer, target, level, AGENT_PRICE_FEN[level]);
            records.agentOrders.add(order);
        }
        return Reply.success("下单成功").put("payid", order.payid).put("total", yuan(order.totalFen));
    }

    static Records.AgentOrder unpaidOrder(Store store, Store.User buyer, String payid) {
        Records.AgentOrder order = records(store).agentOrder(payid, buyer);
        return order == null || order.isPaid() ? null : order;
    }

    static Records.AgentOrder refundable(Store store, Store.User user) {
        for (Records.AgentOrder order : records(store).agentOrders()) {
            if (order.target == user && order.isPaid() && !order.refunded) {
                return order;
            }
        }
        return null;
    }

    static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    /** Pay password and forgotten login password. */
    private static void registerPasswords() {
        // 设置支付密码: firstcode/seccode (the AES text of the new password, twice) under the keys
        // firstsecurity/secsecurity
        StandInServer.registerForUser("ApiAuthorExtends", "addPayPwd", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (user.payPassword != null) {
                    return Reply.failure("您已设置支付密码，请修改支付密码");
                }
                String first = decrypt(call.param("firstcode"), call.param("firstsecurity"));
                String second = decrypt(call.param("seccode"), call.param("secsecurity"));
                if (first == null || !first.matches("\\d{6}")) {
                    return Reply.failure("支付密码须为6位数字");
                }
                if (!first.equals(second)) {
                    return Reply.failure("两次输入的支付密码不一致");
                }
                user.payPassword = first;
                return Reply.success("支付密码设置成功");
            }
        });

        // 修改支付密码: oldcode/newcode under oldsecurity/newsecurity
        StandInServer.registerForUser("ApiAuthorExtends", "modifyPayPwd", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (user.payPassword == null) {
                    return Reply.failure("您还没有设置支付密码");
                }
                if (!user.payPassword.equals(decrypt(call.param("oldcode"), call.param("oldsecurity")))) {
                    return Reply.failure("原支付密码错误");
                }
                String next = decrypt(call.param("newcode"), call.param("newsecurity"));
                if (next == null || !next.matches("\\d{6}")) {
                    return Reply.failure("支付密码须为6位数字");
                }
                user.payPassword = next;
                return Reply.success("支付密码修改成功");
            }
        });

        // 验证支付密码: code under security
        StandInServer.registerForUser("ApiAuthorExtends", "checkPwd", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (user.payPassword == null) {
                    return Reply.failure("您还没有设置支付密码");
                }
                if (!user.payPassword.equals(decrypt(call.param("code"), call.param("security")))) {
                    return Reply.failure("支付密码错误");
                }
                return Reply.success("验证成功");
            }
        });

        // 找回登录密码后设置新密码: aumobile, aunewpwd, aurenewpwd; the mobile must have passed the
        // forgotten-password SMS check (codetype 2) or its protection answer
        StandInServer.register("ApiAuthorInfo", "forgetPwdModify", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Store.User user = store.findUser(call.param("aumobile"));
                if (user == null) {
                    return Reply.failure("该手机号码未注册");
                }
                String pwd = call.param("aunewpwd");
                if (pwd.length() < 6 || pwd.length() > 20) {
                    return Reply.failure("新密码须为6-20位");
                }
                if (!pwd.equals(call.param("aurenewpwd"))) {
                    return Reply.failure("两次输入的密码不一致");
                }
                if (!store.useVerified(user.mobile, "2")) {
                    return Reply.failure("请先验证手机号码");
                }
                user.password = pwd;
                return Reply.success("密码修改成功，请用新密码登录");
            }
        });
    }

    /** The text the app's password field encrypted: AES/ECB/PKCS5Padding, key MD5(key), hex; or null. */
    static String decrypt(String hex, String key) {
        if (hex.length() == 0 || hex.length() % 2 != 0 || key.length() == 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] k = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The user an authorid was given out for (login, register, validateUser), or null. */
    static Store.User userByAuthorid(Store store, String authorid) {
        Records records = records(store);
        String mobile;
        synchronized (records) {
            mobile = records.authorids.get(authorid);
        }
        return mobile == null ? null : store.findUser(mobile);
    }

    /** Remembers which user an authorid names, as it is given out. */
    static void knowAuthorid(Store store, Store.User user) {
        Records records = records(store);
        synchronized (records) {
            records.authorids.put(user.authorid, user.mobile);
        }
    }

    static String day(long at) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(at));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The body of a login or register reply (what LoginTask / RegisterTask read). */
    static Reply loginReply(Store.User user, String message) {
        Store store = StandInServer.store();
        Records records = records(store);
        synchronized (records) {
            records.authorids.put(user.authorid, user.mobile);
        }
        String web = System.getProperty(StandInServer.SERVER_PROPERTY);
        return Reply.success(message)
                .put("authorid", user.authorid)
                .put("isrealcheck", user.isrealcheck)
                .put("fd_test_num", String.valueOf(user.trialNum))
                .put("realname", user.realname)
                .put("logo", user.logo)
                .put("agentid", user.agentid)
                .put("relateAgent", user.relateAgent)
                .put("agenttypeid", user.agenttypeid)
                .put("issetpaypwd", user.payPassword == null ? "0" : "1")
                .put("gesturepasswd", user.gesture == null ? "" : "1")
                .put("canrefund", refundable(store, user) == null ? "0" : "1")
                .put("redcount", String.valueOf(TrenchHandlers.waitingEnvelopes(store, user)))
                .put("serviceno", store.serviceNumber)
                .put("joinurl", web + "web/join.html")
                .put("cardlist", web + "web/kxb.html")
                .put("scanbuyone", web + "web/agent1.html")
                .put("scanbuytwo", web + "web/agent2.html")
                .put("scanbuythree", web + "web/agent3.html")
                .put("scanbuytm", web + "web/tongmeng.html")
                .put("tom", web + "web/tuiguang.html")
                .put("haoyouquanUrl", web + TrenchHandlers.HYQ_PAGE);
    }

    /** The back office's information pages that the login reply points at: file name, title. */
    static final String[][] WEB_PAGES = {{"join", "加盟代理"}, {"kxb", "卡息宝"}, {"agent1", "一代分店"},
            {"agent2", "二代分店"}, {"agent3", "易代理"}, {"tongmeng", "推梦"}, {"tuiguang", "推广神器"}};

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }
}
